// Stand-in for the uni-app runtime (host program, not served by any registry): one page. Its
// script calls registered modules and components by name with JSON arguments, creates tags and
// gets the components' events.
package io.dcloud.feature.uniapp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.dom.WXAttr;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.view.WXFrameLayout;

import io.dcloud.common.util.BaseInfo;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniVContainer;
import io.dcloud.js.map.amap.JsMapManager;
import io.dcloud.js.map.amap.JsMapView;
import io.dcloud.js.map.amap.adapter.DHMapView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class UniSDKInstance {
    private final Context mContext;
    private final ViewGroup mContainerView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, UniModule> mModules = new HashMap<>();
    private final List<AbsVContainer<?>> mComponents = new ArrayList<>();
    private UniJSCallback mEventListener;

    public UniSDKInstance(Context context, ViewGroup containerView) {
        mContext = context;
        mContainerView = containerView;
    }

    public Context getContext() {
        return mContext;
    }

    /** The page's root view. */
    public ViewGroup getContainerView() {
        return mContainerView;
    }

    /** Calls a registered module's method; each page has its own object of each module. */
    public Object callModuleMethod(String moduleName, String method, Object... args) {
        UniModule module = mModules.get(moduleName);
        if (module == null) {
            Class<? extends UniModule> moduleClass = UniSDKEngine.getModuleClass(moduleName);
            if (moduleClass == null) {
                throw new IllegalArgumentException("no module " + moduleName);
            }
            try {
                module = moduleClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            module.mUniSDKInstance = this;
            mModules.put(moduleName, module);
        }
        return invoke(module, method, args);
    }

    /**
     * Creates a tag's component under parent (null: the page root): a registered component, or
     * the page's own "div" and "map" (a map's native view is registered under its "id" as JS id).
     */
    public AbsVContainer<?> createComponent(String tag, JSONObject attrs, AbsVContainer<?> parent) {
        BasicComponentData<?> data = new BasicComponentData<>(new WXAttr(attrs));
        AbsVContainer<?> component;
        Class<?> componentClass = WXSDKEngine.getComponentClass(tag);
        if (componentClass != null) {
            try {
                component = (AbsVContainer<?>) componentClass.getConstructor(UniSDKInstance.class,
                        AbsVContainer.class, AbsComponentData.class).newInstance(this, parent, data);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        } else if ("div".equals(tag) || "map".equals(tag)) {
            component = new UniVContainer<WXFrameLayout>(this, parent, data) {
                @Override
                protected WXFrameLayout initComponentHostView(Context context) {
                    WXFrameLayout layout = new WXFrameLayout(context);
                    if ("map".equals(tag)) {
                        DHMapView mapView = new DHMapView(context, UUID.randomUUID().toString());
                        JsMapManager.getJsMapManager().putJsMapView(BaseInfo.sDefaultBootApp, mapView.mUUID,
                                new JsMapView(attrs.getString("id")));
                        layout.addView(mapView);
                    }
                    return layout;
                }
            };
        } else {
            throw new IllegalArgumentException("no component " + tag);
        }
        component.createViewImpl();
        // As in Weex, a tag's view goes in at its index among the parent tag's children, before
        // the views that the parent's host view made itself.
        int index = 0;
        for (AbsVContainer<?> sibling : mComponents) {
            if (sibling.getParent() == parent) {
                index++;
            }
        }
        ViewGroup parentView = parent == null ? mContainerView : parent.getHostView();
        parentView.addView(component.getHostView(), Math.min(index, parentView.getChildCount()));
        mComponents.add(component);
        return component;
    }

    public Object callComponentMethod(AbsVContainer<?> component, String method, Object... args) {
        return invoke(component, method, args);
    }

    /** The page's script handler for the tags' events: it gets {type, id}. */
    public void setEventListener(UniJSCallback listener) {
        mEventListener = listener;
    }

    public void fireEvent(AbsVContainer<?> component, String type) {
        if (mEventListener != null) {
            JSONObject event = new JSONObject();
            event.put("type", type);
            event.put("id", component.getBasicComponentData().getAttrs().get("id"));
            mEventListener.invokeAndKeepAlive(event);
        }
    }

    public void onActivityDestroy() {
        for (AbsVContainer<?> component : mComponents) {
            component.onActivityDestroy();
        }
        for (UniModule module : mModules.values()) {
            module.onActivityDestroy();
        }
    }

    /** uiThread methods are posted to the main looper and return null; others return their value. */
    private Object invoke(Object target, String name, Object[] args) {
        for (Method method : target.getClass().getMethods()) {
            UniJSMethod jsMethod = method.getAnnotation(UniJSMethod.class);
            if (jsMethod == null || !method.getName().equals(name) || method.getParameterCount() != args.length) {
                continue;
            }
            Type[] types = method.getGenericParameterTypes();
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                values[i] = TypeUtils.cast(args[i], types[i], ParserConfig.getGlobalInstance());
            }
            if (jsMethod.uiThread()) {
                mHandler.post(() -> call(method, target, values));
                return null;
            }
            return call(method, target, values);
        }
        throw new IllegalArgumentException("no method " + name + " with " + args.length + " arguments");
    }

    private static Object call(Method method, Object target, Object[] values) {
        try {
            return method.invoke(target, values);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
