/*
 * Confirm handler that dismisses the dialog and stores the check box state under the "isDebugMode"
 * key of the ConfigPrefs preferences. It then copies the same state into the static
 * AppConfig.enabled flag.
 */
package com.sellavan.common;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

import com.sellavan.futures.util.AppConfig;
import com.sellavan.futures.util.ConfigPrefs;

public final class DebugConfirmListener implements View.OnClickListener {


    final Context context;

    final Dialog dialog;

    final CheckBox checkBox;

    public DebugConfirmListener(Dialog dialog, Context context, CheckBox checkBox) {
        super();
        this.dialog = dialog;
        this.context = context;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        ConfigPrefs configPrefs = ConfigPrefs.getInstance(this.context);
        boolean checked = this.checkBox.isChecked();
        SharedPreferences.Editor editor = configPrefs.preferences.edit();
        editor.putBoolean("isDebugMode", checked);
        // commit writes synchronously, so the stored value is already saved before
        // AppConfig.enabled is set.
        editor.commit();
        AppConfig.enabled = this.checkBox.isChecked();
    }
}
