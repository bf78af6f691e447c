/*
 * Confirm handler that maps the checked radio button to an environment number and saves it as
 * "developEnvironment" in ConfigPrefs. It then clears the stored user and finishes all activities
 * through MyApplication. The dialog is dismissed before any of this runs.
 */
package com.sellavan.common;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RadioButton;

import com.sellavan.futures.application.MyApplication;
import com.sellavan.futures.util.ConfigPrefs;
import com.sellavan.futures.util.UserPrefs;

public final class DevEnvConfirmListener implements View.OnClickListener {
    final Context context;

    final RadioButton defaultRadioButton;

    final RadioButton apiRadioButton;

    final RadioButton pmsRadioButton;

    final Dialog dialog;

    public DevEnvConfirmListener(Dialog dialog, RadioButton defaultRadioButton, RadioButton apiRadioButton, RadioButton pmsRadioButton, Context context) {
        super();
        this.dialog = dialog;
        this.defaultRadioButton = defaultRadioButton;
        this.apiRadioButton = apiRadioButton;
        this.pmsRadioButton = pmsRadioButton;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        int env;
        this.dialog.dismiss();
        // The buttons are tested in the order default, api, pms, and the first checked one wins,
        // giving 0, 1 or 2; with none checked the value falls back to 0.
        if(this.defaultRadioButton.isChecked()) {
            env = 0;
        }
        else if(this.apiRadioButton.isChecked()) {
            env = 1;
        }
        else if(this.pmsRadioButton.isChecked()) {
            env = 2;
        }
        else {
            env = 0;
        }
        try {
            SharedPreferences.Editor editor = ConfigPrefs.getInstance(this.context).preferences.edit();
            editor.putInt("developEnvironment", env);
            editor.commit();
            // The user is cleared and every activity finished only after the new value is
            // committed. If any step throws, the exception is logged and the remaining steps are
            // skipped.
            UserPrefs.getInstance(this.context).clearUser();
            MyApplication.getInstance().finishAll();
        }catch(Exception e) {
            MiscUtils.logException(e);
        }
    }
}
