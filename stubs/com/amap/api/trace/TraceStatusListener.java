// Stand-in for the AMap trace SDK (a trace server and a device, not rebuilt): the locations of a running trace.
package com.amap.api.trace;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public interface TraceStatusListener {

    void onTraceStatus(List<TraceLocation> locations, List<LatLng> rectifications, String errorInfo);
}
