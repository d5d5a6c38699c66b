// Stand-in for the AMap map SDK (a native map renderer, not rebuilt): a marker; it holds what its setters set.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.ArrayList;

public class Marker extends BaseOverlay {
    private LatLng mPosition;
    private float mAlpha = 1f;
    private float mAnchorU = 0.5f;
    private float mAnchorV = 1f;
    private boolean mClickable = true;
    private boolean mDraggable;
    private boolean mFlat;
    private ArrayList<BitmapDescriptor> mIcons = new ArrayList<>();
    private int mPeriod = 20;
    private float mRotateAngle;
    private String mTitle;
    private boolean mInfoWindowShown;

    public Marker(AMap map, LatLng position) {
        super(map);
        mPosition = position;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
    }

    public float getAlpha() {
        return mAlpha;
    }

    public void setAlpha(float alpha) {
        mAlpha = alpha;
    }

    public float getAnchorU() {
        return mAnchorU;
    }

    public float getAnchorV() {
        return mAnchorV;
    }

    public void setAnchor(float anchorU, float anchorV) {
        mAnchorU = anchorU;
        mAnchorV = anchorV;
    }

    public boolean isClickable() {
        return mClickable;
    }

    public void setClickable(boolean clickable) {
        mClickable = clickable;
    }

    public boolean isDraggable() {
        return mDraggable;
    }

    public void setDraggable(boolean draggable) {
        mDraggable = draggable;
    }

    public boolean isFlat() {
        return mFlat;
    }

    public void setFlat(boolean flat) {
        mFlat = flat;
    }

    public ArrayList<BitmapDescriptor> getIcons() {
        return mIcons;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcons = new ArrayList<>();
        mIcons.add(icon);
    }

    /** Frames of an animated icon, shown one per period. */
    public void setIcons(ArrayList<BitmapDescriptor> icons) {
        mIcons = icons;
    }

    public int getPeriod() {
        return mPeriod;
    }

    public void setPeriod(int period) {
        mPeriod = period;
    }

    public float getRotateAngle() {
        return mRotateAngle;
    }

    public void setRotateAngle(float rotateAngle) {
        mRotateAngle = rotateAngle;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /** Draws this marker above every other marker of its map. */
    public void setToTop() {
        float top = getZIndex();
        for (Object overlay : mMap.getOverlays()) {
            if (overlay instanceof Marker && overlay != this) {
                top = Math.max(top, ((Marker) overlay).getZIndex() + 1);
            }
        }
        setZIndex(top);
    }

    /** No animation can be set on this stand-in, so there is none to start. */
    public boolean startAnimation() {
        return false;
    }

    public boolean isInfoWindowShown() {
        return mInfoWindowShown;
    }

    /**
     * Only sets the flag that isInfoWindowShown reads; the SDK's marker opens its info window on
     * the map, but nothing is drawn here.
     */
    public void showInfoWindow() {
        mInfoWindowShown = true;
    }

    public void hideInfoWindow() {
        mInfoWindowShown = false;
    }
}
