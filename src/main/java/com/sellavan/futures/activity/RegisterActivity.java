/*
 * Collects the first registration details: a phone number, an SMS verification code and a login
 * password. The phone field is prefilled from the device. The get-code button is gated by the
 * shared counter CryptoUtils.maxCount, and each message 104 on the handler decrements that
 * counter. "Next step" validates all three fields and passes them as extras to
 * RegisterNickNameActivity. The activity closes itself when the ACTION_DESTROY_ACTIVITY broadcast
 * arrives, which RegisterNickNameActivity sends after its automatic login.
 */
package com.sellavan.futures.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sellavan.common.CryptoUtils;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.StringUtils;
import com.sellavan.common.ToastUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.base.EmptyBaseActivity;
import com.sellavan.futures.net.ApiRequests;
import com.sellavan.futures.util.UserPrefs;

/**
 * 用户注册页面
 */

public class RegisterActivity extends EmptyBaseActivity {

    private EditText phoneInput, verifyCodeInput, passwordInput, inviteCodeInput;
    private TextView getVerifyCodeButton, nextStepButton;
    private ImageView leftArrow, phoneIcon, verifyCodeIcon, passwordIcon, passwordInvisibleIcon, passwordVisibleIcon;
    private CheckBox agreementCheckBox;// 用户协议多选框
    private int passwordToggleState = 1;// 切换密码是否可见的标识状态位。初始状态为1，表示密码不可见;-1:表示密码可见
    /**
     * phoneNumber is re-read from the input on every button press, and the message-106 branch
     * later encrypts whatever value it last held.
     */
    private String phoneNumber, verifyCode;
    private LinearLayout phoneLayout, verifyCodeLayout, passwordLayout;
    private UserPrefs userSession;

    @Override
    public final void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register);

        // Session store that receives the encrypted phone number and token in the message-106
        // branch.
        userSession = UserPrefs.getInstance(this);
        // 返回箭头
        leftArrow = (ImageView) findViewById(R.id.img_left_arrow_activity_register);

        phoneInput = (EditText) findViewById(R.id.et_phone_number_activity_register);
        verifyCodeInput = (EditText) findViewById(R.id.et_verify_code_activity_register);
        passwordInput = (EditText) findViewById(R.id.et_login_password_activity_register);
        inviteCodeInput = (EditText) findViewById(R.id.et_invite_code_activity_register);

        agreementCheckBox = (CheckBox) findViewById(R.id.cb_agree_service_agreement_activity_register);

        phoneLayout = (LinearLayout) findViewById(R.id.ll_register_activity_input_phone_number);
        passwordLayout = (LinearLayout) findViewById(R.id.ll_register_activity_input_password);
        verifyCodeLayout = (LinearLayout) findViewById(R.id.ll_register_activity_input_verify_code);

        phoneIcon = (ImageView) findViewById(R.id.iv_register_phone_icon);
        passwordIcon = (ImageView) findViewById(R.id.iv_register_password_icon);
        verifyCodeIcon = (ImageView) findViewById(R.id.iv_register_verify_code_icon);

        passwordInvisibleIcon = (ImageView) findViewById(R.id.register_password_invisible);
        passwordVisibleIcon = (ImageView) findViewById(R.id.register_password_visible);

        getVerifyCodeButton = (TextView) findViewById(R.id.tv_get_verify_code_activity_register);

        nextStepButton = (TextView) findViewById(R.id.tv_register_activity_next_step);
    }

    @Override
    public final void initData() {
        // Prefills the phone field from the device's own number when one is available; an empty
        // result leaves the field blank.
        phoneNumber = MiscUtils.getPhoneNumber(this);
        if (!TextUtils.isEmpty(phoneNumber)) {
            // When "+86" appears in the number, the first three characters are dropped, e.g.
            // "+8613800000000" becomes "13800000000", which then passes the 11-character check
            // below.
            int index = phoneNumber.indexOf("+86");
            if (index != -1) {
                phoneNumber = phoneNumber.substring(3);
            }
            phoneInput.setText(phoneNumber);
            Editable editable = phoneInput.getText();
            // Moves the cursor to the end of the prefilled number so typing continues after it.
            Selection.setSelection(editable, editable.length());
        }
    }

    @Override
    public final void initListener() {
        // 返回箭头
        leftArrow.setOnClickListener(this);
        // 获取验证码
        getVerifyCodeButton.setOnClickListener(this);
        // 查看明文密码
        passwordInvisibleIcon.setOnClickListener(this);
        // Both eye icons route to the same toggle, because only one of them is visible at a time.
        passwordVisibleIcon.setOnClickListener(this);
        // 下一步
        nextStepButton.setOnClickListener(this);
        // 焦点监听
        phoneInput.setOnFocusChangeListener(this);
        // All three inputs share onViewFocusChange, which swaps the row background and icon.
        passwordInput.setOnFocusChangeListener(this);
        verifyCodeInput.setOnFocusChangeListener(this);
        MiscUtils.disableSelectionMenu(passwordInput);
    }

    @Override
    public final void onHandleMessage(Message msg) {
        // Dispatches replies posted to this activity's handler, keyed by msg.what.
        switch (msg.what) {
            case 104:
                // Each 104 message spends one get-code attempt; once maxCount reaches 0, the click
                // branch refuses with the "too frequent" toast. For example, starting from 3,
                // three 104 messages leave 0.
                CryptoUtils.maxCount--;
                getVerifyCodeButton.setEnabled(false);
                break;
            case 106:
                try {
                    // Spends one from CryptoUtils.retryDelay, the counter RegisterNickNameActivity
                    // checks before submitting.
                    CryptoUtils.retryDelay--;
                    // Reads the token from the reply's "ResultData" object; any parse failure or
                    // missing key falls to the catch, and no navigation happens.
                    JSONObject resultData = JSONObject.parseObject(msg.obj.toString()).getJSONObject("ResultData");
                    userSession.setUserMobilePhone(CryptoUtils.encryptDes(phoneNumber));
                    userSession.setAuthToken(CryptoUtils.encryptDes(resultData.getString("Token")));

                    Intent intent = new Intent(this, RegisterSuccessActivity.class);
                    // Forwards this activity's intent action so RegisterSuccessActivity can decide
                    // whether to open LoginActivity when it closes.
                    intent.setAction(getIntent().getAction());
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    MiscUtils.logException(e);
                }
                break;
        }
    }

    @Override
    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.img_left_arrow_activity_register:
                finish();
                break;
            case R.id.tv_get_verify_code_activity_register:
                // The attempt counter is checked first, so an exhausted counter blocks the request
                // even for a valid number.
                if (CryptoUtils.maxCount > 0) {
                    phoneNumber = phoneInput.getText().toString().trim();
                    // Only the trimmed length is checked, and it must be exactly 11. For example,
                    // "1380000000" (10 characters) gets the "not well formed" toast.
                    if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() != 11) {
                        if (TextUtils.isEmpty(phoneNumber)) {
                            ToastUtils.showToast(this, "手机号码不能为空");
                        } else if (phoneNumber.length() != 11) {
                            ToastUtils.showToast(this, "手机号码填写不规范");
                        }
                    } else {
                        try {
                            // Sends the code request with the validated number, the get-code
                            // button and this activity's handler.
                            ApiRequests.sendPhoneVCode(this, phoneNumber, "1", false, getVerifyCodeButton, handler);
                        } catch (Exception e) {
                            MiscUtils.logException(e);
                        }
                    }
                } else {
                    ToastUtils.showToast(this, "您的提交次数太频繁，请退出软件后再试，谢谢");
                }
                break;
            case R.id.register_password_invisible:// 密码不可见
                togglePasswordVisibility();
                break;
            case R.id.register_password_visible:// 密码可见
                togglePasswordVisibility();
                break;
            case R.id.tv_register_activity_next_step:
                // Re-reads all three fields at the moment of the press rather than relying on
                // earlier values.
                phoneNumber = phoneInput.getText().toString().trim();
                verifyCode = verifyCodeInput.getText().toString().trim();
                String password = passwordInput.getText().toString().trim();
                // All conditions must hold to proceed. checkInvalidChars receives the context and
                // a field label, and the else chain below has no branch of its own for that check.
                if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() == 11 && !TextUtils.isEmpty(verifyCode) && !TextUtils.isEmpty(password)
                        && !MiscUtils.containsMatch(password) && !StringUtils.checkInvalidChars(this, password, "登录密码")) {
                    // The extra keys must match those read in RegisterNickNameActivity.initData.
                    Intent intent = new Intent(this, RegisterNickNameActivity.class);
                    intent.putExtra("login_password", password);
                    intent.putExtra("phone_number", phoneNumber);
                    intent.putExtra("verify_code", verifyCode);
                    startActivity(intent);
                } else {
                    // Reports only the first failing condition, in the same order as the combined
                    // check above.
                    if (TextUtils.isEmpty(phoneNumber)) {
                        ToastUtils.showToast(this, "手机号码不能为空");
                    } else if (phoneNumber.length() != 11) {
                        ToastUtils.showToast(this, "手机号码填写不规范");
                    } else if (TextUtils.isEmpty(verifyCode)) {
                        ToastUtils.showToast(this, "验证码填写有误");
                    } else if (TextUtils.isEmpty(password)) {
                        ToastUtils.showToast(this, "登录密码不能为空");
                    } else if (MiscUtils.containsMatch(password)) {
                        ToastUtils.showToast(this, "登录密码不能含有中文字符");
                    }

                }
                break;
        }
    }

    @Override
    public final void onViewFocusChange(View view, boolean hasFocus) {
        // Each focused field gets the pressed background and icon, and reverts to the normal pair
        // when focus leaves.
        switch (view.getId()) {
            case R.id.et_phone_number_activity_register:
                if (hasFocus) {
                    phoneLayout.setBackgroundResource(R.drawable.login_pressed_bg);
                    phoneIcon.setBackgroundResource(R.drawable.login_phone_press);
                } else {
                    phoneLayout.setBackgroundResource(R.drawable.login_normal_bg);
                    phoneIcon.setBackgroundResource(R.drawable.login_phone_normal);
                }
                break;
            case R.id.et_verify_code_activity_register:
                if (hasFocus) {
                    verifyCodeLayout.setBackgroundResource(R.drawable.login_pressed_bg);
                    verifyCodeIcon.setBackgroundResource(R.drawable.verify_code_press);
                } else {
                    verifyCodeLayout.setBackgroundResource(R.drawable.login_normal_bg);
                    verifyCodeIcon.setBackgroundResource(R.drawable.verify_code_normal);
                }
                break;
            case R.id.et_login_password_activity_register:
                if (hasFocus) {
                    passwordLayout.setBackgroundResource(R.drawable.login_pressed_bg);
                    passwordIcon.setBackgroundResource(R.drawable.login_password_press);
                } else {
                    passwordLayout.setBackgroundResource(R.drawable.login_normal_bg);
                    passwordIcon.setBackgroundResource(R.drawable.login_password_normal);
                }
                break;

        }
    }

    /**
     * Flips passwordToggleState between 1 and -1. Starting at 1 (hidden), the first tap gives -1
     * and shows the visible-password input type with the matching icon.
     */
    private void togglePasswordVisibility() {
        passwordToggleState = -passwordToggleState;
        if (passwordToggleState < 0) {// 密码可见
            passwordVisibleIcon.setVisibility(View.VISIBLE);
            passwordInvisibleIcon.setVisibility(View.INVISIBLE);
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {// 密码不可见
            passwordVisibleIcon.setVisibility(View.INVISIBLE);
            passwordInvisibleIcon.setVisibility(View.VISIBLE);
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Keeps the cursor at the end of the text after the input type changes.
        passwordInput.setSelection(passwordInput.getText().length());
    }

    @Override
    public final void onReceiveBroadcast(Intent baseIntent) {
        // Closes this screen when the destroy action arrives, so the user does not return to it
        // after registration and login succeed.
        if (baseIntent.getAction().equalsIgnoreCase("com.sellavan.futures.ACTION_DESTROY_ACTIVITY")) {
            finish();
        }
    }
}
