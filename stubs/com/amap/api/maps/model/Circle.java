// Stand-in for the AMap map SDK (a native map renderer, not rebuilt): a circle; it holds what its setters set.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public class Circle extends BaseOverlay {
    private LatLng mCenter;
    private double mRadius;
    private int mFillColor;
    private int mStrokeColor = 0xFF000000;
    private float mStrokeWidth = 10f;
    private int mStrokeDottedLineType = -1;

    public Circle(AMap map, LatLng center, double radius) {
        super(map);
        mCenter = center;
        mRadius = radius;
    }

    public LatLng getCenter() {
        return mCenter;
    }

    public void setCenter(LatLng center) {
        mCenter = center;
    }

    public double getRadius() {
        return mRadius;
    }

    public void setRadius(double radius) {
        mRadius = radius;
    }

    public int getFillColor() {
        return mFillColor;
    }

    public void setFillColor(int fillColor) {
        mFillColor = fillColor;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        mStrokeColor = strokeColor;
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        mStrokeWidth = strokeWidth;
    }

    public int getStrokeDottedLineType() {
        return mStrokeDottedLineType;
    }

    public void setStrokeDottedLineType(int strokeDottedLineType) {
        mStrokeDottedLineType = strokeDottedLineType;
    }
}
