/*
 * Dismisses the dialog and inverts the check box's current state; it writes no preference and
 * changes no global flag.
 */
package com.sellavan.common;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

public final class DebugCancelListener implements View.OnClickListener {
    final CheckBox checkBox;

    final Dialog dialog;

    public DebugCancelListener(Dialog dialog, CheckBox checkBox) {
        super();
        this.dialog = dialog;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        this.checkBox.setChecked(!this.checkBox.isChecked());
    }
}
