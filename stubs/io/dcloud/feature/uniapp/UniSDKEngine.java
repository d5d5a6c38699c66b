// Stand-in for the uni-app runtime (host program, not served by any registry): its module registry.
package io.dcloud.feature.uniapp;

import io.dcloud.feature.uniapp.common.UniModule;

import java.util.HashMap;
import java.util.Map;

public class UniSDKEngine {
    private static final Map<String, Class<? extends UniModule>> sModules = new HashMap<>();

    public static void registerUniModule(String name, Class<? extends UniModule> moduleClass) {
        sModules.put(name, moduleClass);
    }

    public static Class<? extends UniModule> getModuleClass(String name) {
        return sModules.get(name);
    }
}
