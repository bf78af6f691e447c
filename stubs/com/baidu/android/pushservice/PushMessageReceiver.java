// Stand-in for the Baidu Push SDK (not served by any registry): the app's receiver base; turns the
// PushManager broadcasts into the callbacks.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // This stub always gives error code 0, the package name as appid and the current time as
        // requestId, and never calls onSetTags, onDelTags, onListTags or onMessage.
        String kind = String.valueOf(intent.getStringExtra("kind")), requestId = String.valueOf(System.currentTimeMillis());
        String title = intent.getStringExtra("title"), description = intent.getStringExtra("description"), custom = intent.getStringExtra("custom");
        if (kind.equals("bind")) onBind(context, 0, context.getPackageName(), intent.getStringExtra("userId"), intent.getStringExtra("channelId"), requestId);
        else if (kind.equals("unbind")) onUnbind(context, 0, requestId);
        else if (kind.equals("arrived")) onNotificationArrived(context, title, description, custom);
        else if (kind.equals("clicked")) onNotificationClicked(context, title, description, custom);
    }

    public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId);
    public abstract void onUnbind(Context context, int errorCode, String requestId);
    public abstract void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId);
    public abstract void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId);
    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);
    public abstract void onMessage(Context context, String message, String customContentString);
    public abstract void onNotificationArrived(Context context, String title, String description, String customContentString);
    public abstract void onNotificationClicked(Context context, String title, String description, String customContentString);
}
