/*
 * Shows the user's unused cash coupons in a pull-to-refresh list so that one can be picked and
 * handed back to the caller as a result. The list always starts with a placeholder coupon built
 * from zeros and empty strings, followed by rows parsed from responses with what 165. coupons,
 * couponAdapter and selectedPosition share the chosen index, while pageIndex, noMoreData and
 * refreshing steer paging between the pull listeners, the refresh broadcast and onHandleMessage.
 * initView must run before initData, which reads the code that loadData and each later query send.
 */
package com.sellavan.futures.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.sellavan.futures.adapter.UnusedCouponAdapter;
import com.sellavan.futures.base.EmptyBaseActivity;
import com.sellavan.futures.bean.Coupon;
import com.sellavan.futures.net.ApiRequests;

import java.util.ArrayList;

/**
 * 未使用的现金券列表类
 */
public class UnusedCouponListActivity extends EmptyBaseActivity {
	/**
	 * Launching intent, holding the code and tradeFee extras; doClick later replaces it with the
	 * intent that opens the exchange screen.
	 */
	private Intent intent;
	
	private TextView titleView;
	private TextView rightActionView;
	private ImageView leftArrowView;
	private PullToRefreshListView couponListView;
	
	/**
	 * Read from the launching intent in loadData and sent with every coupon query.
	 */
	private double tradeFee;
	private String code;
	private ArrayList<Coupon> coupons = new ArrayList<Coupon>();
	private UnusedCouponAdapter couponAdapter;
	/**
	 * Index into coupons chosen by the user; 0 points at the placeholder, which
	 * returnSelectedCoupon hands back when nothing else was picked.
	 */
	private int selectedPosition;
	
	// 分页使用
	public int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * Set once a response shows there is no further page; pull-up then only shows the all-loaded
	 * toast.
	 */
	public boolean noMoreData = false;
	/**
	 * Tells onHandleMessage that the next response replaces the list instead of appending to it.
	 */
	private boolean refreshing = false;
	
	/**
	 * 初始化数据
	 */
	@Override
	public void initData() {
		titleView.setText(getString(R.string.my_coupon));
		rightActionView.setText(getString(R.string.exchange));
		rightActionView.setVisibility(View.VISIBLE);
		code = intent.getStringExtra("code");
		
		// BOTH enables the pull-down reload and the pull-up next-page gestures that
		// refreshListener handles.
		couponListView.setMode(PullToRefreshBase.Mode.BOTH);
		
		// (true, false) addresses the top header labels; (false, true) below addresses the footer
		// ones.
		ILoadingLayout startLabels = couponListView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉进行刷新");
		startLabels.setRefreshingLabel("正在请求数据");
		startLabels.setReleaseLabel("释放立即刷新");
		
	    ILoadingLayout endLabels = couponListView.getLoadingLayoutProxy(false, true);
	    endLabels.setPullLabel("上拉加载更多");
	    endLabels.setRefreshingLabel("正在载入数据");
	    endLabels.setReleaseLabel("放开加载更多");
	    
	    ListView listData = couponListView.getRefreshableView();
		// A transparent cache hint and selector remove the default highlight; the chosen row is
		// passed to the adapter through its selectedPosition.
		listData.setCacheColorHint(0);
		listData.setSelector(new ColorDrawable(0));
	    
	    // Placeholder at index 0, so the list has a selectable entry before any data arrives; its
	    // true flag differs from the false that parsed coupons get.
	    Coupon coupon = new Coupon(
	    		0, "", "", 0, "", "", "", "",
				0, true, 0, 0, 0
	    );
		coupons.add(coupon);
		couponAdapter = new UnusedCouponAdapter(this, coupons);
		couponListView.setAdapter(couponAdapter);
	}
	
	/**
	 * 有待使用的现金券更新的时候
	 */
	@Override
	public void onReceiveBroadcast(Intent intent) {
		// Reloads only the first page of pageSize rows, and paging starts again after it.
		if (intent.getAction().equalsIgnoreCase("com.sellavan.futures.ACTION_REFRESH_BEST_COUPON")) {
			try {
				// 刷新数据
				refreshing = true;
				pageIndex = 1;
				noMoreData = false;
				// Passes null where the other queries pass a loading dialog.
				ApiRequests.queryUnusedCashCouponList(this, code, tradeFee, 1, pageSize, null, handler);
			} catch (Exception e) {
				MiscUtils.logException(e);
			}
		}
	}
	
	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_unused_coupon_list);
		// Kept so that initData and loadData can read the code and tradeFee extras.
		intent = getIntent();
		
		leftArrowView = (ImageView) findViewById(R.id.img_left_arrow_view_top_black_bar);
		titleView = (TextView) findViewById(R.id.tv_big_title_view_top_black_bar);
		rightActionView = (TextView) findViewById(R.id.tv_right_view_top_black_bar);
		couponListView = (PullToRefreshListView) findViewById(R.id.lv_data_activity_unused_coupon_list);
	}
	
	@Override
	public void onHandleMessage(Message msg) {
		switch (msg.what) {
		// 165 carries a coupon-list response from any of the four query call sites.
		case 165:
			try {
				// A reload replaces the list while keeping the placeholder first, and selects the
				// placeholder again; a page load appends.
				if (refreshing) {
					coupons.clear();
					refreshing = false;
					couponAdapter.selectedPosition = 0;
					selectedPosition = 0;
					Coupon coupon = new Coupon(
				    		0, "", "", 0, "", "", "", "",
							0, true, 0, 0, 0
				    );
					coupons.add(coupon);
				}
				
				// The response text is JSON whose ResultData object holds Total and List.
				JSONObject data = JSONObject.parseObject(msg.obj.toString());
				data = data.getJSONObject("ResultData");
				int total = data.getIntValue("Total");
				// With no rows, paging stops: after a reload the list shows just the placeholder,
				// and after a page load it keeps its existing rows.
				if (total <= 0) {
					couponListView.onRefreshComplete();
					noMoreData = true;
					couponAdapter.notifyDataSetChanged();
					break;
				}
				JSONArray list = data.getJSONArray("List");
				if (list.isEmpty()) {
					couponListView.onRefreshComplete();
					noMoreData = true;
					couponAdapter.notifyDataSetChanged();
					break;
				}
				JSONObject tmp;
				int length = list.size();
				// Stops paging on a short page or when Total equals one page. For example, with
				// pageSize 10, a page of 7 rows or a Total of 10 sets noMoreData, while 10 rows
				// out of a Total of 25 leave it false.
				if (length < pageSize || total == pageSize) {
					noMoreData = true;
				}
				for (int i = 0 ; i < length ; i++) {
					tmp = list.getJSONObject(i);
					// Parsed coupons get false in the slot where the placeholder has true;
					// getIntValue yields 0 for a missing integer.
					Coupon coupon = new Coupon(
			    		tmp.getIntValue("Id"),
			    		tmp.getString("CashName"),
			    		tmp.getString("CouponProfile"),
			    		tmp.getDouble("Money"),
			    		tmp.getString("CreateDate"),
			    		tmp.getString("ExpiredTime"),
			    		tmp.getString("UseCondition"),
			    		tmp.getString("Remark"),
			    		tmp.getIntValue("CouponStatus"),
						false,
						tmp.getIntValue("Volume"),
						tmp.getDouble("StopLoss"),
						tmp.getDouble("StopProfit")
					);
					coupons.add(coupon);
				}
				couponAdapter.notifyDataSetChanged();
				couponListView.onRefreshComplete();
			} catch (Exception e) {
				MiscUtils.logException(e);
				couponAdapter.notifyDataSetChanged();
				couponListView.onRefreshComplete();
			}
			break;
		}
	}
	
	@Override
	public void initListener() {
		leftArrowView.setOnClickListener(this);
		rightActionView.setOnClickListener(this);
		couponListView.setOnItemClickListener(this);
		couponListView.setOnRefreshListener(refreshListener);
	}

	/**
	 * 开始查询数据
	 */
	@Override
	public void loadData() {
		try {
			tradeFee = intent.getDoubleExtra("tradeFee", 0.0d);
			ApiRequests.queryUnusedCashCouponList(this, code, tradeFee, pageIndex, pageSize
					, DialogUtils.createLoadingDialog(this, 2), handler);
		} catch (Exception e) {
			MiscUtils.logException(e);
		}
	}
	
	@Override
	public void onListItemClicked(int position) {
		// The adapter and the activity keep the same index: the adapter reads its copy when
		// redrawing, and returnSelectedCoupon reads this one.
		couponAdapter.selectedPosition = position;
		couponAdapter.notifyDataSetChanged();
		selectedPosition = position;
	}
	
	/**
	 * 下拉刷新、上拉加载监听器
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// When offline, no request is made; after two seconds the header closes and a
			// disconnected toast appears.
			if (!NetworkUtils.isNetworkAvailable(UnusedCouponListActivity.this)) { // 网络未连接时
				couponListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						couponListView.onRefreshComplete();
						ToastUtils.showToast(UnusedCouponListActivity.this
								, "当前网络已断开，请检查网络设置");
					}
				}, 2000);
				return;
			}
			
			try {
				refreshing = true;
				noMoreData = false;
				// Reloads everything loaded so far as a single page. With pageIndex 3 and pageSize
				// 10 it asks for page 1 with 30 rows, and pageIndex stays 3, so the next pull-up
				// asks for page 4.
				ApiRequests.queryUnusedCashCouponList(UnusedCouponListActivity.this
						, code, tradeFee, 1, pageIndex * pageSize
						, DialogUtils.createLoadingDialog(UnusedCouponListActivity.this
									, 2), handler);
			} catch (Exception e) {
				MiscUtils.logException(e);
			}
		}
		
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (!NetworkUtils.isNetworkAvailable(UnusedCouponListActivity.this)) { // 网络未连接时
				couponListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						couponListView.onRefreshComplete();
						ToastUtils.showToast(UnusedCouponListActivity.this
								, "当前网络已断开，请检查网络设置");
					}
				}, 2000);
				return;
			}
			
			if (!noMoreData) { // 判断数据是否全部加载完了
				// pageIndex moves to the page being requested; because refreshing is false,
				// onHandleMessage appends the response.
				pageIndex++;
				try {
					ApiRequests.queryUnusedCashCouponList(UnusedCouponListActivity.this, code, tradeFee
							, pageIndex, pageSize
							, DialogUtils.createLoadingDialog(UnusedCouponListActivity.this
										, 2), handler);
				} catch (Exception e) {
					MiscUtils.logException(e);
				}
				return;
			}
			// When all pages are loaded, the footer closes after two seconds with a toast instead
			// of a request.
			couponListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					couponListView.onRefreshComplete();
					ToastUtils.showToast(UnusedCouponListActivity.this, "数据已加载完全");
				}
			}, 2000);
		}
	};
	
	@Override
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.img_left_arrow_view_top_black_bar:
			returnSelectedCoupon();
			break;
		case R.id.tv_right_view_top_black_bar:
			// Opens the exchange screen with this class name as its action, reusing the intent
			// field.
			intent = new Intent(this, PointExchangeAreaActivity.class);
			intent.setAction(UnusedCouponListActivity.class.getName());
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * Puts the coupon at selectedPosition into RESULT_OK extras and finishes; both the back arrow
	 * and the back key lead here, so leaving always sets a result.
	 */
	private void returnSelectedCoupon() {
		Coupon coupon = coupons.get(selectedPosition);
		Intent intent = new Intent();
		intent.putExtra("CouponId", coupon.id);
		intent.putExtra("money", coupon.money);
		intent.putExtra("Volume", coupon.volume);
		intent.putExtra("StopLoss", coupon.stopLoss);
		intent.putExtra("StopProfit", coupon.stopProfit);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns the selection through returnSelectedCoupon instead of the default
		// finish, and the event is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
        	returnSelectedCoupon();
            return true;
        }
		return super.onKeyDown(keyCode, event);
	}
	
}
