/*
 * Collects a feedback text, shown against a 500-character counter, plus an optional contact phone,
 * and posts it with device and screen details to the Core/AddFeedBack endpoint. initView binds the
 * views. initListener wires the clicks and a watcher that refreshes the length counter, and
 * initData prefills the contact field from MiscUtils.getPhoneNumber. doClick validates the input,
 * builds the request and hands it to ApiClient with handler and what code 103. The reply comes
 * back through handleMessage, which decrements the shared CryptoUtils.retryCount and clears the
 * text. When the page is launched with the LiveVideoActivity action, the key-value pairs of the
 * launching bundle are appended to the feedback.
 */
package com.sellavan.futures.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sellavan.common.CryptoUtils;
import com.sellavan.common.DeviceUtils;
import com.sellavan.common.DialogUtils;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.NetworkUtils;
import com.sellavan.common.StringUtils;
import com.sellavan.common.ToastUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.base.EmptyBaseActivity;
import com.sellavan.futures.net.ApiClient;

/**
 * 意见反馈页面
 */
public class FeedBackActivity extends EmptyBaseActivity {

	private EditText	contentEdit;

	private EditText	contactEdit;

	private TextView	customServiceTextView;

	private TextView	submitTextView;

	private ImageView	backImageView;

	private TextView	titleTextView;

	private TextView	textLengthTextView;

	@Override
	public final void initView (Bundle savedInstanceState) {
		setContentView(R.layout.activity_feedback);
		this.backImageView = (ImageView) this.findViewById(R.id.img_left_arrow_view_top_blue_bar);
		this.titleTextView = (TextView) this.findViewById(R.id.tv_title_view_top_blue_bar);
		this.contentEdit = (EditText) this.findViewById(R.id.et_content_activity_feedback);
		this.textLengthTextView = (TextView) this.findViewById(R.id.tv_text_length_activity_feedback);
		this.contactEdit = (EditText) this.findViewById(R.id.et_contact_info_activity_feedback);
		this.submitTextView = (TextView) this.findViewById(R.id.tv_submit_activity_feedback);
		this.customServiceTextView = (TextView) this.findViewById(R.id.tv_contact_server_client_activity_feedback);
	}

	@Override
	public final void initListener () {
		this.backImageView.setOnClickListener(this);
		this.submitTextView.setOnClickListener(this);
		this.customServiceTextView.setOnClickListener(this);
		this.contentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged (CharSequence s, int start, int before, int count) {
				// Reads the length from the EditText rather than from s, so after the twelfth
				// character the counter shows "12/500".
				FeedBackActivity.this.textLengthTextView.setText(FeedBackActivity.this.contentEdit.getText().length() + "/500");
			}

			@Override
			public void beforeTextChanged (CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged (Editable s) {}
		});
	}

	@Override
	public final void initData () {
		this.titleTextView.setText(getString(R.string.feedback));
		// Starts the counter at zero because the watcher only fires on later edits.
		this.textLengthTextView.setText("0/500");
		String phoneNumber = MiscUtils.getPhoneNumber(this);
		if (!TextUtils.isEmpty(phoneNumber)) {
			// Cuts the first three characters whenever "+86" occurs, so a 14-character
			// "+86"-prefixed value keeps its last 11 characters, which the 11-length check in
			// doClick accepts.
			if (phoneNumber.indexOf("+86") != -1) {
				// 去掉+86
				phoneNumber = phoneNumber.substring(3);
			}
			this.contactEdit.setText(phoneNumber);
			Editable etext = this.contactEdit.getText();
			// Puts the cursor after the prefilled number so that typing appends to it.
			Selection.setSelection(etext, etext.length());
		}
		this.customServiceTextView.setText("客服热线：4000-123-456");
	}

	@Override
	public final void handleMessage (Message msg) {
		switch (msg.what) {
		case 103:
			// 防止频繁提交
			CryptoUtils.retryCount--;
			// Clearing the content also resets the counter to "0/500" through the TextWatcher.
			this.contentEdit.setText("");
			ToastUtils.showToast(this, "提交成功，谢谢您的宝贵意见，我们会争取做得更好");
			break;
		}
	}

	@Override
	public void doClick (View v) {
		switch (v.getId()) {
		case R.id.img_left_arrow_view_top_blue_bar:
			this.finish();
			break;
		case R.id.tv_submit_activity_feedback:
			// retryCount is a static field on CryptoUtils, so the limit is shared across the
			// process and drops only when a 103 reply reaches handleMessage, not on each click.
			if ((CryptoUtils.retryCount) <= 0) {
				ToastUtils.showToast(this, "您的提交次数太频繁，请退出软件后再试，谢谢");
				return;
			}
			// Content is trimmed, so whitespace-only input counts as empty; the contact is not
			// trimmed, so surrounding spaces count toward its length.
			String feedbackContent = this.contentEdit.getText().toString().trim();
			String phoneNumber = this.contactEdit.getText().toString();
			if (!TextUtils.isEmpty(feedbackContent)) {
				if (!TextUtils.isEmpty(phoneNumber)) {
					// An empty contact is allowed, but a non-empty one must be exactly 11
					// characters, with no digit check; for example, a 10-character entry is
					// rejected.
					if (phoneNumber.length() != 11) {
						ToastUtils.showToast(this, "联系电话填写不规范，请重新填写");
						break;
					}
				}
				final String fingerprint = DeviceUtils.getAppFingerprint(this);
				final String deviceInfo = DeviceUtils.getDeviceInfo();
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				// For example, height 1920, width 1080, density 3.0 and densityDpi 480 become one
				// label string, which is joined to deviceInfo with a full-width semicolon.
				final String screenInfo = "屏幕高度:" + dm.heightPixels + "px；屏幕宽度:" + dm.widthPixels + "px；屏幕密度:" + dm.density + "；屏幕密度:" + dm.densityDpi + "dpi";
				final StringBuilder sb = new StringBuilder();
				sb.append(deviceInfo);
				sb.append("；");
				sb.append(screenInfo);
				Intent intent = getIntent();
				String action = intent.getAction();
				// Only a launch whose action equals LiveVideoActivity's class name adds context,
				// and that path reads the "data" bundle extra.
				if (!TextUtils.isEmpty(action) && action.equals(LiveVideoActivity.class.getName())) {
					// 来自于视频直播页面提交反馈
					Bundle bundle = intent.getBundleExtra("data");
					StringBuilder bb = new StringBuilder();
					// 拼接各种key-value
					for (String key : bundle.keySet()) {
						bb.append(key);
						bb.append(":");
						bb.append(bundle.get(key));
					}
					feedbackContent += StringUtils.replaceSeparators(bb.toString(), "|");
				}
				try {
					// The loading dialog is created before the network check and is passed to
					// postRequest together with submitTextView.
					Dialog dialog = DialogUtils.createLoadingDialog(FeedBackActivity.this, 1);
					if (NetworkUtils.isNetworkAvailable(this)) {
						// 提交反馈信息到服务器
						JSONObject params = new JSONObject();
						params.put("AppInfo", fingerprint);
						params.put("DeviceInfo", StringUtils.replaceSeparators(sb.toString(), ""));
						params.put("FeedBackContent", StringUtils.replaceSeparators(feedbackContent, ""));
						params.put("ContactInfo", phoneNumber);
						params.put("AppType", "Android");
						// The request code 103 must match the case in handleMessage that handles
						// the reply.
						ApiClient.getInstance().postRequest(this, "Core/AddFeedBack", params, false, 103, this.submitTextView, dialog, handler);
					} else {
						ToastUtils.showToast(this, "当前网络已断开，请检查网络设置");
					}
				} catch (Exception e) {
					// Any exception from creating the dialog or setting up the request is only
					// logged, and the user gets no toast.
					MiscUtils.logException(e);
				}
			} else {
				ToastUtils.showToast(this, "请将您的反馈内容填写完整");
			}
			break;
		case R.id.tv_contact_server_client_activity_feedback:
			// 客服热线
			DialogUtils.showCustomerServiceDialog(this);
			break;
		}
	}
}
