/*
 * Click handler for the withdraw screen that dismisses the dialog and then, depending on the flag,
 * either shows the pay-password prompt or calls ApiRequests.isPayPassword.
 */
package com.sellavan.common;

import android.app.Dialog;
import android.view.View;

import com.sellavan.futures.activity.WithdrawActivity;
import com.sellavan.futures.net.ApiRequests;

public final class PayPasswordCheckListener implements View.OnClickListener {
    final boolean useLoginPasswordAsPayPassword;

    final WithdrawActivity activity;

    final Dialog dialog;

    public PayPasswordCheckListener(Dialog dialog, boolean useLoginPasswordAsPayPassword, WithdrawActivity activity) {
        super();
        this.dialog = dialog;
        this.useLoginPasswordAsPayPassword = useLoginPasswordAsPayPassword;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        // Both paths reply through the activity's handler field. An exception from the request is
        // logged, and nothing else happens.
        if(this.useLoginPasswordAsPayPassword) {
            DialogUtils.showCheckPayPasswordDialog(this.activity, this.activity.handler);
        }
        else {
            try {
                ApiRequests.isPayPassword(this.activity, this.activity.handler);
            }catch(Exception e) {
                MiscUtils.logException(e);
            }
        }
    }
}
