// Stand-in for the AMap map SDK (a native map renderer, not rebuilt): a polyline; it holds what its setters set.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.ArrayList;
import java.util.List;

public class Polyline extends BaseOverlay {
    private List<LatLng> mPoints;
    private boolean mDottedLine;
    private int mColor = 0xFF000000;
    private BitmapDescriptor mCustomTexture;
    private boolean mGeodesic;
    private float mWidth = 10f;

    public Polyline(AMap map, List<LatLng> points) {
        super(map);
        mPoints = new ArrayList<>(points);
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }

    public void setPoints(List<LatLng> points) {
        mPoints = new ArrayList<>(points);
    }

    public boolean isDottedLine() {
        return mDottedLine;
    }

    public void setDottedLine(boolean dottedLine) {
        mDottedLine = dottedLine;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public BitmapDescriptor getCustomTexture() {
        return mCustomTexture;
    }

    public void setCustomTexture(BitmapDescriptor customTexture) {
        mCustomTexture = customTexture;
    }

    public boolean isGeodesic() {
        return mGeodesic;
    }

    public void setGeodesic(boolean geodesic) {
        mGeodesic = geodesic;
    }

    public float getWidth() {
        return mWidth;
    }

    public void setWidth(float width) {
        mWidth = width;
    }
}
