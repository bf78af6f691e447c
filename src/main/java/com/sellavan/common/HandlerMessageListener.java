/*
 * Click handler that dismisses the dialog and then sends an empty message with code 0x3E8 to the
 * given handler, leaving the response to whoever owns that handler.
 */
package com.sellavan.common;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;

public final class HandlerMessageListener implements android.view.View.OnClickListener {


    final Handler handler;

    final Dialog dialog;

    public HandlerMessageListener(Dialog dialog, Handler handler) {
        super();
        this.dialog = dialog;
        this.handler = handler;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        this.handler.obtainMessage(0x3E8).sendToTarget();
    }
}
