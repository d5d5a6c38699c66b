// Stand-in for the uni-app runtime (host program, not served by any registry): the data of a
// page tag, its attributes.
package io.dcloud.feature.uniapp.ui.action;

import com.taobao.weex.dom.WXAttr;

public class AbsComponentData {
    private final WXAttr mAttrs;

    public AbsComponentData(WXAttr attrs) {
        mAttrs = attrs;
    }

    public WXAttr getAttrs() {
        return mAttrs;
    }
}
