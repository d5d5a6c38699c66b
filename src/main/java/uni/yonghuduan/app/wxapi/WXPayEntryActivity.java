/*
 * Declares no members, so every behavior comes from the inherited WeChat payment callback
 * activity.
 */
package uni.yonghuduan.app.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXPayEntryActivity extends AbsWXPayCallbackActivity {
}
