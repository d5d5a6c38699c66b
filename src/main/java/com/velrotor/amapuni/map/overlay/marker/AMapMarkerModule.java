/*
 * Exposes AMap markers to uni-app JS by id: addMarker places a marker on the map found by mapId
 * and registers it in AMapOverlayManager, and each setter fetches it back and forwards one
 * property to the SDK marker, doing nothing for an unknown id. Removal also stops and drops any
 * AMapMoveMarker wrapper sharing the id. The image helpers need no marker; they load a bitmap
 * through GlideImageUtil and hand it, converted by ConvertUtil, to the JS callback.
 */
package com.velrotor.amapuni.map.overlay.marker;

import android.graphics.Bitmap;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.velrotor.amapuni.base.GaodeCustomView;
import com.velrotor.amapuni.map.GaodeMapConverter;
import com.velrotor.amapuni.map.overlay.AMapOverlayManager;
import com.velrotor.amapuni.util.ConvertUtil;
import com.velrotor.amapuni.util.GlideImageUtil;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.js.map.amap.UniMapUtil;
import io.dcloud.js.map.amap.adapter.DHMapView;

public class AMapMarkerModule extends UniModule {

    private Marker getMarker(String id) {
        return AMapOverlayManager.getInstance().getMarker(id);
    }

    /**
     * Runs off the UI thread so JS receives the boolean directly rather than through a callback.
     */
    @UniJSMethod(uiThread = false)
    public boolean hasMarker(String id) {
        return AMapOverlayManager.getInstance().hasMarker(id);
    }

    /**
     * Adds a marker to the page's map mapId and registers it under id; a mapId that finds no map
     * adds nothing.
     */
    @UniJSMethod
    public void addMarker(String mapId, String id, JSONObject position) {
        DHMapView mapView = UniMapUtil.findPageMapView(mUniSDKInstance.getContainerView(), mapId);
        if (mapView != null) {
            // Only the position is set; icon, anchor and the other properties keep the SDK
            // defaults until the setters below change them.
            Marker marker = mapView.getMap().addMarker(new MarkerOptions().position(GaodeMapConverter.convertToLatLng(position)));
            AMapOverlayManager.getInstance().addMarker(id, marker);
        }
    }

    /**
     * Takes the marker off its map and out of the manager.
     */
    @UniJSMethod
    public void removeMarker(String id) {
        // Returns early for an unknown id, so a second removal of the same id does nothing.
        Marker marker = getMarker(id);
        if (marker != null) {
            // A running move stops first.
            AMapOverlayManager.getInstance().removeMoveMarker(id);
            // The SDK marker leaves the map before its id is forgotten; dropping the manager entry
            // alone would not take it off the screen.
            marker.remove();
            AMapOverlayManager.getInstance().removeMarker(id);
        }
    }

    @UniJSMethod
    public void setAlpha(String id, float alpha) {
        Marker marker = getMarker(id);
        if (marker != null) {
            marker.setAlpha(alpha);
        }
    }

    @UniJSMethod
    public void setAnchor(String id, float anchorU, float anchorV) {
        Marker marker = getMarker(id);
        if (marker != null) {
            marker.setAnchor(anchorU, anchorV);
        }
    }

    @UniJSMethod
    public void setClickable(String id, boolean clickable) {
        Marker marker = getMarker(id);
        if (marker != null) {
            marker.setClickable(clickable);
        }
    }

    @UniJSMethod
    public void setDraggable(String id, boolean draggable) {
        Marker marker = getMarker(id);
        if (marker != null) {
            marker.setDraggable(draggable);
        }
    }

    @UniJSMethod
    public void setFlat(String id, boolean flat) {
        Marker marker = getMarker(id);
        if (marker != null) {
            marker.setFlat(flat);
        }
    }

    @UniJSMethod
    public void setIcon(String id, JSONObject option) {
        Marker marker = getMarker(id);
        if (marker != null) {
            // option becomes a single BitmapDescriptor through GaodeMapConverter; setIcons below
            // takes an array of them instead.
            marker.setIcon(GaodeMapConverter.convertToBitmapDescriptor(option));
        }
    }

    @UniJSMethod
    public void setIcons(String id, JSONArray options) {
        Marker marker = getMarker(id);
        if (marker != null) {
            // Each array entry is converted like setIcon's option; setPeriod sets how the marker
            // cycles through this list.
            marker.setIcons(GaodeMapConverter.convertToBitmapDescriptors(options));
        }
    }

    @UniJSMethod
    public void setCustom(String id, JSONObject option) {
        Marker marker = getMarker(id);
        if (marker != null) {
            // Builds a fresh view from option on every call with the instance's context;
            // BitmapDescriptorFactory.fromView renders it into a bitmap, so later changes to
            // customView do not reach the marker.
            GaodeCustomView customView = new GaodeCustomView(mUniSDKInstance.getContext());
            customView.setView(option);
            marker.setIcon(BitmapDescriptorFactory.fromView(customView));
        }
    }

    @UniJSMethod
    public void setPeriod(String id, int period) {
        Marker marker = getMarker(id);
        if (marker != null) {
            marker.setPeriod(period);
        }
    }

    /**
     * Returns null for an unknown id; runs off the UI thread so the position goes straight back to
     * JS.
     */
    @UniJSMethod(uiThread = false)
    public JSONObject getPosition(String id) {
        Marker marker = getMarker(id);
        if (marker != null) {
            return GaodeMapConverter.convertLatLng(marker.getPosition());
        }
        return null;
    }

    @UniJSMethod
    public void setPosition(String id, JSONObject option) {
        Marker marker = getMarker(id);
        // Unlike the circle's setCenter, a null option is ignored here rather than passed to the
        // converter.
        if (marker != null && option != null) {
            marker.setPosition(GaodeMapConverter.convertToLatLng(option));
        }
    }

    @UniJSMethod
    public void setRotateAngle(String id, float angle) {
        Marker marker = getMarker(id);
        if (marker != null) {
            marker.setRotateAngle(angle);
        }
    }

    @UniJSMethod
    public void setTitle(String id, String title) {
        Marker marker = getMarker(id);
        if (marker != null) {
            marker.setTitle(title);
        }
    }

    @UniJSMethod
    public void setToTop(String id) {
        Marker marker = getMarker(id);
        if (marker != null) {
            marker.setToTop();
        }
    }

    @UniJSMethod
    public void setVisible(String id, boolean visible) {
        Marker marker = getMarker(id);
        if (marker != null) {
            marker.setVisible(visible);
        }
    }

    @UniJSMethod
    public void setZIndex(String id, int zIndex) {
        Marker marker = getMarker(id);
        if (marker != null) {
            marker.setZIndex(zIndex);
        }
    }

    @UniJSMethod
    public void startAnimation(String id) {
        Marker marker = getMarker(id);
        if (marker != null) {
            // Plays whatever animation the SDK marker already holds; nothing in this module sets
            // one.
            marker.startAnimation();
        }
    }

    @UniJSMethod
    public void showInfoWindow(String id) {
        Marker marker = getMarker(id);
        if (marker != null) {
            marker.showInfoWindow();
        }
    }

    @UniJSMethod
    public void hideInfoWindow(String id) {
        Marker marker = getMarker(id);
        if (marker != null) {
            marker.hideInfoWindow();
        }
    }


    @UniJSMethod
    public void preloadImage(JSONObject option, UniJSCallback jsCallback) {
        // Loading is asynchronous: the method returns at once and the callback fires when
        // GlideImageUtil reports the bitmap; with no callback the result is not delivered
        // anywhere.
        GlideImageUtil.preloadImage(mUniSDKInstance.getContext(), option, new GlideImageUtil.OnGlideImageListener() {
            @Override
            public void onGlideImage(Bitmap bitmap) {
                if (jsCallback != null) {
                    jsCallback.invoke(ConvertUtil.convertBitmap(bitmap));
                }
            }
        });
    }

    @UniJSMethod
    public void loadImage(String url, UniJSCallback jsCallback) {
        GlideImageUtil.loadImage(mUniSDKInstance.getContext(), url, new GlideImageUtil.OnGlideImageListener() {
            @Override
            public void onGlideImage(Bitmap bitmap) {
                if (jsCallback != null) {
                    jsCallback.invoke(ConvertUtil.convertBitmap(bitmap));
                }
            }
        });
    }

    @UniJSMethod
    public void loadCircleImage(String url, UniJSCallback jsCallback) {
        GlideImageUtil.loadCircleImage(mUniSDKInstance.getContext(), url, new GlideImageUtil.OnGlideImageListener() {
            @Override
            public void onGlideImage(Bitmap bitmap) {
                if (jsCallback != null) {
                    // The cropped results go through convertPNGBitmap, not the convertBitmap used
                    // by the two plain loaders above.
                    jsCallback.invoke(ConvertUtil.convertPNGBitmap(bitmap));
                }
            }
        });
    }

    @UniJSMethod
    public void loadRoundImage(String url, int radius, UniJSCallback jsCallback) {
        GlideImageUtil.loadRoundImage(mUniSDKInstance.getContext(), url, radius, new GlideImageUtil.OnGlideImageListener() {
            @Override
            public void onGlideImage(Bitmap bitmap) {
                if (jsCallback != null) {
                    jsCallback.invoke(ConvertUtil.convertPNGBitmap(bitmap));
                }
            }
        });
    }

}
