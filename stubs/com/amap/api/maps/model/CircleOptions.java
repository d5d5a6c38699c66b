// Stand-in for the AMap map SDK (a native map renderer, not rebuilt): the options of a new circle.
package com.amap.api.maps.model;

public class CircleOptions {
    private LatLng mCenter;
    private double mRadius;

    public CircleOptions center(LatLng center) {
        mCenter = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        mRadius = radius;
        return this;
    }

    public LatLng getCenter() {
        return mCenter;
    }

    public double getRadius() {
        return mRadius;
    }
}
