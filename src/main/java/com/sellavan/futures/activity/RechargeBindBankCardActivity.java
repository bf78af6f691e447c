/*
 * Lets the user recharge a set amount with a bank card already bound to the account, then hands
 * off to the Baofoo payment screen. onCreate reads the card list JSON and the amount from the
 * launching intent, hides the rows for entering a new card, and fills bankCards through
 * loadBankCards. The index of the chosen card is kept as the tag of selectedBankText.
 * submitRecharge sends the request for the card at that index, and startBaofooPay turns a
 * successful reply's tradeNo into a payment screen started with request code 301. onActivityResult
 * then either shows the payment message or closes RechargeActivity, broadcasts a balance refresh
 * and opens the success screen.
 */
package com.sellavan.futures.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.baofoo.sdk.vip.BaofooPayActivity;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.ToastUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.application.MyApplication;
import com.sellavan.futures.adapter.StringRecord;
import com.sellavan.futures.net.RequestManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeBindBankCardActivity extends Activity {
	/**
	 * Raw list of StringRecord entries, filled only by loadBankCards and indexed by the tag stored
	 * on selectedBankText.
	 */
	ArrayList bankCards = new ArrayList();
	String rechargeMoney;
	private View.OnClickListener clickListener = new RechargeBindClickListener(this);
	private ImageView backButton;
	private TextView titleText;
	
	private LinearLayout bankSelectLayout;
	private TextView bankLabel;
	/**
	 * Its tag holds the selected index into bankCards, and it stays null until loadBankCards
	 * succeeds, which is what submitRecharge checks.
	 */
	TextView selectedBankText;

	private LinearLayout firstLayout;
	private LinearLayout secondLayout;
	private LinearLayout thirdLayout;
	
	private TextView amountText;
	private String initialData;
	TextView submitButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_bank_card);
		MyApplication.getInstance().addActivity(this);// 将当前activity加入到应用的activity列表中
		
		backButton = (ImageView) findViewById(R.id.activity_recharge_bank_card_top_bar_back_button);
		titleText = (TextView) findViewById(R.id.activity_recharge_bank_card_top_bar_title_text);
		bankLabel = (TextView) findViewById(R.id.activity_recharge_bank_card_layout_bank_select_label_text);
		selectedBankText = (TextView) findViewById(R.id.activity_recharge_bank_card_layout_bank_select_text);
		bankSelectLayout = (LinearLayout) findViewById(R.id.activity_recharge_bank_card_layout_bank_select_layout);
		firstLayout = (LinearLayout) findViewById(R.id.activity_recharge_bank_card_layout_first_layout);
		secondLayout = (LinearLayout) findViewById(R.id.activity_recharge_bank_card_layout_second_layout);
		thirdLayout = (LinearLayout) findViewById(R.id.activity_recharge_bank_card_layout_third_layout);
		amountText = (TextView) findViewById(R.id.activity_recharge_bank_card_bottom_amount_text);
		submitButton = (TextView) findViewById(R.id.activity_recharge_bank_card_bottom_submit_button);
		
		// The same layout is used by RechargeUnbindBankCardActivity, where the first, second and
		// third rows hold the name, ID card and phone inputs; none of them are needed for a bound
		// card, so all are hidden here.
		bankSelectLayout.setVisibility(View.GONE);
		firstLayout.setVisibility(View.GONE);
		secondLayout.setVisibility(View.GONE);
		thirdLayout.setVisibility(View.GONE);
		bankLabel.setText("充值银行卡：");
		
		Intent intent = this.getIntent();
		initialData = intent.getStringExtra("data");
		// Stays disabled unless loadBankCards parses at least one card and re-enables it.
		selectedBankText.setEnabled(false);
		rechargeMoney = intent.getStringExtra("recharge_money");
		// rechargeMoney is shown exactly as passed, and submitRecharge later parses it as a
		// double, so the extra must be a numeric string.
		amountText.setText("充值金额：" + rechargeMoney + "元");
		
		loadBankCards(initialData);// 为银行卡下拉列表框添加数据源
		
		//为各个控件设置点击监听器
		backButton.setOnClickListener(clickListener);
		titleText.setOnClickListener(clickListener);
		selectedBankText.setOnClickListener(clickListener);
		submitButton.setOnClickListener(clickListener);
	}
	
	@SuppressLint("HandlerLeak")
	final Handler messageHandler = new RechargeBindHandler(this);	
	
	/**
	 * 根据返回的交易号跳转到宝付支付页面
	 */
	static void startBaofooPay(RechargeBindBankCardActivity activity, Message message) {
		try {
			// Expects {"ResultData": {"retCode", "tradeNo", "retMsg"}}; a parse failure is only
			// logged, so the user sees nothing.
			JSONObject resultData = new JSONObject(message.obj.toString()).getJSONObject("ResultData");
			if (resultData.getString("retCode").equalsIgnoreCase("0000")) {
				String tradeNo = resultData.getString("tradeNo");
				Intent intent = new Intent(activity, BaofooPayActivity.class);
				intent.putExtra("PAY_TOKEN", tradeNo);
				intent.putExtra("PAY_BUSINESS", true);
				// Request code 301 is the value onActivityResult matches to handle the payment
				// outcome.
				activity.startActivityForResult(intent, 301);
			} else {
				ToastUtils.showToast(activity, resultData.getString("retMsg"));
			}
		} catch (Exception e) {
			MiscUtils.logException(e);
		}
	}
	
	//为银行卡下拉列表框添加数据源
	/**
	 * 为银行卡下拉列表框添加数据源
	 * @param data 银行卡数据
	 */
	final void loadBankCards(String data) {	
		try {
			// Cleared first so a repeated call replaces the list instead of appending duplicates.
			bankCards.clear();
			JSONObject json = new JSONObject(data);
			JSONObject resultData = json.getJSONObject("ResultData");
			JSONArray list = resultData.getJSONArray("List");
			int length = list.length();
			for (int i = 0; i < length; i++) {
				// Each entry must have all four keys; a missing one throws and ends the loop,
				// which leaves the label disabled and its tag unset.
				JSONObject card = list.getJSONObject(i);
				
				StringRecord bankCard = new StringRecord(
						card.getString("CreateTime"),
						card.getString("Id"),
						card.getString("BankName"),
						card.getString("CardNo"));			
				bankCards.add(bankCard);
			}
			
			// An empty List makes get(0) throw, which is caught, so the label stays disabled and
			// submitRecharge reports that no card is selected.
			StringRecord bankCard = (StringRecord)bankCards.get(0);
			
			selectedBankText.setTag(0);
			selectedBankText.setText(bankCard.type);
			// Appends the last four characters of note: for example, "6222021234567890" gives "
			// 尾号7890". A note shorter than four characters makes substring throw, which is caught
			// here.
			selectedBankText.append(" 尾号" + bankCard.note.substring(bankCard.note.length() - 4));
			selectedBankText.setEnabled(true);
		} catch (Exception e) {
			MiscUtils.logException(e);
		}
	}
	
	/**
	 * 使用选中的银行卡发起充值
	 */
	static void submitRecharge(RechargeBindBankCardActivity activity) {
		if (activity.selectedBankText.getTag() != null) {
			StringRecord bankCard = (StringRecord) activity.bankCards.get(Integer.parseInt(activity.selectedBankText.getTag()
					.toString()));
			// This parse sits outside the try block, so rechargeMoney must hold a valid number by
			// this point.
			double amount = Double.parseDouble(activity.rechargeMoney);
			try {
				ToastUtils.showToast(activity, "正在跳转到宝付充值页面...");
				// The "(推荐)" marker is removed from the displayed name before the name is sent.
				RequestManager.recharge(activity, bankCard.type.replace("(推荐)", ""), bankCard.note, "0000", amount,
						activity.submitButton, activity.messageHandler);
			} catch (Exception e) {
				MiscUtils.logException(e);
			}
		} else {
			ToastUtils.showToast(activity, "未选择一张银行卡");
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
			
			// Only the string "1" counts as success; any other PAY_RESULT shows PAY_MESSAGE and
			// keeps this screen open.
			if (payResult.equals("1")) {// 支付成功
				MyApplication.getInstance().finishActivity(RechargeActivity.class);// 关闭RechargeActivity
				
				// 发送广播，要求刷新可用余额
				Intent intent = new Intent("com.sellavan.futures.ACTION_REFRESH_AVAILABLE_BALANCE");
				this.sendBroadcast(intent);
				
				Intent successIntent = new Intent(this, RechargeSuccessActivity.class);
				successIntent.putExtra("recharge_money", rechargeMoney);// 传递充值金额
				this.startActivity(successIntent);
				// Finishes this screen so that going back from the success screen does not return
				// to it.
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
		// Baidu statistics page tracking, paired with StatService.onResume below.
		StatService.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
}
