// Stand-in for the uni-app runtime's Weex engine (host program, not served by any registry): the
// host view of a page's container tag, which knows its component.
package com.taobao.weex.ui.view;

import android.content.Context;
import android.widget.FrameLayout;

import io.dcloud.feature.uniapp.ui.component.AbsVContainer;

public class WXFrameLayout extends FrameLayout {
    private AbsVContainer<?> mComponent;

    public WXFrameLayout(Context context) {
        super(context);
    }

    public void holdComponent(AbsVContainer<?> component) {
        mComponent = component;
    }

    public AbsVContainer<?> getComponent() {
        return mComponent;
    }
}
