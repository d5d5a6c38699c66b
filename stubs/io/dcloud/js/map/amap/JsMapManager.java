// Stand-in for the uni-app runtime (host program, not served by any registry): the maps of each
// app, by the uuid of their native view.
package io.dcloud.js.map.amap;

import java.util.HashMap;
import java.util.Map;

public class JsMapManager {
    private static final JsMapManager sInstance = new JsMapManager();
    private final Map<String, JsMapView> mMapViews = new HashMap<>();

    public static JsMapManager getJsMapManager() {
        return sInstance;
    }

    public void putJsMapView(String app, String uuid, JsMapView jsMapView) {
        mMapViews.put(app + "/" + uuid, jsMapView);
    }

    public JsMapView getJsMapViewByUuid(String app, String uuid) {
        return mMapViews.get(app + "/" + uuid);
    }
}
