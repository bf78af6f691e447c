/*
 * Click handler that dismisses the dialog and opens the system Wi-Fi settings screen through the
 * "android.settings.WIFI_SETTINGS" action, the same string as Settings.ACTION_WIFI_SETTINGS.
 */
package com.sellavan.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

public final class WifiSettingsListener implements View.OnClickListener {
    final Dialog dialog;

    final Context context;

    public WifiSettingsListener(Dialog dialog, Context context) {
        super();
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        this.context.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
    }
}
