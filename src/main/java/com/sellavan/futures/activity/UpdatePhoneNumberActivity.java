/*
 * Confirms the current phone number before it is changed. The stored number is decrypted and shown
 * masked, a code is requested for it, and the typed code is checked with the server. A reply with
 * what 104 lowers the shared CryptoUtils.maxCount that limits further code requests, and 105 opens
 * SubmitNewPhoneNumberActivity with the old number and code. oldPhoneNumber is set only in
 * initData, so that step must run before any click.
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
 * 修改手机号：验证原手机号页面
 */
public class UpdatePhoneNumberActivity extends EmptyBaseActivity {
	private TextView titleView;
	private ImageView leftArrowView;
	private TextView oldPhoneView;
	private EditText verifyCodeInput;
	private TextView getVerifyCodeView;
	private TextView nextStepView;
	
	private UserPrefs userManager;
	/**
	 * Plain number decrypted in initData; it stays null when no number is stored.
	 */
	private String oldPhoneNumber;
	/**
	 * Code typed at the next step, kept for the extra sent on 105.
	 */
	private String oldVerifyCode;
	
	@Override
	public void initData() {
		titleView.setText(getString(R.string.update_phone_number));
		try {
			if (!StringUtils.isNullOrEmpty(userManager.getUserMobilePhone())) {
				oldPhoneNumber = CryptoUtils.decryptDes(userManager.getUserMobilePhone());
				// Shows the number masked by replaceRange over positions 3 to 7.
				oldPhoneView.setText("原手机号码：" + CryptoUtils.replaceRange(oldPhoneNumber, 3, 7, "*"));
			}
		} catch (Exception e) {
			MiscUtils.logException(e);
		}
	}
	
	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_update_phone_number);
		userManager = UserPrefs.getInstance(this);
		
		leftArrowView = (ImageView) findViewById(R.id.img_left_arrow_view_top_blue_bar);
		titleView = (TextView) findViewById(R.id.tv_title_view_top_blue_bar);
		oldPhoneView = (TextView) findViewById(R.id.tv_old_phone_number_activity_update_phone_number);
		getVerifyCodeView = (TextView) findViewById(R.id.tv_get_verify_code_activity_update_phone_number);
		verifyCodeInput = (EditText) findViewById(R.id.et_verify_code_activity_update_phone_number);
		nextStepView = (TextView) findViewById(R.id.tv_next_step_activity_update_phone_number);
	}
	
	@Override
	public void onHandleMessage(Message msg) {
		Intent intent;
		switch (msg.what) {
		case 104:
			// maxCount is static in CryptoUtils, so the count carries across every screen that
			// uses it for as long as the process lives.
			CryptoUtils.maxCount--;
			break;
		case 105:
			intent = new Intent(this, SubmitNewPhoneNumberActivity.class);
			// The next screen receives the plain old number and the code that was just checked.
			intent.putExtra("old_mobile_phone", oldPhoneNumber);
			intent.putExtra("old_verify_code", oldVerifyCode);
			startActivity(intent);
			break;
		}
	}
	
	@Override
	public void initListener() {
		leftArrowView.setOnClickListener(this);
		getVerifyCodeView.setOnClickListener(this);
		nextStepView.setOnClickListener(this);
	}
	
	@Override
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.img_left_arrow_view_top_blue_bar:
			finish();
			break;
		case R.id.tv_get_verify_code_activity_update_phone_number:
			// Requests stop once maxCount reaches 0; the count falls only on 104 replies, not on
			// each tap.
			if (CryptoUtils.maxCount > 0) {
				try {
					// The same "2" is passed here and to checkSmsVcode; getVerifyCodeView is
					// handed to the request along with handler.
					ApiRequests.sendPhoneVCode(this, oldPhoneNumber, "2", true, getVerifyCodeView, handler);
				} catch (Exception e) {
					MiscUtils.logException(e);
				}
			} else {
				ToastUtils.showToast(this, "您的提交次数太频繁，请退出软件后再试，谢谢");
			}
			break;
		case R.id.tv_next_step_activity_update_phone_number:
			// Stored before the check so that onHandleMessage can forward it when 105 arrives.
			oldVerifyCode = verifyCodeInput.getText().toString().trim();
			if (TextUtils.isEmpty(oldVerifyCode)) {
				ToastUtils.showToast(this, "验证码不能为空");
				return;
			}
			
			try {
				ApiRequests.checkSmsVcode(this, oldPhoneNumber, oldVerifyCode, "2", nextStepView
						, DialogUtils.createLoadingDialog(this, 1), handler);
			} catch (Exception e) {
				MiscUtils.logException(e);
			}
			break;
		}
	}
	
}
