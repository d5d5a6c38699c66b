/*
 * Drives the map plugin's modules the way a page script does, through call on a page opened by
 * PageTestBase, and checks what reaches the map SDK, the script callbacks and the Android shadows.
 * Results that scripts receive later are captured by Recorder objects and read once the main
 * looper has run, or, for image loads, once a polling loop has seen them arrive. The trace tests
 * cover both the batch query, which answers with {type, data} messages, and the live trace fed by
 * simulated GPS fixes. The image, icon and permission tests check pixels decoded from Base64 and
 * the order of listener calls.
 */
package com.velrotor.amapuni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.Marker;
import com.velrotor.amapuni.map.overlay.AMapOverlayManager;
import com.velrotor.amapuni.util.ConvertUtil;
import com.velrotor.amapuni.util.PermissionUtil;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import uni.yonghuduan.app.PageTestBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Native graphics mode makes Robolectric really draw and decode bitmaps, so the pixel and alpha
 * checks below see real colours rather than blank images.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapServicesTest extends PageTestBase {
    /**
     * Four points timed in ms: the first two sit at the same place 5000 ms apart, then each later
     * point is 0.001 degrees of latitude further north, ending 0.002 degrees from the start.
     */
    private static final String TRACE = "[{latitude:30.0, longitude:120.0, time:0}, {latitude:30.0, longitude:120.0, time:5000},"
            + " {latitude:30.001, longitude:120.0, time:9000}, {latitude:30.002, longitude:120.0, time:12000}]";

    @Test
    public void terrainSwitchReachesTheMapSdk() {
        call("AMap", "setTerrainEnable", true);
        assertTrue(MapsInitializer.isTerrainEnable());
        call("AMap", "setTerrainEnable", false);
        assertFalse(MapsInitializer.isTerrainEnable());
    }

    @Test
    public void processedTraceReportsProgressThenTheLine() {
        Recorder trace = new Recorder();
        // The first argument is the line id, which comes back in the result data; the callback
        // receives each message as a JSONObject with type and data keys.
        call("AMap-Trace", "queryProcessedTrace", 1, JSONArray.parseArray(TRACE), 1, trace);
        // Exactly one progress message is expected before the final one, in that order, with no
        // failure.
        assertEquals(List.of("onTraceProcessing", "onFinished"), trace.types());
        JSONObject finished = (JSONObject) trace.last("onFinished");
        assertEquals(4, finished.getJSONArray("linepoints").size());
        // 0.002 degrees of latitude is about 222 m; the car waited 5 s at the start.
        assertEquals(222, finished.getIntValue("distance"), 1);
        // Waiting time comes back in whole seconds: the 5000 ms pause between the first two points
        // gives 5.
        assertEquals(5, finished.getIntValue("waitingtime"));
        assertEquals(1, finished.getIntValue("lineID"));
    }

    @Test
    public void traceOfOnePointFails() {
        Recorder trace = new Recorder();
        // A single point without times gives no line, so the only message is a failure that still
        // carries line id 2.
        call("AMap-Trace", "queryProcessedTrace", 2, JSONArray.parseArray("[{latitude:30.0, longitude:120.0}]"), 1, trace);
        assertEquals(List.of("onRequestFailed"), trace.types());
        assertEquals(2, ((JSONObject) trace.last("onRequestFailed")).getIntValue("lineID"));
    }

    @Test
    public void startedTraceReportsLocationsUntilStopped() {
        // Fine location permission and an enabled GPS provider are set on the shadows before
        // startTrace, and the fixes below are fed through that provider.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Recorder status = new Recorder();
        call("AMap-Trace", "startTrace", status);
        shadowOf(locationManager).simulateLocation(location(30.0, 120.0));
        // Advancing the main looper clock by 1.5 s lets the update and anything posted after it
        // run before the next fix.
        idleFor(1500);
        shadowOf(locationManager).simulateLocation(location(30.001, 120.0));
        idleFor(1500);
        assertEquals(2, status.values.size());
        JSONObject last = (JSONObject) status.values.get(1);
        // The second status holds every location so far, not only the new one.
        assertEquals(2, last.getJSONArray("locations").size());
        // The rectified point at index 1 keeps the raw latitude 30.001 to within 1e-9.
        assertEquals(30.001, last.getJSONArray("rectifications").getJSONObject(1).getDoubleValue("latitude"), 1e-9);
        // After stopTrace a further fix must not produce a third status.
        call("AMap-Trace", "stopTrace");
        shadowOf(locationManager).simulateLocation(location(30.002, 120.0));
        idleFor(1500);
        assertEquals(2, status.values.size());
    }

    /**
     * Builds a GPS fix stamped with the wall-clock time and the Robolectric elapsed-realtime
     * clock, so its age matches the test's simulated clock.
     */
    private static Location location(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    @Test
    public void imagesComeBackToJsAsBase64() throws Exception {
        // A 40 by 20 solid red PNG written to the cache dir; the returned absolute path is what
        // all four loaders get.
        String red = pngFile("red.png", 40, 20, Color.RED);
        Recorder plain = new Recorder();
        Recorder circle = new Recorder();
        Recorder round = new Recorder();
        Recorder preloaded = new Recorder();
        call("AMap-Marker", "loadImage", red, plain);
        call("AMap-Marker", "loadCircleImage", red, circle);
        call("AMap-Marker", "loadRoundImage", red, 8, round);
        call("AMap-Marker", "preloadImage", json("{src:'" + red + "', circle:true}"), preloaded);
        // The images are loaded off the main thread, so this polls until four results have arrived
        // in total, running the main looper between tries.
        idleUntil(() -> plain.values.size() + circle.values.size() + round.values.size() + preloaded.values.size() == 4);
        Bitmap plainImage = ConvertUtil.convertToBitmap((String) plain.values.get(0));
        assertEquals(40, plainImage.getWidth());
        // JPEG: opaque, red within compression error.
        assertTrue(Color.red(plainImage.getPixel(0, 0)) > 240 && Color.green(plainImage.getPixel(0, 0)) < 16);
        Bitmap circleImage = ConvertUtil.convertToBitmap((String) circle.values.get(0));
        // The circle crop leaves the corner pixel fully transparent and the centre fully opaque.
        assertEquals(0, Color.alpha(circleImage.getPixel(0, 0)));
        assertEquals(255, Color.alpha(circleImage.getPixel(circleImage.getWidth() / 2, circleImage.getHeight() / 2)));
        // Rounding with radius 8 also clears the corner pixel at 0,0.
        assertEquals(0, Color.alpha(ConvertUtil.convertToBitmap((String) round.values.get(0)).getPixel(0, 0)));
        // A preloaded image comes back as JPEG: the cropped corner is black.
        assertTrue(Color.red(ConvertUtil.convertToBitmap((String) preloaded.values.get(0)).getPixel(0, 0)) < 16);
    }

    @Test
    public void iconsAreSizedRoundedAndDrawnFromViews() {
        // A marker for a map id that does not exist: the call has to return without error before
        // any map is open.
        call("AMap-Marker", "addMarker", "nomap", "none", json("{latitude:30, longitude:120}"));
        page.createComponent("map", json("{id:'iconmap'}"), null);
        call("AMap-Marker", "addMarker", "iconmap", "pin", json("{latitude:30, longitude:120}"));
        Marker pin = AMapOverlayManager.getInstance().getMarker("pin");
        Bitmap source = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLUE);
        String image = "data:image/png;base64," + ConvertUtil.convertPNGBitmap(source);
        // Width 24 and height 12 scale the 10 px square to 24 by 12; radius 6 clears the corner at
        // 0,0 while the centre pixel 12,6 stays blue.
        call("AMap-Marker", "setIcon", "pin", json("{image:'" + image + "', width:24, height:12, cornerRadius:6}"));
        BitmapDescriptor icon = pin.getIcons().get(0);
        assertEquals(24, icon.getWidth());
        assertEquals(12, icon.getHeight());
        assertEquals(0, Color.alpha(icon.getBitmap().getPixel(0, 0)));
        assertEquals(Color.BLUE, icon.getBitmap().getPixel(12, 6));
        // An entry with no size keeps the 10 px of its source; the second is scaled to 5 by 5.
        call("AMap-Marker", "setIcons", "pin", JSONArray.parseArray("[{image:'" + image + "'}, {image:'" + image + "', width:5, height:5}]"));
        assertEquals(10, pin.getIcons().get(0).getWidth());
        assertEquals(5, pin.getIcons().get(1).getWidth());
        // A 30 by 20 layer with a green background and one text child is drawn into the icon; the
        // bottom-right pixel 29,19 is expected to show the background.
        call("AMap-Marker", "setCustom", "pin", json("{id:'box', type:'layer', width:30, height:20, backgroundColor:'#00FF00',"
                + " views:[{id:'label', type:'text', text:'A', textSize:10}]}"));
        BitmapDescriptor custom = pin.getIcons().get(0);
        assertEquals(30, custom.getWidth());
        assertEquals(20, custom.getHeight());
        assertEquals(Color.GREEN, custom.getBitmap().getPixel(29, 19));
    }

    @Test
    public void locationPermissionRequestAndItsResult() {
        List<String> results = new ArrayList<>();
        PermissionUtil.OnPermissionListener listener = (granted, msg) -> results.add(granted + ":" + msg);
        PermissionUtil.getInstance().requestPermissions(activity, listener);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // Fine location is asked for first, then coarse.
        assertEquals(List.of(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), List.of(asked));
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        // The result is replayed with fine granted and coarse denied: one denial is enough for the
        // listener to get false with the denial message.
        PermissionUtil.getInstance().onRequestPermissionsResult(requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(List.of("false:定位权限被禁止啦！"), results);
        // Another request code is not this helper's.
        PermissionUtil.getInstance().onRequestPermissionsResult(requestCode + 1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        // Both granted gives true with an empty message.
        PermissionUtil.getInstance().onRequestPermissionsResult(requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of("false:定位权限被禁止啦！", "true:"), results);
        // With both already granted, a new request answers the listener at once, with no result
        // round trip.
        shadowOf(activity.getApplication()).grantPermissions(asked);
        PermissionUtil.getInstance().requestPermissions(activity, listener);
        assertEquals("true:", results.get(2));
    }
}
