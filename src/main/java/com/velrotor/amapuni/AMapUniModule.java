/*
 * Exposes one JS-callable method that passes its boolean to the static MapsInitializer terrain
 * switch.
 */
package com.velrotor.amapuni;

import com.amap.api.maps.MapsInitializer;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

public class AMapUniModule extends UniModule {

    @UniJSMethod
    public void setTerrainEnable(boolean enable) {
        MapsInitializer.setTerrainEnable(enable);
    }
}
