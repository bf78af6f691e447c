/*
 * Changes the account's phone number in two steps on one page. The user enters a new number and
 * requests a code, which is allowed only while the shared CryptoUtils.maxCount is above zero;
 * message 104 lowers that count. Submitting sends the old number and old code from the opening
 * intent's extras together with the new number and code. Reply 119 means success: the new number
 * is stored encrypted, a refresh broadcast is sent, and both this page and
 * UpdatePhoneNumberActivity close. readExtras must bind the views before initViews and initData
 * use them.
 */
package com.sellavan.futures.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sellavan.common.CryptoUtils;
import com.sellavan.common.DialogUtils;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.NetworkUtils;
import com.sellavan.common.ToastUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.application.MyApplication;
import com.sellavan.futures.base.EmptyBaseActivity;
import com.sellavan.futures.net.ApiClient;
import com.sellavan.futures.net.ApiRequests;
import com.sellavan.futures.util.UserPrefs;

/**
 * 提交新手机号码
 */
public class SubmitNewPhoneNumberActivity extends EmptyBaseActivity {
    private ImageView backArrow;// 返回箭头
    private TextView titleText;// 标题
    private EditText phoneInput;// 手机号
    private EditText verifyCodeInput;// 验证码
    private TextView getCodeButton;// 获取验证码
    private TextView submitButton;// 提交
    // 用户信息
    private UserPrefs userSession;
    /**
     * Stays null until a code request or a submit sets it.
     */
    private String phoneNumber;
    private String verifyCode;

    @Override
    public final void readExtras(Bundle extras) {
        setContentView(R.layout.activity_submit_new_phone_number);
        userSession = UserPrefs.getInstance(this);

        backArrow = (ImageView) findViewById(R.id.img_left_arrow_view_top_blue_bar);
        titleText = (TextView) findViewById(R.id.tv_title_view_top_blue_bar);

        phoneInput = (EditText) findViewById(R.id.et_phone_number_activity_submit_new_phone_number);
        verifyCodeInput = (EditText) findViewById(R.id.et_verify_code_activity_submit_new_phone_number);
        getCodeButton = (TextView) findViewById(R.id.tv_get_verify_code_activity_submit_new_phone_number);
        submitButton = (TextView) findViewById(R.id.tv_ok_activity_submit_new_phone_number);
    }

    @Override
    public final void handleMessage2(Message msg) {
        switch (msg.what) {
            case 119:// 修改手机号码成功
                try {
                    // phoneNumber is the field value captured when the code was last requested,
                    // or at submit when no code was requested on this page.
                    // Editing the field afterwards changes neither what is submitted nor what is
                    // stored.
                    userSession.setUserMobilePhone(CryptoUtils.encryptDes(phoneNumber));
                    // Lets listening screens reload the shown phone number.
                    sendBroadcast(new Intent("com.sellavan.futures.ACTION_REFRESH_PHONE_NUMBER"));
                    Intent intent = new Intent(this, UpdatePhoneNumberSuccessActivity.class);
                    startActivity(intent);

                    MyApplication app = MyApplication.getInstance();
                    // Closes the earlier old-number step so back does not return to it.
                    app.finishActivity(UpdatePhoneNumberActivity.class);
                    finish();
                } catch (Exception e) {
                    MiscUtils.logException(e);
                }
                break;
            case 104:// 剩余次数减一
                // The count is static in CryptoUtils, so it is shared with other pages that check
                // it.
                CryptoUtils.maxCount--;
                break;
            default:
                break;
        }
    }

    @Override
    public final void initViews() {
        titleText.setText(getString(R.string.update_phone_number));
    }

    @Override
    public final void initData() {
        backArrow.setOnClickListener(this);

        getCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.img_left_arrow_view_top_blue_bar:
                finish();
                break;
            // 获取验证码
            case R.id.tv_get_verify_code_activity_submit_new_phone_number:
                // Once the count reaches zero no more codes can be requested on any page that
                // checks it.
                if (CryptoUtils.maxCount > 0) {
                    phoneNumber = phoneInput.getText().toString().trim();
                    // Only the length is checked: 11 characters pass, while 10 or 12 show the
                    // format toast; characters are not checked for digits.
                    if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() == 11) {
                        try {
                            // The button is passed along with the handler, so the sending code can
                            // act on it.
                            ApiRequests.sendPhoneVCode(this, phoneNumber, "3",
                                    true, getCodeButton, handler);
                        } catch (Exception e) {
                            MiscUtils.logException(e);
                        }
                    } else {
                        if (TextUtils.isEmpty(phoneNumber)) {
                            ToastUtils.showToast(this, "手机号码不能为空");
                        } else if (phoneNumber.length() != 11) {
                            ToastUtils.showToast(this, "手机号码填写不规范");
                        }
                    }
                } else {
                    ToastUtils.showToast(this, "您的提交次数太频繁，请退出软件后再试，谢谢");
                }
                break;
            // 提交
            case R.id.tv_ok_activity_submit_new_phone_number:
                // Only the code field is read here. The old number and old code come from the
                // extras of the intent that opened this page, and the new number comes from the
                // last code request, or from the field if none was made on this page.
                verifyCode = verifyCodeInput.getText().toString().trim();
                if (!TextUtils.isEmpty(verifyCode)) {
                    try {
                        Intent oldIntent = getIntent();
                        String oldMobilePhone = oldIntent
                                .getStringExtra("old_mobile_phone");
                        String oldCode = oldIntent.getStringExtra("old_verify_code");
                        // Falls back to the field only when no code was requested on this page.
                        if (TextUtils.isEmpty(phoneNumber)) {
                            phoneNumber = phoneInput.getText().toString().trim();
                        }

                        // Created before the network check and handed to postRequest together with
                        // the submit button.
                        Dialog loadingDialog = DialogUtils.createLoadingDialog(
                                SubmitNewPhoneNumberActivity.this, 1);

                        if (NetworkUtils.isNetworkAvailable(this)) {
                            JSONObject params = new JSONObject();
                            params.put("OrgMobilePhone", oldMobilePhone);
                            params.put("OrgVCode", oldCode);
                            params.put("NewMobilePhone", phoneNumber);
                            params.put("NewVCode", verifyCode);
                            params.put("TerminalType", Integer.valueOf(3));
                            // The reply is delivered to handleMessage2 as message 119.
                            ApiClient.getInstance().postRequest(SubmitNewPhoneNumberActivity.this,
                                    "User/UpdateMobilePhone",
                                    params,
                                    true,
                                    119,
                                    submitButton,
                                    loadingDialog,
                                    handler);
                        } else {
                            ToastUtils.showToast(SubmitNewPhoneNumberActivity.this,
                                    "当前网络已断开，请检查网络设置");
                        }
                    } catch (Exception e) {
                        MiscUtils.logException(e);
                    }
                } else {
                    ToastUtils.showToast(this, "验证码不能为空");
                }
                break;
            default:
                break;
        }
    }
}
