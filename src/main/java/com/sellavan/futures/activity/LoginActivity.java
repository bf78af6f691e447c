/*
 * Signs a user in by phone number and password, then stores the returned session details and
 * routes to a follow-up screen. readExtras binds the views, initViews pre-fills the last phone
 * number saved in ConfigPrefs, and initData wires the listeners. doClick validates input, saves
 * the phone number and calls ApiRequests.login with the activity's handler. handlerMessageStatus2
 * takes message 107, stores the encrypted phone, token and real name in UserPrefs, and downloads
 * the avatar on a background thread. It then broadcasts ACTION_LOGIN_SUCCESS and picks the next
 * screen from the launching intent's action, while CryptoUtils.pageSize serves as a shared count
 * of remaining submissions.
 */
package com.sellavan.futures.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sellavan.common.BitmapUtil;
import com.sellavan.common.CryptoUtils;
import com.sellavan.common.DialogUtils;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.StringUtils;
import com.sellavan.common.ToastUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.account.DiscoveryFragment;
import com.sellavan.futures.base.EmptyBaseActivity;
import com.sellavan.futures.net.ApiRequests;
import com.sellavan.futures.receiver.MyPushMessageReceiver;
import com.sellavan.futures.util.ConfigPrefs;
import com.sellavan.futures.util.UserPrefs;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 登录界面
 */
public class LoginActivity extends EmptyBaseActivity {

	/**返回箭头按钮*/
	private ImageView backArrow;
	/**注册文本框*/
	private RelativeLayout registerLayout;
	/**手机号码输入框*/
	private EditText phoneEdit;
	/**登录密码输入框*/
	private EditText passwordEdit;
	/**忘记密码文本框*/
	private TextView forgetPasswordText;
	/**登录按钮*/
	private RelativeLayout loginLayout;
	/**用户偏好设置管理*/
	private UserPrefs userManager;
	/**应用程序配置信息管理*/
	private ConfigPrefs appPreferences;
	/**客服热线文本框*/
	private TextView hotLineText;
	/**输入手机号码布局*/
	private LinearLayout phoneInputLayout;
	/**输入密码布局*/
	private LinearLayout passwordInputLayout;
	/**手机图片*/
	private ImageView phoneIcon;
	/**密码图片*/
	private ImageView passwordIcon;
	/**密码隐藏框*/
	private ImageView passwordHideIcon;
	/**密码显示框*/
	private ImageView passwordShowIcon;
	
	/**密码可见状态，1为不可见*/
	private int passwordVisibleState = 1;

	/**
	 * Inflates the layout, fetches both preference singletons and binds every view field;
	 * initViews and initData dereference these fields, so this must run before them.
	 */
	@Override
	public void readExtras(Bundle savedInstanceSate) {
		
		setContentView(R.layout.activity_login);
		userManager = UserPrefs.getInstance(this);
		appPreferences = ConfigPrefs.getInstance(this);
		backArrow = (ImageView) this.findViewById(R.id.img_left_arrow_activity_login); //返回
		registerLayout = (RelativeLayout) this.findViewById(R.id.rl_register_activity_login); //注册
		phoneEdit = (EditText) this.findViewById(R.id.et_phone_number_activity_login); //登录手机
		passwordEdit = (EditText) this.findViewById(R.id.et_login_password_activity_login); //密码
		forgetPasswordText = (TextView) this.findViewById(R.id.tv_forget_login_password_activity_login);
		loginLayout = (RelativeLayout) this.findViewById(R.id.rl_login_activity_login); //登录
		hotLineText = (TextView) this.findViewById(R.id.tv_hot_line_activity_login); //热线
		phoneInputLayout = (LinearLayout) this.findViewById(R.id.ll_login_activity_input_phone_number);
		passwordInputLayout = (LinearLayout) this.findViewById(R.id.ll_login_activity_input_password);
		phoneIcon = (ImageView) this.findViewById(R.id.iv_login_phone_icon);
		passwordIcon = (ImageView) this.findViewById(R.id.iv_login_password_icon);
		passwordHideIcon = (ImageView) this.findViewById(R.id.login_password_invisible);
		passwordShowIcon = (ImageView) this.findViewById(R.id.login_password_visible);		
	}
	
	/**
	 * Directory under external storage where the downloaded avatar is written, one file per phone
	 * number as typed in phoneEdit.
	 */
	String portraitDir = android.os.Environment.getExternalStorageDirectory() + "/portrait";

	/**
	 * Only message 107 is handled, and the code treats it as a successful login whose msg.obj is
	 * the JSON response; any other what value falls through and does nothing.
	 */
	@Override
	public void handlerMessageStatus2(Message msg) {
		switch (msg.what) {
		case 107: //登录
			//提醒用户登录成功
			ToastUtils.showToast(this, "恭喜您，登录成功");
			try {				
				// Counts down the shared submission budget that doClick checks before sending; if
				// it starts at 3, three successful logins bring it to 0 and further taps are
				// refused.
				CryptoUtils.pageSize--;
				String respJson = msg.obj.toString();
				JSONObject response = JSONObject.parseObject(respJson); //返回JSON头
				// All user fields are read from the ResultData object; if it is missing, the calls
				// below throw and the rest of this try block is skipped, though the broadcast and
				// navigation still run.
				JSONObject data = response.getJSONObject("ResultData"); //返回JSON体
				//将手机号码保存为用户手机号
				final String mobilePhone = data.getString("MobilePhone");
				// Phone number, token and real name are stored encrypted with
				// CryptoUtils.encryptDes, which is why the token goes through decryptDes before it
				// is appended to a URL below.
				userManager.setUserMobilePhone(CryptoUtils.encryptDes(mobilePhone));
				//token保存
				final String token = data.getString("Token");
				userManager.setAuthToken(CryptoUtils.encryptDes(token));
				String realName = data.getString("RealName");
				//真实姓名保存
				if (!StringUtils.isNullOrEmpty(realName)) {
					userManager.setUserRealName(CryptoUtils.encryptDes(realName));
				}				
				
				//头像
				final String userPhoto = data.getString("UserPhoto");
				// The avatar file name comes from the text in phoneEdit, read here on the main
				// thread so the worker only touches a final string.
				final String phone = phoneEdit.getText().toString();
				
				// Downloads the avatar off the main thread; a null or malformed UserPhoto makes
				// new URL throw, which is only logged, and the connection is disconnected in every
				// case.
				new Thread(new Runnable() {
					@Override
					public void run() {
						HttpURLConnection conn = null;
						try {
							URL url = new URL(userPhoto);
							conn = (HttpURLConnection) url
									.openConnection();
							conn.setDoInput(true);
							conn.setRequestMethod("GET");
							conn.connect();
							InputStream in = conn.getInputStream();
							try {
								// 将图片保存到SD卡
								Bitmap bitmap = BitmapFactory.decodeStream(in);
								BitmapUtil.saveBitmap(bitmap, phone, portraitDir);
							} finally {
								in.close();
							}
						} catch (Exception ex) {
							MiscUtils.logException(ex);
						} finally {
							if (conn != null) {
								conn.disconnect();
							}
						}
					}
				}).start();
				
				//昵称
				String nickName = data.getString("NickName");
				// The nickname is saved as received, without encryptDes, unlike the fields above.
				userManager.setNickName(nickName);
				
				// Reached only when every step above succeeded, so a parse failure leaves the user
				// unmarked as logged in even though the success toast was already shown.
				userManager.markLoggedIn();
			} catch (Exception ex) {
				MiscUtils.logException(ex);					
			}
			
			// Sent outside the try block, so receivers are told of the login even when parsing the
			// response failed.
			sendBroadcast(new Intent("com.sellavan.futures.ACTION_LOGIN_SUCCESS")); //登录成功发送广播
			
			//登录成功后根据来源界面跳转，然后关闭登录界面
			Intent intentLogin = getIntent();
			// Callers put a class name into the intent action (this activity launches
			// RegisterActivity the same way in doClick); that name decides which screen follows.
			String className = intentLogin.getAction();
			if (!TextUtils.isEmpty(className)
					&& (className.equalsIgnoreCase(MyPushMessageReceiver.class.getName()) 
					|| className.equalsIgnoreCase(StartActivity.class.getName()))) {
				try {
					Intent intent = new Intent(LoginActivity.this,
							WebViewHelpActivity.class);
					String title = intentLogin.getStringExtra("title");
					String url = intentLogin.getStringExtra("url");
					
					String token = CryptoUtils.decryptDes(userManager.getAuthToken());
					
					// The token is appended directly to the given url: url "page?" and token "T"
					// give "page?token=T&ver=android".
					intent.putExtra("url", url + "token=" + token + "&ver=android");
					intent.putExtra("title", title);
					startActivity(intent);
					finish();
					// Leaving the switch here skips the finish() at the end, which was already
					// called.
					break;
				} catch (Exception e) {
					MiscUtils.logException(e);
					// If reading or decrypting the token fails, the error is logged and the switch
					// is left without finishing, so the login screen stays open.
					break;
				}
			} else if (!TextUtils.isEmpty(className) && className.equals(LiveVideoActivity.class.getName())) {
				startActivity(new Intent(LoginActivity.this, LiveVideoActivity.class));
			} else if (!TextUtils.isEmpty(className) && className.equalsIgnoreCase(DiscoveryFragment.class.getName())){
				Intent intent = new Intent(LoginActivity.this, TuiGuangActivity.class);
				startActivity(intent);
			}
			
			finish();
			break;
		}		
	}

	/**
	 * Pre-fills the phone field with the loginName stored by doClick on the last attempt and puts
	 * the cursor at its end; a null or empty value leaves the field blank.
	 */
	@Override
	public void initViews() {
		String loginName = this.appPreferences.preferences.getString("loginName", null); //获取配置文件是否保存手机号
		
		if (!StringUtils.isNullOrEmpty(loginName)) {
			phoneEdit.setText(loginName);
			Editable etable = phoneEdit.getText();
			Selection.setSelection(etable, etable.length()); //光标停留在最后
		}
		
		hotLineText.setText("客服热线：4000-000-000");
	}

	/**
	 * Routes button clicks to doClick and swaps each input row's background and icon between
	 * pressed and normal drawables as focus moves.
	 */
	@Override
	public void initData() {
		backArrow.setOnClickListener(this); //返回
		registerLayout.setOnClickListener(this); //注册
		forgetPasswordText.setOnClickListener(this); //忘记密码
		loginLayout.setOnClickListener(this); //登录
		hotLineText.setOnClickListener(this); //客服热线
		phoneEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					phoneInputLayout.setBackgroundResource(R.drawable.login_pressed_bg);
					phoneIcon.setBackgroundResource(R.drawable.login_phone_press);					
				} else {
					phoneInputLayout.setBackgroundResource(R.drawable.login_normal_bg);
					phoneIcon.setBackgroundResource(R.drawable.login_phone_normal);
				}				
			}
		});
		passwordEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					passwordInputLayout.setBackgroundResource(R.drawable.login_pressed_bg);
					passwordIcon.setBackgroundResource(R.drawable.login_password_press);					
				} else {
					passwordInputLayout.setBackgroundResource(R.drawable.login_normal_bg);
					passwordIcon.setBackgroundResource(R.drawable.login_password_normal);
				}				
			}
		});		
		passwordShowIcon.setOnClickListener(this); //密码可见
		passwordHideIcon.setOnClickListener(this); //密码不可见
		
		MiscUtils.disableSelectionMenu(passwordEdit);
	}

	/**
	 * Closes this screen when ACTION_DESTROY_ACTIVITY is received; the action is compared
	 * case-insensitively.
	 */
	@Override
	public void onBroadcastReceived(Intent intent) {
		String action = intent.getAction();
		if (action.equalsIgnoreCase("com.sellavan.futures.ACTION_DESTROY_ACTIVITY")) {
			finish();
		}
	}

	/**
	 * 用户是否可见显示/隐藏
	 */
	private void togglePasswordVisibility() {
		// Only the sign matters: it starts at 1 (hidden), so the first tap makes it -1 and reveals
		// the text, and the next restores 1.
		this.passwordVisibleState = -this.passwordVisibleState;
		// Exactly one of the two icons is visible after each toggle, and doClick sends both to
		// this same method, so whichever is shown acts as the switch.
		if (this.passwordVisibleState < 0) { //可见
			this.passwordShowIcon.setVisibility(View.VISIBLE);
			this.passwordHideIcon.setVisibility(View.INVISIBLE);
			this.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else { //不可见
			this.passwordShowIcon.setVisibility(View.INVISIBLE);
			this.passwordHideIcon.setVisibility(View.VISIBLE);
			this.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		this.passwordEdit.setSelection(this.passwordEdit.getText().length()); //光标置于最后
	}

	@Override
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.img_left_arrow_activity_login: //返回
			finish();
			break;
		case R.id.rl_register_activity_login: //注册文本框
			Intent registerIntent = new Intent(LoginActivity.this, RegisterActivity.class);
			// Marks the launch with this class name, the same caller-identification scheme this
			// activity reads from its own intent action.
			registerIntent.setAction(LoginActivity.class.getName());
			startActivity(registerIntent);
			break;
		case R.id.login_password_invisible: //密码符号不可见
			togglePasswordVisibility();
			break;
		case R.id.login_password_visible: //密码符号可见
			togglePasswordVisibility();
			break;	
		case R.id.rl_login_activity_login: //登录按钮
			// Refuses to submit once the shared counter decremented in handlerMessageStatus2
			// reaches zero or below.
			if (CryptoUtils.pageSize <= 0) {
				ToastUtils.showToast(this, "您的提交次数太频繁，请退出软件后再试，谢谢");
				return;
			}
			
			String phoneNumber = this.phoneEdit.getText().toString(); //获取输入的手机号
			// The password is trimmed but the phone number is not, so a phone number with
			// surrounding spaces reaches checkInvalidChars and the request unchanged.
			String password = this.passwordEdit.getText().toString().trim();
			
			//判断手机号码和密码是否正确写入
			if ((TextUtils.isEmpty(phoneNumber)) || 
					(TextUtils.isEmpty(password))||		
					(StringUtils.checkInvalidChars(this, phoneNumber, "手机号码")) ||
					(StringUtils.checkInvalidChars(this, password, "登录密码"))) {
				
				// Only the empty cases get a toast here; when checkInvalidChars rejects the input,
				// this method shows no message of its own.
				if (TextUtils.isEmpty(phoneNumber)) {
					ToastUtils.showToast(this, "请将手机号码填写完整");
				} else if (TextUtils.isEmpty(password)) {
					ToastUtils.showToast(this, "请将登录密码填写完整");
				}
				break;
			}
			
			// The phone number is saved as loginName before the request, so initViews pre-fills it
			// next time whether or not the login succeeds.
			try {
				//写入SharePreferences配置文件
				appPreferences.setLoginName(phoneNumber); 
				
				// Sends the credentials together with loginLayout and the activity's handler; an
				// exception while saving or sending is only logged.
				ApiRequests.login(this, phoneNumber, password, loginLayout, handler);
			} catch (Exception ex) {
				MiscUtils.logException(ex);
			}
			
			break;
		case R.id.tv_forget_login_password_activity_login: //忘记密码
			Intent intent = new Intent(LoginActivity.this, SecurityCheckActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_hot_line_activity_login: //客服热线			
			DialogUtils.showCustomerServiceDialog((Context) this);
			break;
		}
	}	
			
}
