/*
 * Checks the overlay modules end to end: each test opens map1 in openMap, creates markers,
 * polylines, circles and polygons through module calls by id, then reads the SDK objects back from
 * the AMapOverlayManager singleton and the map's overlay list. Setters are verified on the SDK
 * objects and getters on the JSON the modules return. The move-marker tests advance the main
 * looper clock with idleFor and check where the marker, its trail and its follow line end up. The
 * last test checks how UniMapUtil finds map views by container id and by JS id.
 */
package com.velrotor.amapuni.map.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;

import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.js.map.amap.UniMapUtil;
import io.dcloud.js.map.amap.adapter.DHMapView;

import org.junit.Before;
import org.junit.Test;

import uni.yonghuduan.app.PageTestBase;

import java.util.Arrays;

public class MapOverlayTest extends PageTestBase {
    /**
     * Three points: 0.001 degrees north, then 0.001 degrees east, so the route ends at 30.001,
     * 120.001 and its last leg runs east.
     */
    private static final String LINE = "[{latitude:30.0, longitude:120.0}, {latitude:30.001, longitude:120.0},"
            + " {latitude:30.001, longitude:120.001}]";
    private AbsVContainer<?> mapTag;
    private AMap map;
    /**
     * The manager is a process-wide singleton, so the tests here use overlay ids distinct from
     * those of other tests.
     */
    private final AMapOverlayManager overlays = AMapOverlayManager.getInstance();

    @Before
    public void openMap() {
        mapTag = page.createComponent("map", json("{id:'map1'}"), null);
        // The map component's host view holds the DHMapView as its first child; its AMap is the
        // one whose overlay list the tests inspect.
        map = ((DHMapView) mapTag.getHostView().getChildAt(0)).getMap();
    }

    @Test
    public void markersAreAddedSetReadAndRemoved() {
        call("AMap-Marker", "addMarker", "map1", "m1", json("{latitude:30.5, longitude:120.5}"));
        assertEquals(true, call("AMap-Marker", "hasMarker", "m1"));
        Marker marker = overlays.getMarker("m1");
        assertTrue(map.getOverlays().contains(marker));
        call("AMap-Marker", "setAlpha", "m1", 0.5);
        // The anchor arrives as doubles and is stored as floats, so 0.8 is compared with a small
        // tolerance.
        call("AMap-Marker", "setAnchor", "m1", 0.2, 0.8);
        call("AMap-Marker", "setClickable", "m1", false);
        call("AMap-Marker", "setDraggable", "m1", true);
        call("AMap-Marker", "setFlat", "m1", true);
        call("AMap-Marker", "setPeriod", "m1", 5);
        call("AMap-Marker", "setPosition", "m1", json("{latitude:31, longitude:121}"));
        call("AMap-Marker", "setRotateAngle", "m1", 45);
        call("AMap-Marker", "setTitle", "m1", "home");
        call("AMap-Marker", "setVisible", "m1", false);
        call("AMap-Marker", "showInfoWindow", "m1");
        call("AMap-Marker", "startAnimation", "m1");
        assertEquals(0.5f, marker.getAlpha(), 0f);
        assertEquals(0.8f, marker.getAnchorV(), 1e-6f);
        assertFalse(marker.isClickable());
        assertTrue(marker.isDraggable() && marker.isFlat() && marker.isInfoWindowShown());
        assertEquals(5, marker.getPeriod());
        assertEquals(45f, marker.getRotateAngle(), 0f);
        assertEquals("home", marker.getTitle());
        assertFalse(marker.isVisible());
        // getPosition answers with a JSON object of doubles, so the integers 31 and 121 come back
        // as 31.0 and 121.0.
        assertEquals("{\"latitude\":31.0,\"longitude\":121.0}", JSON.toJSONString(call("AMap-Marker", "getPosition", "m1")));
        call("AMap-Marker", "hideInfoWindow", "m1");
        assertFalse(marker.isInfoWindowShown());
        call("AMap-Marker", "addMarker", "map1", "m2", json("{latitude:30, longitude:120}"));
        call("AMap-Marker", "setZIndex", "m2", 7);
        // With m2 at z-index 7, bringing m1 to the top gives it 8, one above.
        call("AMap-Marker", "setToTop", "m1");
        assertEquals(8f, marker.getZIndex(), 0f);

        call("AMap-Marker", "removeMarker", "m1");
        assertEquals(false, call("AMap-Marker", "hasMarker", "m1"));
        assertFalse(map.getOverlays().contains(marker));
        // Once removed, the marker is unknown everywhere: hasMarker is false, it is gone from the
        // map and getPosition gives null.
        assertNull(call("AMap-Marker", "getPosition", "m1"));
    }

    @Test
    public void unknownMapIdAddsNothing() {
        // Calls aimed at a map id with no map must add no overlay to the open map and register no
        // id.
        int before = map.getOverlays().size();
        call("AMap-Marker", "addMarker", "nomap", "lost", json("{latitude:30, longitude:120}"));
        call("AMap-Polyline", "addPolyline", "nomap", "lost", JSONArray.parseArray(LINE));
        assertEquals(false, call("AMap-Marker", "hasMarker", "lost"));
        assertEquals(false, call("AMap-Polyline", "hasPolyline", "lost"));
        assertEquals(before, map.getOverlays().size());
    }

    @Test
    public void moveMarkerRunsAlongPointsWithItsPolylines() {
        call("AMap-Marker", "addMarker", "map1", "car", json("{latitude:30.0, longitude:120.0}"));
        // Both lines start empty; trail is fed by the moving marker, and follow is drawn from a
        // fixed point to the marker.
        call("AMap-Polyline", "addPolyline", "map1", "trail", new JSONArray());
        call("AMap-Polyline", "addPolyline", "map1", "follow", new JSONArray());
        call("AMap-MoveMarker", "addMovePolyline", "car", "trail");
        call("AMap-MoveMarker", "addFollowPolyline", "car", "follow");
        // Setting follow points for the car draws follow with two points, the given point and the
        // car's position.
        call("AMap-MoveMarker", "setFollowPoints", JSONArray.parseArray("['car']"), json("{latitude:29.0, longitude:119.0}"));
        assertEquals(2, overlays.getPolyline("follow").getPoints().size());
        // With the value 1 passed last, 3 s of looper time is enough for the move to finish at the
        // route's end.
        call("AMap-MoveMarker", "setMoveMarkerPoints", "car", JSONArray.parseArray(LINE), 1);
        call("AMap-MoveMarker", "startMoveMarker", "car");
        idleFor(3000);
        LatLng end = new LatLng(30.001, 120.001);
        assertEquals(end, overlays.getMarker("car").getPosition());
        // The last leg runs east, which the marker's rotate angle shows as -90 degrees.
        assertEquals(-90f, overlays.getMarker("car").getRotateAngle(), 1e-3f);
        // The trail gets more points than the three input ones, so positions in between are added
        // while moving.
        assertTrue(overlays.getPolyline("trail").getPoints().size() > 3);
        // The follow line now runs from the fixed point to the end of the route.
        assertEquals(Arrays.asList(new LatLng(29.0, 119.0), end), overlays.getPolyline("follow").getPoints());
        // Progress puts the move back, the trail with it.
        call("AMap-MoveMarker", "setMoveMarkerProgress", "car", 0);
        assertTrue(overlays.getPolyline("trail").getPoints().size() > 3);
        // With rotation off, the move due east to 30.0, 120.001 leaves the angle at the -90 it
        // already had.
        call("AMap-MoveMarker", "enableMoveMarkerRotate", "car", false);
        call("AMap-MoveMarker", "setMoveMarkerPoint", "car", json("{latitude:30.0, longitude:120.001}"), 1);
        call("AMap-MoveMarker", "startMoveMarker", "car");
        idleFor(3000);
        assertEquals(new LatLng(30.0, 120.001), overlays.getMarker("car").getPosition());
        assertEquals(-90f, overlays.getMarker("car").getRotateAngle(), 1e-3f);
    }

    @Test
    public void moveMarkerRunsAlongAPathAndStopsOnRequest() {
        call("AMap-Marker", "addMarker", "map1", "bus", json("{latitude:30.0, longitude:120.0}"));
        // Path points with the value 100 passed last; after 200 ms of looper time the move is
        // stopped partway.
        call("AMap-MoveMarker", "setMoveMarkerPathPoints", "bus", JSONArray.parseArray(LINE), 100);
        call("AMap-MoveMarker", "startMoveMarker", "bus");
        idleFor(200);
        call("AMap-MoveMarker", "stopMoveMarker", "bus");
        LatLng stopped = overlays.getMarker("bus").getPosition();
        idleFor(2000);
        // Two more seconds change nothing once stopped.
        assertEquals(stopped, overlays.getMarker("bus").getPosition());
        // Starting again resumes the move, which reaches the end of the route within 2 s.
        call("AMap-MoveMarker", "startMoveMarker", "bus");
        idleFor(2000);
        assertEquals(new LatLng(30.001, 120.001), overlays.getMarker("bus").getPosition());
    }

    @Test
    public void removingAMarkerStopsItsMove() {
        call("AMap-Marker", "addMarker", "map1", "taxi", json("{latitude:30.0, longitude:120.0}"));
        Marker taxi = overlays.getMarker("taxi");
        call("AMap-MoveMarker", "setMoveMarkerPoints", "taxi", JSONArray.parseArray(LINE), 2);
        call("AMap-MoveMarker", "startMoveMarker", "taxi");
        idleFor(300);
        // Removing the marker while it moves must halt the move: the SDK object keeps its position
        // and the manager drops its move state.
        call("AMap-Marker", "removeMarker", "taxi");
        LatLng removedAt = taxi.getPosition();
        idleFor(3000);
        assertEquals(removedAt, taxi.getPosition());
        assertFalse(overlays.hasMoveMarker("taxi"));
    }

    @Test
    public void polylinesCirclesAndPolygonsAreAddedSetReadAndRemoved() {
        call("AMap-Polyline", "addPolyline", "map1", "road", JSONArray.parseArray(LINE));
        Polyline road = overlays.getPolyline("road");
        // getPoints returns JSON that serialises exactly like the input.
        assertEquals(JSON.toJSONString(JSONArray.parseArray(LINE)), JSON.toJSONString(call("AMap-Polyline", "getPoints", "road")));
        call("AMap-Polyline", "setColor", "road", "#FF0000");
        call("AMap-Polyline", "setWidth", "road", 12);
        call("AMap-Polyline", "setDottedLine", "road", true);
        call("AMap-Polyline", "setGeodesic", "road", true);
        call("AMap-Polyline", "setZIndex", "road", 3);
        // The colour string #FF0000 has no alpha and becomes opaque 0xFFFF0000.
        assertEquals(0xFFFF0000, road.getColor());
        assertEquals(12f, road.getWidth(), 0f);
        assertTrue(road.isDottedLine() && road.isGeodesic());
        assertEquals(3f, road.getZIndex(), 0f);
        call("AMap-Polyline", "removePolyline", "road");
        // A removed polyline's points come back as an empty array, whereas a removed circle's
        // centre and a removed polygon's points come back as null.
        assertEquals(new JSONArray(), call("AMap-Polyline", "getPoints", "road"));
        assertFalse(map.getOverlays().contains(road));

        call("AMap-Circle", "addCircle", "map1", "zone", json("{latitude:30, longitude:120}"), 500);
        Circle zone = overlays.getCircle("zone");
        assertEquals(500.0, zone.getRadius(), 0);
        call("AMap-Circle", "setCenter", "zone", json("{latitude:31, longitude:121}"));
        call("AMap-Circle", "setRadius", "zone", 800);
        call("AMap-Circle", "setFillColor", "zone", "#8000FF00");
        // The stroke colour is passed as an int rather than a string and is used as it is.
        call("AMap-Circle", "setStrokeColor", "zone", 0xFF0000FF);
        call("AMap-Circle", "setStrokeWidth", "zone", 3);
        call("AMap-Circle", "setStrokeDottedLineType", "zone", 1);
        assertEquals("{\"latitude\":31.0,\"longitude\":121.0}", JSON.toJSONString(call("AMap-Circle", "getCenter", "zone")));
        assertEquals(800.0, zone.getRadius(), 0);
        // An 8-digit colour string carries alpha first, here 0x80.
        assertEquals(0x8000FF00, zone.getFillColor());
        assertEquals(0xFF0000FF, zone.getStrokeColor());
        assertEquals(1, zone.getStrokeDottedLineType());
        call("AMap-Circle", "removeCircle", "zone");
        assertNull(call("AMap-Circle", "getCenter", "zone"));
        assertFalse(map.getOverlays().contains(zone));

        call("AMap-Polygon", "addPolygon", "map1", "park", JSONArray.parseArray(LINE));
        Polygon park = overlays.getPolygon("park");
        // fluentRemove(2) drops the third point, leaving a two-point polygon.
        call("AMap-Polygon", "setPoints", "park", JSONArray.parseArray(LINE).fluentRemove(2));
        call("AMap-Polygon", "setFillColor", "park", "#0000FF");
        call("AMap-Polygon", "setStrokeWidth", "park", 4);
        call("AMap-Polygon", "setVisible", "park", false);
        assertEquals(2, ((JSONArray) call("AMap-Polygon", "getPoints", "park")).size());
        assertEquals(0xFF0000FF, park.getFillColor());
        assertEquals(4f, park.getStrokeWidth(), 0f);
        assertFalse(park.isVisible());
        call("AMap-Polygon", "removePolygon", "park");
        assertNull(call("AMap-Polygon", "getPoints", "park"));
        assertFalse(map.getOverlays().contains(park));
    }

    @Test
    public void mapsAreFoundByWeexIdAndByJsId() {
        AbsVContainer<?> second = page.createComponent("map", json("{id:'map2'}"), null);
        DHMapView first = (DHMapView) mapTag.getHostView().getChildAt(0);
        // findWeexMapView returns the component's host view for the container id, and null for an
        // id no map has.
        assertSame(mapTag.getHostView(), UniMapUtil.findWeexMapView(page.getContainerView(), "map1"));
        assertNull(UniMapUtil.findWeexMapView(page.getContainerView(), "nomap"));
        // findMapView and findPageMapView return the DHMapView inside the host view.
        assertSame(first, UniMapUtil.findMapView(page.getContainerView(), "map1"));
        assertSame(second.getHostView().getChildAt(0), UniMapUtil.findPageMapView(page.getContainerView(), "map2"));
        assertNull(UniMapUtil.findMapView(page.getContainerView(), "nomap"));
        // A JS id holds the id: "map" is found in "map1".
        assertSame(first, UniMapUtil.findMapView(page.getContainerView(), "map"));
    }
}
