/*
 * Dismisses the dialog and starts SetInitPayPasswordActivity from the given activity. The current
 * activity is not finished, so it remains on the back stack beneath the new screen.
 */
package com.sellavan.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.sellavan.futures.activity.SetInitPayPasswordActivity;

public final class SetPayPasswordListener implements View.OnClickListener {

    final Activity activity;

    final Dialog dialog;

    public SetPayPasswordListener(Dialog dialog, Activity activity) {
        super();
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        Intent intent = new Intent(this.activity, SetInitPayPasswordActivity.class);
        this.activity.startActivity(intent);
    }
}
