/*
 * Shows the account's money records in a pull-to-refresh list, filtered by a trade type kept in
 * the title view's tag (-1 means all). initListeners asks for page 1. Pulling up asks for the next
 * page, and pulling down reloads everything loaded so far as one request. handleMessage2 turns
 * message 117 responses into InvitePerson rows in the shared records list. The refreshing flag
 * makes the parser clear old rows before adding new ones, and noMoreData stops further paging. The
 * views found in readExtras must exist before initViews and initData use them.
 */
package com.sellavan.futures.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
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
import com.sellavan.common.DialogCloseListener;
import com.sellavan.common.DialogUtils;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.NetworkUtils;
import com.sellavan.common.ToastUtils;
import com.sellavan.common.TypeSelectListener;
import com.sellavan.common.ViewUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.adapter.BankAdapter;
import com.sellavan.futures.adapter.InvitePeopleAdapter2;
import com.sellavan.futures.base.EmptyBaseActivity;
import com.sellavan.futures.bean.InvitePerson;
import com.sellavan.futures.net.ApiRequests;

import java.util.ArrayList;

@SuppressLint("SimpleDateFormat") public class MoneyDetailActivity extends EmptyBaseActivity {
	private ImageView leftArrowView;
	private TextView titleView,rightButton;
	private RelativeLayout emptyView;
	private PullToRefreshListView listView;

	private ArrayList<InvitePerson> records = new ArrayList<InvitePerson>();
	private InvitePeopleAdapter2 adapter;
	/**
	 * The last page requested, counting from 1. Pull-up raises it, and a pull-down reload keeps
	 * it.
	 */
	public int page = 1;
	private int pageSize = 10;
	/**
	 * Set when a response holds no rows or a short page; only a pull-down reload clears it.
	 */
	public boolean noMoreData = false;
	private String[] tabNames = {"全部明细","充值提款","交易明细","推广佣金"};

	@Override
	public final void initData() {
		leftArrowView.setOnClickListener(this);
		rightButton.setOnClickListener(this);	
		//刷新监听(包括下拉刷新和上拉加载)
		listView.setOnRefreshListener(refreshListener);
	}

	
	@Override
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.img_left_arrow_view_top_blue_bar:
			finish();
			break;
		case R.id.tv_right_view_top_blue_bar:
			Dialog dialog = new Dialog(this, R.style.CustomDialogStyle);
			View dialogLayout = LayoutInflater.from(this).inflate(R.layout.dialog_bank, null);
			TextView dialogTitle = ViewUtils.findViewCached(dialogLayout, R.id.tv_title_dialog_bank);
			ListView typeList = ViewUtils.findViewCached(dialogLayout, R.id.lv_data_dialog_bank);
			TextView closeButton = ViewUtils.findViewCached(dialogLayout, R.id.tv_close_dialog_bank);
			dialogTitle.setText("请选择类型");
			typeList.setAdapter(new BankAdapter(this, tabNames));
			// The type listener is given the shared records, the adapter, the title view and the
			// handler, along with the dialog.
			typeList.setOnItemClickListener(new TypeSelectListener(dialog, records, adapter, this, titleView, handler));
			closeButton.setOnClickListener(new DialogCloseListener(dialog));
			DialogUtils.showCenteredDialog(dialog, dialogLayout, this);
			break;
		default:
			break;
		}
	}

	@Override
	public final void initListeners() {
		//请求数据
		try {
			// The first load: type -1 (all), page 1, 10 rows, with a loading dialog. Any exception
			// is only logged, and the reply reaches handleMessage2 through handler.
			ApiRequests.queryAccountTradeLog(this,-1, page, pageSize, DialogUtils.createLoadingDialog(this, 1), handler);
		} catch (Exception e) {
			MiscUtils.logException(e);
		}
	}

	@Override
	public final void readExtras(Bundle savedInstanceState) {
		setContentView(R.layout.activity_money_detail);

		leftArrowView = (ImageView)findViewById(R.id.img_left_arrow_view_top_blue_bar);
		titleView = (TextView)findViewById(R.id.tv_title_view_top_blue_bar);
		listView = (PullToRefreshListView)findViewById(R.id.lv_data_activity_money_detail);
		emptyView = (RelativeLayout)findViewById(R.id.rl_empty_view_activity_money_detail);
		rightButton = (TextView)findViewById(R.id.tv_right_view_top_blue_bar);
	}

	@Override
	public final void initViews() {
		titleView.setText(getString(R.string.money_detail));
		// Every pull reads this tag back with parseInt as the type filter.
		titleView.setTag(-1);//默认显示所有类型
		
		rightButton.setText(getString(R.string.choose));
		rightButton.setVisibility(View.VISIBLE);
		// listview的处理
		listView.setMode(PullToRefreshBase.Mode.BOTH);// 设置刷新模式
		ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true,false);// 刷新时类型
		startLabels.setPullLabel("下拉进行刷新");// pull event
		startLabels.setRefreshingLabel("正在请求数据");// refreshing
		startLabels.setReleaseLabel("释放立即刷新");// release

		ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false,true);// 加载时类型
		endLabels.setPullLabel("上拉加载更多");
		endLabels.setRefreshingLabel("正在载入数据");
		endLabels.setReleaseLabel("放开加载更多");

		ListView footListView = listView.getRefreshableView();
		// A transparent cache hint and selector remove the default list background and the
		// highlight on press.
		footListView.setCacheColorHint(0);
		footListView.setSelector(new ColorDrawable(0));
		
		adapter = new InvitePeopleAdapter2(MoneyDetailActivity.this,records);
		listView.setAdapter(adapter);
		// The empty view is shown while the adapter has no rows.
		listView.setEmptyView(emptyView);
	}


	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			if(NetworkUtils.isNetworkAvailable(MoneyDetailActivity.this)){
				try {
					// The flag is set before the request so the response clears old rows first.
					// The reload asks for page 1 sized page*pageSize: after 3 pages of 10 that is
					// one request for 30 rows, and page stays 3, so the next pull-up asks for page
					// 4.
					refreshing = true;
					noMoreData = false;
					int type = Integer.parseInt(titleView.getTag().toString());
					ApiRequests.queryAccountTradeLog(MoneyDetailActivity.this, type, 1, page*pageSize, DialogUtils.createLoadingDialog(MoneyDetailActivity.this, 1), handler);
				} catch (Exception e) {
					MiscUtils.logException(e);
				}
			}else{
				// With no network nothing is requested; the indicator ends after 2 seconds with a
				// toast.
				listView.postDelayed(new Runnable() {
					public void run() {
						listView.onRefreshComplete();
						ToastUtils.showToast(MoneyDetailActivity.this, "当前网络已断开，请检查网络设置");
					}
				}, 2000L);
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if(NetworkUtils.isNetworkAvailable(MoneyDetailActivity.this)){
				if (!noMoreData) {//还有数据时翻页请求数据
					// page goes up before the request and is not lowered if the request fails.
					page++;
					try {
						int type = Integer.parseInt(titleView.getTag().toString());
						ApiRequests.queryAccountTradeLog(MoneyDetailActivity.this, type, page, pageSize, DialogUtils.createLoadingDialog(MoneyDetailActivity.this, 1), handler);
					} catch (Exception e) {
						MiscUtils.logException(e);
					}
				}else{//数据已全部加载时提示加载完毕
					// All data is already loaded: nothing is requested, and the indicator ends
					// after 2 seconds.
					listView.postDelayed(new Runnable() {
						@Override
						public void run() {
							listView.onRefreshComplete();
							ToastUtils.showToast(MoneyDetailActivity.this, "数据已加载完全");
						}
					}, 2000L);
				}
			}else{
				listView.postDelayed(new Runnable() {
					public void run() {
						listView.onRefreshComplete();
						ToastUtils.showToast(MoneyDetailActivity.this, "当前网络已断开，请检查网络设置");
					}
				}, 2000L);
			}
		}
	};
	
	
	/**
	 * Declared after the listener, but as an instance field it exists before any pull can set it.
	 */
	private boolean refreshing = false;

	@Override
	public final void handleMessage2(Message msg) {
		switch (msg.what) {
		case 117:
			String Response = msg.obj.toString();
			try {
				JSONObject resultJson = JSONObject.parseObject(Response);
				JSONObject resultData = resultJson.getJSONObject("ResultData");
				int total = resultData.getIntValue("Total");
				// Rows are cleared only after "Total" has been read. If parsing fails first, the
				// catch block resets the flag without clearing.
				if (refreshing) {
					records.clear();
					refreshing = false;
				}
				if (total > 0) {
					JSONArray resultList = resultData.getJSONArray("List");
					// A positive total with an empty list means the request went past the last
					// page.
					if (resultList.isEmpty()) {
						listView.onRefreshComplete();
						noMoreData = true;
						adapter.notifyDataSetChanged();// 通知数据改变
						break;
					}
					final int listSize = resultList.size();
					// With total 25, page 3 returns 5 rows (fewer than 10), so paging stops. A
					// total of exactly 10 stops after the first full page. A 30-row reload is
					// compared with 10, so it never stops paging by size.
					if (listSize<pageSize || total==pageSize) {
						noMoreData = true;
					}
					for (int i = 0; i < listSize; i++) {
						JSONObject resultJson_2 = resultList.getJSONObject(i);
						// Each row's CreateDate, TradeType and Variable fields fill an
						// InvitePerson in that order.
						InvitePerson userRecord = new InvitePerson(resultJson_2.getString("CreateDate"),resultJson_2.getString("TradeType"),resultJson_2.getString("Variable"));
						records.add(userRecord);
					}
					adapter.notifyDataSetChanged();
					listView.onRefreshComplete();

				}else{
					listView.onRefreshComplete();
					noMoreData = true;
					adapter.notifyDataSetChanged();// 通知数据改变
				}

			} catch (Exception e) {
				// Any parse failure or missing field ends up here; the list is redrawn and the
				// indicator stops, so the pull gesture does not hang.
				MiscUtils.logException(e);
				refreshing = false;
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
			}
			break;
		default:
			break;
		}
	}
}
