/*
 * Shows a pull-to-refresh list of share orders for one trade type, with today's date and the
 * summed profit and loss above it. loadData asks for the chat room; the handler's 172 case reads
 * an ID from that reply into orderListId and requests the list from "0", and its 176 case rebuilds
 * orders, totals them and sets hasData. Later fetches come from a pull-down or from refreshTask,
 * which bindViews starts on the fragment's handler and which reposts itself every five minutes.
 * Both pass the id of the last row as the paging argument. orders, orderListId and hasData are
 * shared by these paths, and each of them touches them through handlers.
 */
package com.sellavan.futures.account;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.NetworkUtils;
import com.sellavan.common.ToastUtils;
import com.sellavan.common.ViewUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.adapter.ShareOrderAdapter;
import com.sellavan.futures.bean.ShareOrder;
import com.sellavan.futures.fragment.ShareOrderFragment;
import com.sellavan.futures.net.ApiRequests;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 晒单页
 * 
 */
public final class ShareOrderTab extends TabContentView {

	/**
	 * 交易类型
	 */
	int tradeType;

	/**
	 * 日期：周−
	 */
	private String weekText;

	/**
	 * Month with a leading zero, as built in setupViews.
	 */
	private String monthText;

	/**
	 * Day of month with a leading zero.
	 */
	private String dayText;

	/**
	 * Pull-to-refresh wrapper; the list rows live in its refreshable view.
	 */
	PullToRefreshListView listView;

	/**
	 * Hidden whenever there are no orders.
	 */
	RelativeLayout dateLayout;

	/**
	 * Holds the total; hidden along with the date when orders is empty.
	 */
	RelativeLayout sumPointLayout;

	private RelativeLayout emptyView;

	TextView sumPointView;

	private TextView noDataView;

	private TextView dateView;

	/**
	 * 返回的数据
	 */
	ArrayList<ShareOrder> orders = new ArrayList<ShareOrder>();

	/**
	 * Its handler schedules refreshTask.
	 */
	ShareOrderFragment fragment;

	android.support.v4.app.FragmentActivity activity;

	ShareOrderAdapter adapter;

	/**
	 * 标记是否加载过数据
	 */
	boolean hasData = false;

	/**
	 * Stays null until a 172 reply arrives, so a pull-down made before that sends null as the list
	 * ID.
	 */
	String orderListId;

	/**
	 * 加载更多
	 */
	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// With no network the spinner is kept for 2 seconds, then stopped and a toast is
			// shown.
			if (NetworkUtils.isNetworkAvailable(activity)) {
				try {
					// An empty list asks from "0"; otherwise the last row's id is sent as text,
					// for example 57 becomes "57".
					if (orders.size() == 0) {
						ApiRequests.getShaidanList(activity, orderListId, "0",
								String.valueOf(tradeType), handler);
					} else {
						ApiRequests.getShaidanList(activity, orderListId, ""
								+ orders.get(orders.size() - 1).id, String
								.valueOf(tradeType), handler);
					}
				} catch (Exception e) {
					MiscUtils.logException(e);
				}
			} else {
				listView.postDelayed(new Runnable() {

					@Override
					public void run() {
						listView.onRefreshComplete();
						ToastUtils.showToast(activity, "当前网络已断开，请检查网络设置");
					}
				}, 2000);
			}
		}
	};

	public ShareOrderTab(android.support.v4.app.FragmentActivity activity, ShareOrderFragment fragment,
			int tradeType) {
		this.activity = activity;
		this.fragment = fragment;
		this.tradeType = tradeType;
	}

	@Override
	protected final void bindViews(View contentView) {
		listView = (PullToRefreshListView) ViewUtils.findViewCached(
				contentView, R.id.lv_data_share_order);
		emptyView = (RelativeLayout) ViewUtils.findViewCached(contentView,
				R.id.rl_empty_share_order);
		dateLayout = (RelativeLayout) ViewUtils.findViewCached(contentView,
				R.id.rl_share_order_date);

		dateView = (TextView) ViewUtils.findViewCached(contentView,
				R.id.tv_share_order_date);
		noDataView = (TextView) ViewUtils.findViewCached(contentView,
				R.id.tv_share_order_no_data);
		sumPointView = (TextView) ViewUtils.findViewCached(contentView,
				R.id.tv_share_order_sum_point);
		sumPointLayout = (RelativeLayout) ViewUtils.findViewCached(contentView,
				R.id.rl_sum_point);
		// Posting here runs the first refresh right after binding; hasData is still false then, so
		// that run only reschedules.
		fragment.handler.post(refreshTask);
	}

	/**
	 * 定时刷新，每5分钟刷新一次
	 */
	public Runnable refreshTask = new Runnable() {

		@Override
		public void run() {
			try {
				// hasData guards orders.get(orders.size() - 1), which would throw on an empty
				// list.
				if (hasData) {
					ApiRequests.getShaidanList(activity, orderListId, ""
							+ orders.get(orders.size() - 1).id, String
							.valueOf(tradeType), handler);
				}
				// 5 * 60 * 1000 = 300000 ms, repeating for as long as the fragment's handler runs
				// it.
				fragment.handler.postDelayed(this, 5 * 60 * 1000);
			} catch (Exception e) {
				MiscUtils.logException(e);
			}
		}
	};

	@Override
	protected final void setupViews() {
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH counts from zero, so March gives 2 + 1 = 3, which becomes "03".
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);
		int week = calendar.get(Calendar.DAY_OF_WEEK);
		if (month < 10) {
			monthText = "0" + month;
		} else {
			monthText = String.valueOf(month);
		}
		if (day < 10) {
			dayText = "0" + day;
		} else {
			dayText = String.valueOf(day);
		}
		String[] weekArray = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so week - 1 indexes the array; a
		// Tuesday on 5 March shows "周二" over "05/03".
		weekText = weekArray[week - 1];
		dateView.setText(weekText + "\n" + dayText + "/" + monthText);

		// Only pulling from the top refreshes, matching the empty pull-up callback.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// The labels are set on the start-side loading layout only.
		com.handmark.pulltorefresh.library.ILoadingLayout refreshLabel = listView.getLoadingLayoutProxy(
				true, false);
		refreshLabel.setPullLabel("下拉进行刷新");
		refreshLabel.setRefreshingLabel("正在请求数据");
		refreshLabel.setReleaseLabel("释放立即刷新");

		ListView listViewData = listView.getRefreshableView();
		// Colour 0 is fully transparent, so scrolling and pressed rows draw no tint.
		listViewData.setCacheColorHint(0);
		listViewData.setSelector(new ColorDrawable(0));

		// The adapter is built over the orders list that the 176 case refills.
		adapter = new ShareOrderAdapter(orders);
		noDataView.setGravity(Gravity.CENTER);
		listView.setAdapter(adapter);
		listView.setEmptyView(emptyView);
	}

	/**
	 * 处理接口返回结果
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 172:
				// 取得ID后加载晒单列表
				try {
					JSONObject m = JSONObject.parseObject(msg.obj.toString());
					// The ID is read from the ResultData object of the reply.
					orderListId = m.getJSONObject("ResultData").getString("ID");
					ApiRequests.getShaidanList(activity, orderListId, "0",
							String.valueOf(tradeType), handler);
				} catch (Exception e) {
					MiscUtils.logException(e);
				}
				break;
			case 176:
				// 晒单列表数据
				try {
					JSONObject m = JSONObject.parseObject(msg.obj.toString());
					JSONArray array = m.getJSONArray("ResultData");
					int size = array.size();
					// An empty array leaves the existing rows, total and hasData as they were.
					if (size != 0) {
						// Rows are cleared only once a reply has data, so each reply replaces the
						// list rather than extending it.
						orders.clear();
						double sumPoint = 0;
						for (int i = 0; i < size; i++) {
							JSONObject childNode = array.getJSONObject(i);
							ShareOrder order = new ShareOrder(childNode
									.getIntValue("ID"), childNode
									.getString("Close_position_point"),
									childNode.getString("Direction"),
									childNode.getString("Entry_point"),
									childNode.getString("Entry_time"),
									childNode.getString("Profit_and_loss"),
									childNode.getString("Stop_loss_point"),
									childNode.getString("Stop_profit_point"));
							orders.add(order);
							// Profit_and_loss must be a numeric string, because Double.parseDouble
							// throws on anything else and the rest of the reply is then dropped. The
							// total is the plain sum of all rows.
							sumPoint += Double.parseDouble(childNode
									.getString("Profit_and_loss"));
						}
						hasData = true;
						// 30 raw pixels, not sp.
						sumPointView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
						// Only positive totals get an explicit plus sign: 12.5 shows as "总和:+12.5".
						// Zero shows as "0", and negatives keep their own minus sign.
						if (sumPoint > 0) {
							sumPointView
									.setText(Html
											.fromHtml("<font color='#ffffff'>总和:</font><font color='#EE330E'>+</font><font color='#EE330E'>"
													+ MiscUtils.formatDecimal(sumPoint) + "</font>"));
						} else {
							sumPointView
									.setText(Html
											.fromHtml("<font color='#ffffff'>总和:</font><font color='#EE330E'>"
													+ MiscUtils.formatDecimal(sumPoint) + "</font>"));
						}
						sumPointView.setGravity(Gravity.CENTER);
					}
				} catch (Exception e) {
					MiscUtils.logException(e);
					// The list was cleared before parsing, so a failure on the third row leaves
					// two rows and hasData set to true.
					hasData = orders.size() != 0;
				}
				// The date and total are shown only while there are rows, including after a failed
				// parse.
				dateLayout.setVisibility(orders.size() == 0 ? View.GONE : View.VISIBLE);
				sumPointLayout.setVisibility(orders.size() == 0 ? View.GONE : View.VISIBLE);
				adapter.notifyDataSetChanged();
				// The spinner is stopped on every 176 reply, whether it had rows or not.
				listView.onRefreshComplete();
				break;
			}
		}
	};

	@Override
	protected final void loadData() {
		try {
			// The empty argument is passed as-is, and the handler goes with it so that its 172
			// case can pick up the list ID.
			ApiRequests.getChatroom(activity, "", handler);
		} catch (Exception e) {
			MiscUtils.logException(e);
		}
	}

	@Override
	protected final void bindListeners() {
		// Pull-down is wired only here, so refreshListener is inactive until this runs.
		listView.setOnRefreshListener(refreshListener);
	}

}
