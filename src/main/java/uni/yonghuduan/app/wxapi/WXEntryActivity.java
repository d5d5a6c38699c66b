/*
 * Declares no members, so every behavior comes from the inherited WeChat OAuth callback activity.
 */
package uni.yonghuduan.app.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {
}
