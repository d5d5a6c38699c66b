// Stand-in for the AMap map SDK (a native map renderer, not rebuilt): a map that keeps the overlays added to it.
package com.amap.api.maps;

import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    private final List<Object> mOverlays = new ArrayList<>();

    public Marker addMarker(MarkerOptions options) {
        return add(new Marker(this, options.getPosition()));
    }

    public Polyline addPolyline(PolylineOptions options) {
        return add(new Polyline(this, options.getPoints()));
    }

    public Circle addCircle(CircleOptions options) {
        return add(new Circle(this, options.getCenter(), options.getRadius()));
    }

    public Polygon addPolygon(PolygonOptions options) {
        return add(new Polygon(this, options.getPoints()));
    }

    /** The overlays on this map, in the order they were added. */
    public List<Object> getOverlays() {
        return mOverlays;
    }

    private <T> T add(T overlay) {
        mOverlays.add(overlay);
        return overlay;
    }
}
