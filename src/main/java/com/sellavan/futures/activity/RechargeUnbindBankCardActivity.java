/*
 * Lets the user recharge with a bank card number typed in by hand. The "isVerifyed" extra decides
 * the form: verified users give only a card number, while others also give their name, ID number
 * and an 11-digit phone number. For unverified users, a DES-encrypted ID number and name are read
 * from UserPrefs into locked inputs. When no ID number is stored, a real-name status lookup is
 * sent instead, and handleCheckStatus and handleRealNameInfo save what comes back. submitRecharge
 * validates the form and sends verified users through RequestManager.recharge, while unverified
 * users post straight to "user/usertenderrechargenobank" with their identity fields.
 * startBaofooPay and onActivityResult then run the same Baofoo payment and success flow as the
 * bound-card screen.
 */
package com.sellavan.futures.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.baofoo.sdk.vip.BaofooPayActivity;
import com.sellavan.common.CryptoUtils;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.NetworkUtils;
import com.sellavan.common.StringUtils;
import com.sellavan.common.ToastUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.application.MyApplication;
import com.sellavan.futures.net.ApiClient;
import com.sellavan.futures.net.ApiRequests;
import com.sellavan.futures.net.RequestManager;
import com.sellavan.futures.util.UserPrefs;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeUnbindBankCardActivity extends Activity {
	/**
	 * Stays null until handleBankList receives a non-empty bank list.
	 */
	String[] bankNames;
	String rechargeMoney;
	/**
	 * Read from the "isVerifyed" extra; it picks which input rows are shown in onCreate and which
	 * branch submitRecharge takes.
	 */
	boolean isVerified;
	private View.OnClickListener clickListener = new RechargeUnbindClickListener(this);
	private ImageView backButton;
	private TextView titleText;
	
	TextView bankNameText;
	EditText cardNumberInput;
	
	private LinearLayout nameLayout;
	EditText realNameInput;
	
	private LinearLayout idCardLayout;
	EditText idCardInput;
	
	private LinearLayout phoneLayout;
	EditText phoneInput;
	
	private TextView amountText;
	TextView submitButton;
	
	/**
	 * Holds the ID number and real name in DES-encrypted form, along with the verification status
	 * and auth token used below.
	 */
	UserPrefs userInfoStore;
	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_bank_card);
		MyApplication.getInstance().addActivity(this);// 将当前activity加入到应用的activity列表中
		
		userInfoStore = UserPrefs.getInstance(this);// 获取登录用户的信息存储
		intent = this.getIntent();
		
		backButton = (ImageView) findViewById(R.id.activity_recharge_bank_card_top_bar_back_button);
		titleText = (TextView) findViewById(R.id.activity_recharge_bank_card_top_bar_title_text);
		bankNameText = (TextView) findViewById(R.id.activity_recharge_bank_card_layout_bank_select_text);
		cardNumberInput = (EditText) findViewById(R.id.activity_recharge_bank_card_layout_card_number_input);
		nameLayout = (LinearLayout) findViewById(R.id.activity_recharge_bank_card_layout_first_layout);
		realNameInput = (EditText) findViewById(R.id.activity_recharge_bank_card_layout_real_name_input);
		idCardLayout = (LinearLayout) findViewById(R.id.activity_recharge_bank_card_layout_second_layout);
		idCardInput = (EditText) findViewById(R.id.activity_recharge_bank_card_layout_id_card_input);
		phoneLayout = (LinearLayout) findViewById(R.id.activity_recharge_bank_card_layout_third_layout);
		phoneInput = (EditText) findViewById(R.id.activity_recharge_bank_card_layout_phone_input);
		amountText = (TextView) findViewById(R.id.activity_recharge_bank_card_bottom_amount_text);
		submitButton = (TextView) findViewById(R.id.activity_recharge_bank_card_bottom_submit_button);
		
		// Defaults to false when the extra is absent, so the full identity form is shown.
		isVerified = intent.getBooleanExtra("isVerifyed", false);
		rechargeMoney = this.getIntent().getStringExtra("recharge_money");
		amountText.setText("充值金额：" + rechargeMoney + "元");
		
		//已经实名验证
		if (isVerified) {
			nameLayout.setVisibility(View.GONE);
			idCardLayout.setVisibility(View.GONE);
			phoneLayout.setVisibility(View.GONE);
		}
		
		try {
			//未进行实名验证
			if (!isVerified) {
				String idCardNo = userInfoStore.getIdentificationNumber();
				// The stored real name is read only when an ID number is stored; otherwise both
				// are left to the server lookup below.
				if (!StringUtils.isNullOrEmpty(idCardNo)) {// 身份证号不为空
					// Decrypted with decryptDes because handleRealNameInfo saves these values with
					// encryptDes.
					idCardNo = CryptoUtils.decryptDes(idCardNo);
					idCardInput.setText(idCardNo);
					idCardInput.setEnabled(false);
					
					String realName = userInfoStore.getUserRealName();
					if (!StringUtils.isNullOrEmpty(realName)) {// 真实姓名不为空
						realName = CryptoUtils.decryptDes(realName);
						realNameInput.setText(realName);
						realNameInput.setEnabled(false);
					}
				} else {
					// The inputs stay editable until handleRealNameInfo fills and locks them.
					ApiRequests.queryRealNameStatus(this, messageHandler);//获取用户信息
				}
			}
			
			// The bank list is requested for both verified and unverified users.
			ApiRequests.queryBankInfo(this, messageHandler);// 获取常用银行卡
		} catch (Exception ex) {
			MiscUtils.logException(ex);
		}		
		
		//为各个控件设置点击监听器
		backButton.setOnClickListener(clickListener);
		titleText.setOnClickListener(clickListener);
		bankNameText.setOnClickListener(clickListener);
		submitButton.setOnClickListener(clickListener);
	}
	
	@SuppressLint("HandlerLeak")
	final Handler messageHandler = new RechargeUnbindHandler(this);		
	
	/**
	 * 根据返回的交易号跳转到宝付支付页面
	 */
	static void startBaofooPay(RechargeUnbindBankCardActivity activity, Message message) {
		try {
			JSONObject resultData = new JSONObject(message.obj.toString()).getJSONObject("ResultData");
			if (resultData.getString("retCode").equalsIgnoreCase("0000")) {
				String tradeNo = resultData.getString("tradeNo");
				Intent intent = new Intent(activity, BaofooPayActivity.class);
				intent.putExtra("PAY_TOKEN", tradeNo);
				intent.putExtra("PAY_BUSINESS", true);
				activity.startActivityForResult(intent, 301);
			} else {
				ToastUtils.showToast(activity, resultData.getString("retMsg"));
			}
		} catch (Exception e) {
			MiscUtils.logException(e);
		}
	}
	
	/**
	 * 处理返回的银行列表，默认显示第一个银行
	 */
	static void handleBankList(RechargeUnbindBankCardActivity activity, Message message) {
		try {
			JSONArray resultData = new JSONObject(message.obj.toString()).getJSONArray("ResultData");
			// For an empty array isNull(0) is true, so bankNames stays null and the bank name text
			// is left unchanged.
			if (!resultData.isNull(0)) {
				int length = resultData.length();
				activity.bankNames = new String[length];
				for (int i = 0; i < length; i++) {
					JSONObject bank = resultData.getJSONObject(i);
					activity.bankNames[i] = bank.getString("BankName");
				}
				// The first bank returned is shown by default.
				activity.bankNameText.setText(activity.bankNames[0]);
				return;
			}
		} catch (Exception e) {
			MiscUtils.logException(e);
		}
	}
	
	/**
	 * 校验输入并发起充值
	 */
	static void submitRecharge(RechargeUnbindBankCardActivity activity) {
		String cardNo = activity.cardNumberInput.getText().toString();
		String realName = activity.realNameInput.getText().toString().trim();
		String idCardNo = activity.idCardInput.getText().toString().trim();
		String mobile = activity.phoneInput.getText().toString();
		if (activity.isVerified) {
			// length() > 15 means at least 16 characters: a 16-digit number passes and a 15-digit
			// one fails.
			if (!TextUtils.isEmpty(cardNo) && cardNo.length() > 15) {
				double amount = Double.parseDouble(activity.rechargeMoney);
				String bankName = activity.bankNameText.getText().toString();
				try {
					ToastUtils.showToast(activity, "正在跳转到宝付充值页面...");
					RequestManager.recharge(activity, bankName.replace("(推荐)", ""), cardNo, "0000", amount,
							activity.submitButton, activity.messageHandler);
				} catch (Exception e) {
					MiscUtils.logException(e);
				}
			} else {
				ToastUtils.showToast(activity, "银行卡填写不规范");
			}
		} else if (!TextUtils.isEmpty(cardNo) && cardNo.length() > 15 && !TextUtils.isEmpty(realName)
				&& !StringUtils.checkInvalidChars(activity, realName, "真实姓名") && !TextUtils.isEmpty(idCardNo)
				&& !TextUtils.isEmpty(mobile) && mobile.length() == 11) {
			double amount = Double.parseDouble(activity.rechargeMoney);
			String bankName = activity.bankNameText.getText().toString();
			try {
				ToastUtils.showToast(activity, "正在跳转到宝付充值页面...");
				String selectedBankName = bankName.replace("(推荐)", "");
				TextView submitView = activity.submitButton;
				Handler handler = activity.messageHandler;
				if (NetworkUtils.isNetworkAvailable(activity)) {
					UserPrefs store = UserPrefs.getInstance(activity);
					// With an empty auth token nothing is sent and no message is shown.
					if (!StringUtils.isNullOrEmpty(store.getAuthToken())) {
						JSONObject params = new JSONObject();
						if (TextUtils.isEmpty(selectedBankName)) {
							params.put("BankName", "");
						} else {
							params.put("BankName", selectedBankName);
						}
						if (TextUtils.isEmpty(cardNo)) {
							params.put("BankNo", "");
						} else {
							params.put("BankNo", cardNo);
						}
						params.put("biz_type", "0000");
						// TextUtils.isEmpty(null) is always true, so valid_date and valid_no are
						// always sent as empty strings.
						if (TextUtils.isEmpty(null)) {
							params.put("valid_date", "");
						} else {
							params.put("valid_date", null);
						}
						if (TextUtils.isEmpty(null)) {
							params.put("valid_no", "");
						} else {
							params.put("valid_no", null);
						}
						// The amount is sent as a double, together with TerminalType 3 and the
						// identity fields the verified path does not send.
						params.put("txn_amt", amount);
						params.put("TerminalType", 3);
						params.put("id_card", idCardNo);
						params.put("id_holder", realName);
						params.put("mobile", mobile);
						// The org.json params are converted to a fastjson JSONObject through their
						// string form, because that is the type postRequest takes.
						ApiClient.getInstance().postRequest(activity, "user/usertenderrechargenobank",
								com.alibaba.fastjson.JSONObject.parseObject(params.toString()), true, 143, submitView, null, handler);
					}
				} else {
					ToastUtils.showToast(activity, "当前网络已断开，请检查网络设置");
				}
			} catch (Exception e) {
				MiscUtils.logException(e);
			}
		} else if (!TextUtils.isEmpty(cardNo) && cardNo.length() >= 16) {
			if (TextUtils.isEmpty(realName)) {
				ToastUtils.showToast(activity, "持卡人姓名不能为空");
			} else if (TextUtils.isEmpty(idCardNo)) {
				ToastUtils.showToast(activity, "证件号码不能为空");
			} else if (TextUtils.isEmpty(mobile) || mobile.length() != 11) {
				ToastUtils.showToast(activity, "手机号码填写不规范");
			}
		} else {
			// Reached when the card number is empty or shorter than 16 characters.
			ToastUtils.showToast(activity, "银行卡填写不规范");
		}
	}
	
	/**
	 * 保存实名验证状态
	 */
	static void handleCheckStatus(RechargeUnbindBankCardActivity activity, Message message) {
		try {
			// Every CheckStatus is saved, but only the value 3 goes on to fetch the real name and
			// ID number.
			int checkStatus = new JSONObject(message.obj.toString()).getJSONObject("ResultData").getInt("CheckStatus");
			activity.userInfoStore.setAuthenticationVerifyStatus(checkStatus);
			if (checkStatus == 3) {
				ApiRequests.queryRealNameInfo(activity, null, activity.messageHandler);
			}
		} catch (Exception e) {
			MiscUtils.logException(e);
		}
	}
	
	/**
	 * 显示并保存返回的真实姓名和身份证号
	 */
	static void handleRealNameInfo(RechargeUnbindBankCardActivity activity, Message message) {
		try {
			JSONObject resultData = new JSONObject(message.obj.toString()).getJSONObject("ResultData");
			String realName = resultData.getString("RealName");
			activity.realNameInput.setText(realName);
			activity.realNameInput.setEnabled(false);
			// Saved encrypted so the next onCreate can decrypt them and skip the server lookup.
			activity.userInfoStore.setUserRealName(CryptoUtils.encryptDes(realName));
			String idCardNo = resultData.getString("IDCardNo");
			activity.idCardInput.setText(idCardNo);
			activity.idCardInput.setEnabled(false);
			activity.userInfoStore.setIdentificationNumber(CryptoUtils.encryptDes(idCardNo));
		} catch (Exception e) {
			MiscUtils.logException(e);
		}
	}
	
	/**
	 * 处理从其它activity返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
		switch (requestCode) {
		case 301:// 301时数据回调接口
			// A missing result intent or missing extras is treated as a cancelled payment.
			if (data == null || data.getExtras() == null) {// 交易失败
				ToastUtils.showToast(this, "支付已被取消");
				return;
			}
			
			//获得返回参数
			Bundle extras = data.getExtras();
			String payResult = extras.getString("PAY_RESULT");
			String payMessage = extras.getString("PAY_MESSAGE");
			
			if (payResult.equals("1")) {// 支付成功
				MyApplication.getInstance().finishActivity(RechargeActivity.class);// 关闭RechargeActivity
				// Also asks MyApplication to finish the bound-card screen, so neither recharge
				// screen remains behind the success screen.
				MyApplication.getInstance().finishActivity(RechargeBindBankCardActivity.class);// 关闭RechargeBindBankCardActivity
				
				// 发送广播，要求刷新可用余额
				Intent intent = new Intent("com.sellavan.futures.ACTION_REFRESH_AVAILABLE_BALANCE");
				this.sendBroadcast(intent);
				
				Intent successIntent = new Intent(this, RechargeSuccessActivity.class);
				successIntent.putExtra("recharge_money", rechargeMoney);// 传递充值金额
				this.startActivity(successIntent);
				// Finishes this screen so that going back from the success screen does not return
				// here.
				this.finish();
			} else {
				ToastUtils.showToast(this, payMessage);
			}
			break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
}
