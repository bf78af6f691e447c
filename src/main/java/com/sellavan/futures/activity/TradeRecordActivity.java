/*
 * Shows a paged trade-record list with pull-down reload and pull-up paging. initListeners sends
 * the first request for page pageIndex with pageSize rows and passes the handler; replies arrive
 * in handleMessage2, which turns each ResultData item into an OrderBean, appends it to records and
 * refreshes the adapter built on that same list. The refresh listener and handleMessage2 share
 * pageIndex, noMoreData and needReload: pull-down sets needReload so the next reply replaces the
 * list, pull-up advances pageIndex, and a short or empty reply sets noMoreData to stop further
 * paging. A long press copies a record's order number.
 */
package com.sellavan.futures.activity;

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
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellavan.common.DialogUtils;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.NetworkUtils;
import com.sellavan.common.ToastUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.adapter.SettlementAdapter;
import com.sellavan.futures.base.EmptyBaseActivity;
import com.sellavan.futures.bean.OrderBean;
import com.sellavan.futures.net.TradeRequests;

import java.util.ArrayList;

/**
 * 成交记录
 */
public class TradeRecordActivity extends EmptyBaseActivity {

	private SettlementAdapter adapter;
	private ArrayList<OrderBean> records = new ArrayList<OrderBean>();
	private ImageView leftArrow;
	private TextView titleView;
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private RelativeLayout emptyView;

	/**
	 * 1-based index of the last page requested; pull-up advances it and pull-down leaves it
	 * unchanged.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * Set when a reply has fewer than pageSize rows, no rows, or no ResultData; only pull-down
	 * clears it.
	 */
	private boolean noMoreData = false;
	/**
	 * Tells handleMessage2 to clear records before adding the next reply's rows; only pull-down
	 * sets it.
	 */
	private boolean needReload = false;

	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public final void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (NetworkUtils.isNetworkAvailable(TradeRecordActivity.this)) {
				try {
					needReload = true;
					noMoreData = false;
					// Reloads everything loaded so far in one request: page 1 with pageIndex *
					// pageSize rows, e.g. 30 rows after three pages of 10.
					TradeRequests.requestScheme(TradeRecordActivity.this, "", 1, 2, 1, pageIndex * pageSize,
							DialogUtils.createLoadingDialog(TradeRecordActivity.this, 1), handler);
				} catch (Exception e) {
					MiscUtils.logException(e);
				}
			} else {
				// Without a network, waits 2000 ms, then ends the refresh indicator and shows the
				// toast.
				refreshListView.postDelayed(new Runnable() {

					@Override
					public void run() {
						refreshListView.onRefreshComplete();
						ToastUtils.showToast(TradeRecordActivity.this, "当前网络已断开，请检查网络设置");
					}
				}, 2000);
			}
		}

		@Override
		public final void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (NetworkUtils.isNetworkAvailable(TradeRecordActivity.this)) {
				if (!noMoreData) {
					// pageIndex is raised before the request, so page 2 is asked for after the
					// first load.
					pageIndex += 1;
					try {
						TradeRequests.requestScheme(TradeRecordActivity.this, "", 1, 2, pageIndex, pageSize,
								DialogUtils.createLoadingDialog(TradeRecordActivity.this, 1), handler);
					} catch (Exception e) {
						MiscUtils.logException(e);
					}
				} else {
					// Once noMoreData is set, no request is sent; the indicator is only ended
					// after 2000 ms with a notice.
					refreshListView.postDelayed(new Runnable() {

						@Override
						public void run() {
							refreshListView.onRefreshComplete();
							ToastUtils.showToast(TradeRecordActivity.this, "数据已加载完全");
						}
					}, 2000);
				}
			} else {
				refreshListView.postDelayed(new Runnable() {

					@Override
					public void run() {
						refreshListView.onRefreshComplete();
						ToastUtils.showToast(TradeRecordActivity.this, "当前网络已断开，请检查网络设置");
					}
				}, 2000);
			}
		}

	};

	@Override
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.img_left_arrow_view_top_blue_bar:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public final void readExtras(Bundle savedInstanceState) {
		setContentView(R.layout.activity_trade_record);

		leftArrow = (ImageView) findViewById(R.id.img_left_arrow_view_top_blue_bar);
		titleView = (TextView) findViewById(R.id.tv_title_view_top_blue_bar);
		refreshListView = (PullToRefreshListView) findViewById(R.id.lv_data_activity_trade_record);
		emptyView = (RelativeLayout) findViewById(R.id.rl_empty_view_activity_trade_record);
	}

	@Override
	public final void initViews() {
		titleView.setText(getString(R.string.trade_record));

		// BOTH enables pull-down at the top and pull-up at the bottom; the proxies below set the
		// header (true, false) and footer (false, true) labels separately.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		ILoadingLayout _startLabels = refreshListView.getLoadingLayoutProxy(true, false);
		_startLabels.setPullLabel("下拉进行刷新");
		_startLabels.setRefreshingLabel("正在请求数据");
		_startLabels.setReleaseLabel("释放立即刷新");
		ILoadingLayout _endLabels = refreshListView.getLoadingLayoutProxy(false, true);
		_endLabels.setPullLabel("上拉加载更多");
		_endLabels.setRefreshingLabel("正在载入数据");
		_endLabels.setReleaseLabel("放开加载更多");
		listView = refreshListView.getRefreshableView();

		// Zero is a fully transparent color, so the list gets no cache tint and no press
		// highlight.
		listView.setCacheColorHint(0);
		listView.setSelector(new ColorDrawable(0));
		// The adapter gets the records list that handleMessage2 later fills in place before
		// calling notifyDataSetChanged.
		adapter = new SettlementAdapter(TradeRecordActivity.this, records, 1, 1);
		refreshListView.setAdapter(adapter);
		refreshListView.setEmptyView(emptyView);
	}

	@Override
	public final void initData() {
		leftArrow.setOnClickListener(this);
		refreshListView.setOnRefreshListener(refreshListener);
		listView.setOnItemLongClickListener(this);
	}

	@Override
	public final void initListeners() {
		try {
			TradeRequests.requestScheme(TradeRecordActivity.this, "", 1, 2, pageIndex, pageSize,
					DialogUtils.createLoadingDialog(TradeRecordActivity.this, 1), handler);
		} catch (Exception e) {
			MiscUtils.logException(e);
		}
	}

	@Override
	public final void handleMessage2(Message msg) {
		switch (msg.what) {
		// Only what 133 is handled; msg.obj is read as JSON text.
		case 133:
			try {
				// The list is cleared here, before parsing, so on a reload even a reply without
				// rows leaves it empty.
				if (needReload) {
					records.clear();
					adapter.notifyDataSetChanged();
					needReload = false;
				}
				JSONObject dJSON = JSONObject.parseObject(msg.obj.toString());
				if (dJSON.containsKey("ResultData")) {
					JSONArray dArr = dJSON.getJSONArray("ResultData");
					// An empty page ends paging without touching the adapter.
					if (dArr.isEmpty()) {
						refreshListView.onRefreshComplete();
						noMoreData = true;
						return;
					}
					int length = dArr.size();
					// A short page marks the end: with pageSize 10, a reply of 7 rows sets
					// noMoreData while the 7 rows are still added.
					if (length < pageSize) {
						noMoreData = true;
					}
					for (int i = 0; i < length; i++) {
						JSONObject dItem = dArr.getJSONObject(i);
						OrderBean item = new OrderBean(dItem.getString("commodity"), dItem.getString("contCode"),
								dItem.getIntValue("opVolume"), dItem.getIntValue("isBuy"), dItem.getDouble("cpPrice"), dItem.getDouble("opPrice"),
								dItem.getDouble("income"), dItem.getIntValue("tradeStatus"), dItem.getString("statusDesc"), dItem.getString("tradeMsg"),
								dItem.getString("time"), dItem.getString("settleTime"), dItem.getDouble("stopProfit"), dItem.getDouble("stopLoss"),
								dItem.getString("orderCode"), dItem.getString("settleDesc"), dItem.getDouble("CashMoney"), dItem.getDouble("price"),
								dItem.getIntValue("volume"), dItem.getIntValue("LossType"), dItem.getIntValue("FloatUnit"),
								dItem.getDouble("FloatMarketPrice"), dItem.getDouble("FloatLossPrice"), dItem.getDouble("DefaultLossPrice"),
								0);
						records.add(item);
					}
					adapter.notifyDataSetChanged();
					refreshListView.onRefreshComplete();
				} else {
					refreshListView.onRefreshComplete();
					noMoreData = true;
				}
			} catch (Exception e) {
				// The refresh is still completed so the indicator ends even after a parse error.
				MiscUtils.logException(e);
				adapter.notifyDataSetChanged();
				refreshListView.onRefreshComplete();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final boolean onItemLongClicked(int position) {
		// position is looked up directly in records, and that record's orderNumber is copied.
		OrderBean item = records.get(position);

		MiscUtils.copyToClipboard(this, item.orderNumber);
		ToastUtils.showToast(TradeRecordActivity.this, "当前单号已复制到剪切板");
		return true;
	}

}
