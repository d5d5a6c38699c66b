/*
 * Exposes polyline overlays to uni-app JS, keyed by ids that addPolyline registers in
 * AMapOverlayManager. The same manager supplies polylines to the move-marker module, so a line
 * added here can be attached to a moving marker by its id. Setters ignore unknown ids, while the
 * two synchronous queries answer directly: hasPolyline reports whether the id is registered and
 * getPoints returns the coordinates.
 */
package com.velrotor.amapuni.map.overlay.polyline;

import android.graphics.Color;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.velrotor.amapuni.map.GaodeMapConverter;
import com.velrotor.amapuni.map.overlay.AMapOverlayManager;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.js.map.amap.UniMapUtil;
import io.dcloud.js.map.amap.adapter.DHMapView;

/**
 * 折线 Polyline 插件模块
 */
public class AMapPolylineModule extends UniModule {

    private Polyline getPolyline(String id) {
        return AMapOverlayManager.getInstance().getPolyline(id);
    }

    /**
     * Runs with uiThread = false so JS gets the boolean back directly and can check an id before
     * calling setters or attaching the line to a marker.
     */
    @UniJSMethod(uiThread = false)
    public boolean hasPolyline(String id) {
        return AMapOverlayManager.getInstance().hasPolyline(id);
    }

    /**
     * Adds a polyline to the page's map mapId and registers it under id; a mapId that finds no map
     * adds nothing.
     */
    @UniJSMethod
    public void addPolyline(String mapId, String id, JSONArray points) {
        DHMapView mapView = UniMapUtil.findPageMapView(mUniSDKInstance.getContainerView(), mapId);
        if (mapView != null) {
            // Only the coordinates are set; width, color, texture and the other styles keep the
            // PolylineOptions defaults until the setters below run.
            Polyline polyline = mapView.getMap().addPolyline(new PolylineOptions().addAll(GaodeMapConverter.convertToLatLngs(points)));
            AMapOverlayManager.getInstance().addPolyline(id, polyline);
        }
    }

    /**
     * Takes the polyline off its map and out of the manager.
     */
    @UniJSMethod
    public void removePolyline(String id) {
        Polyline polyline = getPolyline(id);
        if (polyline != null) {
            polyline.remove();
            AMapOverlayManager.getInstance().removePolyline(id);
        }
    }

    @UniJSMethod
    public void setPoints(String id, JSONArray points) {
        Polyline polyline = getPolyline(id);
        if (polyline != null) {
            polyline.setPoints(GaodeMapConverter.convertToLatLngs(points));
        }
    }

    @UniJSMethod(uiThread = false)
    public JSONArray getPoints(String id) {
        Polyline polyline = getPolyline(id);
        if (polyline != null) {
            return GaodeMapConverter.convertLatLngs(polyline.getPoints());
        }
        // An unknown id yields an empty array rather than null, so JS can iterate the result
        // without a null check.
        return new JSONArray();
    }

    @UniJSMethod
    public void setDottedLine(String id, boolean dottedLine) {
        Polyline polyline = getPolyline(id);
        if (polyline != null) {
            polyline.setDottedLine(dottedLine);
        }
    }

    @UniJSMethod
    public void setColor(String id, String color) {
        Polyline polyline = getPolyline(id);
        if (polyline != null) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and
            // nothing here catches it.
            polyline.setColor(Color.parseColor(color));
        }
    }

    @UniJSMethod
    public void setCustomTexture(String id, JSONObject customTexture) {
        Polyline polyline = getPolyline(id);
        if (polyline != null) {
            // The JSON texture description goes to the converter together with the fixed argument
            // 180, and the resulting descriptor is applied to the line.
            polyline.setCustomTexture(GaodeMapConverter.convertToBitmapDescriptor(customTexture, 180));
        }
    }

    @UniJSMethod
    public void setGeodesic(String id, boolean geodesic) {
        Polyline polyline = getPolyline(id);
        if (polyline != null) {
            polyline.setGeodesic(geodesic);
        }
    }

    @UniJSMethod
    public void setWidth(String id, int width) {
        Polyline polyline = getPolyline(id);
        if (polyline != null) {
            // The int width is widened to the float that the SDK setter takes.
            polyline.setWidth(width);
        }
    }

    @UniJSMethod
    public void setVisible(String id, boolean visible) {
        Polyline polyline = getPolyline(id);
        if (polyline != null) {
            polyline.setVisible(visible);
        }
    }

    @UniJSMethod
    public void setZIndex(String id, int zIndex) {
        Polyline polyline = getPolyline(id);
        if (polyline != null) {
            polyline.setZIndex(zIndex);
        }
    }

}
