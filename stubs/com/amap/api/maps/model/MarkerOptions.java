// Stand-in for the AMap map SDK (a native map renderer, not rebuilt): the options of a new marker.
package com.amap.api.maps.model;

public class MarkerOptions {
    private LatLng mPosition;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public LatLng getPosition() {
        return mPosition;
    }
}
