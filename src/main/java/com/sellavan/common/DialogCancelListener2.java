/*
 * Dismisses the dialog handed to its constructor on any click; the clicked view itself is not
 * used.
 */
package com.sellavan.common;

import android.app.Dialog;
import android.view.View;

public final class DialogCancelListener2 implements View.OnClickListener {
    final Dialog dialog;

    public DialogCancelListener2(Dialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
