/*
 * Lets the user set a new login password after phone verification and sends it to
 * Login/ResetPassword. The phone number and verification code come from the launching intent's
 * phone_number and verify_code extras, which are read when submit is pressed. doClick validates
 * both fields, checks that they match and posts the request with what code 110. handleMessage then
 * clears the stored user through UserPrefs, broadcasts the exit-account action and opens
 * FindLoginPwdSuccessActivity before finishing.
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
import com.sellavan.common.DialogUtils;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.NetworkUtils;
import com.sellavan.common.StringUtils;
import com.sellavan.common.ToastUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.base.EmptyBaseActivity;
import com.sellavan.futures.net.ApiClient;
import com.sellavan.futures.util.UserPrefs;

/**
 * 找回密码页面
 */
public class FindLoginPwdActivity extends EmptyBaseActivity {

	private ImageView	backImageView;
	private TextView	titleTextView;
	private EditText	passwordEdit;
	private EditText	ensurePasswordEdit;
	private TextView	submitTextView;
	/**
	 * Holds the launching intent until a 110 reply, when handleMessage reuses the field for
	 * outgoing intents, so the extras must be read before that.
	 */
	private Intent		intent;
	private UserPrefs	accountManager;

	@Override
	public final void initView (Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_find_login_pwd);
		this.accountManager = UserPrefs.getInstance(this);
		this.intent = getIntent();
		this.backImageView = (ImageView) this.findViewById(R.id.img_left_arrow_view_top_blue_bar);
		this.titleTextView = (TextView) this.findViewById(R.id.tv_title_view_top_blue_bar);
		this.passwordEdit = (EditText) this.findViewById(R.id.et_login_password_activity_find_login_pwd);
		this.ensurePasswordEdit = (EditText) this.findViewById(R.id.et_ensure_login_password_activity_find_login_pwd);
		this.submitTextView = (TextView) this.findViewById(R.id.tv_submit_activity_find_login_pwd);
	}

	@Override
	public final void initListener () {
		this.backImageView.setOnClickListener(this);
		this.submitTextView.setOnClickListener(this);
		// Both password fields have their text selection menu disabled through MiscUtils.
		MiscUtils.disableSelectionMenu(passwordEdit);
		MiscUtils.disableSelectionMenu(ensurePasswordEdit);
	}

	@Override
	public final void initData () {
		this.titleTextView.setText(getString(R.string.find_login_password));
	}

	@Override
	public final void handleMessage (Message msg) {
		switch (msg.what) {
		case 110:
			// 清除用户账号
			this.accountManager.clearUser();
			// The exit-account broadcast goes out after the stored user is cleared and before the
			// success page starts.
			this.intent = new Intent("com.sellavan.futures.ACTION_EXIT_ACCOUNT");
			sendBroadcast(intent);
			this.intent = new Intent(this, FindLoginPwdSuccessActivity.class);
			startActivity(intent);
			this.finish();
			break;
		}
	}

	@Override
	public void doClick (View v) {
		switch (v.getId()) {
		case R.id.img_left_arrow_view_top_blue_bar:
			this.finish();
			break;
		case R.id.tv_submit_activity_find_login_pwd:
			// 提交新密码等信息到服务器
			final String newPassword = this.passwordEdit.getText().toString().trim();
			final String ensureNewPassword = this.ensurePasswordEdit.getText().toString().trim();
			// The trimmed values are checked. If the combined test fails, the inner branches show
			// a toast for the first field that is empty or where containsMatch is true. When only
			// checkInvalidChars returned true, no toast is shown here, and any message is left to
			// that call, which receives the field label.
			if (TextUtils.isEmpty(newPassword) || MiscUtils.containsMatch(newPassword) || TextUtils.isEmpty(ensureNewPassword) || MiscUtils.containsMatch(ensureNewPassword) || StringUtils.checkInvalidChars(this, newPassword, "登录密码") || StringUtils.checkInvalidChars(this, ensureNewPassword, "确认密码")) {
				if (TextUtils.isEmpty(newPassword)) {
					ToastUtils.showToast(this, "登录密码不能为空");
					break;
				} else if (MiscUtils.containsMatch(newPassword)) {
					ToastUtils.showToast(this, "登录密码不能含有中文字符");
					break;
				}
				if (TextUtils.isEmpty(ensureNewPassword)) {
					ToastUtils.showToast(this, "确认密码不能为空");
					break;
				} else if (MiscUtils.containsMatch(ensureNewPassword)) {
					ToastUtils.showToast(this, "确认密码不能含有中文字符");
					break;
				}
				break;
			}
			// 判断新密码和确认密码是否一致
			if (!newPassword.equals(ensureNewPassword)) {
				ToastUtils.showToast(this, "两次输入的密码不一致");
				break;
			}
			final String mobilePhone = this.intent.getStringExtra("phone_number");
			final String mobileVCode = this.intent.getStringExtra("verify_code");
			try {
				Dialog dialog = DialogUtils.createLoadingDialog(FindLoginPwdActivity.this, 1);
				if (NetworkUtils.isNetworkAvailable(this)) {
					JSONObject params = new JSONObject();
					params.put("MobilePhone", mobilePhone);
					params.put("MobileVCode", mobileVCode);
					// ensureNewPassword is sent, and it equals newPassword at this point.
					params.put("NewPassword", ensureNewPassword);
					params.put("TerminalType", 3);
					// The request code 110 must match the case in handleMessage.
					ApiClient.getInstance().postRequest(this, "Login/ResetPassword", params, false, 110, submitTextView, dialog, handler);
				} else {
					ToastUtils.showToast(this, "当前网络已断开，请检查网络设置");
				}
			} catch (Exception e) {
				MiscUtils.logException(e);
			}
			break;
		}
	}
}
