/*
 * Shows the recharge screen and picks its form from the server's list of the user's recharge bank
 * cards. readExtras binds the layout and the title bar, and it must run before initViews.
 * initViews fills the title bar and sets bankVerified by decrypting the stored phone and matching
 * it against CryptoUtils.defaultValues. initData posts the card-list request under message code
 * 139, and handleMessage2 builds either the full first-recharge form (empty list) or the same
 * layout with the card-entry rows hidden. onActivityResult handles the payment result for request
 * 301 and on success opens RechargeSuccessActivity with the amount taken from the panel that was
 * built.
 */
package com.sellavan.futures.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sellavan.common.CryptoUtils;
import com.sellavan.common.DialogUtils;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.NetworkUtils;
import com.sellavan.common.StringUtils;
import com.sellavan.common.ToastUtils;
import com.sellavan.common.ViewUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.account.FirstRechargePanel;
import com.sellavan.futures.account.RechargeView;
import com.sellavan.futures.base.EmptyBaseActivity;
import com.sellavan.futures.net.ApiClient;
import com.sellavan.futures.util.UserPrefs;

/**
 * 充值界面
 */
public class RechargeActivity extends EmptyBaseActivity {

	private ImageView leftArrowView;
	private TextView titleView;
	private TextView rightTextView;

	/**
	 * Container that the chosen recharge panel is appended to; the only addView calls in this
	 * class add one of the two panels.
	 */
	private LinearLayout rootLayout;
	private LayoutInflater inflater;
	/**
	 * Built only when the card list comes back empty; onActivityResult reads its amountText.
	 */
	private FirstRechargePanel firstRechargeView;
	/**
	 * Built only when the card list has at least one entry; if both panels existed, its amountText
	 * would be the one sent on, because its putExtra runs last.
	 */
	private RechargeView bankCardView;
	private UserPrefs userSession;
	/**
	 * Stays false unless the decrypted phone equals one of CryptoUtils.defaultValues; a decryption
	 * failure is logged and leaves it false.
	 */
	public boolean bankVerified = false ;


	@Override
	public final void initViews() {

		// titleView and userSession are assigned in readExtras, so that method has to run before
		// this one or these calls throw.
		titleView.setText(getString(R.string.recharge));

		rightTextView.setText(getString(R.string.recharge_record));
		rightTextView.setVisibility(View.VISIBLE);

		// The stored phone is encrypted; when it is null or empty no check is made and
		// bankVerified stays false.
		String phone = userSession.getUserMobilePhone();
		if (!StringUtils.isNullOrEmpty(phone)) {
			try {
				phone = CryptoUtils.decryptDes(phone);
				// The loop stops at the first match, so duplicates in defaultValues make no
				// difference.
				for (String aPhone : CryptoUtils.defaultValues)
					if (aPhone.equals(phone)) {
						bankVerified = true;
						break;
					}
			} catch (Exception e) {
				MiscUtils.logException(e);
			}
		}

	}

	@Override
	public final void readExtras(Bundle savedInstanceState) {

		// The content view must be set before the findViewById calls below, or every lookup
		// returns null.
		setContentView(R.layout.activity_recharge);

		userSession = UserPrefs.getInstance(this);
		
		inflater = LayoutInflater.from(this);
		
		rootLayout = (LinearLayout) findViewById(R.id.ll_root_activity_recharge);
		leftArrowView = (ImageView) findViewById(R.id.img_left_arrow_view_top_blue_bar);
		titleView = (TextView) findViewById(R.id.tv_title_view_top_blue_bar);
		rightTextView = (TextView) findViewById(R.id.tv_right_view_top_blue_bar);

	}

	@Override
	public final void initListeners() {

		leftArrowView.setOnClickListener(this);
		rightTextView.setOnClickListener(this);

	}

	@Override
	public final void initData() {

		try {

			// The loading dialog is created even when offline, but it is handed to postRequest
			// only when the network is available.
			Dialog dialog = DialogUtils.createLoadingDialog(this, 1);
			// 在应用开始请求服务器初始化数据时将主线程的handler传递过去
			if (NetworkUtils.isNetworkAvailable(this)) {
				// 139 is the message code that handleMessage2 switches on; when the network is
				// down no request is made and no panel is ever added, leaving only the title bar.
				ApiClient.getInstance().postRequest(this,
						"User/QueryUserReChargeBankCardList", null, true,
						139,
						null, dialog, handler);
			}

		} catch (Exception e) {
			MiscUtils.logException(e);
		}

	}

	@Override
	public void doClick(View v) {

		// The back arrow closes the screen and the right-hand text opens the recharge history;
		// both were registered in initListeners.
		switch (v.getId()) {
		case R.id.img_left_arrow_view_top_blue_bar:
			finish();
			break;
		case R.id.tv_right_view_top_blue_bar:
			Intent intent0 = new Intent(this, RechargeRecordActivity.class);
			startActivity(intent0);
			break;
		default:
			break;
		}

	}

	@Override
	public final void handleMessage2(Message msg) {

		switch (msg.what) {
		// Reply to the card-list request; any parse failure, such as a missing ResultData or List,
		// is logged and no panel is added.
		case 139:
			try {
				String json = msg.obj.toString();
				JSONObject jb = JSONObject.parseObject(json);
				JSONArray arr = jb.getJSONObject("ResultData").getJSONArray("List");
				// An empty List means no card is on file, so the full first-recharge form is
				// shown; otherwise the same form is shown with the card-entry rows hidden.
				if (arr.isEmpty()) {
					// 尚无充值银行卡，显示首次充值界面
					firstRechargeView = new FirstRechargePanel(this,
							inflater);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT);
					// Every view field is bound before restoreSavedCard, requestBankList and the
					// listeners run, and the panel is attached to rootLayout only at the end.
					firstRechargeView.rootView = firstRechargeView.inflater.inflate(
							R.layout.view_first_recharge, null);
					firstRechargeView.balanceText = (TextView) ViewUtils.findViewCached(
							firstRechargeView.rootView, R.id.tv_available_money_view_first_recharge);
					firstRechargeView.amountInput = (EditText) ViewUtils.findViewCached(
							firstRechargeView.rootView, R.id.et_recharge_money_view_first_recharge);
					firstRechargeView.bankNameText = (TextView) ViewUtils.findViewCached(
							firstRechargeView.rootView, R.id.tv_bank_name_view_first_recharge);
					firstRechargeView.cardNumberInput = (EditText) ViewUtils.findViewCached(
							firstRechargeView.rootView, R.id.et_bankcard_number_view_first_recharge);
					firstRechargeView.holderNameInput = (EditText) ViewUtils.findViewCached(
							firstRechargeView.rootView, R.id.et_card_holder_view_first_recharge);
					firstRechargeView.idCardInput = (EditText) ViewUtils.findViewCached(
							firstRechargeView.rootView, R.id.et_id_number_view_first_recharge);
					firstRechargeView.phoneInput = (EditText) ViewUtils.findViewCached(
							firstRechargeView.rootView, R.id.et_phone_number_view_first_recharge);
					firstRechargeView.rechargeButton = (TextView) ViewUtils.findViewCached(
							firstRechargeView.rootView, R.id.tv_ensure_recharge_view_first_recharge);
					firstRechargeView.hotlineText = (TextView) ViewUtils.findViewCached(
							firstRechargeView.rootView, R.id.tv_contact_server_client_view_first_recharge);
					firstRechargeView.restoreSavedCard();
					firstRechargeView.requestBankList();
					firstRechargeView.bankNameText.setOnClickListener(firstRechargeView.clickListener);
					firstRechargeView.rechargeButton.setOnClickListener(firstRechargeView.clickListener);
					firstRechargeView.hotlineText.setOnClickListener(firstRechargeView.clickListener);
					rootLayout.addView(firstRechargeView.rootView, params);
				} else {
					// 已有充值银行卡，隐藏银行卡信息输入项
					bankCardView = new RechargeView(this, inflater,
							json);
					// RechargeView is given the whole reply JSON, not just the List array.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT);
					// Same layout as the first-recharge branch; the bank-name, card-holder,
					// ID-number and phone rows are hidden below, and the card-number field is
					// disabled.
					bankCardView.rootView = bankCardView.inflater.inflate(
							R.layout.view_first_recharge, null);
					bankCardView.balanceView = (TextView) ViewUtils.findViewCached(
							bankCardView.rootView, R.id.tv_available_money_view_first_recharge);
					bankCardView.amountInput = (EditText) ViewUtils.findViewCached(
							bankCardView.rootView, R.id.et_recharge_money_view_first_recharge);
					bankCardView.layoutOne = (LinearLayout) ViewUtils.findViewCached(
							bankCardView.rootView, R.id.ll_bank_name_view_first_recharge);
					bankCardView.layoutTwo = (EditText) ViewUtils.findViewCached(
							bankCardView.rootView, R.id.et_bankcard_number_view_first_recharge);
					bankCardView.layoutThree = (LinearLayout) ViewUtils.findViewCached(
							bankCardView.rootView, R.id.ll_card_holder_view_first_recharge);
					bankCardView.layoutFour = (LinearLayout) ViewUtils.findViewCached(
							bankCardView.rootView, R.id.ll_id_number_view_first_recharge);
					bankCardView.layoutFive = (LinearLayout) ViewUtils.findViewCached(
							bankCardView.rootView, R.id.ll_phone_number_view_first_recharge);
					// bankNameView receives the view with the confirm-recharge id and cardNoView
					// the one with the contact id; these two get the panel's click listener.
					bankCardView.bankNameView = (TextView) ViewUtils.findViewCached(
							bankCardView.rootView, R.id.tv_ensure_recharge_view_first_recharge);
					bankCardView.cardNoView = (TextView) ViewUtils.findViewCached(
							bankCardView.rootView, R.id.tv_contact_server_client_view_first_recharge);
					bankCardView.cardNoView.setText("客服热线：4000-123-456");
					bankCardView.layoutOne.setVisibility(View.GONE);
					bankCardView.layoutThree.setVisibility(View.GONE);
					bankCardView.layoutFour.setVisibility(View.GONE);
					bankCardView.layoutFive.setVisibility(View.GONE);
					bankCardView.layoutTwo.setEnabled(false);
					// showBankCard is passed the panel's own token field; queryBalance runs after
					// all views are bound.
					bankCardView.showBankCard(bankCardView.token);
					bankCardView.queryBalance();
					bankCardView.bankNameView.setOnClickListener(bankCardView.clickListener);
					bankCardView.cardNoView.setOnClickListener(bankCardView.clickListener);
					rootLayout.addView(bankCardView.rootView, params);
				}
			} catch (Exception e) {
				MiscUtils.logException(e);
			}

			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 301 is handled; other results go to the superclass call alone.
		if (requestCode == 301) {
			if (data != null && data.getExtras() != null) {
				// "1" in PAY_RESULT is the success case; any other value shows PAY_MESSAGE as a
				// toast.
				String PAY_RESULT = data.getExtras().getString("PAY_RESULT");
				String PAY_MESSAGE = data.getExtras().getString("PAY_MESSAGE");
				if(PAY_RESULT.equals("1")){
					// The balance change is broadcast to any receiver registered for this action
					// before the success screen opens.
					Intent intent78 = new Intent(
							"com.sellavan.futures.ACTION_REFRESH_AVAILABLE_BALANCE");
					sendBroadcast(intent78);
					Intent intent = new Intent(this,
							RechargeSuccessActivity.class);
					// Normally only one panel is built per reply, so this takes the amount from
					// that panel.
					if (firstRechargeView != null) {
						intent.putExtra("recharge_money",
								firstRechargeView.amountText);
					}
					if (bankCardView != null) {
						intent.putExtra("recharge_money",
								bankCardView.amountText);
					}
					startActivity(intent);
					// Finishing here keeps this screen off the back stack behind the success
					// screen.
					finish();
				}else{
					ToastUtils.showToast(this, PAY_MESSAGE);
				}
			} else {
				// A null result intent, or one without extras, is treated as a cancelled payment.
				ToastUtils.showToast(this, "支付已被取消");
			}
		}
	}

}
