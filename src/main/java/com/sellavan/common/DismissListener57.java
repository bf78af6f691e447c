/*
 * Dismiss-on-click helper for a single dialog; the clicked view passed to onClick plays no part.
 */
package com.sellavan.common;

import android.app.Dialog;
import android.view.View;

/**
 * 关闭对话框
 */
public final class DismissListener57 implements View.OnClickListener {
    final Dialog dialog;

    public DismissListener57(Dialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
