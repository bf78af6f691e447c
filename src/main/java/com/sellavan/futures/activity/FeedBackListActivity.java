/*
 * Shows a paged list of received feedback entries with pull-down refresh and pull-up load-more,
 * backed by feedBackList and FeedbackAdapter. loadData fetches the first page, and each pull calls
 * ApiRequests.queryFeedbackData with handler. Replies return as what code 152 to handleMessage,
 * which parses ResultData, appends FeedBackItem objects and switches between the content and empty
 * containers. The listener and handleMessage share pageIndex, noMoreData and refreshing: a refresh
 * reloads everything up to pageIndex and sets refreshing, so the old list is cleared before the
 * reply is appended. A long press copies an entry's content and contact to the clipboard.
 */
package com.sellavan.futures.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellavan.common.DialogUtils;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.NetworkUtils;
import com.sellavan.common.StringUtils;
import com.sellavan.common.ToastUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.adapter.FeedbackAdapter;
import com.sellavan.futures.base.EmptyBaseActivity;
import com.sellavan.futures.bean.FeedBackItem;
import com.sellavan.futures.net.ApiRequests;

import java.util.ArrayList;

/**
 * 反馈内容列表页面
 */
public class FeedBackListActivity extends EmptyBaseActivity {

	private ListView				feedBackListView;

	private ImageView				backImageView;

	private TextView				titleTextView;

	private PullToRefreshListView	listView;

	private TextView				countTextView;

	private LinearLayout			contentContainer;

	private RelativeLayout			emptyViewContainer;

	private ArrayList<FeedBackItem>	feedBackList	= new ArrayList<FeedBackItem>();

	private FeedbackAdapter			feedBackAdapter;

	/**
	 * Highest page fetched so far; it starts at 1, grows only on load-more and is never reset by a
	 * refresh.
	 */
	public int						pageIndex		= 1;

	/**
	 * Page size for load-more requests, and also the threshold that handleMessage compares each
	 * reply's length against.
	 */
	private int						pageSize		= 10;
	/**
	 * Once set, further load-more requests are skipped until a pull-down refresh clears it.
	 */
	private boolean					noMoreData		= false;

	/**
	 * Set by a pull-down refresh so that the next 152 reply clears feedBackList before appending;
	 * handleMessage resets it.
	 */
	private boolean					refreshing		= false;

	/**
	 * 支持下拉刷新和上拉加载更多的PullToRefreshListView监听器
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
																	@Override
																	public void onPullDownToRefresh (PullToRefreshBase<ListView> refreshView) {
																		// 正在下拉进行刷新
																		if (NetworkUtils.isNetworkAvailable(FeedBackListActivity.this)) {
																			// 请求第一页的数据
																			try {
																				// 下拉刷新不需要区分pageIndex；全部加载
																				refreshing = true;
																				noMoreData = false;
																				// Fetches page 1 with size pageIndex*pageSize so
																				// that everything shown is reloaded at once; for
																				// example, after three pages of 10 it asks for page
																				// 1 with size 30.
																				ApiRequests.queryFeedbackData(FeedBackListActivity.this, 1, pageIndex * pageSize, DialogUtils.createLoadingDialog(FeedBackListActivity.this, 1), handler);
																			} catch (Exception e) {
																				MiscUtils.logException(e);
																			}
																		} else {
																			// The offline path still ends the refresh, but only
																			// after a 2-second delay, and then shows the network
																			// toast.
																			listView.postDelayed(new Runnable() {
																				@Override
																				public void run () {
																					listView.onRefreshComplete();
																					ToastUtils.showToast(FeedBackListActivity.this, "当前网络已断开，请检查网络设置");
																				}
																			}, 2000L);
																		}
																	}

																	@Override
																	public void onPullUpToRefresh (PullToRefreshBase<ListView> refreshView) {
																		// 正在加载更多数据
																		if (NetworkUtils.isNetworkAvailable(FeedBackListActivity.this)) {
																			if (!noMoreData) {
																				// pageIndex advances before the request, so the
																				// reply holds the next page.
																				pageIndex++;
																				try {
																					ApiRequests.queryFeedbackData(FeedBackListActivity.this, pageIndex, pageSize, DialogUtils.createLoadingDialog(FeedBackListActivity.this, 1), handler);
																				} catch (Exception e) {
																					MiscUtils.logException(e);
																				}
																			} else {
																				// When all data is already loaded, the pull is
																				// closed after the same 2-second delay with a
																				// no-more-data toast.
																				listView.postDelayed(new Runnable() {
																					@Override
																					public void run () {
																						listView.onRefreshComplete();
																						ToastUtils.showToast(FeedBackListActivity.this, "数据已加载完全");
																					}
																				}, 2000L);
																			}
																		} else {
																			listView.postDelayed(new Runnable() {
																				@Override
																				public void run () {
																					listView.onRefreshComplete();
																					ToastUtils.showToast(FeedBackListActivity.this, "当前网络已断开，请检查网络设置");
																				}
																			}, 2000L);
																		}
																	}
																};

	@Override
	public final void initView (Bundle savedInstanceState) {
		setContentView(R.layout.activity_feedback_list);
		this.backImageView = (ImageView) this.findViewById(R.id.img_left_arrow_view_top_blue_bar);
		this.titleTextView = (TextView) this.findViewById(R.id.tv_title_view_top_blue_bar);
		this.contentContainer = (LinearLayout) this.findViewById(R.id.ll_data_activity_feedback_list);
		this.countTextView = (TextView) this.findViewById(R.id.tv_count_activity_feedback_list);
		this.listView = (PullToRefreshListView) this.findViewById(R.id.lv_data_activity_feedback_list);
		this.emptyViewContainer = (RelativeLayout) this.findViewById(R.id.rl_empty_activity_feedback_list);
	}

	@Override
	public final void initListener () {
		this.backImageView.setOnClickListener(this);
		this.listView.setOnRefreshListener(refreshListener);
		this.feedBackListView.setOnItemLongClickListener(this);
	}

	@Override
	public final void initData () {
		this.titleTextView.setText(getString(R.string.feedback_list));
		// 设置支持上下拉刷新刷新模式
		this.listView.setMode(PullToRefreshBase.Mode.BOTH);
		// (true, false) targets the header labels shown on pull-down; (false, true) below targets
		// the footer labels for pull-up.
		ILoadingLayout startLabels = this.listView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉进行刷新");
		startLabels.setRefreshingLabel("正在请求数据");
		startLabels.setReleaseLabel("释放立即刷新");
		ILoadingLayout endLabels = this.listView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多");
		endLabels.setRefreshingLabel("正在载入数据");
		endLabels.setReleaseLabel("放开加载更多");
		// The inner ListView is taken from the pull-to-refresh wrapper here, and initListener
		// registers the long-click listener on it.
		this.feedBackListView = this.listView.getRefreshableView();
		// 设置缓冲的颜色
		this.feedBackListView.setCacheColorHint(0);
		// 设置当前的选择器效果
		this.feedBackListView.setSelector(new ColorDrawable(0));
		// The adapter holds this same feedBackList instance, so handleMessage only mutates the
		// list and calls notifyDataSetChanged.
		this.feedBackAdapter = new FeedbackAdapter(this, feedBackList);
		this.listView.setAdapter(feedBackAdapter);
	}

	@Override
	public final void loadData () {
		// 首次启动页面默认请求第一页的数据
		try {
			// Uses the current pageIndex, which is 1 on first launch.
			ApiRequests.queryFeedbackData(FeedBackListActivity.this, pageIndex, pageSize, DialogUtils.createLoadingDialog(FeedBackListActivity.this, 1), handler);
		} catch (Exception e) {
			MiscUtils.logException(e);
		}
	}

	@Override
	public final void handleMessage (Message msg) {
		switch (msg.what) {
		case 152:
			try {
				// Clears only on the first reply after a pull-down, so the reloaded set replaces
				// the old rows instead of duplicating them.
				if (this.refreshing) {
					this.feedBackList.clear();
					this.refreshing = false;
				}
				// Expects msg.obj to render as JSON with a ResultData object holding Count and
				// List; a parse failure or a missing object lands in the catch below.
				JSONObject jo = JSONObject.parseObject(msg.obj.toString()).getJSONObject("ResultData");
				int count = jo.getIntValue("Count");
				// A non-positive Count swaps to the empty view, marks that there is no more data
				// and still completes the refresh.
				if (count <= 0) {
					this.listView.onRefreshComplete();
					// 进行UI的重新显示
					if (this.contentContainer.getVisibility() == View.VISIBLE) {
						this.contentContainer.setVisibility(View.GONE);
					}
					if (this.emptyViewContainer.getVisibility() == View.GONE) {
						this.emptyViewContainer.setVisibility(View.VISIBLE);
					}
					this.noMoreData = true;
					this.feedBackAdapter.notifyDataSetChanged();
					break;
				}
				this.countTextView.setText("当前" + getString(R.string.app_name) + "一共收到了" + count + "条反馈意见");
				JSONArray array = jo.getJSONArray("List");
				if (array.isEmpty()) {
					this.listView.onRefreshComplete();
					// 进行UI的重新显示
					if (this.contentContainer.getVisibility() == View.VISIBLE) {
						this.contentContainer.setVisibility(View.GONE);
					}
					if (this.emptyViewContainer.getVisibility() == View.GONE) {
						this.emptyViewContainer.setVisibility(View.VISIBLE);
					}
					this.noMoreData = true;
					this.feedBackAdapter.notifyDataSetChanged();
					break;
				}
				int arrayLength = array.size();
				// 代表加载完全了
				if (arrayLength < this.pageSize) {
					this.noMoreData = true;
				} else if (this.feedBackList.size() + arrayLength >= count) {
					this.noMoreData = true;
				}
				JSONObject item;
				FeedBackItem feedBackItem;
				for (int i = 0; i < arrayLength; i++) {
					item = array.getJSONObject(i);
					// Maps each entry's JSON fields by name into FeedBackItem in constructor
					// order; fastjson's getString yields null for a missing field.
					feedBackItem = new FeedBackItem(item.getString("AppType"), item.getString("FeedBackContent"), item.getString("ContactInfo"), item.getString("AppInfo"), item.getString("DeviceInfo"), item.getString("CreateTime"));
					this.feedBackList.add(feedBackItem);
				}
				this.feedBackAdapter.notifyDataSetChanged();
				this.listView.onRefreshComplete();
				// 还原UI
				if (contentContainer.getVisibility() == View.GONE) {
					this.contentContainer.setVisibility(View.VISIBLE);
				}
				if (emptyViewContainer.getVisibility() == View.VISIBLE) {
					this.emptyViewContainer.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				// On failure the list is redrawn as it stands and the refresh is completed, so the
				// pull header or footer does not stay open.
				MiscUtils.logException(e);
				this.feedBackAdapter.notifyDataSetChanged();
				this.listView.onRefreshComplete();
			}
			break;
		}
	}

	@Override
	public final boolean onListItemLongClick (int pos) {
		// pos indexes feedBackList directly, so it must be a position within that list.
		FeedBackItem feedBackItem = feedBackList.get(pos);
		String contact = feedBackItem.contact;
		// The contact is copied only when it is non-empty and all digits; otherwise the clipboard
		// text shows 匿名 in its place.
		if (!StringUtils.isNullOrEmpty(contact) && TextUtils.isDigitsOnly(contact)) {
			MiscUtils.copyToClipboard(FeedBackListActivity.this, "内容：" + feedBackItem.content + "\n联系电话：" + feedBackItem.contact);
		} else {
			MiscUtils.copyToClipboard(FeedBackListActivity.this, "内容：" + feedBackItem.content + "\n联系电话：" + "匿名");
		}
		ToastUtils.showToast(FeedBackListActivity.this, "当前反馈内容已复制到剪切板");
		return true;
	}

	@Override
	public void doClick (View v) {
		switch (v.getId()) {
		case R.id.img_left_arrow_view_top_blue_bar:
			this.finish();
			break;
		}
	}
}
