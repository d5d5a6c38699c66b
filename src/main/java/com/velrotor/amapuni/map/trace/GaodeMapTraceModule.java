/*
 * Bridges AMap's trace SDK to uni-app JS in two modes. queryProcessedTrace sends a batch of JSON
 * trace points for correction and reports progress, failure and the final corrected line through
 * one JS callback. startTrace registers this module as the client's TraceStatusListener and keeps
 * the JS callback in mTraceCallback; onTraceStatus forwards each status update there until
 * stopTrace or the activity's destruction clears it. The private converters at the end flatten SDK
 * results into fastjson objects with latitude and longitude keys.
 */
package com.velrotor.amapuni.map.trace;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.LatLng;
import com.amap.api.trace.LBSTraceClient;
import com.amap.api.trace.TraceListener;
import com.amap.api.trace.TraceLocation;
import com.amap.api.trace.TraceStatusListener;
import com.velrotor.amapuni.util.CallbackUtil;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.ArrayList;
import java.util.List;

/**
 * 高德地图轨迹追踪插件模块
 */
public class GaodeMapTraceModule extends UniModule implements TraceStatusListener {

    /**
     * Non-null only between a startTrace that obtained a client and the next stopTrace;
     * onActivityDestroy uses it to tell whether a trace is running.
     */
    private UniJSCallback mTraceCallback = null;

    /**
     * Any exception from getInstance is printed and turned into null, so the callers below do not
     * throw into the JS bridge: a query reports onRequestFailed, the others do nothing.
     */
    private LBSTraceClient getLBSTraceClient() {
        try {
            return LBSTraceClient.getInstance(mUniSDKInstance.getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @UniJSMethod
    public void queryProcessedTrace(int processType, JSONArray inputTraceLocations, int degreeOfError, UniJSCallback jsCallback) {
        LBSTraceClient lbsTraceClient = getLBSTraceClient();
        if (lbsTraceClient != null) {
            // Each JSON item becomes a TraceLocation by fastjson property mapping, so its keys
            // must match TraceLocation properties such as latitude, longitude, speed, bearing and
            // time.
            List<TraceLocation> traceLocations = convertToTraceLocations(inputTraceLocations);
            // All three listener methods report through the same jsCallback, each tagged with its
            // event name; only processing updates use the keep-alive variant, since processing can
            // report more than once before onFinished or onRequestFailed.
            lbsTraceClient.queryProcessedTrace(processType, traceLocations, degreeOfError, new TraceListener() {
                @Override
                public void onRequestFailed(int lineID, String errorInfo) {
                    JSONObject result = new JSONObject();
                    result.put("lineID", lineID);
                    result.put("errorInfo", errorInfo);
                    CallbackUtil.onCallback("onRequestFailed", result, jsCallback);
                }

                @Override
                public void onTraceProcessing(int lineID, int index, List<LatLng> segments) {
                    JSONObject result = new JSONObject();
                    result.put("lineID", lineID);
                    result.put("index", index);
                    result.put("segments", convertLatLngs(segments));
                    CallbackUtil.onKeepAliveCallback("onTraceProcessing", result, jsCallback);
                }

                @Override
                public void onFinished(int lineID, List<LatLng> linepoints, int distance, int waitingTime) {
                    JSONObject result = new JSONObject();
                    result.put("lineID", lineID);
                    result.put("linepoints", convertLatLngs(linepoints));
                    result.put("distance", distance);
                    // The JS key is all lower case, "waitingtime", unlike the camel-case
                    // parameter.
                    result.put("waitingtime", waitingTime);
                    CallbackUtil.onCallback("onFinished", result, jsCallback);
                }
            });
        } else {
            // Without a client the caller still receives onRequestFailed; lineID carries
            // processType here, so a query with processType 1 fails with lineID 1.
            JSONObject result = new JSONObject();
            result.put("lineID", processType);
            result.put("errorInfo", "LBSTraceClient unavailable");
            CallbackUtil.onCallback("onRequestFailed", result, jsCallback);
        }
    }

    @UniJSMethod
    public void startTrace(UniJSCallback traceCallback) {
        LBSTraceClient lbsTraceClient = getLBSTraceClient();
        if (lbsTraceClient != null) {
            // Stored before startTrace so status updates arriving at once already find it; if no
            // client is available it stays unset and JS receives nothing.
            mTraceCallback = traceCallback;
            lbsTraceClient.startTrace(this);
        }
    }

    @UniJSMethod
    public void stopTrace() {
        LBSTraceClient lbsTraceClient = getLBSTraceClient();
        if (lbsTraceClient != null) {
            lbsTraceClient.stopTrace();
        }
        // Cleared even when no client could be obtained, so onTraceStatus stops forwarding either
        // way.
        mTraceCallback = null;
    }

    /**
     * The client is process-wide, so a trace that this page started stops with the page.
     */
    @Override
    public void onActivityDestroy() {
        if (mTraceCallback != null) {
            stopTrace();
        }
    }

    @Override
    public void onTraceStatus(List<TraceLocation> locations, List<LatLng> rectifications, String errorInfo) {
        // Updates arriving after stopTrace, or when this module never started a trace, are
        // dropped.
        if (mTraceCallback != null) {
            JSONObject result = new JSONObject();
            result.put("locations", convertTraceLocations(locations));
            result.put("rectifications", convertLatLngs(rectifications));
            result.put("errorInfo", errorInfo);
            // invokeAndKeepAlive keeps the JS callback usable, so every later status update can
            // reach it as well.
            mTraceCallback.invokeAndKeepAlive(result);
        }
    }

    private List<TraceLocation> convertToTraceLocations(JSONArray inputTraceLocations) {
        List<TraceLocation> traceLocations = new ArrayList<>();
        // Null or empty input gives an empty list, which is still passed on to the SDK.
        if (inputTraceLocations != null && inputTraceLocations.size() > 0) {
            for (int i = 0; i < inputTraceLocations.size(); i++) {
                traceLocations.add(JSON.toJavaObject(inputTraceLocations.getJSONObject(i), TraceLocation.class));
            }
        }
        return traceLocations;
    }

    private JSONArray convertTraceLocations(List<TraceLocation> traceLocations) {
        JSONArray traceLocationJSONArray = new JSONArray();
        if (traceLocations != null && traceLocations.size() > 0) {
            for (TraceLocation location : traceLocations) {
                traceLocationJSONArray.add(convertTraceLocation(location));
            }
        }
        return traceLocationJSONArray;
    }

    private JSONObject convertTraceLocation(TraceLocation location) {
        JSONObject traceLocation = new JSONObject();
        // A null location becomes an empty object, so the JS array keeps one entry per SDK
        // location.
        if (location != null) {
            traceLocation.put("latitude", location.getLatitude());
            traceLocation.put("longitude", location.getLongitude());
            traceLocation.put("speed", location.getSpeed());
            traceLocation.put("bearing", location.getBearing());
            traceLocation.put("time", location.getTime());
        }
        return traceLocation;
    }

    private JSONArray convertLatLngs(List<LatLng> latLngs) {
        JSONArray latLngJSONArray = new JSONArray();
        if (latLngs != null && latLngs.size() > 0) {
            for (LatLng latLng : latLngs) {
                latLngJSONArray.add(convertLatLng(latLng));
            }
        }
        return latLngJSONArray;
    }

    private JSONObject convertLatLng(LatLng latLng) {
        JSONObject latLngJSONObject = new JSONObject();
        // A null LatLng likewise becomes an empty object rather than being skipped.
        if (latLng != null) {
            latLngJSONObject.put("latitude", latLng.latitude);
            latLngJSONObject.put("longitude", latLng.longitude);
        }
        return latLngJSONObject;
    }

}
