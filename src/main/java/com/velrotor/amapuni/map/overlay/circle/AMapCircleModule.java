/*
 * Exposes AMap circle overlays to uni-app JS: addCircle draws a circle on the map found by mapId
 * and files it in AMapOverlayManager under a caller-chosen id, and every other method looks that
 * id up again. An unknown id makes each method do nothing, or return null from getCenter.
 * Positions travel as JSON objects converted by GaodeMapConverter in both directions.
 */
package com.velrotor.amapuni.map.overlay.circle;

import android.graphics.Color;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.velrotor.amapuni.map.GaodeMapConverter;
import com.velrotor.amapuni.map.overlay.AMapOverlayManager;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.js.map.amap.UniMapUtil;
import io.dcloud.js.map.amap.adapter.DHMapView;

public class AMapCircleModule extends UniModule {

    /**
     * Shared lookup for every method below; null means the id was never added or has been removed.
     */
    private Circle getCircle(String id) {
        return AMapOverlayManager.getInstance().getCircle(id);
    }

    /**
     * Adds a circle to the page's map mapId and registers it under id; a mapId that finds no map
     * adds nothing.
     */
    @UniJSMethod
    public void addCircle(String mapId, String id, JSONObject center, int radius) {
        DHMapView mapView = UniMapUtil.findPageMapView(mUniSDKInstance.getContainerView(), mapId);
        if (mapView != null) {
            // Only center and radius are set here; colours, stroke and z-index keep the SDK
            // defaults until the setters below are called.
            Circle circle = mapView.getMap().addCircle(new CircleOptions().center(GaodeMapConverter.convertToLatLng(center)).radius(radius));
            AMapOverlayManager.getInstance().addCircle(id, circle);
        }
    }

    /**
     * Takes the circle off its map and out of the manager.
     */
    @UniJSMethod
    public void removeCircle(String id) {
        Circle circle = getCircle(id);
        if (circle != null) {
            circle.remove();
            AMapOverlayManager.getInstance().removeCircle(id);
        }
    }

    /**
     * uiThread = false lets the method return its value straight to the JS caller instead of
     * through a callback.
     */
    @UniJSMethod(uiThread = false)
    public JSONObject getCenter(String id) {
        Circle circle = getCircle(id);
        if (circle != null) {
            return GaodeMapConverter.convertLatLng(circle.getCenter());
        }
        return null;
    }

    @UniJSMethod
    public void setCenter(String id, JSONObject option) {
        Circle circle = getCircle(id);
        if (circle != null) {
            circle.setCenter(GaodeMapConverter.convertToLatLng(option));
        }
    }

    @UniJSMethod
    public void setFillColor(String id, String color) {
        Circle circle = getCircle(id);
        if (circle != null) {
            // Color.parseColor takes a string such as #RRGGBB or #AARRGGBB and throws
            // IllegalArgumentException on one it cannot parse, unlike setStrokeColor, which takes
            // an already packed int.
            circle.setFillColor(Color.parseColor(color));
        }
    }

    @UniJSMethod
    public void setRadius(String id, int radius) {
        Circle circle = getCircle(id);
        if (circle != null) {
            // The int parameter means only whole-number radii reach the circle.
            circle.setRadius(radius);
        }
    }

    @UniJSMethod
    public void setStrokeColor(String id, int color) {
        Circle circle = getCircle(id);
        if (circle != null) {
            circle.setStrokeColor(color);
        }
    }

    @UniJSMethod
    public void setStrokeWidth(String id, float width) {
        Circle circle = getCircle(id);
        if (circle != null) {
            circle.setStrokeWidth(width);
        }
    }

    @UniJSMethod
    public void setStrokeDottedLineType(String id, int type) {
        Circle circle = getCircle(id);
        if (circle != null) {
            circle.setStrokeDottedLineType(type);
        }
    }

    @UniJSMethod
    public void setVisible(String id, boolean visible) {
        Circle circle = getCircle(id);
        if (circle != null) {
            circle.setVisible(visible);
        }
    }

    @UniJSMethod
    public void setZIndex(String id, int zIndex) {
        Circle circle = getCircle(id);
        if (circle != null) {
            circle.setZIndex(zIndex);
        }
    }

}
