/*
 * Receives WeChat callbacks through the ShareSDK handler base; both message-request hooks are
 * empty, so such requests are ignored.
 */
package com.sellavan.futures.wxapi;

import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

/**
 * 微信
 */
public class WXEntryActivity extends WechatHandlerActivity{

    @Override
    public void onGetMessageFromWXReq(WXMediaMessage wxMediaMessage) {

    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage wxMediaMessage) {

    }
}
