/*
 * An empty UniModule subclass; it adds no methods that JS could call.
 */
package com.velrotor.amapuni.map.utils;

import io.dcloud.feature.uniapp.common.UniModule;

public class AMapUtilsModule extends UniModule {

}
