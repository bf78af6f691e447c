/*
 * Drives a first-time recharge form. restoreSavedCard fills the card holder's name and ID number,
 * either from encrypted values kept in UserPrefs or by asking the server for real-name status and
 * details. requestBankList asks for the balance and the bank list. The click listener checks the
 * form and posts a recharge request. The shared handler receives every server reply by its message
 * code and fills bankList, the balance text and the holder fields. On a successful recharge reply
 * it opens BaofooPayActivity with the returned trade number. The view fields are read here but
 * never assigned in this class, so the owner must set them before restoreSavedCard or any click.
 */
package com.sellavan.futures.account;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baofoo.sdk.vip.BaofooPayActivity;
import com.sellavan.common.CryptoUtils;
import com.sellavan.common.DialogUtils;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.NetworkUtils;
import com.sellavan.common.StringUtils;
import com.sellavan.common.ToastUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.activity.RechargeActivity;
import com.sellavan.futures.bean.SingleValueBean;
import com.sellavan.futures.net.ApiClient;
import com.sellavan.futures.net.ApiRequests;
import com.sellavan.futures.util.AppConfig;
import com.sellavan.futures.util.UserPrefs;

import java.math.BigDecimal;
import java.util.ArrayList;

// 首次充值面板
public final class FirstRechargePanel {

    /**
     * Owning screen, used as the context for every request and toast; its bankVerified flag lowers
     * the minimum recharge amount.
     */
    RechargeActivity activity;
    // 布局填充器
    public LayoutInflater inflater;
    // 当前布局
    public View rootView;
    // 手机号码
    public EditText phoneInput;
    // 充值金额
    public EditText amountInput;
    // 持卡人姓名
    public EditText holderNameInput;
    // 所选择的银行名称
    public TextView bankNameText;
    // 银行卡号
    public EditText cardNumberInput;
    // 证件号码
    public EditText idCardInput;
    // 账户余额
    public TextView balanceText;
    // 客服热线
    public TextView hotlineText;
    /**
     * Overwritten with the amount field's text on each submit tap, before validation runs.
     */
    public String amountText;// 充值金额
    // 可选择的银行列表
    ArrayList<SingleValueBean> bankList = new ArrayList<SingleValueBean>();
    /**
     * Full, unmasked name; it is filled from decrypted prefs or from reply 113. Once the holder
     * input is disabled it shows only a masked copy, so this value is what gets submitted.
     */
    String holderName;// 持卡人姓名（实名认证）
    /**
     * Full, unmasked ID number; it is filled and used the same way as holderName, for when
     * idCardInput is disabled.
     */
    String idCardNumber;// 证件号码（身份证）
    // 充值提交按钮
    public TextView rechargeButton;
    /**
     * Stores the encrypted real name, the encrypted ID number and the verification status between
     * sessions.
     */
    UserPrefs userSession;


    /**
     * Only keeps references; no views are looked up or inflated here.
     */
    public FirstRechargePanel(RechargeActivity activity, LayoutInflater inflater) {
        this.activity = activity;
        this.inflater = inflater;
        this.userSession = UserPrefs.getInstance(activity);
    }// construct method

    // 页面控件单击事件
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Routes taps by view id; ids not listed here are ignored.
            switch (v.getId()) {
                // 选择银行
                case R.id.tv_bank_name_view_first_recharge: {
                    // The list stays empty until reply 145 has been parsed, so tapping the bank
                    // label before then does nothing.
                    if (bankList.size() > 0) {
                        DialogUtils.showBankListDialog(activity, bankNameText, bankList);
                    }
                    break;
                }
                // 充值提交
                case R.id.tv_ensure_recharge_view_first_recharge: {
                    // Submission gate on the shared CryptoUtils.batchSize counter. Case 143
                    // decrements it on every recharge reply, so once it reaches zero each further
                    // tap only shows the "too frequent" toast.
                    if (CryptoUtils.batchSize > 0) {
                        amountText = amountInput.getText().toString();
                        String bankName = bankNameText.getText().toString();
                        String bankNo = cardNumberInput.getText().toString();
                        // A disabled holder field holds masked text, so the stored unmasked
                        // holderName is sent instead of the field's contents.
                        String myName;
                        if (holderNameInput.isEnabled())
                            myName = holderNameInput.getText().toString().trim();
                        else
                            myName = holderName;

                        // Same rule as the name: a disabled ID field shows a masked value, so
                        // idCardNumber is used.
                        String myIdCardNumber;
                        if (idCardInput.isEnabled())
                            myIdCardNumber = idCardInput.getText().toString();
                        else
                            myIdCardNumber = idCardNumber;

                        // The combined check below needs these things: a non-empty amount that
                        // neither starts nor ends with a dot, a bank other than the placeholder, a
                        // card number of at least 15 characters, a non-empty name accepted by
                        // checkInvalidChars, an 18-character ID and an 11-character mobile number.
                        // The else chain checks the same rules in the same order and reports the
                        // first one that fails.
                        String mobileNumber = phoneInput.getText().toString();
                        // 进行非空验证
                        if (!TextUtils.isEmpty(amountText) && !amountText.startsWith(".") && !amountText.endsWith(".") &&
                                !bankName.equals("请选择银行") && !TextUtils.isEmpty(bankNo) && bankNo.length() > 14 &&
                                !TextUtils.isEmpty(myName) && !StringUtils.checkInvalidChars(activity, myName, "持卡人姓名") &&
                                !TextUtils.isEmpty(myIdCardNumber) && myIdCardNumber.length() == 18 &&
                                !TextUtils.isEmpty(mobileNumber) && mobileNumber.length() == 11) {
                            // 进一步验证充值金额
                            if (amountText.indexOf(".") != -1 && amountText.split("\\.")[1].length() > 2)
                                ToastUtils.showToast(activity, "充值金额不能超过两位小数");
                            else {
                                // This is reached only with at most two decimals; for "12.345" the
                                // split part is "345", so the decimals toast is shown instead. The
                                // minimum is 10.00, or 0.01 for a bank-verified activity. For
                                // input "5" the check fails and the toast shows the minimum as
                                // "10.0", since the double is concatenated directly.
                                double minAcount = 10.00;

                                if (activity.bankVerified) {
                                    minAcount = 0.01;
                                }

                                // 判断充值金额非空及数值大小
                                if (Double.parseDouble(amountText) >= minAcount) {
                                    // Any exception while building or sending the request is only
                                    // logged; no toast tells the user.
                                    try {
                                        ToastUtils.showToast(activity, "正在跳转到宝付支付...");
                                        // Removes the literal marker text from the chosen bank
                                        // name before it is sent.
                                        String payBankName = bankName.replace("(推荐)", "");
                                        // The dialog is created before the network check and
                                        // handed to postRequest together with rechargeButton.
                                        Dialog loadingDialog = DialogUtils.createLoadingDialog(activity, 1);
                                        // Without a network no request is sent and batchSize is
                                        // left unchanged.
                                        if (NetworkUtils.isNetworkAvailable(activity)) {
                                            // 组装充值请求参数
                                            JSONObject params = new JSONObject();
                                            if (TextUtils.isEmpty(payBankName))
                                                params.put("BankName", "");
                                            else
                                                params.put("BankName", payBankName);
                                            if (TextUtils.isEmpty(bankNo))
                                                params.put("BankNo", "");
                                            else
                                                params.put("BankNo", bankNo);
                                            params.put("biz_type", "0000");
                                            params.put("valid_date", "");
                                            params.put("valid_no", "");
                                            // The amount goes out as a number parsed from the
                                            // text, so "12.50" is sent as 12.5.
                                            params.put("txn_amt", Double.valueOf(Double.parseDouble(amountText)));
                                            params.put("TerminalType", Integer.valueOf(3));
                                            params.put("id_card", myIdCardNumber);
                                            params.put("id_holder", myName);
                                            params.put("mobile", mobileNumber);
                                            // The reply comes back to this panel's handler with
                                            // code 143.
                                            ApiClient.getInstance().postRequest(activity, "user/usertenderrechargenobank",
                                                    params, true, 143, rechargeButton, loadingDialog, handler);
                                        } else
                                            ToastUtils.showToast(activity, "当前网络已断开，请检查网络设置");
                                    } catch (Exception e) {
                                        MiscUtils.logException(e);// log error message
                                    }
                                } else
                                    ToastUtils.showToast(activity, "充值金额不能少于" + minAcount + "元");
                            }
                        } else {
                            if (TextUtils.isEmpty(amountText))
                                ToastUtils.showToast(activity, "充值金额不能为空");
                            else if (amountText.startsWith("."))
                                ToastUtils.showToast(activity, "充值金额不能以小数点开始");
                            else if (amountText.endsWith("."))
                                ToastUtils.showToast(activity, "充值金额不能以小数点结尾");
                            else if (bankName.equals("请选择银行"))
                                ToastUtils.showToast(activity, "请选择银行");
                            else if (TextUtils.isEmpty(bankNo))
                                ToastUtils.showToast(activity, "银行卡不能为空");
                            else if (bankNo.length() < 15)
                                ToastUtils.showToast(activity, "银行卡长度不能小于15位");
                            else if (TextUtils.isEmpty(myName))
                                ToastUtils.showToast(activity, "持卡人姓名不能为空");
                            else if (TextUtils.isEmpty(myIdCardNumber))
                                ToastUtils.showToast(activity, "证件号码不能为空");
                            else if (myIdCardNumber.length() != 18)
                                ToastUtils.showToast(activity, "证件号码填写不规范");
                            else if (TextUtils.isEmpty(mobileNumber))
                                ToastUtils.showToast(activity, "手机号码不能为空");
                            else if (mobileNumber.length() != 11)
                                ToastUtils.showToast(activity, "手机号码填写不规范");
                        }
                    } else
                        ToastUtils.showToast(activity, "您的提交次数太频繁，请退出软件后再试，谢谢");
                    break;
                }
                // 客服热线
                case R.id.tv_contact_server_client_view_first_recharge: {
                    DialogUtils.showCustomerServiceDialog(activity);
                    break;
                }
            }
        }// method end
    };

    /**
     * Resets the bank label to the placeholder text that the submit check compares against, so a
     * bank counts as unchosen until one is picked. It then either restores the holder fields from
     * prefs or starts the server chain of reply 112 and then 113.
     */
    public final void restoreSavedCard() {
        bankNameText.setText("请选择银行");
        bankNameText.setTextColor(activity.getResources().getColor(R.color.light_black));
        hotlineText.setText("客服热线：400-000-0000");
        // 本地缓存有数据的情况
        try {
            String identificationNumber = userSession.getIdentificationNumber();
            // Both fields are disabled before branching. They are enabled again only when reply
            // 112 reports a status other than 3, which lets the user type them by hand.
            holderNameInput.setEnabled(false);
            idCardInput.setEnabled(false);
            if (!StringUtils.isNullOrEmpty(identificationNumber)) {
                idCardNumber = CryptoUtils.decryptDes(identificationNumber);
                // Masks the ID from index 1 to length-1 with replaceRange. The name below uses the
                // same range when longer than two characters and 1 to length when exactly two; a
                // shorter name is shown as is.
                idCardInput.setText(CryptoUtils.replaceRange(idCardNumber, 1,
                        idCardNumber.length() - 1, "*"));

                // The name is restored only when a stored ID exists; without one, this whole block
                // is skipped in favour of the server query.
                String encryptRealName = userSession.getUserRealName();
                if (!StringUtils.isNullOrEmpty(encryptRealName)) {
                    holderName = CryptoUtils.decryptDes(encryptRealName);
                    if (holderName.length() > 2)
                        holderNameInput.setText(CryptoUtils.replaceRange(
                                holderName, 1, holderName.length() - 1, "*"));
                    else if (holderName.length() == 2)
                        holderNameInput.setText(CryptoUtils.replaceRange(
                                holderName, 1, holderName.length(), "*"));
                    else
                        holderNameInput.setText(holderName);
                }
            } else {
                // No ID is stored locally, so the real-name status is asked for; its reply arrives
                // as case 112.
                ApiRequests.queryRealNameStatus(activity, handler);
            }
        } catch (Exception e) {
            MiscUtils.logException(e);// log error message
        }
    }

    /**
     * Sends two independent requests; their replies are handled in cases 108 and 145 in whatever
     * order they arrive.
     */
    public final void requestBankList() {
        try {
            ApiRequests.queryAccountBalance(activity, 1, null, handler);// 请求账户余额
            ApiRequests.queryBankInfo(activity, handler);// 请求银行列表信息
        } catch (Exception e) {
            MiscUtils.logException(e);// log error message
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the panel. Every case
     * parses msg.obj.toString() as JSON and reads ResultData, and each failure is only logged.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 145: {// 请求银行列表信息
                    try {
                        // The list is cleared before parsing, so a repeated reply replaces the
                        // banks instead of adding to them. A parse failure leaves the list empty.
                        bankList.clear();
                        JSONArray array = JSONObject.parseObject(msg.obj.toString()).getJSONArray("ResultData");
                        if (!array.isEmpty()) {
                            int len = array.size();
                            for (int i = 0; i < len; i++) {
                                JSONObject rq = array.getJSONObject(i);
                                SingleValueBean s = new SingleValueBean(rq.getString("BankName"));
                                bankList.add(s);
                            }
                        }
                    } catch (Exception e) {
                        MiscUtils.logException(e);// log error message
                    }
                    break;
                }
                case 108: { // 请求账户余额
                    try {
                        // 转换为JSON数据对象
                        JSONObject rq = JSONObject.parseObject(msg.obj.toString());
                        JSONObject dataRq = rq.getJSONObject("ResultData");
                        // A Balance of 12.345 rounds HALF_UP to 12.35 before trimTrailingZeros and
                        // the "元" suffix are applied.
                        double value = Double.parseDouble(dataRq.getString("Balance"));
                        BigDecimal bigDecimal = BigDecimal.valueOf(value)
                                .setScale(2, BigDecimal.ROUND_HALF_UP);
                        String balanceStr = MiscUtils.trimTrailingZeros(bigDecimal.toString());
                        // 显示余额
                        balanceText.setText(balanceStr + "元");
                    } catch (Exception e) {
                        MiscUtils.logException(e);// log error message
                    }
                    break;
                }
                case 112: {// 获取实名认证状态
                    try {
                        // 转换为JSON数据对象
                        JSONObject rq = JSONObject.parseObject(msg.obj.toString());
                        JSONObject dataRq = rq.getJSONObject("ResultData");
                        // The status is cached first. Status 3 leads to a real-name details
                        // request, answered in case 113; any other value enables manual entry.
                        int checkStatus = dataRq.getIntValue("CheckStatus");
                        // 缓存认证状态
                        userSession.setAuthenticationVerifyStatus(checkStatus);
                        // 已经认证的查询并显示实名认证信息，否则设置页面控件为编辑状态
                        if (checkStatus == 3)// 已经认证，则进行查询
                            ApiRequests.queryRealNameInfo(activity, null, handler);
                        else {
                            holderNameInput.setEnabled(true);
                            idCardInput.setEnabled(true);
                        }
                    } catch (Exception ee) {
                        MiscUtils.logException(ee);// log error message
                    }
                    break;
                }
                case 113: {// 获取实名信息
                    try {
                        // 转换为JSON数据对象
                        JSONObject rq = JSONObject.parseObject(msg.obj.toString());
                        JSONObject dataRq = rq.getJSONObject("ResultData");
                        // Fills both unmasked fields, shows masked copies, and stores the
                        // encrypted values, so the next restoreSavedCard can restore them without
                        // a network call.
                        holderName = dataRq.getString("RealName");
                        if (holderName.length() > 2)
                            holderNameInput.setText(CryptoUtils.replaceRange(
                                    holderName, 1, holderName.length() - 1, "*"));
                        else if (holderName.length() == 2)
                            holderNameInput.setText(CryptoUtils.replaceRange(holderName,
                                    1, holderName.length(), "*"));
                        else
                            holderNameInput.setText(holderName);
                        userSession.setUserRealName(CryptoUtils.encryptDes(holderName));
                        idCardNumber = dataRq.getString("IDCardNo");
                        idCardInput.setText(CryptoUtils
                                .replaceRange(idCardNumber, 1,
                                        idCardNumber.length() - 1, "*"));
                        userSession.setIdentificationNumber(CryptoUtils
                                .encryptDes(idCardNumber));
                    } catch (Exception e) {
                        MiscUtils.logException(e);// log error message
                    }
                    break;
                }
                case 143: {// 非银行卡充值
                    try {
                        // The counter is decremented before parsing, so a failed or unreadable
                        // recharge reply still counts against the submit gate.
                        CryptoUtils.batchSize--;
                        // 转换为JSON数据对象
                        JSONObject rq = JSONObject.parseObject(msg.obj.toString());
                        JSONObject dataRq = rq.getJSONObject("ResultData");
                        // 成功则跳转到宝付支付页面，否则提示错误信息
                        String status = dataRq.getString("retCode");
                        // The code is compared ignoring case; any other value shows the server's
                        // retMsg and does not open payment.
                        if (status.equalsIgnoreCase("0000")) {
                            String tradeNo = dataRq.getString("tradeNo");
                            // PAY_BUSINESS is true only when AppConfig.mode is 0.
                            boolean isVirtual = AppConfig.mode == 0 ? true : false;
                            // 跳转到宝付支付页面
                            Intent intent = new Intent(activity, BaofooPayActivity.class);
                            intent.putExtra("PAY_TOKEN", tradeNo);
                            intent.putExtra("PAY_BUSINESS", isVirtual);
                            // The payment result comes back to the activity under request code
                            // 301.
                            activity.startActivityForResult(intent, 301);
                        } else
                            ToastUtils.showToast(activity, dataRq.getString("retMsg"));
                    } catch (Exception e) {
                        MiscUtils.logException(e);// log error message
                    }
                    break;
                }
            }
        }// method end
    };
}// end class
