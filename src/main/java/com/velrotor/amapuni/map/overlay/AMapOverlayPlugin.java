/*
 * Registers the five overlay modules with the uni-app engine under the names the JS side uses to
 * require them, such as AMap-Marker.
 */
package com.velrotor.amapuni.map.overlay;

import android.content.Context;

import com.velrotor.amapuni.map.overlay.circle.AMapCircleModule;
import com.velrotor.amapuni.map.overlay.marker.AMapMarkerModule;
import com.velrotor.amapuni.map.overlay.marker.AMapMoveMarkerModule;
import com.velrotor.amapuni.map.overlay.polygon.AMapPolygonModule;
import com.velrotor.amapuni.map.overlay.polyline.AMapPolylineModule;

import io.dcloud.feature.uniapp.UniSDKEngine;

public class AMapOverlayPlugin {

    public static void initPlugin(Context context) {
        // Any exception is printed and swallowed, so a failing registration leaves the modules
        // after it in this block unregistered.
        try {
            UniSDKEngine.registerUniModule("AMap-Marker", AMapMarkerModule.class);
            UniSDKEngine.registerUniModule("AMap-MoveMarker", AMapMoveMarkerModule.class);
            UniSDKEngine.registerUniModule("AMap-Polyline", AMapPolylineModule.class);
            UniSDKEngine.registerUniModule("AMap-Circle", AMapCircleModule.class);
            UniSDKEngine.registerUniModule("AMap-Polygon", AMapPolygonModule.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
