// Stand-in for the AMap map SDK (a native map renderer, not rebuilt): a polygon; it holds what its setters set.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.ArrayList;
import java.util.List;

public class Polygon extends BaseOverlay {
    private List<LatLng> mPoints;
    private int mFillColor;
    private int mStrokeColor = 0xFF000000;
    private float mStrokeWidth = 10f;

    public Polygon(AMap map, List<LatLng> points) {
        super(map);
        mPoints = new ArrayList<>(points);
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }

    public void setPoints(List<LatLng> points) {
        mPoints = new ArrayList<>(points);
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
}
