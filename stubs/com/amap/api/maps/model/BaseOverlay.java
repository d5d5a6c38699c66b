// Stand-in for the AMap map SDK (a native map renderer, not rebuilt): what every overlay holds: its map, visibility and z index.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public abstract class BaseOverlay {
    final AMap mMap;
    private boolean mVisible = true;
    private float mZIndex;

    BaseOverlay(AMap map) {
        mMap = map;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setZIndex(float zIndex) {
        mZIndex = zIndex;
    }

    public float getZIndex() {
        return mZIndex;
    }

    /** Takes this overlay off its map. */
    public void remove() {
        mMap.getOverlays().remove(this);
    }
}
