package com.velrotor.amapuni.util;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/**
 * Sends results to JS as {type, data}; a null callback drops them.
 */
public class CallbackUtil {

    public static void onCallback(String type, JSONObject data, UniJSCallback callback) {
        if (callback != null) {
            // invoke delivers a single result; a callback meant for more results goes through
            // onKeepAliveCallback.
            callback.invoke(toResult(type, data));
        }
    }

    /**
     * Keeps the callback alive, so later results can still reach it.
     */
    public static void onKeepAliveCallback(String type, JSONObject data, UniJSCallback callback) {
        if (callback != null) {
            callback.invokeAndKeepAlive(toResult(type, data));
        }
    }

    private static JSONObject toResult(String type, JSONObject data) {
        JSONObject result = new JSONObject();
        result.put("type", type);
        // A null data is put as is, so JS gets the type with no data.
        result.put("data", data);
        return result;
    }
}
