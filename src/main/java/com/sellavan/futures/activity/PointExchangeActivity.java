/*
 * Lets the user trade points for a cash coupon of one coupon type. initData shows the type's name,
 * expiry, description and point balance from the launching Intent. loadData locks the controls and
 * posts the denomination query tagged 159; processMessage turns that reply into the denominations
 * list and unlocks the screen. The denomination dialog, the minus and plus buttons and the
 * exchange button share state through several values: denominations, the cashId kept as
 * denominationView's tag, the count in exchangeCountEdit, and availablePoint. Exchanging posts a
 * request tagged 162, and on success the screen broadcasts a point refresh and then routes by the
 * launching Intent's action.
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
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sellavan.common.DialogUtils;
import com.sellavan.common.ExchangeItemSelectListener;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.NetworkUtils;
import com.sellavan.common.ToastUtils;
import com.sellavan.common.ViewUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.adapter.BankAdapter;
import com.sellavan.futures.base.EmptyBaseActivity;
import com.sellavan.futures.bean.ExchangeItem;
import com.sellavan.futures.net.ApiClient;
import com.sellavan.futures.net.ApiRequests;

import java.util.ArrayList;

/**
 * 积分兑换现金
 */
public class PointExchangeActivity extends EmptyBaseActivity {
	private ImageView backArrow, subtractView, plusView;
	private TextView titleView, couponNameView, needPointView,
			availablePointView, denominationView, useConditionView,
			useDeadlineView, useDescriptionView, exchangeNowView;
	private EditText exchangeCountEdit;

	/**
	 * Coupon type id from the "id" extra, sent as "Id" in both requests; it is -1 here and also -1
	 * as the extra's default when the extra is absent.
	 */
	private int couponId = -1;
	/**
	 * Balance that decides whether the exchange button may be enabled; it starts from the
	 * "available_point" extra and is replaced whenever a 158 reply arrives.
	 */
	private double availablePoint;

	/**
	 * Denominations from the last 159 reply, in server order; index i matches names[i] in the
	 * selection dialog, and both count handlers search it by cashId.
	 */
	private ArrayList<ExchangeItem> denominations = new ArrayList<ExchangeItem>();

	@Override
	public final void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_point_exchange);

		// 初始化布局
		backArrow = (ImageView) findViewById(R.id.img_left_arrow_view_top_blue_bar);
		titleView = (TextView) findViewById(R.id.tv_title_view_top_blue_bar);
		couponNameView = (TextView) findViewById(R.id.tv_coupon_name_activity_point_exchange);
		needPointView = (TextView) findViewById(R.id.tv_need_point_activity_point_exchange);
		availablePointView = (TextView) findViewById(R.id.tv_available_point_activity_point_exchange);
		denominationView = (TextView) findViewById(R.id.tv_exchange_denomination_activity_point_exchange);
		subtractView = (ImageView) findViewById(R.id.img_subtract_activity_point_exchange);
		exchangeCountEdit = (EditText) findViewById(R.id.et_exchange_count_activity_point_exchange);
		plusView = (ImageView) findViewById(R.id.img_plus_activity_point_exchange);
		useConditionView = (TextView) findViewById(R.id.tv_use_condition_activity_point_exchange);
		useDeadlineView = (TextView) findViewById(R.id.tv_use_deadline_activity_point_exchange);
		useDescriptionView = (TextView) findViewById(R.id.tv_use_description_activity_point_exchange);
		exchangeNowView = (TextView) findViewById(R.id.tv_exchange_now_activity_point_exchange);
	}

	@Override
	public final void initListener() {
		// 为按钮添加事件
		backArrow.setOnClickListener(this);
		denominationView.setOnClickListener(this);
		subtractView.setOnClickListener(this);
		plusView.setOnClickListener(this);
		exchangeNowView.setOnClickListener(this);
	}

	@Override
	public final void initData() {
		// 从上一个页面获取参数
		Intent intent = getIntent();
		String couponName = intent.getStringExtra("coupon_name");
		titleView.setText(couponName);
		couponNameView.setText(couponName);
		couponId = intent.getIntExtra("id", -1);
		availablePoint = intent.getDoubleExtra("available_point", 0);
		availablePointView.setText("可用积分：" + MiscUtils.formatDecimal(availablePoint));
		useDeadlineView.setText(intent.getStringExtra("overdue_time"));
		useDescriptionView.setText(intent.getStringExtra("use_description"));
	}

	@Override
	public final void loadData() {
		// 查询获取面额列表
		try {
			// Every input stays disabled until a non-empty denomination list arrives; with no
			// network no request is posted and they remain disabled.
			denominationView.setEnabled(false);
			subtractView.setEnabled(false);
			exchangeCountEdit.setEnabled(false);
			plusView.setEnabled(false);
			exchangeNowView.setEnabled(false);

			Dialog dialog = DialogUtils.createLoadingDialog(this, 1);
			if (NetworkUtils.isNetworkAvailable(this)) {
				JSONObject params = new JSONObject();
				params.put("Id", Integer.valueOf(couponId));
				ApiClient.getInstance().postRequest(this,
						"userpoints/querycashcoupontypedetaillist", params,
						true, 159, null, dialog, handler);
			}
		} catch (Exception ex) {
			MiscUtils.logException(ex);
		}
	}

	// 统一在这里为控件设置事件
	@Override
	public void doClick(View v) {
		switch (v.getId()) {
			case R.id.img_left_arrow_view_top_blue_bar:
				finish();
				break;
			case R.id.tv_exchange_denomination_activity_point_exchange: {
				// 选择兑换面额
				final Dialog dialog = new Dialog(this, R.style.CustomDialogStyle);
				// Builds a list dialog whose rows are the denominations formatted as amount plus
				// "元", in the same order as denominations, so a row position picks the matching
				// ExchangeItem inside ExchangeItemSelectListener.
				View dialogView = LayoutInflater.from(this).inflate(
						R.layout.dialog_bank, null);
				TextView dialogTitleView = (TextView) ViewUtils.findViewCached(
						dialogView, R.id.tv_title_dialog_bank);
				ListView dataListView = (ListView) ViewUtils.findViewCached(
						dialogView, R.id.lv_data_dialog_bank);
				TextView closeView = (TextView) ViewUtils.findViewCached(dialogView,
						R.id.tv_close_dialog_bank);
				dialogTitleView.setText("请选择兑换面额");

				int size = denominations.size();
				final String[] names = new String[size];
				for (int i = 0; i < size; i++) {
					ExchangeItem ei = denominations.get(i);
					names[i] = MiscUtils.formatDecimal(ei.changeMoney) + "元";
				}
				dataListView.setAdapter(new BankAdapter(this, names));
				// 选中面额后刷新兑换信息
				dataListView.setOnItemClickListener(new ExchangeItemSelectListener(dialog, denominations, denominationView,
						names, exchangeCountEdit, needPointView, useConditionView, availablePoint, exchangeNowView));
				closeView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
				DialogUtils.showCenteredDialog(dialog, dialogView, this);
				break;
			}
			case R.id.img_subtract_activity_point_exchange:
				// 更改购买张数
				decreaseCount();
				break;
			case R.id.img_plus_activity_point_exchange:
				// 更改购买张数
				increaseCount();
				break;
			case R.id.tv_exchange_now_activity_point_exchange: {
				// 现在兑换
				int count = Integer.parseInt(exchangeCountEdit.getText()
						.toString());
				// The count comes from the edit box and cashId from denominationView's tag; the
				// amount is the label text before "元", so "50元" gives "50" and 50.0 is sent as
				// ChangeMoney.
				int cashId = Integer.parseInt(denominationView.getTag()
						.toString());
				String denomination = denominationView.getText().toString();
				denomination = denomination.substring(0,
						denomination.indexOf("元"));
				double money = Double.parseDouble(denomination);
				try {
					Dialog dialog = DialogUtils.createLoadingDialog(this, 1);
					if (NetworkUtils.isNetworkAvailable(this)) {
						JSONObject params = new JSONObject();
						params.put("ChangeMoney", Double.valueOf(money));
						params.put("Id", Integer.valueOf(couponId));
						params.put("CashId", Integer.valueOf(cashId));
						params.put("Count", Integer.valueOf(count));
						ApiClient.getInstance().postRequest(this,
								"userpoints/paycashcoupon", params, true, 162,
								exchangeNowView, dialog, handler);
					} else {
						ToastUtils.showToast(this, "当前网络已断开，请检查网络设置");
					}
				} catch (Exception ex) {
					MiscUtils.logException(ex);
				}
				break;
			}
			default:
				break;
		}
	}

	@Override
	public final void processMessage(Message msg) {
		switch (msg.what) {
			// 数据回调
			case 159:
				try {
					// Clearing first means a new reply replaces the old list rather than
					// appending; each JSON entry maps ChangeMoney, MaxCount, NeedGold,
					// UserCondition and CashId into one ExchangeItem.
					denominations.clear();

					JSONObject obj = JSONObject.parseObject(msg.obj.toString());
					obj = obj.getJSONObject("ResultData");
					JSONArray denominationArray = obj.getJSONArray("List");
					int len = denominationArray.size();
					for (int i = 0; i < len; i++) {
						JSONObject dnObj = denominationArray.getJSONObject(i);
						ExchangeItem ei = new ExchangeItem(
								dnObj.getDouble("ChangeMoney"),
								dnObj.getIntValue("MaxCount"),
								dnObj.getDouble("NeedGold"),
								dnObj.getString("UserCondition"),
								dnObj.getIntValue("CashId"));
						denominations.add(ei);
					}

					// Breaking out on an empty list leaves every control disabled, as loadData set
					// them.
					if (denominations.isEmpty()) {
						ToastUtils.showToast(this, "暂无可兑换的面额");
						break;
					}

					// 显示第一个面额数据
					ExchangeItem ei = denominations.get(0);
					// The first denomination is preselected: its cashId goes into the tag that the
					// count and exchange handlers read, the count resets to 1, and the needed
					// points are one coupon's NeedGold.
					denominationView
							.setText(MiscUtils.formatDecimal(ei.changeMoney)
									+ "元");
					denominationView.setTag(ei.cashId);
					exchangeCountEdit.setText("1");
					needPointView.setText("需要"
							+ MiscUtils.formatDecimal(ei.needGold) + "积分");

					subtractView.setEnabled(true);
					plusView.setEnabled(true);
					denominationView.setEnabled(true);
					// Exchange is allowed only when MaxCount is above 0 and one coupon's cost fits
					// the balance; for example, NeedGold 500 with 300 available points leaves the
					// button disabled.
					if (ei.maxCount > 0 && ei.needGold <= availablePoint) {
						exchangeNowView.setEnabled(true);
					} else {
						exchangeNowView.setEnabled(false);
					}

					// When the condition contains "元以上", the text before it goes through
					// MiscUtils.trimTrailingZeros and the suffix is put back; any other condition
					// is shown unchanged.
					String userCondition = ei.userCondition;
					if (userCondition.indexOf("元以上") != -1) {
						userCondition = userCondition.substring(0, userCondition
								.indexOf("元以上"));
						userCondition = MiscUtils
								.trimTrailingZeros(userCondition) + "元以上";
						useConditionView.setText(userCondition);
					} else {
						useConditionView.setText(userCondition);
					}
				} catch (Exception ex) {
					MiscUtils.logException(ex);
				}
				break;
			// Replaces the stored balance with ResultData.Gold and redisplays it, so later count
			// checks compare against the new figure.
			case 158:
				try {
					JSONObject obj = JSONObject.parseObject(msg.obj.toString());
					availablePoint = obj.getJSONObject("ResultData").getDouble("Gold");
					availablePointView.setText("可用积分："
							+ MiscUtils.formatDecimal(availablePoint));
				} catch (Exception ex) {
					MiscUtils.logException(ex);
				}
				break;
			// Success is announced and ACTION_REFRESH_POINT is broadcast, which
			// PointExchangeAreaActivity answers by re-querying its list.
			case 162:
				ToastUtils.showToast(this, "恭喜您，兑换成功");
				Intent intent = new Intent("com.sellavan.futures.ACTION_REFRESH_POINT");
				sendBroadcast(intent);

				// The launching Intent's action carries the caller's class name; String.valueOf
				// turns a missing action into "null", which matches neither branch, so the screen
				// then stays open.
				String toActivityName = String.valueOf(getIntent().getAction());
				// From MainActivity the user is sent to MyCouponActivity while this screen stays
				// open, and the coupon type list is re-queried without a loading dialog.
				if (toActivityName.equals(MainActivity.class.getName())) {
					startActivity(new Intent(this, MyCouponActivity.class));
					try {
						ApiRequests.queryCashCouponTypeList(this, null, handler);
					} catch (Exception ex) {
						MiscUtils.logException(ex);
					}
				} else
					if (toActivityName.equals(CreateOrderActivity.class
							.getName())
							|| toActivityName
									.equals(UnusedCouponListActivity.class
											.getName())) {
						// From order creation or the unused coupon list, a best-coupon refresh is
						// broadcast and this screen closes, returning to that caller.
						intent = new Intent("com.sellavan.futures.ACTION_REFRESH_BEST_COUPON");
						sendBroadcast(intent);
						finish();
					}
				break;
			default:
				break;
		}
	}

	/**
	 * 减兑换数
	 */
	private void decreaseCount() {
		int count = Integer.parseInt(exchangeCountEdit.getText().toString());
		// The count never drops below 1; at 1 a tap does nothing.
		if (count > 1) {
			count--;
			exchangeCountEdit.setText(String.valueOf(count));

			// 重新设置需要的积分
			int cashId = Integer.parseInt(denominationView.getTag().toString());
			// The parsed label is only a fallback: the per-coupon NeedGold and MaxCount come from
			// the ExchangeItem whose cashId matches the tag, and maxCount stays 0 when none
			// matches.
			double needGold = Double.parseDouble(MiscUtils
					.extractDigits(needPointView.getText().toString()));
			int maxCount = 0;
			for (ExchangeItem ei : denominations) {
				if (ei.cashId == cashId) {
					needGold = ei.needGold;
					maxCount = ei.maxCount;
					break;
				}
			}
			// Shows the total for the new count; for example, NeedGold 200 with the count lowered
			// from 3 to 2 shows 400, formatted by MiscUtils.formatDecimal.
			needPointView.setText("需要" + MiscUtils.formatDecimal(needGold * count)
					+ "积分");

			// 判断是否可以兑换
			if (needGold * count <= availablePoint && maxCount > count && maxCount > 0) {
				// This branch only ever enables the button, and only when the total fits the
				// balance and MaxCount exceeds the new count.
				exchangeNowView.setEnabled(true);
			}
		}
	}

	/**
	 * 加兑换数
	 */
	private void increaseCount() {
		int count = Integer.parseInt(exchangeCountEdit.getText().toString());
		// Uses the same lookup as decreaseCount: cashId from the tag, NeedGold and MaxCount from
		// the matching ExchangeItem, with maxCount 0 if none matches, so any increase is then
		// refused.
		int cashId = Integer.parseInt(denominationView.getTag().toString());
		double needGold = Double.parseDouble(MiscUtils
				.extractDigits(needPointView.getText().toString()));
		int maxCount = 0;
		for (ExchangeItem ei : denominations) {
			if (ei.cashId == cashId) {
				needGold = ei.needGold;
				maxCount = ei.maxCount;
				break;
			}
		}
		count++;
		// A count above MaxCount is rejected; for example, with MaxCount 5 a count of 5 becomes 6,
		// the toast reads "最多只能选择5张现金券", and the box keeps 5.
		if (count > maxCount) {
			ToastUtils.showToast(this,"最多只能选择" + maxCount + "张现金券");
		} else {
			exchangeCountEdit.setText(String.valueOf(count));
			needPointView.setText("需要" + MiscUtils.formatDecimal(needGold * count)
					+ "积分");

			// 判断是否可以兑换
			if (needGold * count > availablePoint || count > maxCount || maxCount <= 0) {
				// This branch only disables the button, once the total for the new count exceeds
				// the balance; for example, NeedGold 200, count 3 and 500 points gives 600 and
				// disables it.
				exchangeNowView.setEnabled(false);
			}
		}
	}
}
