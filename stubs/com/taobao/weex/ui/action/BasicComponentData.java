// Stand-in for the uni-app runtime's Weex engine (host program, not served by any registry): the
// data that the page gives each tag's component.
package com.taobao.weex.ui.action;

import com.taobao.weex.dom.WXAttr;

import io.dcloud.feature.uniapp.ui.action.AbsComponentData;

public class BasicComponentData<T> extends AbsComponentData {

    public BasicComponentData(WXAttr attrs) {
        super(attrs);
    }
}
