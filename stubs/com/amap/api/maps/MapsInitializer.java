// Stand-in for the AMap map SDK (a native map renderer, not rebuilt): the SDK's global switches.
package com.amap.api.maps;

public class MapsInitializer {
    private static boolean sTerrainEnable;

    public static void setTerrainEnable(boolean enable) {
        sTerrainEnable = enable;
    }

    public static boolean isTerrainEnable() {
        return sTerrainEnable;
    }
}
