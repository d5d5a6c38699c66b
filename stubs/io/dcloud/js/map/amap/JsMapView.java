// Stand-in for the uni-app runtime (host program, not served by any registry): the script side of
// a page's native map, known by its JS id.
package io.dcloud.js.map.amap;

public class JsMapView {
    public String mJsId;

    public JsMapView(String jsId) {
        mJsId = jsId;
    }
}
