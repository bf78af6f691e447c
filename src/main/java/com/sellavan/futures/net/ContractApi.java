/*
 * Static query helpers that first check network availability; the account and order queries go
 * over the socket connection manager, the contract and commodity queries over ApiClient. Results
 * arrive on the given handler. With no network, each call returns without sending anything or
 * notifying the handler.
 */
package com.sellavan.futures.net;

import android.app.Activity;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.sellavan.common.CryptoUtils;
import com.sellavan.common.NetworkUtils;
import com.sellavan.common.StringUtils;
import com.sellavan.futures.util.UserPrefs;

/**
 * 操作合约
 *
 */
public final class ContractApi {
	/**
	 * 查询交易账号信息
	 *
	 * @param activity
	 *            上下文
	 * @param handler
	 *            主线程Handler，用于通信
	 * @throws Exception
	 */
	public static void queryAccountInfo(Activity activity, Handler handler) throws Exception {
		boolean networkAvailable;
		networkAvailable = NetworkUtils.isNetworkAvailable(activity);

		if (networkAvailable) {
			UserPrefs loginUser = UserPrefs.getInstance(activity);

			// Without a stored token nothing is sent and the handler hears nothing.
			if (!StringUtils.isNullOrEmpty(loginUser.getAuthToken())) {
				String authToken = CryptoUtils.decryptDes(loginUser.getAuthToken());
				// Socket request 300 carries the decrypted token.
				ConnectionManager.getInstance().sendRequest(300, authToken, 0, "", handler);
			}
		}
	}

	/**
	 * Posts {"Contract": uniCommo} to wqb/last without a token; the reply arrives with what = 136.
	 */
	public static void queryContract(Activity activity, Handler handler, String uniCommo) throws Exception {
		boolean networkAvailable;
		networkAvailable = NetworkUtils.isNetworkAvailable(activity);

		if (networkAvailable) {
			JSONObject params = new JSONObject();
			params.put("Contract", uniCommo);
			ApiClient.getInstance().postRequest(activity, "wqb/last", params, false, 136, null, null, handler);
		}
	}

	/**
	 * type is sent as the raw Data value, not wrapped in an object, so it is signed as that plain
	 * string; the reply arrives with what = 134.
	 */
	public static void queryCommodity(Activity activity, String type, Handler handler) throws Exception {
		boolean networkAvailable;
		networkAvailable = NetworkUtils.isNetworkAvailable(activity);

		if (networkAvailable)
			ApiClient.getInstance().postRequest(activity, "wqb/commodity", type, false, 134, null, null, handler);
	}


	/**
	 * Socket request 200 carries the order number in the argument position that queryAccountInfo
	 * uses for the token.
	 */
	public static void queryOrder(Activity activity, Handler handler, String unionOrderNo) throws Exception {
		boolean networkAvailable;
		networkAvailable = NetworkUtils.isNetworkAvailable(activity);

		if (networkAvailable)
			ConnectionManager.getInstance().sendRequest(200, unionOrderNo, 0, "", handler);
	}
}
