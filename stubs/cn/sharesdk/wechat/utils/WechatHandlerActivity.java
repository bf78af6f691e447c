// Stand-in for ShareSDK (not served by any registry): the activity WeChat calls back; there is no WeChat here, so it
// gets no request and closes at once.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage message) {}

    public void onShowMessageFromWXReq(WXMediaMessage message) {}
}
