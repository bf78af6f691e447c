/*
 * Shows the user's available and frozen points and the coupon types that can be bought with
 * points. loadData requests the list with a loading dialog, and processMessage turns reply 158
 * into Coupon2 entries inside the list the adapter reads. An ACTION_REFRESH_POINT broadcast, which
 * PointExchangeActivity sends after a successful exchange, repeats the query without a dialog. The
 * header's right button opens MyPointActivity.
 */
package com.sellavan.futures.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sellavan.common.DialogUtils;
import com.sellavan.common.MiscUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.adapter.PointExchangeAdapter;
import com.sellavan.futures.base.EmptyBaseActivity;
import com.sellavan.futures.bean.Coupon2;
import com.sellavan.futures.net.ApiRequests;

import java.util.ArrayList;

/**
 * 积分兑换专区
 */
public class PointExchangeAreaActivity extends EmptyBaseActivity {
	private ImageView backArrow;
	private TextView titleView, rightView, availablePointView, freezePointView;
	private ListView listView;
	private RelativeLayout emptyView;

	/**
	 * Shared by reference with pointAdapter, so it is cleared and refilled in place and the
	 * adapter is notified rather than replaced.
	 */
	private ArrayList<Coupon2> pointList = new ArrayList<Coupon2>();
	private PointExchangeAdapter pointAdapter;

	@Override
	public final void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_point_exchange_area);

		// 初始化布局
		backArrow = (ImageView) findViewById(R.id.img_left_arrow_view_top_blue_bar);
		titleView = (TextView) findViewById(R.id.tv_title_view_top_blue_bar);
		rightView = (TextView) findViewById(R.id.tv_right_view_top_blue_bar);
		availablePointView = (TextView) findViewById(R.id.tv_available_point_activity_point_exchange_area);
		freezePointView = (TextView) findViewById(R.id.tv_freeze_point_activity_point_exchange_area);
		listView = (ListView) findViewById(R.id.lv_data_activity_point_exchange_area);
		emptyView = (RelativeLayout) findViewById(R.id.rl_empty_view_activity_point_exchange_area);
	}

	@Override
	public final void initListener() {
		// 为按钮添加事件
		backArrow.setOnClickListener(this);
		rightView.setOnClickListener(this);
	}

	@Override
	public final void initData() {
		titleView.setText(getString(R.string.point_center));
		rightView.setText(getString(R.string.detail));
		rightView.setVisibility(View.VISIBLE);

		pointAdapter = new PointExchangeAdapter(this, pointList);
		listView.setAdapter(pointAdapter);
		// The ListView shows emptyView whenever pointList holds no entries.
		listView.setEmptyView(emptyView);
	}

	@Override
	public final void loadData() {
		try {
			ApiRequests.queryCashCouponTypeList(
					this,
					DialogUtils.createLoadingDialog(this, 1),
					handler);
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
			case R.id.tv_right_view_top_blue_bar:
				// 跳转到我的积分
				Intent intent = new Intent(this, MyPointActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	// 页面数据回调
	@Override
	public final void processMessage(Message msg) {
		switch (msg.what) {
			case 158:
				try {
					// Cleared before parsing so each reply replaces the previous list instead of
					// adding to it.
					pointList.clear();

					JSONObject obj = JSONObject.parseObject(msg.obj.toString());
					obj = obj.getJSONObject("ResultData");
					// The balance is shown here and is also copied into every Coupon2 built below.
					double availablePoint = obj.getDouble("Gold");
					availablePointView.setText(MiscUtils.formatDecimal(availablePoint));
					freezePointView.setText(MiscUtils.formatDecimal(obj
							.getDouble("GoldFrozen").doubleValue()));

					JSONArray pointArray = obj.getJSONArray("List");
					int len = pointArray.size();
					if (len > 0) {
						for (int i = 0; i < len; i++) {
							JSONObject arObj = pointArray.getJSONObject(i);
							Coupon2 c = new Coupon2(arObj.getIntValue("Id"),
									arObj.getString("CashName"),
									arObj.getString("ExpiredTime"),
									arObj.getString("CashProfile"),
									availablePoint);
							pointList.add(c);
						}
					}

					// Needed after the in-place rebuild so the ListView redraws from the new
					// contents, or switches to emptyView when the list is empty.
					pointAdapter.notifyDataSetChanged();
				} catch (Exception ex) {
					MiscUtils.logException(ex);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public final void onBroadcastReceived(Intent intent) {
		// Only this action triggers a reload, and it passes null where loadData passes a loading
		// dialog, so the refresh runs without one.
		if (intent.getAction().equalsIgnoreCase("com.sellavan.futures.ACTION_REFRESH_POINT")) {
			try {
				ApiRequests.queryCashCouponTypeList(this, null, handler);
			} catch (Exception ex) {
				MiscUtils.logException(ex);
			}
		}
	}
}
