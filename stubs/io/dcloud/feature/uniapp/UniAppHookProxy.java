// Stand-in for the uni-app runtime (host program, not served by any registry): the hook that the
// runtime calls at app start for each hooksClass of assets/dcloud_uniplugins.json.
package io.dcloud.feature.uniapp;

import android.app.Application;

public interface UniAppHookProxy {

    void onCreate(Application application);

    void onSubProcessCreate(Application application);
}
