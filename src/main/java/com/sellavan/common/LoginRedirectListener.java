/*
 * Click handler that dismisses the dialog, opens LoginActivity and finishes the current activity.
 */
package com.sellavan.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.sellavan.futures.activity.LiveVideoActivity;
import com.sellavan.futures.activity.LoginActivity;

public final class LoginRedirectListener implements View.OnClickListener {
    final Activity activity;

    final Dialog dialog;

    public LoginRedirectListener(Dialog dialog, Activity activity) {
        super();
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        Intent intent = new Intent(this.activity, LoginActivity.class);
        // The action carries LiveVideoActivity's class name rather than a system action, so
        // LoginActivity receives it through getIntent().getAction().
        intent.setAction(LiveVideoActivity.class.getName());
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
