// Stand-in for ShareSDK (not served by any registry): a message from WeChat.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
}
