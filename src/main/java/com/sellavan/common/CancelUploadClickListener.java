/*
 * Click handler whose only action is to dismiss the dialog it was built with; it cancels nothing
 * else.
 */
package com.sellavan.common;

import android.app.Dialog;
import android.view.View;

public final class CancelUploadClickListener implements View.OnClickListener {

    final Dialog dialog;

    public CancelUploadClickListener(Dialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
