/*
 * Backs a recharge screen. queryBalance asks for the account balance, and resultHandler case 108
 * shows it. A confirm click checks the typed amount and a submit quota, then posts a recharge
 * order built from bankCard. resultHandler case 144 takes one from that quota and, on retCode
 * "0000", opens BaofooPayActivity with the returned trade number. showBankCard has to run before a
 * confirm click, because it fills bankCard; until then the bank-name lookup throws and is only
 * logged. This class never assigns the public view fields, so the caller must set them.
 */
package com.sellavan.futures.account;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baofoo.sdk.vip.BaofooPayActivity;
import com.sellavan.common.CryptoUtils;
import com.sellavan.common.DialogUtils;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.NetworkUtils;
import com.sellavan.common.ToastUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.activity.RechargeActivity;
import com.sellavan.futures.adapter.StringRecord;
import com.sellavan.futures.net.ApiClient;
import com.sellavan.futures.net.ApiRequests;
import com.sellavan.futures.util.AppConfig;

import java.math.BigDecimal;

public final class RechargeView {
	public View rootView;
	public LayoutInflater inflater;

	public TextView balanceView;
	public LinearLayout layoutOne;
	public EditText layoutTwo;
	public LinearLayout layoutThree;
	public LinearLayout layoutFour;
	public LinearLayout layoutFive;
	
	public TextView bankNameView;
	public TextView cardNoView;
	public EditText amountInput;
	public String amountText = "";
	
	public String token;
	StringRecord bankCard;
	RechargeActivity activity;
	public RechargeView(RechargeActivity context, LayoutInflater inflater, String token) {
		this.activity = context;
		this.inflater = inflater;
		this.token = token;
	}
	
	/**
	 * 获取帐户余额
	 */
	public void queryBalance() {
		try {
			ApiRequests.queryAccountBalance(activity, 1, null, resultHandler);
		} catch (Exception e) {
			MiscUtils.logException(e);
		}
	}
	
	public View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_ensure_recharge_view_first_recharge:
				// CryptoUtils.batchSize works as a shared submit quota. Each 144 reply lowers it,
				// and once it reaches 0 a confirm only shows a toast.
				if (CryptoUtils.batchSize > 0) {
					amountText = amountInput.getText().toString();
					// Rejects an empty amount, a leading dot such as ".5" or a trailing dot such
					// as "5.". Exactly one toast names the first rule broken.
					if (TextUtils.isEmpty(amountInput.getText().toString())
							|| amountText.startsWith(".") || amountText.endsWith(".")) {
						if (TextUtils.isEmpty(amountText)) {
							ToastUtils.showToast(activity, "充值金额不能为空");
						} else if (amountText.startsWith(".")) {
							ToastUtils.showToast(activity, "充值金额不能以小数点开始");
						} else if (amountText.endsWith(".")) {
							ToastUtils.showToast(activity, "充值金额不能以小数点结尾");
						}
						break;
					}
					
					if (amountText.indexOf(".") != -1) {
						// The dot is escaped because split takes a regex. For "12.345", texts[1]
						// is "345", which has three digits and is rejected.
						String[] texts = amountText.split("\\.");
						if (texts[1].length() > 2) {
							ToastUtils.showToast(activity, "充值金额不能超过两位小数");
							break;
						}
					}
					
					double amount = Double.parseDouble(amountText);
					// The minimum is 10 yuan until activity.bankVerified is set, then 0.01. An
					// unverified user entering 5 sees the message built from the double,
					// "不能少于10.0元".
					double mustAmount = 10d;
					if (activity.bankVerified) {
						mustAmount = 0.01d;
					}
					
					if (amount < mustAmount) {
						// 提交数据校验
						ToastUtils.showToast(activity, "充值金额不能少于" + mustAmount + "元");
						break;
					}
					
					try {
						ToastUtils.showToast(activity, "正在跳转到宝付支付...");
						// Removes the "(推荐)" tag from the displayed bank name before sending it.
						String bankName = bankCard.type.replace("(推荐)", "");
						String cardNo = bankCard.note;
						Dialog dialog = DialogUtils.createLoadingDialog(activity, 1);
						if (NetworkUtils.isNetworkAvailable(activity)) {
							JSONObject params = new JSONObject();
							if (TextUtils.isEmpty(bankName)) {
								params.put("BankName", "");
							} else {
								params.put("BankName", bankName);
							}
							if (TextUtils.isEmpty(cardNo)) {
								params.put("BankNo", "");
							} else {
								params.put("BankNo", cardNo);
							}
							params.put("biz_type", "0000");
							// TextUtils.isEmpty(null) is true, so valid_date and valid_no are
							// always sent as "".
							if (TextUtils.isEmpty(null)) {
								params.put("valid_date", "");
							} else {
								params.put("valid_date", (Object) null);
							}
							if (TextUtils.isEmpty(null)) {
								params.put("valid_no", "");
							} else {
								params.put("valid_no", (Object) null);
							}
							params.put("txn_amt", Double.valueOf(amount));
							params.put("TerminalType", Integer.valueOf(3));
							// Request code 144 is what resultHandler's case 144 handles. The
							// loading dialog is passed along with the call.
							ApiClient.getInstance().postRequest(activity, "user/usertenderrecharge", params, true, 144,
									bankNameView, dialog, resultHandler);
						} else {
							ToastUtils.showToast(activity, "当前网络已断开，请检查网络设置");
						}
					} catch (Exception e) {
						MiscUtils.logException(e);
					}
				} else {
					ToastUtils.showToast(activity, "您的提交次数太频繁，请退出软件后再试，谢谢");
				}
				break;

			case R.id.tv_contact_server_client_view_first_recharge:
				DialogUtils.showCustomerServiceDialog(activity);
				break;
			
			default: break;
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	Handler resultHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 108:
				try {
					JSONObject jsonData = JSONObject.parseObject(msg.obj.toString()).getJSONObject("ResultData");
					// Balance arrives as a string and is rounded half-up to two decimals before
					// trailing zeros are trimmed, so "12.345" becomes 12.35.
					double balance = Double.parseDouble(jsonData.getString("Balance"));
					balanceView.setText(MiscUtils.trimTrailingZeros(BigDecimal.valueOf(balance).setScale(2, BigDecimal.ROUND_HALF_UP).toString()) + "元");
				} catch (Exception e) {
					MiscUtils.logException(e);
				}
				break;
				
			case 144:
				try {
					// Lowered before parsing, so each reply uses up quota, including failed or
					// unparseable ones.
					CryptoUtils.batchSize--;
					JSONObject jsonData = JSONObject.parseObject(msg.obj.toString()).getJSONObject("ResultData");
					String retCode = jsonData.getString("retCode");
					if (retCode.equalsIgnoreCase("0000")) {
						String tradeNo = jsonData.getString("tradeNo");
						Intent intent = new Intent(activity, BaofooPayActivity.class);
						intent.putExtra("PAY_TOKEN", tradeNo);
						// PAY_BUSINESS is true only when AppConfig.mode is 0.
						intent.putExtra("PAY_BUSINESS", AppConfig.mode == 0);
						// Request code 301 identifies the payment result in the activity's
						// onActivityResult.
						activity.startActivityForResult(intent, 301);
					} else {
						ToastUtils.showToast(activity, jsonData.getString("retMsg"));
					}
				} catch (Exception e) {
					MiscUtils.logException(e);
				}
				break;
			}
		};
	};
	
	public void showBankCard(String data) {
		try {
			// Only the first card in List is used. An empty list throws, which is logged, and
			// bankCard keeps its earlier value.
			JSONObject jsonData = JSONObject.parseObject(data).getJSONObject("ResultData").getJSONArray("List").getJSONObject(0);
			
			// Later code reads type as the bank name and note as the card number.
			bankCard = new StringRecord(jsonData.getString("CreateTime"), jsonData.getString("Id"), jsonData.getString("BankName"), jsonData.getString("CardNo"));
			
			layoutTwo.setText(bankCard.type + " 尾号");
			// Shows only the last four characters of the card number. A number shorter than four
			// characters throws and is logged.
			layoutTwo.append(bankCard.note.substring(bankCard.note.length() - 4));
		} catch (Exception e) {
			MiscUtils.logException(e);
		}
	}
}
