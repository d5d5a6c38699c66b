// Stand-in for the uni-app runtime (host program, not served by any registry): a native component
// of a page tag, holding its host view.
package io.dcloud.feature.uniapp.ui.component;

import android.content.Context;
import android.view.ViewGroup;

import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.view.WXFrameLayout;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;

public abstract class AbsVContainer<T extends ViewGroup> {
    private final UniSDKInstance mInstance;
    private final AbsVContainer<?> mParent;
    private final AbsComponentData mData;
    private T mHost;

    public AbsVContainer(UniSDKInstance instance, AbsVContainer parent, AbsComponentData data) {
        mInstance = instance;
        mParent = parent;
        mData = data;
    }

    protected abstract T initComponentHostView(Context context);

    /** The page calls this once, right after the constructor. */
    public void createViewImpl() {
        mHost = initComponentHostView(mInstance.getContext());
        if (mHost instanceof WXFrameLayout) {
            ((WXFrameLayout) mHost).holdComponent(this);
        }
    }

    public T getHostView() {
        return mHost;
    }

    public AbsVContainer<?> getParent() {
        return mParent;
    }

    public BasicComponentData getBasicComponentData() {
        return (BasicComponentData) mData;
    }

    /** Sends an event of this tag to the page's script. */
    public void fireEvent(String type) {
        mInstance.fireEvent(this, type);
    }

    public void onActivityDestroy() {
    }
}
