package com.sellavan.futures.net;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import com.a.a.e;
import com.sellavan.common.NetworkUtils;
import com.sellavan.common.ToastUtils;

public final class TradeRequests {

	/**
	 * 修改止损止盈单
	 */
	public static void modifyStopOrder(Activity activity, int tradeType, int orderId, double stopProfit, double stopLoss, int lossType, int floatUnit,
			double floatLossPrice, TextView spinner, Dialog dialog, Handler handler) throws Exception {
		if (NetworkUtils.isNetworkAvailable(activity)) {
			e params = new e();
			params.a("TradeType", tradeType);
			params.a("OrderId", orderId);
			params.a("StopProfit", stopProfit);
			params.a("StopLoss", stopLoss);
			params.a("LossType", lossType);
			params.a("FloatUnit", floatUnit);
			params.a("FloatLossPrice", floatLossPrice);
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
			e params = new e();
			params.a("TradeType", tradeType);
			params.a("Commodity", commodityCode);
			params.a("Contract", contractCode);
			params.a("IsBuy", isBuy);
			params.a("Price", price);
			params.a("Volume", volume);
			params.a("StopProfit", stopProfit);
			params.a("StopLoss", stopLoss);
			if (couponId != -1) {
				params.a("CouponId", couponId);
			}
			ApiClient.getInstance().postRequest(activity, "wqb/open", params, true, 129,
					spinner, dialog, handler);
		} else {
			ToastUtils.showToast(activity, "当前网络已断开，请检查网络设置");
		}
	}

	public static void requestPromoDetail(Activity activity, Dialog dialog, Handler handler) throws Exception {
		if (NetworkUtils.isNetworkAvailable(activity)) {
			ApiClient.getInstance().postRequest(activity, "wqb/promotedetail", null, true, 149, null, dialog, handler);
		}

	}

	public static void requestCommodityFee(Activity activity, Handler handler, String contractId) throws Exception {
		if (NetworkUtils.isNetworkAvailable(activity)) {
			e params = new e();
			params.a("Contract", contractId);
			ApiClient.getInstance().postRequest(activity, "wqb/commodityfee", params, true, 148, null, null, handler);
		}

	}

	/**
	 * 方案列表，schemeSort为2时分页请求
	 */
	public static void requestScheme(Activity activity, String contractCode, int tradeType, int schemeSort, int pageIndex, int pageSize, Dialog dialog, Handler handler)
			throws Exception {
		requestScheme(activity, contractCode, tradeType, schemeSort, null, null, pageIndex, pageSize, dialog, handler);
	}

	/**
	 * 方案列表，可按起止日期（yyyy-MM-dd）筛选
	 */
	public static void requestScheme(Activity activity, String contractCode, int tradeType, int schemeSort, String beginTime, String endTime, int pageIndex,
			int pageSize, Dialog dialog, Handler handler) throws Exception {
		if (NetworkUtils.isNetworkAvailable(activity)) {
			e params = new e();
			params.a("TradeType", tradeType);
			params.a("SchemeSort", schemeSort);
			params.a("contract", contractCode);
			if (schemeSort == 2) {
				if (!TextUtils.isEmpty(beginTime)) {
					params.a("BeginTime", beginTime);
				}
				if (!TextUtils.isEmpty(endTime)) {
					params.a("EndTime", endTime);
				}
				params.a("PageIndex", pageIndex);
				params.a("PageSize", pageSize);
			}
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
			e params = new e();
			params.a("Commodity", commodity);

			ApiClient.getInstance().postRequest(activity, "wqb/profitloss", params, false, 128, null, null, handler);
		}
	}

}
