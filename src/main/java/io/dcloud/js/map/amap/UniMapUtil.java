/*
 * Locates a native map view inside an Android view tree for a given id. findWeexMapView walks the
 * tree depth-first for the first Weex frame layout whose component "id" attribute equals the id.
 * findPageMapView then uses that layout, when one is found, as the root for findMapView, which
 * walks depth-first for a map view whose registered JS id contains the id. Nothing is cached, so
 * each call walks the tree again.
 */
package io.dcloud.js.map.amap;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.weex.dom.WXAttr;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.view.WXFrameLayout;

import io.dcloud.common.util.BaseInfo;
import io.dcloud.js.map.amap.adapter.DHMapView;

public class UniMapUtil {
    /**
     * This is a depth-first search. A map view passed in as parent is returned as is. A map view
     * found below a group is kept only if the JS map registered for its UUID in the default boot
     * app has a JS id containing jsId.
     */
    public static DHMapView findMapView(View parent, String jsId) {
        if (parent != null) {
            if (parent instanceof DHMapView) {
                return (DHMapView) parent;
            }
            if (parent instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) parent;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    DHMapView mapView = findMapView(viewGroup.getChildAt(i), jsId);
                    if (mapView != null) {
                        String uuid = mapView.mUUID;
                        JsMapView jsMapView = JsMapManager.getJsMapManager().getJsMapViewByUuid(BaseInfo.sDefaultBootApp, uuid);
                        // The match is on a substring, so jsId "map" accepts a JS id of "map1". A
                        // mismatch moves on to the next child.
                        if (jsMapView != null && jsMapView.mJsId != null && jsMapView.mJsId.contains(jsId)) {
                            return mapView;
                        }
                    }
                }
            }
        }
        return null;
    }

    public static WXFrameLayout findWeexMapView(View parent, String cssId) {
        if (parent == null || TextUtils.isEmpty(cssId))
            return null;

        if (parent instanceof WXFrameLayout) {
            WXFrameLayout wxFrameLayout = (WXFrameLayout)parent;
            if (wxFrameLayout.getComponent() != null) {
                BasicComponentData<?> componentData = wxFrameLayout.getComponent().getBasicComponentData();
                if (componentData != null) {
                    WXAttr attrs = componentData.getAttrs();
                    if (attrs != null) {
                        // A missing id attribute gives null, and equals never matches null.
                        if (cssId.equals((String) attrs.get("id")))
                            return wxFrameLayout;
                    }
                }
            }
        }

        if (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            if (viewGroup.getChildCount() > 0) {
                WXFrameLayout map = null;

                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    map = findWeexMapView(viewGroup.getChildAt(i), cssId);
                    // The first match in child order wins.
                    if (map != null) break;
                }

                return map;
            }
        }

        return null;
    }

    /**
     * The page's map for mapId: the search is narrowed to the map tag whose "id" attribute is
     * mapId where the page has one, else it covers the whole page.
     */
    public static DHMapView findPageMapView(View root, String mapId) {
        WXFrameLayout weexMapView = findWeexMapView(root, mapId);
        // Under the narrowed root, findMapView still applies its JS-id check to the map views
        // below it.
        return findMapView(weexMapView != null ? weexMapView : root, mapId);
    }
}
