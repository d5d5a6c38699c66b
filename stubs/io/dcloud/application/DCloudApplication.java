// Stand-in for the uni-app runtime (host program, not served by any registry): the app's
// Application. At start it reads assets/dcloud_uniplugins.json, calls each hook's onCreate and
// registers the modules and components listed there.
package io.dcloud.application;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKEngine;

import io.dcloud.common.util.BaseInfo;
import io.dcloud.feature.uniapp.UniAppHookProxy;
import io.dcloud.feature.uniapp.UniSDKEngine;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class DCloudApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        BaseInfo.sDefaultBootApp = getPackageName();
        try (InputStream in = getAssets().open("dcloud_uniplugins.json")) {
            JSONObject config = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            JSONArray nativePlugins = config.getJSONArray("nativePlugins");
            for (int i = 0; i < nativePlugins.size(); i++) {
                JSONObject nativePlugin = nativePlugins.getJSONObject(i);
                String hooksClass = nativePlugin.getString("hooksClass");
                // Only onCreate is called here; this stub never calls onSubProcessCreate, which
                // the uni-app runtime calls when the app starts in one of its other processes.
                if (hooksClass != null) {
                    ((UniAppHookProxy) Class.forName(hooksClass).getDeclaredConstructor().newInstance()).onCreate(this);
                }
                JSONArray plugins = nativePlugin.getJSONArray("plugins");
                for (int j = 0; plugins != null && j < plugins.size(); j++) {
                    JSONObject plugin = plugins.getJSONObject(j);
                    Class<?> pluginClass = Class.forName(plugin.getString("class"));
                    if ("component".equals(plugin.getString("type"))) {
                        WXSDKEngine.registerComponent(plugin.getString("name"), pluginClass);
                    } else {
                        UniSDKEngine.registerUniModule(plugin.getString("name"), pluginClass.asSubclass(UniModule.class));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot load dcloud_uniplugins.json", e);
        }
    }
}
