/*
 * Shows one type of coupon in a pull-to-refresh expandable list and pages it in from the server.
 * createView builds the list, binds the adapter to the shared coupons list and requests page 1. A
 * pull-down reloads every page loaded so far in one request, and a pull-up asks for the next page.
 * Every reply reaches handler, which may clear the list, appends the parsed coupons, updates
 * noMoreData and ends the refresh indicator. The adapter shares the coupons list, so it is only
 * ever changed in place.
 */
package com.sellavan.futures.account;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.sellavan.common.DialogUtils;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.NetworkUtils;
import com.sellavan.common.ToastUtils;
import com.sellavan.common.ViewUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.activity.MyCouponActivity;
import com.sellavan.futures.adapter.CouponAdapter;
import com.sellavan.futures.bean.Coupon;
import com.sellavan.futures.net.ApiRequests;

import java.util.ArrayList;

public final class CouponTabView {
	private View rootView;
	private LayoutInflater inflater;
	/**
	 * Each outer entry is one group of the expandable list and holds a single coupon. The adapter
	 * holds this same instance, so reassigning the field instead of clearing it would leave the
	 * adapter showing a stale list.
	 */
	ArrayList<ArrayList<Coupon>> coupons = new ArrayList<ArrayList<Coupon>>();
	/**
	 * A 1-based count of pages loaded. A pull-down asks for page 1 with pageSize * pageIndex rows,
	 * so after three pages it asks for 30 rows in one call.
	 */
	int pageIndex = 1;
	int pageSize = 10;
	/**
	 * Set by the handler when a reply is short or empty, after which a pull-up only shows a toast.
	 * A pull-down resets it.
	 */
	boolean noMoreData = false;
	// set by pull-down refresh: the next result replaces the current list
	boolean loadingMore = false;
	int couponType;
	
	CouponAdapter couponAdapter;
	PullToRefreshExpandableListView elvData;
	private RelativeLayout rlEmptyTabMyCoupon;
	MyCouponActivity activity;
	public CouponTabView(MyCouponActivity context, LayoutInflater inflater, int couponType) {
		this.activity = context;
		this.inflater = inflater;
		this.couponType = couponType;
	}
	
	public View createView() {
		rootView = inflater.inflate(R.layout.tab_my_coupon, null);
		elvData = (PullToRefreshExpandableListView) ViewUtils.findViewCached(rootView, R.id.elv_data_tab_my_coupon);
		rlEmptyTabMyCoupon = (RelativeLayout) ViewUtils.findViewCached(rootView, R.id.rl_empty_tab_my_coupon);
		
		// 设置下拉刷新的按钮
		elvData.setMode(PullToRefreshBase.Mode.BOTH);
		
		// (true, false) picks only the header labels, and (false, true) at the footer picks only
		// the footer labels.
		com.handmark.pulltorefresh.library.ILoadingLayout headerLayout = elvData.getLoadingLayoutProxy(true, false);
		headerLayout.setPullLabel("下拉进行刷新");
		headerLayout.setRefreshingLabel("正在请求数据");
        headerLayout.setReleaseLabel("释放立即刷新");
        
        com.handmark.pulltorefresh.library.ILoadingLayout footerLayout = elvData.getLoadingLayoutProxy(false, true);
        footerLayout.setPullLabel("上拉加载更多");
        footerLayout.setRefreshingLabel("正在载入数据");
        footerLayout.setReleaseLabel("放开加载更多");


        ExpandableListView selectorListView = elvData.getRefreshableView();
        // A transparent cache hint and selector stop list rows from drawing a tinted background or
        // highlight.
        selectorListView.setCacheColorHint(0);
        selectorListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        selectorListView.setGroupIndicator(null);
        selectorListView.setChildDivider(null);
        selectorListView.setChildIndicator(null);
        
		couponAdapter = new CouponAdapter(activity, coupons);
		selectorListView.setAdapter(couponAdapter);
		// The empty layout shows while the adapter has no groups, which is also the case after a
		// Total of 0 clears the list.
		elvData.setEmptyView(rlEmptyTabMyCoupon);
		
		// 加载数据
	    try {
	    	// Loads the first page. An exception here is only logged, so the list stays empty
	    	// until the user pulls.
	    	ApiRequests.queryCashCouponList(activity, couponType, pageIndex, pageSize, DialogUtils.createLoadingDialog(activity, 1), handler);
	    } catch (Exception e) {
	    	MiscUtils.logException(e);
	    }
		
		elvData.setOnRefreshListener(refreshListener);
		
		return rootView;
	}
	
	private PullToRefreshBase.OnRefreshListener2<ExpandableListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
			// When offline, the runnable waits 2 s, then ends the refresh animation and shows a
			// toast. Without onRefreshComplete the header would stay in its refreshing state.
			if (!NetworkUtils.isNetworkAvailable(activity)) {
				 elvData.postDelayed(new Runnable() {					
					@Override
					public void run() {
						elvData.onRefreshComplete();
						ToastUtils.showToast(activity, "当前网络已断开，请检查网络设置");
					}
				}, 2000);
			  return ;
			}
			
			// 下拉刷新
			try {
				noMoreData = false;
				loadingMore = true;
				// pageIndex is left unchanged, so the list comes back with the same number of rows
				// it had. loadingMore makes the handler clear the old rows before it adds the new
				// ones.
				ApiRequests.queryCashCouponList(activity, couponType, 1, pageSize * pageIndex, DialogUtils.createLoadingDialog(activity, 1), handler);
			} catch (Exception e) {
				MiscUtils.logException(e);
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
			if (!NetworkUtils.isNetworkAvailable(activity)) {
				 elvData.postDelayed(new Runnable() {					
					@Override
					public void run() {
						elvData.onRefreshComplete();
						ToastUtils.showToast(activity, "当前网络已断开，请检查网络设置");
					}
				}, 2000);
			  return ;
			}
			
			// 上拉加载更多
			if (noMoreData) {
				elvData.postDelayed(new Runnable() {					
					@Override
					public void run() {
						elvData.onRefreshComplete();
						ToastUtils.showToast(activity, "数据已加载完全");
					}
				}, 2000);
				return ;
			}
			
			// Advanced before the request so the call asks for the next page, for example page 3
			// after two pages have loaded.
			pageIndex++;
			try {
				ApiRequests.queryCashCouponList(activity, couponType, pageIndex, pageSize, DialogUtils.createLoadingDialog(activity, 1), handler);
			} catch (Exception e) {
				MiscUtils.logException(e);
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 163:
				try {
					// The clear runs before parsing. If the reply then fails to parse, the list
					// stays empty.
					if (loadingMore) {
						coupons.clear();
						loadingMore = false;
					}
					
					// The reply must be JSON with a ResultData object that holds Total and List. A
					// missing ResultData throws and lands in the catch.
					JSONObject requestParams = JSONObject.parseObject(msg.obj.toString()).getJSONObject("ResultData");
					int total = requestParams.getIntValue("Total");
					if (total <= 0) {
						elvData.onRefreshComplete();
						noMoreData = true;
						couponAdapter.notifyDataSetChanged();
						return ;
					}
					
					JSONArray data = requestParams.getJSONArray("List");
					if (data.isEmpty()) {
						elvData.onRefreshComplete();
						noMoreData = true;
						couponAdapter.notifyDataSetChanged();
						return ;
					}
					
					int count = data.size();
					// Marks the last page. With pageSize 10, a reply of 7 rows is short. A Total
					// of exactly 10 means the single full page was the whole set. After a
					// pull-down with pageIndex 3 (30 rows asked), a reply of 25 rows is not below
					// 10, so the flag stays false.
					if (count < pageSize || total == pageSize) {
						noMoreData = true;
					}
					
					for (int i = 0; i < count; i++) {
						JSONObject ele = data.getJSONObject(i);
						// Each coupon is wrapped in its own one-item child list, giving one group
						// per coupon.
						ArrayList<Coupon> elements = new ArrayList<Coupon>();
						// Money, StopLoss and StopProfit are unboxed from fastjson Doubles. If a
						// field is missing it comes back null, the unboxing throws, and the catch
						// ends the refresh.
						elements.add(new Coupon(ele.getIntValue("Id"), ele.getString("CashName"), ele.getString("CouponProfile"),
								ele.getDouble("Money").doubleValue(), ele.getString("CreateDate"),
								ele.getString("ExpiredTime"), ele.getString("UseCondition"), ele.getString("Remark"),
								ele.getIntValue("CouponStatus"), false, 
								ele.getIntValue("Volume"), ele.getDouble("StopLoss").doubleValue(), ele.getDouble("StopProfit").doubleValue()));
						coupons.add(elements);
					}
					
					couponAdapter.notifyDataSetChanged();
					elvData.onRefreshComplete();
				} catch (Exception e) {
					// The rows added before the failure stay. The redraw and onRefreshComplete
					// keep the indicator from hanging.
					MiscUtils.logException(e);
					couponAdapter.notifyDataSetChanged();
					elvData.onRefreshComplete();
				}
				break;
			}
		};
	};
}
