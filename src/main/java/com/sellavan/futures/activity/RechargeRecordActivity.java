/*
 * Lists the user's recharge records page by page in a pull-to-refresh list and copies a record's
 * reference to the clipboard on long press. readExtras binds the views, then initViews sets up the
 * list and adapter, and initListeners needs the listView that initViews assigns, so that order
 * must hold. Replies are handled in handleMessage2 under message code 138, which parses the rows
 * into the shared records list that the adapter displays. pageNumber, noMoreData and needClearList
 * are shared between the refresh listener and the handler: a pull-up fetches the next page, while
 * a pull-down reloads every loaded row in one request and marks the list to be replaced.
 */
package com.sellavan.futures.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import com.sellavan.futures.adapter.RechargeAdapter;
import com.sellavan.futures.bean.Recharge;
import com.sellavan.futures.base.EmptyBaseActivity;
import com.sellavan.futures.net.ApiRequests;

import java.util.ArrayList;

/**
 * 充值记录
 */
@SuppressLint("SimpleDateFormat")
public class RechargeRecordActivity extends EmptyBaseActivity {

	private ImageView leftArrowView;
	private TextView titleView;

	private PullToRefreshListView pullToRefreshList;
	private ListView listView;
	private RelativeLayout emptyView;

	private RechargeAdapter adapter;

	/**
	 * Backing list shared with the adapter; it is changed only in this class, and the adapter is
	 * notified after each change.
	 */
	private ArrayList<Recharge> records = new ArrayList<>();
	/**
	 * Last page requested; it starts at 1 and only grows, since a pull-down refresh does not reset
	 * it.
	 */
	private int pageNumber = 1;
	private int pageSize = 10;
	/**
	 * Set once a reply shows there is no further page; it blocks pull-up requests until a
	 * pull-down clears it.
	 */
	private boolean noMoreData = false;
	/**
	 * Set by a pull-down so that the next reply replaces the list instead of being appended to it.
	 */
	private boolean needClearList = false;

	@Override
	public final void initViews() {

		titleView.setText(getString(R.string.recharge_record));

		/* 充值记录 */
		pullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);

		// Mode BOTH allows pulling from either end; (true, false) selects the start (pull-down)
		// labels and (false, true) the end (pull-up) labels.
		ILoadingLayout startLabels = pullToRefreshList.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉进行刷新");
		startLabels.setRefreshingLabel("正在请求数据");
		startLabels.setReleaseLabel("释放立即刷新");

		ILoadingLayout endLabels = pullToRefreshList.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多");
		endLabels.setRefreshingLabel("正在载入数据");
		endLabels.setReleaseLabel("放开加载更多");

		// listView is assigned here and used by initListeners, so initViews must run first.
		listView = pullToRefreshList.getRefreshableView();
		// 点击条目时取消条目颜色变化
		listView.setCacheColorHint(0);
		// 取消选中条目时颜色
		listView.setSelector(new ColorDrawable(0));

		// The adapter holds the records list itself, so later changes appear after
		// notifyDataSetChanged; emptyView shows while the list has no rows.
		adapter = new RechargeAdapter(this, records);
		pullToRefreshList.setAdapter(adapter);
		pullToRefreshList.setEmptyView(emptyView);

	}

	@Override
	public final void readExtras(Bundle savedInstanceState) {

		setContentView(R.layout.activity_recharge_record);

		leftArrowView = (ImageView) findViewById(R.id.img_left_arrow_view_top_blue_bar);
		titleView = (TextView) findViewById(R.id.tv_title_view_top_blue_bar);

		pullToRefreshList = (PullToRefreshListView) findViewById(R.id.lv_data_activity_recharge_record);
		emptyView = (RelativeLayout) findViewById(R.id.rl_empty_view_activity_recharge_record);

	}

	@Override
	public final void initListeners() {

		leftArrowView.setOnClickListener(this);
		pullToRefreshList.setOnRefreshListener(refreshListener);
		listView.setOnItemLongClickListener(this);

	}

	@Override
	public final void initData() {

		try {

			// The first load asks for page 1 with 10 rows; needClearList is false, so the reply is
			// appended to the still-empty list.
			Dialog dialog = DialogUtils.createLoadingDialog(this, 1);
			// 在应用开始请求服务器初始化数据时将主线程的handler传递过去
			ApiRequests.queryRechargeLog(this, pageNumber, pageSize, dialog,
					handler);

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
		default:
			break;
		}

	}

	@Override
	public final void handleMessage2(Message msg) {

		switch (msg.what) {
		case 138:
			try {
				// 标识需要清空列表
				if (needClearList) {
					// Clearing happens before the Total and List checks, so a refresh that returns
					// nothing leaves the list empty.
					records.clear();
					needClearList = false;
				}

				String json = msg.obj.toString();
				JSONObject jb = JSONObject.parseObject(json);
				JSONObject resultData = jb.getJSONObject("ResultData");
				int total = resultData.getIntValue("Total");

				// A zero or negative Total, or an empty List below, ends the loading state with no
				// rows added and blocks further pull-ups.
				if (total <= 0) {
					pullToRefreshList.onRefreshComplete();
					noMoreData = true;
					adapter.notifyDataSetChanged();
					return;
				}

				JSONArray arr = resultData.getJSONArray("List");
				if (arr.isEmpty()) {
					pullToRefreshList.onRefreshComplete();
					noMoreData = true;
					adapter.notifyDataSetChanged();
					return;
				}

				int length = arr.size();
				// Example: Total 23 at 10 per page returns 10, 10, then 3 rows, and the 3-row page
				// is under pageSize, so loading stops; Total 10 stops after the first page because
				// Total equals pageSize.
				if (length < pageSize || total == pageSize) {
					noMoreData = true;
				}

				for (int i = 0; i < length; i++) {
					JSONObject jsonObject = arr.getJSONObject(i);
					Recharge cashFlow = new Recharge(jsonObject
							.getString("CreateTime"), jsonObject
							.getString("Variable"), jsonObject
							.getString("Reference"), jsonObject
							.getString("TradeType"));
					records.add(cashFlow);
				}
				adapter.notifyDataSetChanged();
				pullToRefreshList.onRefreshComplete();
			} catch (Exception e) {
				// On a parse failure the adapter is still notified and the refresh state ended, so
				// a cleared list redraws and the spinner stops.
				MiscUtils.logException(e);
				adapter.notifyDataSetChanged();
				pullToRefreshList.onRefreshComplete();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public final boolean onItemLongClicked(int position) {

		// Copies the tapped record's reference to the clipboard; returning true consumes the long
		// click.
		Recharge recharge = records.get(position);
		MiscUtils.copyToClipboard(this, recharge.reference);
		ToastUtils.showToast(this, "充值单号已复制到剪切板");
		return true;

	}

	/**
	 * 下拉刷新以及上拉加载监听器
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 下拉刷新
			if (NetworkUtils.isNetworkAvailable(RechargeRecordActivity.this)) {
				try {
					needClearList = true;
					noMoreData = false;
					Dialog dialog = DialogUtils.createLoadingDialog(
							RechargeRecordActivity.this, 1);
					// A pull-down asks for page 1 sized pageSize * pageNumber, reloading every row
					// loaded so far in one reply; after three pages that is 30 rows.
					ApiRequests.queryRechargeLog(
							RechargeRecordActivity.this, 1, pageSize
									* pageNumber, dialog, handler);
				} catch (Exception e) {
					MiscUtils.logException(e);
				}
			} else {
				// Offline, no request is sent; the refresh state ends 2000 ms later with a toast.
				pullToRefreshList.postDelayed(new Runnable() {
					@Override
					public void run() {
						pullToRefreshList.onRefreshComplete();
						// 设置提示框
						ToastUtils.showToast(RechargeRecordActivity.this,
								"当前网络已断开，请检查网络设置");
					}
				}, 2000);
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 上拉加载更多
			if (NetworkUtils.isNetworkAvailable(RechargeRecordActivity.this)) {
				if (!noMoreData) {
					// pageNumber advances before the request, so the reply's rows are appended as
					// the next page.
					pageNumber++;
					try {
						Dialog dialog = DialogUtils.createLoadingDialog(
								RechargeRecordActivity.this, 1);
						ApiRequests.queryRechargeLog(
								RechargeRecordActivity.this, pageNumber,
								pageSize, dialog, handler);
					} catch (Exception e) {
						MiscUtils.logException(e);
					}
				} else {
					// With noMoreData set, no request is sent; the pull-up ends after 2000 ms with
					// a toast saying all data is loaded.
					pullToRefreshList.postDelayed(new Runnable() {
						@Override
						public void run() {
							pullToRefreshList.onRefreshComplete();
							// 设置提示框
							ToastUtils.showToast(RechargeRecordActivity.this,
									"数据已加载完全");
						}
					}, 2000);
				}
			} else {
				pullToRefreshList.postDelayed(new Runnable() {
					@Override
					public void run() {
						pullToRefreshList.onRefreshComplete();
						// 设置提示框
						ToastUtils.showToast(RechargeRecordActivity.this,
								"当前网络已断开，请检查网络设置");
					}
				}, 2000);
			}
		}
	};

}
