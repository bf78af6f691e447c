/*
 * Static helpers build JSON parameter objects for trading and scheme requests and post them
 * through the shared ApiClient. Each call passes a path, a request code, and the caller's progress
 * views and Handler. Each helper first checks network availability. The two order helpers show a
 * toast when offline, while the rest return without doing anything.
 */
package com.sellavan.futures.net;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sellavan.common.NetworkUtils;
import com.sellavan.common.ToastUtils;

public final class TradeRequests {

	/**
	 * 修改止损止盈单
	 */
	public static void modifyStopOrder(Activity activity, int tradeType, int orderId, double stopProfit, double stopLoss, int lossType, int floatUnit,
			double floatLossPrice, TextView spinner, Dialog dialog, Handler handler) throws Exception {
		// When the network check fails, no request body is built at all.
		if (NetworkUtils.isNetworkAvailable(activity)) {
			JSONObject params = new JSONObject();
			params.put("TradeType", tradeType);
			params.put("OrderId", orderId);
			params.put("StopProfit", stopProfit);
			params.put("StopLoss", stopLoss);
			params.put("LossType", lossType);
			params.put("FloatUnit", floatUnit);
			params.put("FloatLossPrice", floatLossPrice);
			// StopProfit, StopLoss and FloatLossPrice go in unchanged as doubles; no rounding or
			// range check happens here.
			ApiClient.getInstance().postRequest(activity, "wqb/spsl", params, true, 127,
					spinner, dialog, handler);
		} else {
			ToastUtils.showToast(activity, "当前网络已断开，请检查网络设置");
		}
	}

	/**
	 * 下单
	 * 
	 * @param couponId
	 *            为-1时不传优惠券id
	 */
	public static void placeOrder(Activity activity, int tradeType, String commodityCode, String contractCode, int isBuy, double price, int volume, double stopProfit,
			double stopLoss, int couponId, TextView spinner, Dialog dialog, Handler handler) throws Exception {
		if (NetworkUtils.isNetworkAvailable(activity)) {
			JSONObject params = new JSONObject();
			params.put("TradeType", tradeType);
			params.put("Commodity", commodityCode);
			params.put("Contract", contractCode);
			params.put("IsBuy", isBuy);
			params.put("Price", price);
			params.put("Volume", volume);
			params.put("StopProfit", stopProfit);
			params.put("StopLoss", stopLoss);
			// -1 means no coupon, so CouponId is left out of the body entirely rather than sent as
			// -1.
			if (couponId != -1) {
				params.put("CouponId", couponId);
			}
			ApiClient.getInstance().postRequest(activity, "wqb/open", params, true, 129,
					spinner, dialog, handler);
		} else {
			ToastUtils.showToast(activity, "当前网络已断开，请检查网络设置");
		}
	}

	public static void requestPromoDetail(Activity activity, Dialog dialog, Handler handler) throws Exception {
		if (NetworkUtils.isNetworkAvailable(activity)) {
			// No body and no spinner are passed, and nothing is shown when offline.
			ApiClient.getInstance().postRequest(activity, "wqb/promotedetail", null, true, 149, null, dialog, handler);
		}

	}

	public static void requestCommodityFee(Activity activity, Handler handler, String contractId) throws Exception {
		if (NetworkUtils.isNetworkAvailable(activity)) {
			JSONObject params = new JSONObject();
			params.put("Contract", contractId);
			// Neither a spinner nor a dialog is passed here, only the handler.
			ApiClient.getInstance().postRequest(activity, "wqb/commodityfee", params, true, 148, null, null, handler);
		}

	}

	/**
	 * 方案列表，schemeSort为2时分页请求
	 */
	public static void requestScheme(Activity activity, String contractCode, int tradeType, int schemeSort, int pageIndex, int pageSize, Dialog dialog, Handler handler)
			throws Exception {
		// Delegates with null dates, so the longer overload adds no BeginTime or EndTime.
		requestScheme(activity, contractCode, tradeType, schemeSort, null, null, pageIndex, pageSize, dialog, handler);
	}

	/**
	 * 方案列表，可按起止日期（yyyy-MM-dd）筛选
	 */
	public static void requestScheme(Activity activity, String contractCode, int tradeType, int schemeSort, String beginTime, String endTime, int pageIndex,
			int pageSize, Dialog dialog, Handler handler) throws Exception {
		if (NetworkUtils.isNetworkAvailable(activity)) {
			JSONObject params = new JSONObject();
			params.put("TradeType", tradeType);
			params.put("SchemeSort", schemeSort);
			params.put("contract", contractCode);
			// The paging fields and optional dates are added only for schemeSort 2; null or empty
			// date strings are skipped.
			if (schemeSort == 2) {
				if (!TextUtils.isEmpty(beginTime)) {
					params.put("BeginTime", beginTime);
				}
				if (!TextUtils.isEmpty(endTime)) {
					params.put("EndTime", endTime);
				}
				params.put("PageIndex", pageIndex);
				params.put("PageSize", pageSize);
			}
			// schemeSort 1 posts with code 132 and schemeSort 2 with code 133 to the same path;
			// any other value builds the body but posts nothing.
			if (schemeSort == 1) {
				ApiClient.getInstance().postRequest(activity, "wqb/scheme", params, true, 132, null, dialog, handler);
			} else if (schemeSort == 2) {
				ApiClient.getInstance().postRequest(activity, "wqb/scheme", params, true, 133, null, dialog, handler);
			}
		}

	}

	/**
	 * 实时盈亏
	 */
	public static void requestProfitLoss(Activity activity, String commodity, Handler handler) throws Exception {
		if (NetworkUtils.isNetworkAvailable(activity)) {
			JSONObject params = new JSONObject();
			params.put("Commodity", commodity);

			// Unlike the other helpers here, this one passes false as the fourth argument to
			// postRequest.
			ApiClient.getInstance().postRequest(activity, "wqb/profitloss", params, false, 128, null, null, handler);
		}
	}

}
