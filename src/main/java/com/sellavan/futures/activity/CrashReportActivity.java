/*
 * Shows a paged list of error logs fetched from the server, with pull-down to reload and pull-up
 * to fetch the next page. readExtras binds the views, initViews sets up the pull-to-refresh list
 * and its adapter over the shared logs list, initData attaches the listeners, and initListeners
 * sends the first request for page 1. Each reply arrives in handleMessage2, which appends the
 * parsed rows to logs, shows the total count, and switches between the data layout and the empty
 * layout. The fields page, noMoreData and reloading carry paging state between the refresh
 * listener and the reply handler.
 */
package com.sellavan.futures.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellavan.common.DialogUtils;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.NetworkUtils;
import com.sellavan.common.ToastUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.adapter.CrashReportAdapter;
import com.sellavan.futures.base.EmptyBaseActivity;
import com.sellavan.futures.bean.CrashReport;
import com.sellavan.futures.net.ApiRequests;

import java.util.ArrayList;

/**
 * 错误日志列表页
 */
public class CrashReportActivity extends EmptyBaseActivity {

	private ImageView backButton;
	private TextView titleView;
	private LinearLayout dataLayout;
	private TextView countView;
	private PullToRefreshListView pullToRefreshListView;
	private ListView logListView;
	private RelativeLayout emptyLayout;
	
	private CrashReportAdapter adapter;
	/**
	 * Backing list shared with the adapter. handleMessage2 changes it in place and then calls
	 * notifyDataSetChanged, so assigning a new list would detach it from the adapter.
	 */
	private ArrayList<CrashReport> logs = new ArrayList<CrashReport>();

	/**
	 * Highest page requested so far, starting at 1. Only pull-up advances it, and pull-down uses
	 * it to size the reload request.
	 */
	public int page = 1;
	private int pageSize = 10;
	/**
	 * Set once a reply shows the end of the data. Pull-up then only shows a toast instead of
	 * sending a request, and pull-down clears it.
	 */
	private boolean noMoreData = false;
	/**
	 * Set by pull-down so that the next reply clears logs before adding rows, replacing the list
	 * instead of appending to it.
	 */
	private boolean reloading = false;

	@Override
	public final void initViews() {
		titleView.setText(getString(R.string.crash_report));

		// BOTH enables pull-down reload and pull-up paging. The two label proxies set the header
		// texts and the footer texts separately.
		pullToRefreshListView.setMode(Mode.BOTH);
		ILoadingLayout startLabels = pullToRefreshListView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉进行刷新");
		startLabels.setRefreshingLabel("正在请求数据");
		startLabels.setReleaseLabel("释放立即刷新");

		ILoadingLayout endLabels = pullToRefreshListView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多");
		endLabels.setRefreshingLabel("正在载入数据");
		endLabels.setReleaseLabel("放开加载更多");
		
		logListView = pullToRefreshListView.getRefreshableView();
		// A transparent cache hint and selector keep the list from drawing a coloured background
		// while it scrolls or while a row is pressed.
		logListView.setCacheColorHint(0);
		logListView.setSelector(new ColorDrawable(0));
		adapter = new CrashReportAdapter(this, logs);
		pullToRefreshListView.setAdapter(adapter);
	}

	@Override
	public final void readExtras(Bundle bundle) {
		// initViews and initData use the views found here, so this method has to run before them.
		setContentView(R.layout.activity_feedback_list);
		backButton = (ImageView) findViewById(R.id.img_left_arrow_view_top_blue_bar);
		titleView = (TextView) findViewById(R.id.tv_title_view_top_blue_bar);
		dataLayout = (LinearLayout) findViewById(R.id.ll_data_activity_feedback_list);
		countView = (TextView) findViewById(R.id.tv_count_activity_feedback_list);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_data_activity_feedback_list);
		emptyLayout = (RelativeLayout) findViewById(R.id.rl_empty_activity_feedback_list);
	}

	@Override
	public final void handleMessage2(Message msg) {
		switch (msg.what) {
		case 153:
			try {
				// Clearing happens before parsing, so a reply that fails to parse after a
				// pull-down still leaves the list empty.
				if (reloading) {
					logs.clear();
					reloading = false;
				}
				
				JSONObject data = JSONObject.parseObject(msg.obj.toString());
				data = data.getJSONObject("ResultData");
				int count = data.getIntValue("Count");
				// A total of zero or less hides the data block and shows the empty layout, even if
				// rows were loaded earlier.
				if (count <= 0) {
					pullToRefreshListView.onRefreshComplete();
					if (dataLayout.getVisibility() == View.VISIBLE) {
						dataLayout.setVisibility(View.GONE);
					}
					if (emptyLayout.getVisibility() == View.GONE) {
						emptyLayout.setVisibility(View.VISIBLE);
					}
					
					noMoreData = true;
					adapter.notifyDataSetChanged();
					break;
				}
				countView.setText("当前" + getString(R.string.app_name) + "一共捕获到了" + count + "条错误日志");

				JSONArray list = data.getJSONArray("List");
				// An empty page after earlier ones keeps their rows on show.
				if (list.isEmpty()) {
					pullToRefreshListView.onRefreshComplete();
					if (dataLayout.getVisibility() == View.VISIBLE && logs.isEmpty()) {
						dataLayout.setVisibility(View.GONE);
					}
					if (emptyLayout.getVisibility() == View.GONE && logs.isEmpty()) {
						emptyLayout.setVisibility(View.VISIBLE);
					}
					
					noMoreData = true;
					adapter.notifyDataSetChanged();
					break;
				}
				
				int size = list.size();
				// A page shorter than requested, for example 7 rows of 10, or one that reaches the
				// total, for example page 2 of 20 rows, marks the end of the data.
				if (size < pageSize || count <= page * pageSize) {
					noMoreData = true;
				}
				
				// Each row maps five string fields into a CrashReport. fastjson's getString gives
				// null for a missing key instead of failing.
				for (int i = 0; i < size; i++) {
					JSONObject row = list.getJSONObject(i);
					CrashReport crashReport = new CrashReport(
							row.getString("LogType"),
							row.getString("CrashInfo"),
							row.getString("AppInfo"),
							row.getString("DeviceInfo"),
							row.getString("CreateTime"));
					logs.add(crashReport);
				}
				adapter.notifyDataSetChanged();
				pullToRefreshListView.onRefreshComplete();
				if (dataLayout.getVisibility() == View.GONE) {
					dataLayout.setVisibility(View.VISIBLE);
				}
				if (emptyLayout.getVisibility() == View.VISIBLE) {
					emptyLayout.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				// A parse error, such as a missing ResultData or List, still ends the refresh
				// animation. The adapter then shows whatever rows were added before the error.
				MiscUtils.logException(e);
				adapter.notifyDataSetChanged();
				pullToRefreshListView.onRefreshComplete();
			}
			break;
		}
	}
	
	@Override
	public void doClick(View v) {
		switch (v.getId()) {
			case R.id.img_left_arrow_view_top_blue_bar:
				finish();
				break;
		}
	}

	@Override
	public final boolean onItemLongClicked(int position) {
		// Copies only the content of the pressed row to the clipboard. Returning true consumes the
		// long press so no click follows.
		String rowData = 
			"内容：" 
			+ this.logs.get(position).content;
	
		MiscUtils.copyToClipboard(this, rowData);
		ToastUtils.showToast(this, "当前错误日志已复制到剪切板");
		
		return true;
	}

	@Override
	public final void initData() {
		backButton.setOnClickListener(this);
		pullToRefreshListView
				.setOnRefreshListener(refreshListener);
		logListView.setOnItemLongClickListener(this);
	}

	@Override
	public final void initListeners() {
		try {
			// First request, for page 1 with a loading dialog. The reply goes to handler and is
			// processed in handleMessage2.
			ApiRequests.queryAppLog(this, page, pageSize,
					DialogUtils.createLoadingDialog(this, 1), handler);
		} catch (Exception e) {
			MiscUtils.logException(e);
		}
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public final void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (NetworkUtils.isNetworkAvailable(CrashReportActivity.this)) {
				try {
					// Reloads everything shown so far in one request: page 1 with page * pageSize
					// rows. For example, at page 3 it asks for 30 rows, so page stays unchanged
					// and later pull-ups continue from the same place.
					reloading = true;
					noMoreData = false;
					ApiRequests.queryAppLog(CrashReportActivity.this, 1, page
							* pageSize, DialogUtils.createLoadingDialog(
							CrashReportActivity.this,
							1), handler);
				} catch (Exception e) {
					MiscUtils.logException(e);
				}
			} else {
				// Without a network the spinner stays for 2 seconds, then completes with a toast.
				pullToRefreshListView.postDelayed(new Runnable() {

					@Override
					public void run() {
						pullToRefreshListView.onRefreshComplete();
						ToastUtils.showToast(CrashReportActivity.this,
								"当前网络已断开，请检查网络设置");
					}
				}, 2000);
			}
		}

		@Override
		public final void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (NetworkUtils.isNetworkAvailable(CrashReportActivity.this)) {
				if (!noMoreData) {
					// page is advanced before sending, so the end check in handleMessage2 uses the
					// new page number. With 10 per page, page 3 ends the data if count is 30 or
					// less.
					page++;
					try {
						ApiRequests.queryAppLog(CrashReportActivity.this, page, pageSize,
								DialogUtils.createLoadingDialog(CrashReportActivity.this,
										1), handler);
					} catch (Exception e) {
						MiscUtils.logException(e);
					}
				} else {
					// At the end of the data no request is sent. After a 2 second delay the
					// spinner stops and a toast says everything is loaded.
					pullToRefreshListView.postDelayed(new Runnable() {

						@Override
						public void run() {
							pullToRefreshListView.onRefreshComplete();
							ToastUtils.showToast(CrashReportActivity.this,
									"数据已加载完全");
						}
					}, 2000);
				}
			} else {
				pullToRefreshListView.postDelayed(new Runnable() {

					@Override
					public void run() {
						pullToRefreshListView.onRefreshComplete();
						ToastUtils.showToast(CrashReportActivity.this,
								"当前网络已断开，请检查网络设置");
					}
				}, 2000);
			}
		}
	};
}
