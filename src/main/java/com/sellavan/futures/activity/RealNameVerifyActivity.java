/*
 * Collects a real name and an ID card number and submits them for verification. onCreate sets the
 * page text, hides the tip and four layouts, and attaches one click listener to the back and
 * submit buttons. The static submit method trims both inputs and shows a toast for the first empty
 * field. When the inputs pass, it posts the two values as JSON through ApiClient, but only if the
 * network is available and the stored auth token is non-empty. Replies are delivered to a handler
 * built with this activity.
 */
package com.sellavan.futures.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.NetworkUtils;
import com.sellavan.common.StringUtils;
import com.sellavan.common.ToastUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.application.MyApplication;
import com.sellavan.futures.net.ApiClient;
import com.sellavan.futures.util.UserPrefs;

import com.alibaba.fastjson.JSONObject;

/**
 * 实名认证页面
 */
public class RealNameVerifyActivity extends Activity {
	/** 返回 */
	private ImageView backButton;
	/** 页面标题 */
	private TextView titleView;
	private TextView tipView;
	private LinearLayout firstFieldLayout;
	private LinearLayout secondFieldLayout;
	/** 姓名标题 */
	private TextView nameLabelView;
	/** 姓名输入框 */
	EditText nameInput;
	/** 身份证号输入框 */
	EditText idCardInput;
	private LinearLayout thirdFieldLayout;
	private LinearLayout fourthFieldLayout;
	
	TextView submitButton;
	
	private View.OnClickListener clickListener = new RealNameVerifyClickListener(this);
	
	@SuppressLint("HandlerLeak")
	final Handler handler = new RealNameVerifyHandler(this);
	
	/**
	 * 校验输入并提交实名认证
	 */
	static void submit(RealNameVerifyActivity activity) {
		// Both values are trimmed, so input made only of spaces counts as empty.
		String name = activity.nameInput.getText().toString().trim();
		String idCard = activity.idCardInput.getText().toString().trim();
		// If the name is non-empty but checkInvalidChars returns true, neither else-if branch fires.
		// This method then shows no message. The ID card is checked only for being non-empty.
		if (!TextUtils.isEmpty(name) && !StringUtils.checkInvalidChars(activity, name, "真实姓名")
				&& !TextUtils.isEmpty(idCard)) {
			try {
				TextView button = activity.submitButton;
				Handler handler = activity.handler;
				// With no network or an empty auth token, nothing is sent and no message is shown.
				if (NetworkUtils.isNetworkAvailable(activity)) {
					UserPrefs userInfo = UserPrefs.getInstance(activity);
					if (!StringUtils.isNullOrEmpty(userInfo.getAuthToken())) {
						JSONObject object = new JSONObject();
						object.put("RealName", name);
						object.put("IDCard", idCard);
						// Replies go to this activity's handler (117 toasts 恭喜您，审核通过), and the
						// submit button is passed along with the request.
						ApiClient.getInstance().postRequest(activity, "user/realnameauth", object, true, 117, button, null, handler);
					}
				}
			} catch (Exception e) {
				// A failure while building or posting the request is logged, and the user is not
				// told.
				MiscUtils.logException(e);
			}
		} else if (TextUtils.isEmpty(name)) {
			ToastUtils.showToast(activity, "用户真实姓名不能为空");
		} else if (TextUtils.isEmpty(idCard)) {
			ToastUtils.showToast(activity, "身份证号码不能为空");
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.real_name_verify);
		MyApplication.getInstance().addActivity(this);
		
		
		backButton = (ImageView) findViewById(R.id.back_btn);
		titleView = (TextView) findViewById(R.id.title_view);
		tipView = (TextView) findViewById(R.id.tip);
		
		firstFieldLayout = (LinearLayout) findViewById(R.id.field_layout);
		nameLabelView = (TextView) findViewById(R.id.username_label_view);
		nameInput = (EditText) findViewById(R.id.username_input);
		
		secondFieldLayout = (LinearLayout) findViewById(R.id.id_card_field_layout);
		idCardInput = (EditText) findViewById(R.id.id_card_id_input);
		
		thirdFieldLayout = (LinearLayout) findViewById(R.id.first_empty_layout);
		fourthFieldLayout = (LinearLayout) findViewById(R.id.second_empty_layout);
		
		submitButton = (TextView) findViewById(R.id.submit_button);

		
		// 设置页面值
		titleView.setText("实名认证");
		// The tip and all four layouts are hidden here, whatever the layout file declares.
		tipView.setVisibility(View.GONE);
		nameLabelView.setText("真实姓名：");
		
		firstFieldLayout.setVisibility(View.GONE);
		secondFieldLayout.setVisibility(View.GONE);
		thirdFieldLayout.setVisibility(View.GONE);
		fourthFieldLayout.setVisibility(View.GONE);
		
		// The label and button text are set in code, so the layout's own text for them is
		// replaced.
		submitButton.setText("提交");
		
		// 设置监听器
		backButton.setOnClickListener(clickListener);
		submitButton.setOnClickListener(clickListener);
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(RealNameVerifyActivity.this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(RealNameVerifyActivity.this);
	}
	
}
