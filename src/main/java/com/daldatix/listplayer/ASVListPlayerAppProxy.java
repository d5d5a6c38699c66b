/*
 * Registers the list player component with the Weex engine when the host application is created,
 * under the tag name pages use.
 */
package com.daldatix.listplayer;

import android.app.Application;

import com.taobao.weex.WXSDKEngine;

import io.dcloud.feature.uniapp.UniAppHookProxy;

public class ASVListPlayerAppProxy implements UniAppHookProxy {

    @Override
    public void onCreate(Application application) {
        try {
            WXSDKEngine.registerComponent("asv_list_player", ASVListPlayerComponent.class);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onSubProcessCreate(Application application) {

    }
}
