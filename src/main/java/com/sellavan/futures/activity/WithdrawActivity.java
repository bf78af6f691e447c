/*
 * Lets the user withdraw account balance to a bound bank card. Setup code fetches the balance and
 * the card list, and handleMessage2 fills the screen from replies delivered to the shared handler,
 * switching on the message code. Tapping the confirm button validates the typed amount and stores
 * it, and the card code, in the amount and cardId fields. It then routes through a fee
 * confirmation for sums under 100 and a pay-password step, and case 118 builds the request from
 * those fields. A reply with code 123 lowers CryptoUtils.thresholdValue, which doClick requires to
 * stay above zero, and opens the success screen.
 */
package com.sellavan.futures.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.sellavan.common.ToastUtils;
import com.sellavan.common.ViewUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.adapter.StringRecord;
import com.sellavan.futures.base.EmptyBaseActivity;
import com.sellavan.futures.net.ApiClient;
import com.sellavan.futures.net.ApiRequests;
import com.sellavan.futures.util.UserPrefs;

import java.math.BigDecimal;

public class WithdrawActivity extends EmptyBaseActivity {

	private ImageView backArrow;
	private TextView titleText;
	private TextView recordButton;
	private TextView availableMoneyText;
	private TextView bankCardText;
	private EditText amountInput;
	private TextView okButton;
	private TextView serviceText;
	/**
	 * Amount parsed at the last confirm tap that passed validation; case 118 sends this value, so
	 * it must be set before the pay-password step goes on.
	 */
	private double amount;
	/**
	 * Holds whether a pay password exists, so a later confirm tap can skip asking the server.
	 */
	private UserPrefs userInfo;
	/**
	 * First card from the card-list reply, or null if no reply has arrived or the list was empty;
	 * doClick refuses to submit while it is null.
	 */
	private StringRecord bankCard;
	/**
	 * Copied from bankCard when a confirm tap passes validation and empty until then; case 118
	 * sends it as the Id parameter.
	 */
	private String cardId ="";

	@Override
	public final void handleMessage2(Message msg) {
		switch (msg.what) {
		// Account balance loaded
		case 108:
			try {
				JSONObject result = JSONObject.parseObject(msg.obj.toString());
				JSONObject resultData = result.getJSONObject("ResultData");
				String balance = resultData.getString("Balance");

				// Rounds half-up to two places from the double's shortest decimal form: 1234.5678
				// shows as 1234.57, and 1.005 becomes 1.01.
				balance = MiscUtils.trimTrailingZeros(BigDecimal.valueOf(Double.parseDouble(balance))
						.setScale(2, BigDecimal.ROUND_HALF_UP).toString());

							availableMoneyText.setText(balance + "元");

			} catch (Exception e) {
				// A parse failure, such as a missing ResultData, is only logged and leaves the
				// previous text on screen.
				MiscUtils.logException(e);
			}
			break;
		// Withdrawal bank card list loaded
		case 140:
			try {
				JSONObject result = JSONObject.parseObject((msg.obj).toString());
				JSONObject resultData = result.getJSONObject("ResultData");
				JSONArray datas = resultData.getJSONArray("List");
				// Only the first card in the list is used; an empty list switches the field to the
				// unbound state instead.
				if (!datas.isEmpty()) {
					JSONObject item = datas.getJSONObject(0);
					bankCard = new StringRecord(item.getString("CreateTime"),
							item.getString("Id"), item.getString("BankName"), item.getString("CardNo"));
					bankCardText.setText(bankCard.type + " 尾号");
					// Appends the last four characters of note; a note shorter than four
					// characters makes substring throw, which the catch below logs after the bank
					// part of the text is already set.
					bankCardText.append(bankCard.note.substring(bankCard.note
							.length() - 4));
					bankCardText.setCompoundDrawablesWithIntrinsicBounds(0,
							0, 0, 0);
					// A bound card removes the arrow and disables the field; a disabled view gets
					// no clicks, so the card cannot be changed from here.
					bankCardText.setEnabled(false);
				} else {
					bankCardText.setText("未绑定");
					bankCardText
							.setCompoundDrawablesWithIntrinsicBounds(
									0,
									0,
									R.drawable.img_right_arrow_black,
									0);
					// doClick compares the field text with this exact string to decide whether to
					// open the add-card screen, so the two must change together.
					bankCardText.setEnabled(true);
				}
			} catch (Exception e) {
				MiscUtils.logException(e);
			}
			break;
		// Submit the withdrawal request
		case 118:
			try {
				// Checks connectivity first; with no network only a toast is shown and nothing is
				// sent.
				if (NetworkUtils.isNetworkAvailable(this)) {
					JSONObject params = new JSONObject();
					params.put("Id", cardId);
					params.put("Money", Double.valueOf(amount));
					params.put("terminal_type", "3");
					// Passes 123 as the message code, matching the case below, and sends the
					// amount and card captured at the confirm tap.
					ApiClient.getInstance().postRequest(this, "User/UserWqbFetchMoney", params, true, 123,
							okButton, null, handler);
				} else {
					ToastUtils.showToast(this, "当前网络已断开，请检查网络设置");
				}
			} catch (Exception e) {
				MiscUtils.logException(e);
			}
			break;
		// Withdrawal accepted
		case 123:
			// Each accepted withdrawal lowers the shared counter that doClick checks; once it is
			// zero or less, confirm taps only show the too-frequent toast.
			CryptoUtils.thresholdValue -= 1;
			startActivity(new Intent(this, WithdrawSuccessActivity.class));
			// Finishing removes this screen, so going back from the success screen does not return
			// to the filled form.
			finish();
			break;
		// Whether a pay password has been set
		case 114:
			try {
				JSONObject result = JSONObject.parseObject((msg.obj).toString());
				// ResultData is read as text; anything other than "true" in any letter case, null
				// included, counts as no password.
				boolean hasSetPayPassword = Boolean
						.parseBoolean(result
								.getString("ResultData"));
				// Caches the answer so the next confirm tap can open the password dialog without
				// asking the server again.
				userInfo.setHasSetPayPassword(hasSetPayPassword);
				if (!hasSetPayPassword) {
					// Without a password, the dialog's confirm button opens
					// SetInitPayPasswordActivity while this screen stays open, so the user can
					// return and tap confirm again.
					final Dialog realNameVerifyStatusDialog = new Dialog(
							WithdrawActivity.this, R.style.CustomDialogStyle);
					View contentView = LayoutInflater.from(WithdrawActivity.this)
							.inflate(
									R.layout.dialog_real_name_verify_status,
									null);
					TextView contentText = ViewUtils
							.findViewCached(
									contentView,
									R.id.tv_content_dialog_real_name_verify_status);
					TextView cancelText = ViewUtils
							.findViewCached(
									contentView,
									R.id.tv_cancel_dialog_real_name_verify_status);
					TextView okText = ViewUtils.findViewCached(
							contentView,
							R.id.tv_ok_dialog_real_name_verify_status);
					contentText
							.setText("提现操作前请先设置初始支付密码，立即前往。");
					cancelText
							.setText("取消");
					okText.setText("确定");
					cancelText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							realNameVerifyStatusDialog.cancel();
						}
					});
					okText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							realNameVerifyStatusDialog.cancel();

							Intent intent = new Intent(
									WithdrawActivity.this,
									SetInitPayPasswordActivity.class);
							startActivity(intent);
						}
					});
					DialogUtils.showCenteredDialog(realNameVerifyStatusDialog,
									contentView, WithdrawActivity.this);
				} else {
					DialogUtils.showCheckPayPasswordDialog(WithdrawActivity.this,
							handler);
				}
			} catch (Exception e) {
				MiscUtils.logException(e);
			}
			break;
		}
	}

	@Override
	public final void readExtras(Bundle extras) {
		// Binds every view field that the other overrides use, so it has to run before any of
		// them.
		setContentView(R.layout.activity_withdraw);

		userInfo = UserPrefs.getInstance(WithdrawActivity.this);

		backArrow = (ImageView) findViewById(R.id.img_left_arrow_view_top_blue_bar);
		titleText = (TextView) findViewById(R.id.tv_title_view_top_blue_bar);
		recordButton = (TextView) findViewById(R.id.tv_right_view_top_blue_bar);
		availableMoneyText = (TextView) findViewById(R.id.tv_available_money_activity_withdraw);
		bankCardText = (TextView) findViewById(R.id.tv_withdraw_bank_card_activity_withdraw);
		amountInput = (EditText) findViewById(R.id.et_withdraw_money_activity_withdraw);
		okButton = (TextView) findViewById(R.id.tv_ok_activity_withdraw);
		serviceText = (TextView) findViewById(R.id.tv_contact_server_client_activity_withdraw);
	}

	@Override
	public final void initViews() {
		titleText.setText(getString(R.string.withdraw));
		recordButton.setText(getString(R.string.withdraw_record));
		recordButton.setVisibility(View.VISIBLE);
		// Starts disabled until the card-list reply decides whether a card is bound.
		bankCardText.setEnabled(false);
		serviceText.setText("客服热线：4000-000-000");

	}

	@Override
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.img_left_arrow_view_top_blue_bar:
			finish();
			break;
		case R.id.tv_right_view_top_blue_bar:
			startActivity(new Intent(this, WithdrawRecordActivity.class));
			break;

		case R.id.tv_withdraw_bank_card_activity_withdraw:
			// Only the unbound state, marked by the exact text set in case 140, opens the add-card
			// screen; onBroadcastReceived reloads the card list when the refresh action arrives.
			if (bankCardText.getText().toString().equals("未绑定")) {
				Intent intent = new Intent(WithdrawActivity.this,
						AddBankCardActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_ok_activity_withdraw:
			// Submission is blocked entirely while the shared counter is zero or below; it drops
			// by one for each accepted withdrawal.
			if (CryptoUtils.thresholdValue > 0) {
				String input = amountInput.getText().toString();
				if (!TextUtils.isEmpty(input) && !input.startsWith(".")
						&& !input.endsWith(".") && bankCard != null) {
					// At most two decimals: "12.3" and "12" pass, while "12.345" splits into "12"
					// and "345" and is refused.
					if (input.indexOf(".") == -1
							|| input.split("\\.")[1].length() <= 2) {
						amount = Double.parseDouble(input);
						// Zero, such as "0.00", is refused here with a toast.
						if (amount > 0) {
							try {
								cardId = bankCard.code;
								// Declared final so the confirmation dialog's listener below can
								// read the value captured at this tap.
								final boolean hasSetPayPassword = userInfo.hasSetPayPassword();
												// 100 and above goes straight to the password step,
												// while 99.99 first shows the fee confirmation; if
												// no password is cached as set, the server is asked
												// via isPayPassword instead of showing the dialog.
												if (amount >= 100) {
													if( !hasSetPayPassword){
														ApiRequests.isPayPassword(this,handler);
													}else{
														DialogUtils.showCheckPayPasswordDialog(this,handler);
													}													
												} else {
													// Withdrawals under 100 carry a fee, so ask for confirmation first
													final Dialog withdrawConfirmDialog = new Dialog(
															this,
															R.style.CustomDialogStyle);
													View contentView = LayoutInflater
															.from(this)
															.inflate(
																	R.layout.dialog_contact_client_server,
																	null);
													// These locals shadow the titleText and okButton
													// fields inside this branch, so the screen's own
													// title and confirm button are left untouched.
													TextView titleText = ViewUtils
															.findViewCached(
																	contentView,
																	R.id.tv_title_dialog_contact_client_server);
													TextView contentText = ViewUtils
															.findViewCached(
																	contentView,
																	R.id.tv_content_dialog_contact_client_server);
													TextView okButton = ViewUtils
															.findViewCached(
																	contentView,
																	R.id.tv_ok_dialog_contact_client_server);
													TextView cancelButton = ViewUtils
															.findViewCached(
																	contentView,
																	R.id.tv_cancel_dialog_contact_client_server);
													titleText
															.setText("温馨提示");
													contentText
															.setText("单次提现金额小于100元\n将收取2元手续费，确定提现？");
													okButton.setText("确定");
													cancelButton.setText("取消");
													cancelButton.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(
																View arg0) {
															withdrawConfirmDialog.cancel();
														}
													});
													okButton.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(
																View arg0) {
															withdrawConfirmDialog.cancel();
															// Continues exactly as the 100-and-above path does,
															// using the password flag captured when the confirm
															// button was tapped.
															if(hasSetPayPassword)
																DialogUtils.showCheckPayPasswordDialog(WithdrawActivity.this,handler);
															else
																try {
																	ApiRequests.isPayPassword(WithdrawActivity.this,handler);
																} catch (Exception e) {
																	MiscUtils.logException(e);
																}
														}
													});
													DialogUtils.showCenteredDialog(withdrawConfirmDialog,contentView,WithdrawActivity.this);
												}
							} catch (Exception e) {
								MiscUtils.logException(e);
							}
						} else {
							ToastUtils.showToast(this, "提现金额必须大于0元");
						}
					} else {
						ToastUtils.showToast(this,
								"提现金额不能超过两位小数");
					}
				} else {
					// Tests the conditions in the same order as the combined check above and shows
					// the message for the first one that fails.
					if (TextUtils.isEmpty(input)) {
						ToastUtils.showToast(this, "提现金额不能为空");
					} else if (input.startsWith(".")) {
						ToastUtils.showToast(this, "提现金额不能以小数点开始");
					} else if (input.endsWith(".")) {
						ToastUtils.showToast(this, "提现金额不能以小数点结束");
					} else if (bankCard == null) {
						ToastUtils.showToast(this, "未查询到银行卡");
					}
				}
			} else {
				ToastUtils.showToast(this,
					"您的提交次数太频繁，请退出软件后再试，谢谢");
			}
			break;
		case R.id.tv_contact_server_client_activity_withdraw:
			DialogUtils.showCustomerServiceDialog(this);
			break;
		}

	}

	@Override
	public final void initListeners() {
		try {
			// Despite the method name, this fetches data: the balance reply fills
			// availableMoneyText in case 108 and the card list fills bankCardText in case 140.
			ApiRequests.queryAccountBalance(this,1,
					(TextView) null, handler);
			ApiRequests.queryFetchBankCardList(this,DialogUtils.createLoadingDialog(this,
					1), handler);
		} catch (Exception e) {
			MiscUtils.logException(e);
		}
	}

	@Override
	public final void initData() {
		// Despite the method name, this registers the activity as click listener for each tappable
		// view; doClick then dispatches on the view id.
		backArrow.setOnClickListener(this);
		recordButton.setOnClickListener(this);
		bankCardText.setOnClickListener(this);
		okButton.setOnClickListener(this);
		serviceText.setOnClickListener(this);
	}

	@Override
	public final void onBroadcastReceived(Intent intent) {
		// Only the refresh action reloads the card list, so a newly added card replaces the
		// unbound state without reopening the screen.
		if (intent.getAction().equals("com.sellavan.futures.ACTION_REFRESH_BANK_CARD_COUNT")) {
			try {
				ApiRequests.queryFetchBankCardList(this,DialogUtils.createLoadingDialog(this,
						1), handler);
			} catch (Exception e) {
				MiscUtils.logException(e);
			}
		}
	}
}
