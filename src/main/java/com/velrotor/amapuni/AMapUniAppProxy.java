/*
 * Hooks into uni-app start-up: onCreate first initialises the map and search plugins with the
 * Application, then registers three JS-callable modules under the names "AMap-Trace", "AMap-Utils"
 * and "AMap-OfflineMap". The sub-process hook does nothing.
 */
package com.velrotor.amapuni;

import android.app.Application;

import com.velrotor.amapuni.map.AMapPlugin;
import com.velrotor.amapuni.map.trace.GaodeMapTraceModule;
import com.velrotor.amapuni.map.utils.AMapUtilsModule;
import com.velrotor.amapuni.offlinemap.AMapOfflineMapModule;
import com.velrotor.amapuni.search.AMapSearchPlugin;

import io.dcloud.feature.uniapp.UniAppHookProxy;
import io.dcloud.feature.uniapp.UniSDKEngine;

public class AMapUniAppProxy implements UniAppHookProxy {

    @Override
    public void onCreate(Application application) {
        // 初始化地图和搜索插件
        AMapPlugin.initPlugin(application);
        AMapSearchPlugin.initPlugin(application);

        // One try block covers all three registrations, so an exception from one skips the ones
        // after it; the exception is only printed, so app start-up goes on.
        try {
            UniSDKEngine.registerUniModule("AMap-Trace", GaodeMapTraceModule.class);
            UniSDKEngine.registerUniModule("AMap-Utils", AMapUtilsModule.class);
            UniSDKEngine.registerUniModule("AMap-OfflineMap", AMapOfflineMapModule.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSubProcessCreate(Application application) {

    }
}
