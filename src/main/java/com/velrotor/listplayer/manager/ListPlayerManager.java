package com.velrotor.listplayer.manager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/**
 * Process-wide holder of the list player's JS callback and of the overlay view descriptions that
 * every new item view starts with.
 */
public class ListPlayerManager {
    /**
     * One per process: every list player that goes through this holder shares the callback and the
     * views set last.
     */
    private static ListPlayerManager instance;

    public UniJSCallback callback;
    public JSONArray views;

    private ListPlayerManager() {

    }

    public static ListPlayerManager getInstance() {
        if (instance == null) {
            synchronized (ListPlayerManager.class) {
                if (instance == null) {
                    instance = new ListPlayerManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the shared array itself, so a change made through it reaches every later item view.
     */
    public JSONArray getViews() {
        return views;
    }

    /**
     * Sends an overlay view's event to JS in the shape of the player's own events ({type, data}),
     * keeping the callback alive; dropped when no callback is set.
     */
    public void dispatchEvent(String type, JSONObject data) {
        // The callback is kept alive because the same one carries every later event.
        if (callback != null) {
            JSONObject result = new JSONObject();
            result.put("type", type);
            result.put("data", data);
            callback.invokeAndKeepAlive(result);
        }
    }
}
