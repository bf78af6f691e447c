/*
 * Click handler that dismisses the given dialog and then finishes the given activity, so one press
 * closes both the dialog and the screen behind it.
 */
package com.sellavan.common;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

public final class ActivityFinishListener58 implements View.OnClickListener {
    final Dialog dialog;

    final Activity activity;

    public ActivityFinishListener58(Dialog dialog, Activity activity) {
        super();
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        activity.finish();
    }
}
