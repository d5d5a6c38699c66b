// Stand-in for the AMap trace SDK (a trace server and a device, not rebuilt): it works from its
// input. A query answers on the main thread with the points as the line, the distance along them
// and the waiting time; a trace reports the device's locations from LocationManager.
package com.amap.api.trace;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LBSTraceClient {
    private static LBSTraceClient sInstance;
    private final Context mContext;
    private final LocationManager mLocationManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LocationListener mLocationListener;

    private LBSTraceClient(Context context) {
        mContext = context;
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** One client per application. */
    public static synchronized LBSTraceClient getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new LBSTraceClient(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Fewer than two points fail. Otherwise the distance is in metres and the waiting time is the
     * seconds spent between consecutive points at the same position.
     */
    public void queryProcessedTrace(int lineID, List<TraceLocation> locations, int coordinateType, TraceListener listener) {
        mHandler.post(() -> {
            if (locations == null || locations.size() < 2) {
                listener.onRequestFailed(lineID, "a trace needs at least two points");
                return;
            }
            // coordinateType is ignored: points come back as given, unlike AMap's trace service,
            // which converts them from that coordinate system and rectifies them.
            List<LatLng> line = toLatLngs(locations);
            float distance = 0;
            long waitingMillis = 0;
            float[] results = new float[1];
            for (int i = 1; i < locations.size(); i++) {
                TraceLocation from = locations.get(i - 1);
                TraceLocation to = locations.get(i);
                if (line.get(i - 1).equals(line.get(i))) {
                    waitingMillis += to.getTime() - from.getTime();
                } else {
                    Location.distanceBetween(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude(), results);
                    distance += results[0];
                }
            }
            listener.onTraceProcessing(lineID, 0, line);
            listener.onFinished(lineID, line, Math.round(distance), (int) (waitingMillis / 1000));
        });
    }

    /** Reports every location of the device, with all the trace's locations so far. */
    @SuppressLint("MissingPermission")
    public void startTrace(TraceStatusListener listener) {
        stopTrace();
        List<TraceLocation> locations = new ArrayList<>();
        mLocationListener = location -> {
            locations.add(new TraceLocation(location.getLatitude(), location.getLongitude(), location.getSpeed(),
                    location.getBearing(), location.getTime()));
            // The rectified list is only the raw positions here, unlike AMap's trace, which gives
            // corrected points.
            listener.onTraceStatus(new ArrayList<>(locations), toLatLngs(locations), null);
        };
        try {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, mLocationListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            mLocationListener = null;
            listener.onTraceStatus(Collections.emptyList(), Collections.emptyList(), e.getMessage());
        }
    }

    public void stopTrace() {
        if (mLocationListener != null) {
            mLocationManager.removeUpdates(mLocationListener);
            mLocationListener = null;
        }
    }

    private static List<LatLng> toLatLngs(List<TraceLocation> locations) {
        List<LatLng> latLngs = new ArrayList<>();
        for (TraceLocation location : locations) {
            latLngs.add(new LatLng(location.getLatitude(), location.getLongitude()));
        }
        return latLngs;
    }
}
