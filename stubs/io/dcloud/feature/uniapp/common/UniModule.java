// Stand-in for the uni-app runtime (host program, not served by any registry): base of the native
// modules; the page sets the instance on each module object it creates.
package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.UniSDKInstance;

public class UniModule {
    public UniSDKInstance mUniSDKInstance;

    /** Called when the page's activity is destroyed. */
    public void onActivityDestroy() {
    }
}
