/*
 * Checks the old, new and confirm pay-password inputs, then submits the change through
 * ApiRequests.setPayPassword with a fresh loading dialog and resultHandler. The input views and
 * resultView are public and are not assigned here, so the owner must set them before
 * submitClickListener can fire. When the reply arrives as message 115, the handler records in
 * UserPrefs that a pay password exists and closes the activity.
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

import com.sellavan.common.DialogUtils;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.StringUtils;
import com.sellavan.common.ToastUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.activity.UpdatePayPwdActivity;
import com.sellavan.futures.net.ApiRequests;
import com.sellavan.futures.util.UserPrefs;

/**
 * 支付密码控制器
 * 
 */
public final class PayPasswordController {

	/**
	 * 密码视图
	 */
	public View rootView;

	/**
	 * 输入原密码框
	 */
	public EditText oldPwdInput;

	/**
	 * 新密码输入框
	 */
	public EditText newPwdInput;

	/**
	 * 确认密码输入框
	 */
	public EditText confirmPwdInput;

	/**
	 * Context for toasts, dialogs and the request, and the screen finished on success.
	 */
	UpdatePayPwdActivity activity;

	public TextView resultView;

	/**
	 * 加载布局
	 */
	public LayoutInflater inflater;

	/**
	 * 缓存帮助类
	 */
	UserPrefs helper;

	public PayPasswordController(UpdatePayPwdActivity activity,
			LayoutInflater inflater) {
		this.activity = activity;
		this.inflater = inflater;
		// The preferences helper is fetched once here and used by resultHandler.
		this.helper = UserPrefs.getInstance(activity);
	}

	public View.OnClickListener submitClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Only the confirm button is handled; other ids fall through to nothing.
			switch (view.getId()) {
			case R.id.tv_ok_tab_update_pay_password:
				// Inputs are trimmed, so surrounding spaces are not part of the password and an
				// all-space entry counts as empty.
				String oldPwd = oldPwdInput.getText().toString().trim();
				String newPwd = newPwdInput.getText().toString().trim();
				String confirmPwd = confirmPwdInput.getText().toString().trim();
				if (TextUtils.isEmpty(oldPwd)
						|| MiscUtils.containsMatch(oldPwd)
						|| TextUtils.isEmpty(newPwd)
						|| MiscUtils.containsMatch(newPwd)
						|| TextUtils.isEmpty(confirmPwd)
						|| MiscUtils.containsMatch(confirmPwd)
						|| StringUtils
								.checkInvalidChars(activity, oldPwd, "原来密码")
						|| StringUtils.checkInvalidChars(activity, newPwd,
								"新的密码")
						|| StringUtils.checkInvalidChars(activity, confirmPwd,
								"确认密码")) {

					// Checks run in field order and only the first failure is reported: an empty
					// old password plus a bad new one shows only the old-password message. If only
					// checkInvalidChars failed, none of these branches matches and nothing is
					// shown from here.
					if (TextUtils.isEmpty(oldPwd)) {
						ToastUtils.showToast(activity, "原来密码不能为空");
					} else if (MiscUtils.containsMatch(oldPwd)) {
						ToastUtils.showToast(activity, "原来密码不能含有中文字符");
					} else if (TextUtils.isEmpty(newPwd)) {
						ToastUtils.showToast(activity, "新的密码不能为空");
					} else if (MiscUtils.containsMatch(newPwd)) {
						ToastUtils.showToast(activity, "新的密码不能含有中文字符");
					} else if (TextUtils.isEmpty(confirmPwd)) {
						ToastUtils.showToast(activity, "确认密码不能为空");
					} else if (MiscUtils.containsMatch(confirmPwd)) {
						ToastUtils.showToast(activity, "确认密码不能含有中文字符串");
					}

				} else {
					// The match between new and confirm is tested only after every field has
					// passed its own checks.
					if (newPwd.equals(confirmPwd)) {
						try {
							// A new loading dialog is created on each submission and handed to the
							// request along with resultView and resultHandler.
							ApiRequests.setPayPassword(activity, oldPwd, newPwd,
									null, resultView, DialogUtils
											.createLoadingDialog(activity, 1),
									resultHandler);
						} catch (Exception e) {
							MiscUtils.logException(e);
						}
					} else {
						ToastUtils.showToast(activity, "新的密码两次输入不一致");
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 处理密码处理结果的处理器
	 */
	@SuppressLint("HandlerLeak")
	final Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Any other message code is ignored, leaving the screen open.
			case 115:
				// 支付密码设置成功
				helper.setHasSetPayPassword(true);
				// The flag is saved before finish, so it is recorded even though this screen
				// closes.
				activity.finish();
				break;
			default:
				break;
			}
		}
	};

}
