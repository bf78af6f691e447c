/*
 * Dismiss-only click handler: every click closes the dialog passed in at construction, whatever
 * view was clicked.
 */
package com.sellavan.common;

import android.app.Dialog;
import android.view.View;

/**
 * 关闭对话框
 */
public final class DialogCloseListener implements View.OnClickListener {
    final Dialog dialog;

    public DialogCloseListener(Dialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
