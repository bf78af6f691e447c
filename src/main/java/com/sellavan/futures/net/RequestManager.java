package com.sellavan.futures.net;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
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
        JSONObject params = new JSONObject();
        params.put("BankName", bankName);
        params.put("BankNo", cardNo);
        params.put("biz_type", bizType);
        params.put("valid_date", "");
        params.put("valid_no", "");
        params.put("txn_amt", amount);
        params.put("TerminalType", 3);
        ApiClient.getInstance().postRequest(context, "user/usertenderrecharge", params, true, 144, view, null, handler);
    }
}
