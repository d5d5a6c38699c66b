/*
 * Declares a uni-app module that adds no JavaScript methods of its own.
 */
package com.daldatix.listplayer;

import io.dcloud.feature.uniapp.common.UniModule;

public class ASVListPlayerModule extends UniModule {

}
