/*
 * Confirm handler that dismisses the prompt and posts a "wqb/close" request with the trade type
 * and order id through ApiClient. It hands over a black-style loading dialog, the target text
 * view, the handler and the fixed value 130.
 */
package com.sellavan.common;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sellavan.futures.net.ApiClient;

public final class DialogOkListener2 implements View.OnClickListener {
    final int tradeType;

    final int orderId;

    final TextView targetView;

    final Activity activity;

    final Handler handler;

    final Dialog dialog;

    public DialogOkListener2(Dialog dialog, Activity activity, int tradeType, int orderId, TextView targetView, Handler handler) {
        super();
        this.dialog = dialog;
        this.activity = activity;
        this.tradeType = tradeType;
        this.orderId = orderId;
        this.targetView = targetView;
        this.handler = handler;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        try {
            // The loading dialog exists before connectivity is checked, so it is built even when
            // the request is skipped; this method never shows it.
            Dialog loadingDialog = DialogUtils.createLoadingDialog(this.activity, 2);
            if (NetworkUtils.isNetworkAvailable(this.activity)) {
                JSONObject params = new JSONObject();
                params.put("TradeType", this.tradeType);
                params.put("OrderId", this.orderId);
                ApiClient.getInstance().postRequest(this.activity, "wqb/close", params, true, 130, this.targetView, loadingDialog, this.handler);
            } else {
                // Without a network the user sees only a toast; any exception thrown while
                // preparing or sending is logged and goes no further.
                ToastUtils.showToast(this.activity, "当前网络已断开，请检查网络设置");
            }
        }catch(Exception e) {
            MiscUtils.logException(e);
        }
    }
}
