package com.sellavan.futures.net;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.a.a.e;
import com.sellavan.common.NetworkUtils;
import com.sellavan.common.ToastUtils;

/**
 * Requests of the older recharge screens that ApiRequests has no method for.
 */
public final class RequestManager {

    /**
     * Recharge with a bound card ("user/usertenderrecharge"); the reply reaches handler as 144
     * with retCode, retMsg and tradeNo.
     */
    public static void recharge(Activity context, String bankName, String cardNo, String bizType, double amount,
                                View view, Handler handler) throws Exception {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(context, "当前网络已断开，请检查网络设置");
            return;
        }
        e params = new e();
        params.a("BankName", bankName);
        params.a("BankNo", cardNo);
        params.a("biz_type", bizType);
        params.a("valid_date", "");
        params.a("valid_no", "");
        params.a("txn_amt", amount);
        params.a("TerminalType", 3);
        ApiClient.getInstance().postRequest(context, "user/usertenderrecharge", params, true, 144, view, null, handler);
    }
}
