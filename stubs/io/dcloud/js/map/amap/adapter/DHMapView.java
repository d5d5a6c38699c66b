// Stand-in for the uni-app runtime (host program, not served by any registry): the host's native
// map view of a page's map tag.
package io.dcloud.js.map.amap.adapter;

import android.content.Context;

import com.amap.api.maps.MapView;

public class DHMapView extends MapView {
    public String mUUID;

    public DHMapView(Context context, String uuid) {
        super(context);
        mUUID = uuid;
    }
}
