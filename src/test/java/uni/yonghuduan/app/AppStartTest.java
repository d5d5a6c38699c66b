/*
 * Starts the app through the same page setup as the other tests and checks three things: every map
 * module name resolves to its class, the list player component is registered and can be created,
 * and both WeChat callback activities finish on start.
 */
package uni.yonghuduan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.daldatix.listplayer.ASVListPlayerComponent;
import com.taobao.weex.WXSDKEngine;
import com.velrotor.amapuni.AMapUniModule;
import com.velrotor.amapuni.map.overlay.circle.AMapCircleModule;
import com.velrotor.amapuni.map.overlay.marker.AMapMarkerModule;
import com.velrotor.amapuni.map.overlay.marker.AMapMoveMarkerModule;
import com.velrotor.amapuni.map.overlay.polygon.AMapPolygonModule;
import com.velrotor.amapuni.map.overlay.polyline.AMapPolylineModule;
import com.velrotor.amapuni.map.trace.GaodeMapTraceModule;
import com.velrotor.amapuni.map.utils.AMapUtilsModule;
import com.velrotor.amapuni.offlinemap.AMapOfflineMapModule;

import io.dcloud.feature.uniapp.UniSDKEngine;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;

import org.junit.Test;
import org.robolectric.Robolectric;

import uni.yonghuduan.app.wxapi.WXEntryActivity;
import uni.yonghuduan.app.wxapi.WXPayEntryActivity;

public class AppStartTest extends PageTestBase {

    @Test
    public void appStartRegistersEveryModuleAndTheListPlayer() {
        // Each pair is a script module name and the class app start must register under it.
        Object[][] modules = {{"AMap", AMapUniModule.class}, {"AMap-Marker", AMapMarkerModule.class},
                {"AMap-MoveMarker", AMapMoveMarkerModule.class}, {"AMap-Polyline", AMapPolylineModule.class},
                {"AMap-Circle", AMapCircleModule.class}, {"AMap-Polygon", AMapPolygonModule.class},
                {"AMap-Trace", GaodeMapTraceModule.class}, {"AMap-Utils", AMapUtilsModule.class},
                {"AMap-OfflineMap", AMapOfflineMapModule.class}};
        for (Object[] module : modules) {
            // The module name is the failure message, so a mismatch shows which name resolved
            // wrongly.
            assertEquals((String) module[0], module[1], UniSDKEngine.getModuleClass((String) module[0]));
        }
        assertEquals(ASVListPlayerComponent.class, WXSDKEngine.getComponentClass("asv_list_player"));
        // A page reaches them by name.
        assertEquals(false, call("AMap-Marker", "hasMarker", "none"));
        // The list player created on the page becomes the first child of the page's container
        // view.
        AbsVContainer<?> player = page.createComponent("asv_list_player", json("{id:'player'}"), null);
        assertTrue(player instanceof ASVListPlayerComponent);
        assertEquals(player.getHostView(), page.getContainerView().getChildAt(0));
    }

    @Test
    public void weChatCallbacksFinishAndPaymentAnswersUnpaid() {
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
        // The payment callback finishes at once with RESULT_CANCELED, and the page activity keeps
        // running.
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
        assertFalse(activity.isFinishing());
    }
}
