// Stand-in for the uni-app runtime's Weex engine (host program, not served by any registry): its
// component registry, by tag.
package com.taobao.weex;

import java.util.HashMap;
import java.util.Map;

public class WXSDKEngine {
    private static final Map<String, Class<?>> sComponents = new HashMap<>();

    public static void registerComponent(String tag, Class<?> componentClass) {
        sComponents.put(tag, componentClass);
    }

    public static Class<?> getComponentClass(String tag) {
        return sComponents.get(tag);
    }
}
