/*
 * Cancel action for the exchange prompt: it dismisses the dialog and starts no other screen.
 */
package com.sellavan.common;

import android.app.Dialog;
import android.view.View;

public final class ExchangeCancelListener implements View.OnClickListener {
    final Dialog dialog;

    public ExchangeCancelListener(Dialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
