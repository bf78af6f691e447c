/*
 * Dismisses the dialog and then starts MyCouponActivity from the stored context. The new screen
 * opens on top, and the current screen is not finished.
 */
package com.sellavan.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sellavan.futures.activity.MyCouponActivity;

public final class ExchangeConfirmListener implements View.OnClickListener {


    final Context context;

    final Dialog dialog;

    public ExchangeConfirmListener(Dialog dialog, Context context) {
        super();
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        Intent intent = new Intent(this.context, MyCouponActivity.class);
        this.context.startActivity(intent);
    }
}
