/*
 * Changes the login password. doClick checks the three inputs, then posts the current and new
 * passwords to Login/UpdateLoginPassword with request code 111. A reply with what 111 reaches
 * onHandleMessage, which clears the stored user, broadcasts the exit-account action, opens
 * LoginActivity and finishes both PersonalDetailActivity and this screen. initView must run before
 * initData and initListener, which use the views it finds.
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
import com.sellavan.futures.application.MyApplication;
import com.sellavan.futures.base.EmptyBaseActivity;
import com.sellavan.futures.net.ApiClient;
import com.sellavan.futures.util.UserPrefs;

public class UpdateLoginPwdActivity extends EmptyBaseActivity {
	private TextView titleView;
	private ImageView leftArrowView;
	private EditText currentPasswordInput;
	private EditText newPasswordInput;
	private EditText ensurePasswordInput;
	private TextView submitView;
	
	/**
	 * Stored-user access; cleared after a successful change, before the login screen opens.
	 */
	private UserPrefs userManager;
	
	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_update_login_pwd);
		userManager = UserPrefs.getInstance(this);
		
		leftArrowView = (ImageView) findViewById(R.id.img_left_arrow_view_top_blue_bar);
		titleView = (TextView) findViewById(R.id.tv_title_view_top_blue_bar);
		currentPasswordInput = (EditText) findViewById(R.id.et_current_password_activity_update_login_pwd);
		newPasswordInput = (EditText) findViewById(R.id.et_new_password_activity_update_login_pwd);
		ensurePasswordInput = (EditText) findViewById(R.id.et_ensure_password_activity_update_login_pwd);
		submitView = (TextView) findViewById(R.id.tv_ok_activity_update_login_pwd);
	}
	
	@Override
	public void initData() {
		titleView.setText(getString(R.string.update_login_password));
	}
	
	@Override
	public void onHandleMessage(Message msg) {
		Intent intent;
		switch (msg.what) {
		case 111:
			ToastUtils.showToast(this, "恭喜您，修改成功");
			// Order on success: stored user cleared, exit-account broadcast sent, login screen
			// started, then screens finished.
			userManager.clearUser();
			intent = new Intent("com.sellavan.futures.ACTION_EXIT_ACCOUNT");
			sendBroadcast(intent);
			intent = new Intent(this, LoginActivity.class);
			intent.setAction(UpdateLoginPwdActivity.class.getName());
			startActivity(intent);
			// Finishes any PersonalDetailActivity through the application object before this
			// screen finishes.
			MyApplication.getInstance().finishActivity(PersonalDetailActivity.class);
			finish();
			break;
		}
	}
	
	@Override
	public void initListener() {
		leftArrowView.setOnClickListener(this);
		submitView.setOnClickListener(this);
		MiscUtils.disableSelectionMenu(currentPasswordInput);
		MiscUtils.disableSelectionMenu(newPasswordInput);
		MiscUtils.disableSelectionMenu(ensurePasswordInput);
	}
	
	@Override
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.img_left_arrow_view_top_blue_bar:
			finish();
			break;
		case R.id.tv_ok_activity_update_login_pwd:
			// All inputs are trimmed, so leading and trailing spaces are neither checked nor sent.
			String currentPassword = currentPasswordInput.getText().toString().trim();
			String newPassword = newPasswordInput.getText().toString().trim();
			String ensurePassword = ensurePasswordInput.getText().toString().trim();
			// Short-circuit order: checkInvalidChars is reached only when every emptiness and
			// containsMatch test passes, and each call gets the context plus a label naming the
			// field.
			if (TextUtils.isEmpty(currentPassword) || MiscUtils.containsMatch(currentPassword)
					|| TextUtils.isEmpty(newPassword) || MiscUtils.containsMatch(newPassword)
					|| TextUtils.isEmpty(ensurePassword) || MiscUtils.containsMatch(ensurePassword)
					|| StringUtils.checkInvalidChars(this, currentPassword, "原来密码")
					|| StringUtils.checkInvalidChars(this, newPassword, "新的密码")
					|| StringUtils.checkInvalidChars(this, ensurePassword, "确认密码")) {
				// Toasts report the first failing field in the same order as the test above; a
				// checkInvalidChars hit matches none of these branches and simply returns.
				if (TextUtils.isEmpty(currentPassword)) {
					ToastUtils.showToast(this, "原来密码不能为空");
				} else if (MiscUtils.containsMatch(currentPassword)) {
					ToastUtils.showToast(this, "原来密码不能含有中文字符");
				} else if (TextUtils.isEmpty(newPassword)) {
					ToastUtils.showToast(this, "新的密码不能为空");
				} else if (MiscUtils.containsMatch(newPassword)) {
					ToastUtils.showToast(this, "新的密码不能含有中文字符");
				} else if (TextUtils.isEmpty(ensurePassword)) {
					ToastUtils.showToast(this, "确认密码不能为空");
				} else if (MiscUtils.containsMatch(ensurePassword)) {
					ToastUtils.showToast(this, "确认密码不能含有中文字符");
				}
				return;
			}
			// The current password is not compared with the new one; only the two new entries must
			// match exactly.
			if (newPassword.equals(ensurePassword)) {
				try {
					// The dialog is created before the network check and is passed with submitView
					// to postRequest.
					Dialog dialog = DialogUtils.createLoadingDialog(this, 1);
					if (NetworkUtils.isNetworkAvailable(this)) {
						JSONObject params = new JSONObject();
						params.put("OrgLoginPassword", currentPassword);
						params.put("NewLoginPassword", newPassword);
						params.put("TerminalType", Integer.valueOf(3));
						// 111 is the what value that onHandleMessage handles when this request
						// succeeds.
						ApiClient.getInstance().postRequest(this, "Login/UpdateLoginPassword", params, true, 111
								, submitView, dialog, handler);
					} else {
						ToastUtils.showToast(this, "当前网络已断开，请检查网络设置");
					}
				} catch (Exception e) {
					MiscUtils.logException(e);
				}
			} else {
				ToastUtils.showToast(this, "新的密码两次输入不一致");
			}
			break;
		}
	}
	
}
