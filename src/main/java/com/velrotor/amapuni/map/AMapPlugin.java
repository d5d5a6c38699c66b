package com.velrotor.amapuni.map;

import android.content.Context;

import com.velrotor.amapuni.AMapUniModule;
import com.velrotor.amapuni.map.overlay.AMapOverlayPlugin;

import io.dcloud.feature.uniapp.UniSDKEngine;

/**
 * Sets the map side up at app start: the overlay modules and the "AMap" module.
 */
public class AMapPlugin {

    public static void initPlugin(Context context) {
        // The overlay modules are registered before "AMap". A failed registration is printed, and
        // startup goes on.
        AMapOverlayPlugin.initPlugin(context);
        try {
            UniSDKEngine.registerUniModule("AMap", AMapUniModule.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
