/*
 * Cancel handler for the environment choice that only dismisses the dialog and leaves the stored
 * environment unchanged.
 */
package com.sellavan.common;

import android.app.Dialog;
import android.view.View;

public final class DevEnvCancelListener implements View.OnClickListener {
    final Dialog dialog;

    public DevEnvCancelListener(Dialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
