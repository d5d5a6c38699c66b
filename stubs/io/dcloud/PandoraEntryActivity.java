// Stand-in for the uni-app runtime (host program, not served by any registry): the activity of a
// page, with its UniSDKInstance on a plain root view.
package io.dcloud;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import io.dcloud.feature.uniapp.UniSDKInstance;

public class PandoraEntryActivity extends Activity {
    private UniSDKInstance mUniSDKInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        setContentView(root);
        mUniSDKInstance = new UniSDKInstance(this, root);
    }

    public UniSDKInstance getUniSDKInstance() {
        return mUniSDKInstance;
    }

    @Override
    protected void onDestroy() {
        mUniSDKInstance.onActivityDestroy();
        super.onDestroy();
    }
}
