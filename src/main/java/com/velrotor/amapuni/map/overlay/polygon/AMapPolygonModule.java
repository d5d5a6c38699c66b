/*
 * Exposes polygon overlays to uni-app JS: addPolygon draws one on a page map and registers it in
 * AMapOverlayManager under a caller-chosen id, and every later call finds it by that id. When the
 * lookup finds nothing, setters do nothing and getPoints returns null. Points travel as JSON
 * arrays converted by GaodeMapConverter in both directions.
 */
package com.velrotor.amapuni.map.overlay.polygon;

import android.graphics.Color;

import com.alibaba.fastjson.JSONArray;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.velrotor.amapuni.map.GaodeMapConverter;
import com.velrotor.amapuni.map.overlay.AMapOverlayManager;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.js.map.amap.UniMapUtil;
import io.dcloud.js.map.amap.adapter.DHMapView;

/**
 * 多边形 Polygon 插件模块
 */
public class AMapPolygonModule extends UniModule {

    private Polygon getPolygon(String id) {
        return AMapOverlayManager.getInstance().getPolygon(id);
    }

    /**
     * Adds a polygon to the page's map mapId and registers it under id; a mapId that finds no map
     * adds nothing.
     */
    @UniJSMethod
    public void addPolygon(String mapId, String id, JSONArray points) {
        DHMapView mapView = UniMapUtil.findPageMapView(mUniSDKInstance.getContainerView(), mapId);
        if (mapView != null) {
            // Only the points are set here; fill, stroke, visibility and z-index keep the
            // PolygonOptions defaults until the setters below are called.
            Polygon polygon = mapView.getMap().addPolygon(new PolygonOptions().addAll(GaodeMapConverter.convertToLatLngs(points)));
            AMapOverlayManager.getInstance().addPolygon(id, polygon);
        }
    }

    /**
     * Takes the polygon off its map and out of the manager.
     */
    @UniJSMethod
    public void removePolygon(String id) {
        Polygon polygon = getPolygon(id);
        if (polygon != null) {
            polygon.remove();
            AMapOverlayManager.getInstance().removePolygon(id);
        }
    }

    /**
     * Declared with uiThread = false so the array is returned directly to the JS caller.
     */
    @UniJSMethod(uiThread = false)
    public JSONArray getPoints(String id) {
        Polygon polygon = getPolygon(id);
        if (polygon != null) {
            return GaodeMapConverter.convertLatLngs(polygon.getPoints());
        }
        // An unknown id gives null here, whereas the polyline module's getPoints gives an empty
        // array.
        return null;
    }

    @UniJSMethod
    public void setPoints(String id, JSONArray points) {
        Polygon polygon = getPolygon(id);
        if (polygon != null) {
            polygon.setPoints(GaodeMapConverter.convertToLatLngs(points));
        }
    }

    @UniJSMethod
    public void setFillColor(String id, String fillColor) {
        Polygon polygon = getPolygon(id);
        if (polygon != null) {
            // Color.parseColor accepts strings such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException on anything it cannot parse; nothing here catches it.
            polygon.setFillColor(Color.parseColor(fillColor));
        }
    }

    @UniJSMethod
    public void setStrokeColor(String id, int strokeColor) {
        Polygon polygon = getPolygon(id);
        if (polygon != null) {
            // Unlike setFillColor, the stroke color arrives as an ARGB int and is passed on
            // unparsed; for example opaque blue, 0xFF0000FF, is sent from JS as -16776961.
            polygon.setStrokeColor(strokeColor);
        }
    }

    @UniJSMethod
    public void setStrokeWidth(String id, float strokeWidth) {
        Polygon polygon = getPolygon(id);
        if (polygon != null) {
            polygon.setStrokeWidth(strokeWidth);
        }
    }

    @UniJSMethod
    public void setVisible(String id, boolean visible) {
        Polygon polygon = getPolygon(id);
        if (polygon != null) {
            polygon.setVisible(visible);
        }
    }

    @UniJSMethod
    public void setZIndex(String id, int zIndex) {
        Polygon polygon = getPolygon(id);
        if (polygon != null) {
            polygon.setZIndex(zIndex);
        }
    }

}
