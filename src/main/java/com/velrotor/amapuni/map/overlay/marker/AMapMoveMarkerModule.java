/*
 * Exposes to uni-app JS the controls for the smoothly moving markers that AMapOverlayManager keeps
 * by string id: attaching polylines, follow points, path points with a duration or step, progress,
 * rotation, start, stop and removal. Every method first looks the marker up and does nothing when
 * the id is unknown, so calls for removed or never-added markers are silently ignored. Polylines
 * are resolved from the same manager by their own id, so a polyline has to be registered through
 * the polyline module before it can be attached here.
 */
package com.velrotor.amapuni.map.overlay.marker;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.Polyline;
import com.velrotor.amapuni.map.GaodeMapConverter;
import com.velrotor.amapuni.map.overlay.AMapOverlayManager;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.List;

/**
 * 平滑移动的 Marker 插件模块
 */
public class AMapMoveMarkerModule extends UniModule {

    /**
     * Returns null for an unknown id, which each caller treats as a no-op; the methods further
     * down query the manager directly and get the same marker.
     */
    private AMapMoveMarker getMoveMarker(String id) {
        return AMapOverlayManager.getInstance().getMoveMarker(id);
    }

    @UniJSMethod
    public void addMovePolyline(String id, String movePolylineId) {
        // Both ids must resolve: an unknown marker or an unknown polyline id leaves the marker
        // untouched.
        AMapMoveMarker moveMarker = getMoveMarker(id);
        if (moveMarker != null) {
            Polyline polyline = AMapOverlayManager.getInstance().getPolyline(movePolylineId);
            if (polyline != null) {
                moveMarker.setPolyline(polyline);
            }
        }
    }

    @UniJSMethod
    public void addFollowPolyline(String id, String followPolylineId) {
        AMapMoveMarker moveMarker = getMoveMarker(id);
        if (moveMarker != null) {
            Polyline polyline = AMapOverlayManager.getInstance().getPolyline(followPolylineId);
            if (polyline != null) {
                moveMarker.setFollowPolyline(polyline);
            }
        }
    }

    @UniJSMethod
    public void setFollowPoint(String id, JSONObject followMoveMarkerLatLng) {
        AMapMoveMarker moveMarker = getMoveMarker(id);
        if (moveMarker != null) {
            moveMarker.setFollowPoint(GaodeMapConverter.convertToLatLng(followMoveMarkerLatLng));
        }
    }

    @UniJSMethod
    public void setFollowPoints(List<String> ids, JSONObject followMoveMarkerLatLng) {
        // Applies one JSON point to each id in turn; a null or empty list does nothing, and an id
        // with no marker is skipped inside setFollowPoint without ending the loop. The point is
        // converted again for every id.
        if (ids != null && ids.size() > 0) {
            for (String id : ids) {
                setFollowPoint(id, followMoveMarkerLatLng);
            }
        }
    }

    @UniJSMethod
    public void removeMoveMarker(String id) {
        AMapMoveMarker moveMarker = getMoveMarker(id);
        if (moveMarker != null) {
            // Stopping before the manager drops the entry halts a running move while the marker is
            // still reachable; once removed, no id lookup could find it to stop it.
            moveMarker.stopMove();
            AMapOverlayManager.getInstance().removeMoveMarker(id);
        }
    }

    @UniJSMethod
    public void enableMoveMarkerRotate(String id, boolean enable) {
        AMapMoveMarker moveMarker = AMapOverlayManager.getInstance().getMoveMarker(id);
        if (moveMarker != null) {
            moveMarker.enableRotate = enable;
        }
    }

    @UniJSMethod
    public void setMoveMarkerPoints(String id, JSONArray points, int duration) {
        AMapMoveMarker moveMarker = AMapOverlayManager.getInstance().getMoveMarker(id);
        if (moveMarker != null) {
            // The JS coordinate array is converted to LatLng values and handed over with the
            // duration unchanged.
            moveMarker.setPoints(GaodeMapConverter.convertToLatLngs(points), duration);
        }
    }

    @UniJSMethod
    public void setMoveMarkerPoint(String id, JSONObject point, int duration) {
        AMapMoveMarker moveMarker = AMapOverlayManager.getInstance().getMoveMarker(id);
        if (moveMarker != null) {
            moveMarker.setPoint(GaodeMapConverter.convertToLatLng(point), duration);
        }
    }

    @UniJSMethod
    public void setMoveMarkerPathPoints(String id, JSONArray points, int step) {
        AMapMoveMarker moveMarker = AMapOverlayManager.getInstance().getMoveMarker(id);
        if (moveMarker != null) {
            moveMarker.setPathPoints(GaodeMapConverter.convertToLatLngs(points), step);
        }
    }

    @UniJSMethod
    public void setMoveMarkerProgress(String id, int progress) {
        AMapMoveMarker moveMarker = AMapOverlayManager.getInstance().getMoveMarker(id);
        if (moveMarker != null) {
            moveMarker.setMoveProgress(progress);
        }
    }

    @UniJSMethod
    public void startMoveMarker(String id) {
        AMapMoveMarker moveMarker = AMapOverlayManager.getInstance().getMoveMarker(id);
        if (moveMarker != null) {
            moveMarker.startSmoothMove();
        }
    }

    @UniJSMethod
    public void stopMoveMarker(String id) {
        AMapMoveMarker moveMarker = AMapOverlayManager.getInstance().getMoveMarker(id);
        if (moveMarker != null) {
            // Halts the move but leaves the marker registered, unlike removeMoveMarker.
            moveMarker.stopMove();
        }
    }

}
