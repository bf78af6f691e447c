/*
 * Collects bank-card details and submits them to the server. The card-holder name and ID number
 * come from encrypted local preferences if they are stored there. Otherwise they come from a
 * real-name status query and then an info query, and their answers arrive in handleMessage2 as
 * message codes 112 and 113. The bank list is requested separately (code 145) and fills the picker
 * dialog. Submitting validates the fields, posts them with code 121, and on success broadcasts a
 * refresh action and closes the screen.
 */
package com.sellavan.futures.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sellavan.common.CryptoUtils;
import com.sellavan.common.DialogUtils;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.NetworkUtils;
import com.sellavan.common.StringUtils;
import com.sellavan.common.ToastUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.base.EmptyBaseActivity;
import com.sellavan.futures.bean.SingleValueBean;
import com.sellavan.futures.net.ApiClient;
import com.sellavan.futures.net.ApiRequests;
import com.sellavan.futures.util.UserPrefs;

import java.util.ArrayList;

public class AddBankCardActivity extends EmptyBaseActivity {

	private ImageView backButton;
	private TextView titleView;
	private TextView bankNameView;
	private EditText bankCardNumberEdit;
	private EditText cardHolderEdit;
	private EditText idNumberEdit;
	private EditText phoneEdit;
	private TextView submitView;

	private UserPrefs userInfo;
	/**
	 * Holds the full, unmasked holder name; the edit field shows only a masked copy, so submission
	 * reads this value instead.
	 */
	private String holderName = "";
	/**
	 * Full, unmasked ID number; like holderName it is set either from decrypted preferences or
	 * from the real-name info response.
	 */
	private String idNumber = "";

	/**
	 * Filled by parseBankList from the code 145 response; while it is empty, tapping the bank
	 * field opens nothing.
	 */
	private ArrayList<SingleValueBean> bankList = new ArrayList<SingleValueBean>();

	@Override
	public final void initViews() {
		titleView.setText(getString(R.string.add_bankcard));
		try {
			String idNumberInSharedPreferences = this.userInfo.getIdentificationNumber();
			// Both identity fields start disabled; they are enabled only if the real-name status
			// comes back as anything other than 3.
			this.cardHolderEdit.setEnabled(false);
			this.idNumberEdit.setEnabled(false);

			if (!StringUtils.isNullOrEmpty(idNumberInSharedPreferences)) {
				this.idNumber = CryptoUtils.decryptDes(idNumberInSharedPreferences);
				// Masks the range from index 1 to length-1, so for an 18-character ID the range
				// 1..17 is replaced and the first and last characters stay visible.
				this.idNumberEdit.setText(CryptoUtils.replaceRange(this.idNumber, 1, this.idNumber.length() - 1, "*"));
				String nameInSharedPreferences = this.userInfo.getUserRealName();
				if (!StringUtils.isNullOrEmpty(nameInSharedPreferences)) {
					this.holderName = CryptoUtils.decryptDes(nameInSharedPreferences);
					if (this.holderName.length() > 2) {
						this.cardHolderEdit.setText(
								CryptoUtils.replaceRange(this.holderName, 1, this.holderName.length() - 1, "*"));
					} else if (this.holderName.length() == 2) {
						// For a two-character name the range ends at the full length, so only the
						// first character stays readable.
						this.cardHolderEdit
								.setText(CryptoUtils.replaceRange(this.holderName, 1, this.holderName.length(), "*"));
					} else {
						this.cardHolderEdit.setText(this.holderName);
					}
				}
			} else {
				// With no stored ID, the fields are filled asynchronously by the 112 and then 113
				// responses.
				ApiRequests.queryRealNameStatus(this, this.handler);
			}
		} catch (Exception e) {
			MiscUtils.logException(e);
		}
		this.bankNameView.setText("请选择银行");
		this.bankNameView.setTextColor(getResources().getColor(R.color.light_black));
	}

	@Override
	public final void readExtras(Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_bankcard);
		this.userInfo = UserPrefs.getInstance(this);
		backButton = (ImageView) findViewById(R.id.img_left_arrow_view_top_blue_bar);
		titleView = (TextView) findViewById(R.id.tv_title_view_top_blue_bar);
		bankNameView = (TextView) findViewById(R.id.tv_bank_name_activity_add_bankcard);
		bankCardNumberEdit = (EditText) findViewById(R.id.et_bankcard_number_activity_add_bankcard);
		cardHolderEdit = (EditText) findViewById(R.id.et_card_holder_activity_add_bankcard);
		idNumberEdit = (EditText) findViewById(R.id.et_id_number_activity_add_bankcard);
		phoneEdit = (EditText) findViewById(R.id.et_phone_number_activity_add_bankcard);
		submitView = (TextView) findViewById(R.id.tv_submit_activity_add_bankcard);
	}

	@Override
	public final void initData() {
		backButton.setOnClickListener(this);
		bankNameView.setOnClickListener(this);
		submitView.setOnClickListener(this);
	}

	@Override
	public final void initListeners() {
		try {
			ApiRequests.queryBankInfo(this, handler);
		} catch (Exception e) {
			MiscUtils.logException(e);
		}
	}

	@Override
	public final void handleMessage2(Message msg) {
		switch (msg.what) {
		case 112: // 检验实名认证
			try {
				JSONObject realObj = JSONObject.parseObject(msg.obj.toString());
				// Status 3 leads to fetching the verified name and ID; any other status lets the
				// user type them.
				int status = realObj.getJSONObject("ResultData").getIntValue("CheckStatus");
				this.userInfo.setAuthenticationVerifyStatus(status);
				switch (status) {
				case 3:
					ApiRequests.queryRealNameInfo((Activity) this, (Dialog) null, handler);
					break;
				default:
					this.cardHolderEdit.setEnabled(true);
					this.idNumberEdit.setEnabled(true);
					break;
				}
			} catch (Exception e) {
				MiscUtils.logException(e);
			}
			break;
		case 113: // 查询实名认证信息
			try {
				JSONObject realJson = JSONObject.parseObject(msg.obj.toString());
				JSONObject resultDataJson = realJson.getJSONObject("ResultData");
				this.holderName = resultDataJson.getString("RealName");
				if (this.holderName.length() > 2) {
					this.cardHolderEdit
							.setText(CryptoUtils.replaceRange(this.holderName, 1, this.holderName.length() - 1, "*"));
				} else if (this.holderName.length() == 2) {
					this.cardHolderEdit
							.setText(CryptoUtils.replaceRange(this.holderName, 1, this.holderName.length(), "*"));
				} else {
					this.cardHolderEdit.setText(this.holderName);
				}
				// Stores the name and ID encrypted, so the next visit takes the preferences branch
				// in initViews instead of querying again.
				this.userInfo.setUserRealName(CryptoUtils.encryptDes(this.holderName));
				this.idNumber = resultDataJson.getString("IDCardNo");
				this.userInfo.setIdentificationNumber(CryptoUtils.encryptDes(this.idNumber));
				this.idNumberEdit
						.setText(CryptoUtils.replaceRange(this.idNumber, 1, this.idNumber.length() - 1, "*"));
			} catch (Exception e) {
				MiscUtils.logException(e);
			}
			break;
		case 121: // 添加银行卡
			ToastUtils.showToast(this, "恭喜您，添加成功");
			Intent intent = new Intent("com.sellavan.futures.ACTION_REFRESH_BANK_CARD_COUNT");
			sendBroadcast(intent);
			// Other screens listening for this action refresh their card count; the activity then
			// closes.
			finish();
			break;
		case 145: // 查询银行列表
			this.parseBankList(msg);
			break;
		}
	}

	/**
	 * 解析获取的银行列表json
	 */
	private void parseBankList(Message msg) {
		try {
			// Clearing first keeps a repeated response from adding every bank twice; if parsing
			// fails partway, the banks added before the failure remain.
			this.bankList.clear();
			JSONObject dataJson = JSONObject.parseObject(msg.obj.toString());
			JSONArray bankArray = dataJson.getJSONArray("ResultData");
			if (!bankArray.isEmpty()) {
				int size = bankArray.size();
				for (int i = 0; i < size; i++) {
					JSONObject tempJson = bankArray.getJSONObject(i);
					SingleValueBean bean = new SingleValueBean(tempJson.getString("BankName"));
					this.bankList.add(bean);
				}
			}
		} catch (Exception e) {
			MiscUtils.logException(e);
		}
	}

	@Override
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.img_left_arrow_view_top_blue_bar:
			finish();
			break;
		case R.id.tv_bank_name_activity_add_bankcard: // 选择银行
			if (this.bankList.size() > 0) {
				DialogUtils.showBankListDialog(this, this.bankNameView, this.bankList);
			}
			break;
		case R.id.tv_submit_activity_add_bankcard: // 提交
			String bankName = this.bankNameView.getText().toString();
			String bankNumber = this.bankCardNumberEdit.getText().toString();
			String holderName = "";
			String idNumber = "";
			// A disabled field shows only masked text, so the stored full value is used; an
			// enabled field holds what the user typed.
			if (this.cardHolderEdit.isEnabled()) {
				holderName = this.cardHolderEdit.getText().toString().trim();
			} else {
				holderName = this.holderName;
			}
			if (this.idNumberEdit.isEnabled()) {
				idNumber = this.idNumberEdit.getText().toString();
			} else {
				idNumber = this.idNumber;
			}
			String phone = this.phoneEdit.getText().toString();
			// A bank card number passes only with 15 or more characters, an ID number only with
			// exactly 18, and a phone number only with exactly 11.
			if (bankName.equals("请选择银行") || TextUtils.isEmpty(holderName)
					|| StringUtils.checkInvalidChars(this, holderName, "持卡人姓名") || TextUtils.isEmpty(bankNumber)
					|| bankNumber.length() <= 14 || TextUtils.isEmpty(idNumber) || idNumber.length() != 18
					|| TextUtils.isEmpty(phone) || phone.length() != 11) {
				// Only the first failing check in this order gets a toast, for example an empty
				// holder is reported before a short card number.
				if (bankName.equals("请选择银行")) {
					ToastUtils.showToast(this, "请选择银行");
				} else if (TextUtils.isEmpty(holderName)) {
					ToastUtils.showToast(this, "持卡人不能为空");
				} else if (TextUtils.isEmpty(bankNumber)) {
					ToastUtils.showToast(this, "银行卡不能为空");
				} else if (bankNumber.length() < 15) {
					ToastUtils.showToast(this, "银行卡长度不能小于15位");
				} else if (TextUtils.isEmpty(phone)) {
					ToastUtils.showToast(this, "手机号码不能为空");
				} else if (phone.length() != 11) {
					ToastUtils.showToast(this, "手机号码填写不规范");
				} else if (TextUtils.isEmpty(idNumber)) {
					ToastUtils.showToast(this, "身份证号码不能为空");
				} else if (idNumber.length() != 18) {
					ToastUtils.showToast(this, "身份证号码填写不规范");
				}
				return;
			}
			try {
				this.addBankCard(bankName, holderName, bankNumber, idNumber, phone);
			} catch (Exception e) {
				MiscUtils.logException(e);
			}
			break;
		}
	}

	/**
	 * 添加银行卡
	 */
	private void addBankCard(String bankName, String holderName, String bankNumber, String idNumber, String phone) {
		try {
			// The loading dialog is created before the network check and handed to the request
			// along with the submit view.
			Dialog dialog = DialogUtils.createLoadingDialog(this, 1);
			if (NetworkUtils.isNetworkAvailable(this)) {
				JSONObject params = new JSONObject();
				params.put("UserName", holderName);
				params.put("BankName", bankName);
				params.put("CardNo", bankNumber);
				params.put("IdCard", idNumber);
				params.put("MobilePhone", phone);
				// A successful response comes back to handleMessage2 as code 121.
				ApiClient.getInstance().postRequest(this, "User/AddWqbUserBankCard", params, true, 121,
						this.submitView, dialog, this.handler);
				return;
			}
			// Reached only when no network is available, because the request path returns early.
			ToastUtils.showToast(this, "当前网络已断开，请检查网络设置");
		} catch (Exception e) {
			MiscUtils.logException(e);
		}
	}
}
