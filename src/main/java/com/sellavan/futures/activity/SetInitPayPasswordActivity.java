/*
 * Lets a logged-in user set a first pay password, confirmed by an SMS code sent to the stored
 * phone number. The number comes from UserPrefs, is decrypted once in initViews and is reused for
 * code requests, which are limited by the shared static CryptoUtils.maxCount. Submitting validates
 * the code and both password fields, then calls ApiRequests.setPayPassword with this activity's
 * handler; message 115 in handleMessage2 marks success and message 104 lowers maxCount. Views and
 * userInfo are set in readExtras, which must therefore run before initViews and initData.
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
import com.sellavan.common.StringUtils;
import com.sellavan.common.ToastUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.base.EmptyBaseActivity;
import com.sellavan.futures.net.ApiRequests;
import com.sellavan.futures.util.UserPrefs;

/**
 * 设置初始密码页面 
 */
public class SetInitPayPasswordActivity extends EmptyBaseActivity {

    private ImageView backArrow;
    private TextView titleView;
    private TextView phoneText;
    private EditText codeInput;
    private TextView codeButton;
    private EditText passwordInput;
    private EditText confirmInput;
    private TextView submitButton;

    private String phoneNumber;
    private String verifyCode;
    private UserPrefs userInfo;

    @Override
    public final void initViews() {
        titleView.setText(getString(R.string.set_pay_password));

        try {
            // If reading or decrypting the stored number throws, the error is only logged, the
            // label keeps its layout text and phoneNumber stays null.
            phoneNumber = CryptoUtils.decryptDes(userInfo.getUserMobilePhone());
            phoneText.setText("手机号码：" + phoneNumber);
        } catch (Exception e) {
            MiscUtils.logException(e);
        }
    }

    @Override
    public final void readExtras(Bundle savedInstanceState) {
        setContentView(R.layout.activity_set_init_pay_password);

        userInfo = UserPrefs.getInstance(this);

        backArrow = (ImageView) findViewById(R.id.img_left_arrow_view_top_blue_bar);
        titleView = (TextView) findViewById(R.id.tv_title_view_top_blue_bar);
        phoneText = (TextView) findViewById(R.id.tv_phone_number_activity_set_init_pay_password);
        codeInput = (EditText) findViewById(R.id.et_verify_code_activity_set_init_pay_password);
        codeButton = (TextView) findViewById(R.id.tv_get_verify_code_activity_set_init_pay_password);
        passwordInput = (EditText) findViewById(R.id.et_init_password_activity_set_init_pay_password);
        confirmInput = (EditText) findViewById(R.id.et_ensure_password_activity_set_init_pay_password);
        submitButton = (TextView) findViewById(R.id.tv_ok_activity_set_init_pay_password);
    }

    @Override
    public final void handleMessage2(Message msg) {
        switch (msg.what) {
            case 104:
                // Lowers the same static counter SecurityCheckActivity uses, so code requests on
                // either screen draw on one limit.
                CryptoUtils.maxCount--;
                break;
            case 115:
            	ToastUtils.showToast(SetInitPayPasswordActivity.this, "恭喜您，设置成功");
                // On success a broadcast with this action is sent for any registered receiver, the
                // flag is stored in UserPrefs, and the screen closes.
                sendBroadcast(new Intent("com.sellavan.futures.ACTION_REFRESH_PAY_PASSWORD_STATUS"));
                userInfo.setHasSetPayPassword(true);
                finish();
                break;
        }
    }

    @Override
    public final void initData() {
        backArrow.setOnClickListener(this);
        codeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        MiscUtils.disableSelectionMenu(passwordInput);
        MiscUtils.disableSelectionMenu(confirmInput);
    }

    @Override
    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_verify_code_activity_set_init_pay_password:
                if (CryptoUtils.maxCount > 0) {
                    try {
                        // Uses the number decrypted in initViews and passes null for the handler,
                        // unlike the submit request below.
                        ApiRequests.sendPhoneVCode(this, phoneNumber, "4", true,
                                this.codeButton, null);
                    } catch (Exception e) {
                        MiscUtils.logException(e);
                    }
                } else {
                    ToastUtils.showToast(this, "您的提交次数太频繁，请退出软件后再试，谢谢");
                }
                break;
            case R.id.img_left_arrow_view_top_blue_bar:
                finish();
                break;
            case R.id.tv_ok_activity_set_init_pay_password:
                verifyCode = codeInput.getText().toString().trim();
                String password = passwordInput.getText().toString().trim();
                String confirm = confirmInput.getText().toString().trim();

                // The nested branches below re-test the empty and containsMatch rules in this same
                // order, so only the first of those that fails is reported; for example, an empty
                // code hides any password problem.
                if (TextUtils.isEmpty(verifyCode) || TextUtils.isEmpty(password) || MiscUtils.containsMatch(password)
                        || TextUtils.isEmpty(confirm) || MiscUtils.containsMatch(confirm)
                        || StringUtils.checkInvalidChars(this, password, "初始密码")
                        || StringUtils.checkInvalidChars(this, confirm, "确认密码")) {

                    if (TextUtils.isEmpty(verifyCode)) {
                        ToastUtils.showToast(SetInitPayPasswordActivity.this, "验证码不能为空");
                    } else {
                        if (TextUtils.isEmpty(password)) {
                            ToastUtils.showToast(SetInitPayPasswordActivity.this, "初始密码不能为空");
                        } else {
                            if (MiscUtils.containsMatch(password)) {
                                ToastUtils.showToast(SetInitPayPasswordActivity.this, "初始密码不能含有中文字符");
                            } else {
                                if (TextUtils.isEmpty(confirm)) {
                                    ToastUtils.showToast(SetInitPayPasswordActivity.this, "确认密码不能为空");
                                } else {
                                   if (MiscUtils.containsMatch(confirm)) {
                                        ToastUtils.showToast(SetInitPayPasswordActivity.this, "确认密码不能含有中文字符");
                                   }
                                }
                            }
                        }
                    }
                } else {
                    // Equality is checked only after each field passes on its own; "abc123" and
                    // "abc124" both pass the rules above and end here with the mismatch toast. The
                    // comparison uses trimmed text, so " abc123" and "abc123" count as equal.
                    if (password.equals(confirm)) {
                        try {
                            // Reached only with matching, non-empty trimmed passwords and a
                            // non-empty code; any exception while building or sending the request
                            // is logged and no toast is shown.
                            ApiRequests.setPayPassword(this, null, password, verifyCode, this.submitButton,
                                    DialogUtils.createLoadingDialog(this, 1), handler);
                        } catch (Exception e) {
                            MiscUtils.logException(e);
                        }
                    } else {
                        ToastUtils.showToast(SetInitPayPasswordActivity.this, "初始密码两次输入不一致");
                    }
                }
                break;
        }
    }
}
