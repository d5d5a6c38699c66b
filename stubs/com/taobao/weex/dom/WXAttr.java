// Stand-in for the uni-app runtime's Weex engine (host program, not served by any registry): the
// attributes of a page tag.
package com.taobao.weex.dom;

import java.util.HashMap;
import java.util.Map;

public class WXAttr extends HashMap<String, Object> {

    public WXAttr(Map<String, Object> attrs) {
        super(attrs);
    }
}
