/*
 * Shows the user's withdrawal history as a paged list with pull-down reload and pull-up paging.
 * Each request is sent with the shared handler, and case 120 of handleMessage2 appends the rows of
 * a reply to records, which the adapter displays. The refresh listener and that handler share
 * pageIndex, noMoreData and needsReload. Pull-up advances pageIndex unless noMoreData is set, and
 * pull-down sets needsReload so the next reply replaces the list instead of extending it.
 */
package com.sellavan.futures.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellavan.common.DialogUtils;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.NetworkUtils;
import com.sellavan.common.ToastUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.adapter.WithdrawRecordAdapter;
import com.sellavan.futures.base.EmptyBaseActivity;
import com.sellavan.futures.bean.Recharge;
import com.sellavan.futures.net.ApiRequests;

import java.util.ArrayList;

@SuppressLint("SimpleDateFormat")
public class WithdrawRecordActivity extends EmptyBaseActivity {

	private ImageView backArrow;
	private TextView titleText;
	private PullToRefreshListView listView;
	private RelativeLayout emptyView;
	private ArrayList<Recharge> records = new ArrayList<Recharge>();
	private WithdrawRecordAdapter adapter;

	/**
	 * Highest page requested so far, starting at 1; pull-down uses it to reload everything loaded
	 * so far in one request.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * Set once a reply shows the last page has arrived; pull-up then only shows a toast.
	 */
	private boolean noMoreData = false;
	/**
	 * Set by pull-down so the next page reply clears records before adding rows and resets
	 * noMoreData, since the whole list is fetched again.
	 */
	private boolean needsReload = false;

	@Override
	public final void handleMessage2(Message msg) {
		switch (msg.what) {
		// Withdrawal record page loaded
		case 120:
			try {
				// Clearing here rather than at pull time keeps the old rows on screen until the
				// new data arrives.
				if (needsReload) {
					records.clear();
					needsReload = false;
					noMoreData = false;
				}
				JSONObject result = JSONObject.parseObject(msg.obj.toString());
				JSONObject resultData = result.getJSONObject("ResultData");
				int total = resultData.getIntValue("Total");
				// A total of zero or below means there is no history: the refresh ends and the
				// return skips the parsing below.
				if (total <= 0) {
					listView.onRefreshComplete();
					noMoreData = true;
					adapter.notifyDataSetChanged();
					return;
				}
				JSONArray datas = resultData.getJSONArray("List");
				if (!datas.isEmpty()) {
					int size = datas.size();
					// With a page size of 10, a total of 25 gives pages of 10, 10 and 5, and the
					// short third page sets the flag; a total of 10 sets it on the first page
					// through the total check; with a total of 20 neither test fires on page 2, so
					// the next pull-up fetches an empty page 3 and the else branch below sets it.
					if (size < pageSize || total == pageSize) {
						noMoreData = true;
					}
					for (int i = 0; i < size; i++) {
						JSONObject item = datas.getJSONObject(i);
						Recharge record = new Recharge(
								item.getString("CreateTime"),
								item.getString("Variable"),
								item.getString("Reference"),item.getString("TradeType"));
						records.add(record);
					}
					adapter.notifyDataSetChanged();
					listView.onRefreshComplete();
				} else {
					listView.onRefreshComplete();
					noMoreData = true;
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				MiscUtils.logException(e);
				listView.onRefreshComplete();
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	public final void readExtras(Bundle extras) {
		setContentView(R.layout.activity_recharge_record);

		backArrow = (ImageView) findViewById(R.id.img_left_arrow_view_top_blue_bar);
		titleText = (TextView) findViewById(R.id.tv_title_view_top_blue_bar);
		listView = (PullToRefreshListView) findViewById(R.id.lv_data_activity_recharge_record);
		emptyView = (RelativeLayout) findViewById(R.id.rl_empty_view_activity_recharge_record);
	}

	@Override
	public final void initViews() {
		titleText.setText(getString(R.string.withdraw_record));



		// BOTH enables pulling at either end; the two label sets below belong to the top
		// (pull-down) and bottom (pull-up) indicators.
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		com.handmark.pulltorefresh.library.ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉进行刷新");
		startLabels.setRefreshingLabel("正在请求数据");
		startLabels.setReleaseLabel("释放立即刷新");

		com.handmark.pulltorefresh.library.ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多");
		endLabels.setRefreshingLabel("正在载入数据");
		endLabels.setReleaseLabel("放开加载更多");

		ListView actualListView = listView.getRefreshableView();
		// Colour 0 is fully transparent, so no cache hint or selection highlight is drawn.
		actualListView.setCacheColorHint(0);
		actualListView.setSelector(new ColorDrawable(
				0));

		adapter = new WithdrawRecordAdapter(this, records);
		listView.setAdapter(adapter);

		// The empty view shows whenever the adapter has no rows, including after a reply whose
		// total is zero.
		listView.setEmptyView(emptyView);
	}

	@Override
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.img_left_arrow_view_top_blue_bar:
			finish();
			break;
		}

	}

	@Override
	public final void initListeners() {
		try {
			// Despite the method name, this loads the first page, of pageSize rows, when the
			// screen starts.
			ApiRequests.queryFetchMoneyLog(this,pageIndex,pageSize,
					DialogUtils.createLoadingDialog(this,
							1), handler);
		} catch (Exception e) {
			MiscUtils.logException(e);
		}
	}

	@Override
	public final void initData() {
		backArrow.setOnClickListener(this);
		listView.setOnRefreshListener(refreshListener);
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		// Pull down: reload every page loaded so far
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (NetworkUtils.isNetworkAvailable(WithdrawRecordActivity.this)) {
				try {
					needsReload = true;
					// Requests page 1 with a size of pageIndex times pageSize, so after three
					// pages one request of 30 rows replaces them all; pageIndex stays as it is, so
					// the next pull-up continues after those pages.
					ApiRequests.queryFetchMoneyLog(WithdrawRecordActivity.this,1,
							pageIndex * pageSize,DialogUtils.createLoadingDialog(
									WithdrawRecordActivity.this,
									1), handler);
				} catch (Exception e) {
					MiscUtils.logException(e);
				}
			} else {
				// Offline, the indicator is closed and the toast shown after a 2000 ms delay
				// rather than at once.
				listView.postDelayed(new Runnable() {
					@Override
					public void run() {
						listView.onRefreshComplete();
						ToastUtils.showToast(WithdrawRecordActivity.this,
								"当前网络已断开，请检查网络设置");
					}
				}, 2000L);
			}
		}

		// Pull up: load the next page
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (NetworkUtils.isNetworkAvailable(WithdrawRecordActivity.this)) {
				if (!noMoreData) {
					// The index is advanced before the request, so the page number sent is the one
					// the reply belongs to.
					pageIndex += 1;
					try {
						ApiRequests.queryFetchMoneyLog(WithdrawRecordActivity.this,pageIndex,
								pageSize,DialogUtils.createLoadingDialog(
										WithdrawRecordActivity.this,
										1), handler);
					} catch (Exception e) {
						MiscUtils.logException(e);
					}
				} else {
					listView.postDelayed(new Runnable() {
						@Override
						public void run() {
							listView.onRefreshComplete();
							ToastUtils.showToast(WithdrawRecordActivity.this,
									"数据已加载完全");
						}
					}, 2000L);
				}
			} else {
				listView.postDelayed(new Runnable() {
					@Override
					public void run() {
						listView.onRefreshComplete();
						ToastUtils.showToast(WithdrawRecordActivity.this,
								"当前网络已断开，请检查网络设置");
					}
				}, 2000L);
			}
		}
	};
}
