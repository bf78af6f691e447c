/*
 * Click handler that dismisses the dialog and starts RechargeActivity from the given activity. The
 * activity is not finished, so back returns to it.
 */
package com.sellavan.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.sellavan.futures.activity.RechargeActivity;

public final class RechargeRedirectListener implements View.OnClickListener {
    final Dialog dialog;

    final Activity activity;

    public RechargeRedirectListener(Dialog dialog, Activity activity) {
        super();
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        Intent intent = new Intent(this.activity, RechargeActivity.class);
        this.activity.startActivity(intent);
    }
}
