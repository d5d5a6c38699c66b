// Stand-in for the uni-app runtime (host program, not served by any registry): base of the
// container components that plug-ins write.
package io.dcloud.feature.uniapp.ui.component;

import android.view.ViewGroup;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;

public abstract class UniVContainer<T extends ViewGroup> extends AbsVContainer<T> {

    public UniVContainer(UniSDKInstance instance, AbsVContainer parent, AbsComponentData data) {
        super(instance, parent, data);
    }
}
