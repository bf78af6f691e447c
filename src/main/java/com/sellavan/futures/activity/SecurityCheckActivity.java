/*
 * Verifies a phone number by SMS code before password recovery. The user asks for a code, which is
 * requested only while the shared static CryptoUtils.maxCount is above zero, then submits the
 * number and code for checking; both requests get this activity's handler. In handleMessage2,
 * message 104 lowers the shared counter and message 105 opens FindLoginPwdActivity with the number
 * and code stored by the last doClick, then closes this screen. Views are found in readExtras, so
 * initViews and initData rely on it running first.
 */
package com.sellavan.futures.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellavan.common.CryptoUtils;
import com.sellavan.common.DialogUtils;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.ToastUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.base.EmptyBaseActivity;
import com.sellavan.futures.net.ApiRequests;

public class SecurityCheckActivity extends EmptyBaseActivity {

    private ImageView backArrow;
    private TextView titleView;
    private EditText phoneInput;
    private EditText codeInput;
    private TextView codeButton;
    private TextView nextButton;

    /**
     * Set from the inputs on each tap and read later in handleMessage2, so the extras carry the
     * values from the most recent tap, not the current field text.
     */
    private String phoneNumber;
    private String verifyCode;

    @Override
    public final void initViews() {
        titleView.setText(getString(R.string.security_check));
    }

    @Override
    public final void readExtras(Bundle savedInstanceState) {
        setContentView(R.layout.activity_security_check);

        backArrow = (ImageView) findViewById(R.id.img_left_arrow_view_top_blue_bar);
        titleView = (TextView) findViewById(R.id.tv_title_view_top_blue_bar);
        phoneInput = (EditText) findViewById(R.id.et_phone_number_activity_security_check);
        codeInput = (EditText) findViewById(R.id.et_verify_code_activity_security_check);
        codeButton = (TextView) findViewById(R.id.tv_get_verify_code_activity_security_check);
        nextButton = (TextView) findViewById(R.id.tv_next_step_activity_security_check);
    }

    @Override
    public final void handleMessage2(Message msg) {
        switch (msg.what) {
            // CryptoUtils.maxCount is static, so this decrement also limits code requests from
            // other screens that check it, such as the pay password setup.
            case 104:
                CryptoUtils.maxCount--;// 剩余可提交次数减1
                break;
            case 105:
                Intent intent = new Intent(this, FindLoginPwdActivity.class);
                intent.putExtra("phone_number", phoneNumber);
                intent.putExtra("verify_code", verifyCode);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public final void initData() {
        backArrow.setOnClickListener(this);
        codeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_verify_code_activity_security_check:
                // Once maxCount is 0 or below, no request is made and only the toast is shown;
                // nothing in this class raises the count again.
                if (CryptoUtils.maxCount > 0) {
                    phoneNumber = phoneInput.getText().toString().trim();
                    // The number must be exactly 11 characters after trimming, so a 10-character
                    // entry fails and gets the nonstandard-format toast. Only the length is
                    // checked, not whether the characters are digits.
                    if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() == 11) {
                        try {
                            // Passes codeButton and the handler; the same "5" is also sent with
                            // the code check below, so both requests use one value.
                            ApiRequests.sendPhoneVCode(this, phoneNumber, "5", false, codeButton, handler);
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
            case R.id.tv_next_step_activity_security_check:
                phoneNumber = phoneInput.getText().toString().trim();
                verifyCode = codeInput.getText().toString().trim();
                // Both fields are trimmed. A bad number takes precedence in the error toasts, and
                // a blank code with a valid number gets the code-error toast.
                if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() == 11 && !TextUtils.isEmpty(verifyCode)) {
                    try {
                        ApiRequests.checkSmsVcode(this, phoneNumber, verifyCode, "5",
                                this.nextButton, DialogUtils.createLoadingDialog(this, 1),
                                handler);
                    } catch (Exception e) {
                        MiscUtils.logException(e);
                    }
                } else {
                    if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() != 11) {
                        ToastUtils.showToast(this, "手机号码填写不规范");
                    } else {
                        if (TextUtils.isEmpty(verifyCode)) {
                            ToastUtils.showToast(this, "验证码填写有误");
                        }
                    }
                }
                break;
            case R.id.img_left_arrow_view_top_blue_bar:
                finish();
                break;
        }
    }
}
