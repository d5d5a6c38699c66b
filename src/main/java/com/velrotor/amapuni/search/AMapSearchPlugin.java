package com.velrotor.amapuni.search;

import android.content.Context;

/**
 * Sets the search side up at app start; it has no modules yet.
 */
public class AMapSearchPlugin {

    /**
     * Registers no module and changes nothing.
     */
    public static void initPlugin(Context context) {

    }

}
