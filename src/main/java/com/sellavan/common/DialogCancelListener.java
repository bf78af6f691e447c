/*
 * Click handler that does nothing but dismiss the dialog passed to its constructor; the clicked
 * view is ignored.
 */
package com.sellavan.common;

import android.app.Dialog;
import android.view.View;

public final class DialogCancelListener implements View.OnClickListener {
    final Dialog dialog;

    public DialogCancelListener(Dialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
