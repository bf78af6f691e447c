/*
 * Confirm handler that dismisses the dialog and, according to two radio buttons, opens
 * AddBankCardActivity or RechargeActivity, finishing the current activity after starting either
 * one.
 */
package com.sellavan.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.sellavan.futures.activity.AddBankCardActivity;
import com.sellavan.futures.activity.RechargeActivity;

public final class PaymentTypeConfirmListener implements View.OnClickListener {


    final Activity activity;
    final RadioButton zeroRadioButton;

    final Dialog dialog;
    final RadioButton firstRadioButton;

    public PaymentTypeConfirmListener(Dialog dialog, RadioButton zeroRadioButton, Activity activity, RadioButton firstRadioButton) {
        super();
        this.dialog = dialog;
        this.zeroRadioButton = zeroRadioButton;
        this.activity = activity;
        this.firstRadioButton = firstRadioButton;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        // Each button is tested on its own, bank card first and recharge second. With neither
        // checked, the click only closes the dialog and the current activity stays open.
        if(this.zeroRadioButton.isChecked()) {
            Intent intent = new Intent(this.activity, AddBankCardActivity.class);
            this.activity.startActivity(intent);
            this.activity.finish();
        }
        if(this.firstRadioButton.isChecked()) {
            Intent intent1 = new Intent(this.activity, RechargeActivity.class);
            this.activity.startActivity(intent1);
            this.activity.finish();
        }
    }
}
