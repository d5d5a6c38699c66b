/*
 * Keeps one shared registry from string ids to the markers, polylines, circles and polygons put on
 * AMap maps, plus AMapMoveMarker wrappers built around registered markers. The circle and marker
 * modules file an overlay here right after adding it to a map, resolve each later JS call through
 * the getters, and drop the entry after removing the overlay from the map. Reverse lookups find
 * the id of an overlay object. The maps are plain HashMaps with no locking of their own.
 */
package com.velrotor.amapuni.map.overlay;

import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.velrotor.amapuni.map.overlay.marker.AMapMoveMarker;

import java.util.HashMap;
import java.util.Map;

public class AMapOverlayManager {
    private static AMapOverlayManager instance;
    private Map<String, Marker> mMarkerMap = new HashMap<>();
    private Map<String, AMapMoveMarker> mMoveMarkerMap = new HashMap<>();
    private Map<String, Polyline> mPolylineMap = new HashMap<>();
    private Map<String, Circle> mCircleMap = new HashMap<>();
    private Map<String, Polygon> mPolygonMap = new HashMap<>();

    private AMapOverlayManager() {

    }

    /**
     * The outer null check skips the lock once the instance exists; the inner one stops two
     * threads that both saw null from each creating a manager.
     */
    public static AMapOverlayManager getInstance() {
        if (instance == null) {
            synchronized (AMapOverlayManager.class) {
                if (instance == null) {
                    instance = new AMapOverlayManager();
                }
            }
        }
        return instance;
    }


    public boolean hasMarker(String id) {
        return mMarkerMap.containsKey(id);
    }

    public void addMarker(String id, Marker marker) {
        // put replaces any marker already under id; nothing here calls remove() on the replaced
        // one.
        mMarkerMap.put(id, marker);
    }

    public void removeMarker(String id) {
        // Drops the move wrapper without calling stopMove; to halt a running move, call
        // removeMoveMarker first, as the marker module's removeMarker does.
        mMoveMarkerMap.remove(id);
        mMarkerMap.remove(id);
    }

    public String getMarkerId(Marker marker) {
        // Linear scan comparing by reference, not equals; returns null for a marker never added,
        // and if one marker sits under two ids either may come back since HashMap order is
        // unspecified.
        for (String id : mMarkerMap.keySet()) {
            if (marker == mMarkerMap.get(id)) {
                return id;
            }
        }
        return null;
    }

    public Marker getMarker(String id) {
        return mMarkerMap.get(id);
    }


    public boolean hasMoveMarker(String id) {
        return mMoveMarkerMap.containsKey(id);
    }

    public AMapMoveMarker getMoveMarker(String id) {
        // Builds the wrapper on first use and caches it, so later calls share one animation state;
        // returns null when no marker is registered under id.
        AMapMoveMarker moveMarker = mMoveMarkerMap.get(id);
        if (moveMarker == null) {
            Marker marker = mMarkerMap.get(id);
            if (marker != null) {
                moveMarker = new AMapMoveMarker(marker);
                mMoveMarkerMap.put(id, moveMarker);
            }
        }
        return moveMarker;
    }

    public void removeMoveMarker(String id) {
        AMapMoveMarker moveMarker = mMoveMarkerMap.get(id);
        if (moveMarker != null) {
            moveMarker.stopMove();
            mMoveMarkerMap.remove(id);
        }
    }

    public void removeAllMoveMarkers() {
        for (AMapMoveMarker moveMarker : mMoveMarkerMap.values()) {
            moveMarker.stopMove();
        }
        // Clears after the loop, since removing entries while iterating values() would throw
        // ConcurrentModificationException.
        mMoveMarkerMap.clear();
    }


    public boolean hasPolyline(String id) {
        return mPolylineMap.containsKey(id);
    }

    public void addPolyline(String id, Polyline polyline) {
        mPolylineMap.put(id, polyline);
    }

    public void removePolyline(String id) {
        mPolylineMap.remove(id);
    }

    public String getPolylineId(Polyline polyline) {
        for (String id : mPolylineMap.keySet()) {
            if (polyline == mPolylineMap.get(id)) {
                return id;
            }
        }
        return null;
    }

    public Polyline getPolyline(String id) {
        return mPolylineMap.get(id);
    }


    public boolean hasCircle(String id) {
        return mCircleMap.containsKey(id);
    }

    public void addCircle(String id, Circle circle) {
        mCircleMap.put(id, circle);
    }

    public void removeCircle(String id) {
        mCircleMap.remove(id);
    }

    public String getCircleId(Circle circle) {
        for (String id : mCircleMap.keySet()) {
            if (circle == mCircleMap.get(id)) {
                return id;
            }
        }
        return null;
    }

    public Circle getCircle(String id) {
        return mCircleMap.get(id);
    }


    public boolean hasPolygon(String id) {
        return mPolygonMap.containsKey(id);
    }

    public void addPolygon(String id, Polygon polygon) {
        mPolygonMap.put(id, polygon);
    }

    public void removePolygon(String id) {
        mPolygonMap.remove(id);
    }

    public String getPolygonId(Polygon polygon) {
        for (String id : mPolygonMap.keySet()) {
            if (polygon == mPolygonMap.get(id)) {
                return id;
            }
        }
        return null;
    }

    public Polygon getPolygon(String id) {
        return mPolygonMap.get(id);
    }

}
