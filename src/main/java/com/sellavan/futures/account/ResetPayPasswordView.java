/*
 * Drives a reset-pay-password screen. The verify-code button requests an SMS code of type "4" for
 * phoneNumber while the shared CryptoUtils.maxCount quota is positive. The OK button checks the
 * code and the two passwords, then calls setPayPassword with resultHandler. Case 104 lowers the
 * quota, and case 115 records in UserPrefs that a pay password exists and closes the activity. The
 * caller must set phoneNumber and the public view fields, since this class never assigns them.
 */
package com.sellavan.futures.account;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sellavan.common.CryptoUtils;
import com.sellavan.common.DialogUtils;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.StringUtils;
import com.sellavan.common.ToastUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.activity.UpdatePayPwdActivity;
import com.sellavan.futures.net.ApiRequests;
import com.sellavan.futures.util.UserPrefs;

public final class ResetPayPasswordView {
	public View rootView;
	public LayoutInflater inflater;
	
	public TextView titleView;
	public TextView verifyCodeButton;
	public EditText verifyCodeInput;
	public EditText newPasswordInput;
	public EditText confirmPasswordInput;
	public TextView tipView;
	String verifyCode;

	public String phoneNumber;
	public UserPrefs dialogHelper;
	UpdatePayPwdActivity activity;
	public ResetPayPasswordView(UpdatePayPwdActivity context, LayoutInflater inflater) {
		this.activity = context;
		this.inflater = inflater;
		dialogHelper = UserPrefs.getInstance(context);
	}
	
	public View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_get_verify_code_tab_reset_pay_password:
				// A quota shared across screens. Case 104 in resultHandler lowers it, and at 0 the
				// button only shows a toast.
				if (CryptoUtils.maxCount > 0) {
					try {
						// This call passes no handler, and verifyCodeButton is handed to the
						// request.
						ApiRequests.sendPhoneVCode(activity, phoneNumber, "4", true, verifyCodeButton, null);
					} catch (Exception e) {
						MiscUtils.logException(e);
					}
				} else {
					ToastUtils.showToast(activity, "您的提交次数太频繁，请退出软件后再试，谢谢");
				}
				break;
				
			case R.id.tv_ok_tab_reset_pay_password:
				// The inputs are trimmed, so input made only of spaces counts as empty.
				verifyCode = verifyCodeInput.getText().toString().trim();
				String newPassword = newPasswordInput.getText().toString().trim();
				String confirmPassword = confirmPasswordInput.getText().toString().trim();
				
				// Any failed check stops the submit. The toast chain below covers only the empty
				// and containsMatch cases, so when only checkInvalidChars fails, this branch shows
				// no toast of its own.
				if (TextUtils.isEmpty(verifyCode) 
						|| TextUtils.isEmpty(newPassword) 
						|| MiscUtils.containsMatch(newPassword)
						|| TextUtils.isEmpty(confirmPassword)
						|| MiscUtils.containsMatch(confirmPassword)
						|| StringUtils.checkInvalidChars(activity, newPassword, "新的密码")
						|| StringUtils.checkInvalidChars(activity, confirmPassword, "确认密码")
						) {
					if (TextUtils.isEmpty(verifyCode)) {
						ToastUtils.showToast(activity, "验证码填写有误");
					} else if (TextUtils.isEmpty(newPassword)) {
						ToastUtils.showToast(activity, "新的密码不能为空");
					} else if (MiscUtils.containsMatch(newPassword)) {
						ToastUtils.showToast(activity, "新的密码不能含有中文字符");
					} else if (TextUtils.isEmpty(confirmPassword)) {
						ToastUtils.showToast(activity, "确认密码填写不规范");
					} else if (MiscUtils.containsMatch(confirmPassword)) {
						ToastUtils.showToast(activity, "确认密码不能含有中文字符");
					} 
					break;
				}
				
				// The passwords are compared after trimming, so "abc " and "abc" match.
				if (!newPassword.equals(confirmPassword)) {
					ToastUtils.showToast(activity, "新的密码两次输入不一致");
					break;
				}
				
				try {
					ApiRequests.setPayPassword(activity, null, newPassword, 
							verifyCode, tipView, DialogUtils.createLoadingDialog(activity, 1), resultHandler);
				} catch (Exception e) {
					MiscUtils.logException(e);
				}
				break;
			default: break;
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	final Handler resultHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 104:
				CryptoUtils.maxCount--;
				break;
			case 115:
				// The flag is saved before finish, so screens opened later see that the pay
				// password is set.
				dialogHelper.setHasSetPayPassword(true);
				activity.finish();
				break;
			}
		};
	};
}
