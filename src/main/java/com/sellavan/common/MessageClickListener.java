/*
 * Click handler for a message dialog that dismisses the dialog, recycles up to three bitmaps and
 * then opens a screen chosen from content. A web URL opens WebViewHelpActivity; when it ends in
 * "?" or "&", a logged-in user gets the login token appended, while a logged-out user is sent to
 * LoginActivity with the URL and title. Any other content opens MessageDetailActivity as plain
 * text.
 */
package com.sellavan.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.URLUtil;

import com.sellavan.futures.activity.LoginActivity;
import com.sellavan.futures.activity.MessageDetailActivity;
import com.sellavan.futures.activity.StartActivity;
import com.sellavan.futures.activity.WebViewHelpActivity;
import com.sellavan.futures.util.UserPrefs;

import java.text.SimpleDateFormat;

public final class MessageClickListener implements View.OnClickListener {
    final String content;

    final Bitmap firstBitmap;

    final String title;

    final Dialog dialog;

    final Context context;

    final Bitmap secondBitmap;

    final Bitmap thirdBitmap;

    public MessageClickListener(Dialog dialog, Bitmap firstBitmap, Bitmap secondBitmap, Bitmap thirdBitmap, String content, Context context, String title) {
        super();
        this.dialog = dialog;
        this.firstBitmap = firstBitmap;
        this.secondBitmap = secondBitmap;
        this.thirdBitmap = thirdBitmap;
        this.content = content;
        this.context = context;
        this.title = title;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        // Bitmaps are recycled before navigation, and null or already recycled ones are skipped.
        if (firstBitmap != null && !firstBitmap.isRecycled()) {
            firstBitmap.recycle();
        }
        if (secondBitmap != null && !secondBitmap.isRecycled()) {
            secondBitmap.recycle();
        }
        if (thirdBitmap != null && !thirdBitmap.isRecycled()) {
            thirdBitmap.recycle();
        }
        if (URLUtil.isNetworkUrl(this.content)) {
            // Only a URL ending in "?" or "&" gets a token, because the parameter is appended with
            // no separator: "a?b=1&" becomes "a?b=1&token=<token>&ver=android".
            if (content.endsWith("?") || content.endsWith("&")) {
                if (UserPrefs.getInstance(context).isLogin()) {
                    try {
                        Intent intent = new Intent(context, WebViewHelpActivity.class);
                        // The stored auth token is decrypted with CryptoUtils.decryptDes; if that
                        // or the start fails, the exception is logged and no screen opens.
                        String token = CryptoUtils.decryptDes(UserPrefs.getInstance(context).getAuthToken());
                        intent.putExtra("url", content + "token=" + token + "&ver=android");
                        intent.putExtra("title", title);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        MiscUtils.logException(e);
                    }
                } else {
                    Intent intent = new Intent(this.context, LoginActivity.class);
                    // The login intent carries StartActivity's class name as its action, along
                    // with the URL without any token.
                    intent.setAction(StartActivity.class.getName());
                    intent.putExtra("url", content);
                    intent.putExtra("title", title);
                    context.startActivity(intent);
                }
            } else {
                Intent intent = new Intent(this.context, WebViewHelpActivity.class);
                intent.putExtra("url", content);
                intent.putExtra("title", title);
                context.startActivity(intent);
            }
        } else {
            Intent intent = new Intent(this.context, MessageDetailActivity.class);
            intent.putExtra("msgTitle", title);
            intent.putExtra("msgContent", content);
            // sendTime is the moment of the click, formatted as yyyy-MM-dd HH:mm:ss, not a time
            // stored with the message.
            intent.putExtra("sendTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .format(Long.valueOf(System.currentTimeMillis())));
            context.startActivity(intent);
        }
    }
}
