/*
 * Click handler that calls takePhoto on the shared DialogUtils.lifecycle and dismisses the dialog;
 * if no lifecycle is set, the click does nothing and the dialog stays open.
 */
package com.sellavan.common;

import android.app.Dialog;
import android.view.View;

public final class TakePhotoClickListener implements View.OnClickListener {

    final Dialog dialog;

    public TakePhotoClickListener(Dialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (DialogUtils.lifecycle != null) {
            DialogUtils.lifecycle.takePhoto();
            dialog.dismiss();
        }
    }
}
