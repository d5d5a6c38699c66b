// Stand-in for the AMap map SDK (a native map renderer, not rebuilt): a map view; it draws nothing, its AMap keeps the overlays.
package com.amap.api.maps;

import android.content.Context;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final AMap mMap = new AMap();

    public MapView(Context context) {
        super(context);
    }

    public AMap getMap() {
        return mMap;
    }
}
