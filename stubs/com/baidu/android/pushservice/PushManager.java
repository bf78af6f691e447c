// Stand-in for the Baidu Push SDK (not served by any registry): binding and notifications reach the app's
// PushMessageReceiver as broadcasts of ACTION to this package (the receiver is declared with that action).
package com.baidu.android.pushservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

public class PushManager {
    public static final String ACTION = "com.baidu.android.pushservice.action.EVENT";
    private static boolean working;
    private static int notificationId;

    public static void startWork(Context context, int loginType, String apiKey) { resumeWork(context); }

    /** Switches push on and binds: the receiver's onBind gets error code 0 and this device's channel id. */
    public static void resumeWork(Context context) {
        working = true;
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        context.sendBroadcast(event(context, "bind").putExtra("userId", device)
                .putExtra("channelId", Long.toString(UUID.nameUUIDFromBytes((context.getPackageName() + device).getBytes()).getMostSignificantBits() & Long.MAX_VALUE)));
    }

    /** Switches push off: the receiver's onUnbind gets error code 0, and no notification is delivered. */
    public static void stopWork(Context context) {
        working = false;
        context.sendBroadcast(event(context, "unbind"));
    }

    public static boolean isPushEnabled(Context context) { return working; }

    /** Delivers a notification as the push server would: onNotificationArrived, then a posted notification whose tap calls onNotificationClicked. */
    public static void deliverNotification(Context context, String title, String description, String customContent) {
        if (!working) return;
        context.sendBroadcast(event(context, "arrived").putExtra("title", title).putExtra("description", description).putExtra("custom", customContent));
        int id = ++notificationId;
        PendingIntent tap = PendingIntent.getBroadcast(context, id, event(context, "clicked").putExtra("title", title)
                .putExtra("description", description).putExtra("custom", customContent), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) manager.createNotificationChannel(new NotificationChannel("push", "push", NotificationManager.IMPORTANCE_DEFAULT));
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, "push") : new Notification.Builder(context);
        manager.notify(id, builder.setSmallIcon(android.R.drawable.stat_notify_chat).setContentTitle(title).setContentText(description)
                .setContentIntent(tap).setAutoCancel(true).build());
    }

    static Intent event(Context context, String kind) {
        return new Intent(ACTION).setPackage(context.getPackageName()).putExtra("kind", kind);
    }
}
