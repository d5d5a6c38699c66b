/*
 * An empty UniModule subclass; it adds no methods that JS could call.
 */
package com.velrotor.amapuni.offlinemap;

import io.dcloud.feature.uniapp.common.UniModule;

public class AMapOfflineMapModule extends UniModule {

}
