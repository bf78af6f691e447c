/*
 * Sends requests through ApiClient.postRequest to the test server, with a handler that records
 * each message's what code. It checks how replies other than success are handled: an unregistered
 * login toasts, an open without balance offers a recharge dialog, and a request with an expired
 * token broadcasts the exit-account action, toasts and logs the user out. Of the four requests,
 * only the logout (what 3) must reach the handler.
 */
package com.sellavan.futures.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sellavan.futures.R;
import com.sellavan.futures.TestSupport;
import com.sellavan.futures.util.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** ApiClient's handling of a reply whose ResultCode is not 100000. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest extends TestSupport {
	/**
	 * Holds the what of every message the handler receives; the final assertion needs exactly one
	 * entry.
	 */
	private final List<Integer> handled = new ArrayList<Integer>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			handled.add(msg.what);
		}
	};

	/**
	 * data alternates key and value, so an odd-length data would index past its end.
	 */
	private void post(Activity activity, String path, boolean token, int what, Object... data) throws Exception {
		JSONObject json = new JSONObject();
		for (int i = 0; i < data.length; i += 2)
			json.put((String) data[i], data[i + 1]);
		ApiClient.getInstance().postRequest(activity, path, json, token, what, null, null, handler);
	}

	@Test
	public void failedRepliesToastOfferRechargeOrLogOutAndNeverReachTheHandler() throws Exception {
		registerAndLogin("13803000001", "abc123");
		Activity activity = startApp();
		// The phone differs by one digit from the one registered above, so the server answers that
		// it is not registered.
		post(activity, "Login/UserLogin", false, 1, "UserName", "13803000000", "LoginPassword", "abc123");
		waitFor(() -> "该手机号未注册".equals(toast()));

		// No credit has been added, so the server refuses the open for lack of balance.
		post(activity, "wqb/open", true, 2, "Contract", "CL", "Volume", 1, "StopLoss", -300, "TradeType", 1);
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_content_dialog_contact_client_server) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("账户余额不足，请充值",
				((TextView) dialog.findViewById(R.id.tv_content_dialog_contact_client_server)).getText().toString());
		assertEquals("去充值", ((TextView) dialog.findViewById(R.id.tv_ok_dialog_contact_client_server)).getText().toString());

		// The logout succeeds and reaches the handler. After it the token is no longer accepted,
		// so the next request with it is answered as expired.
		post(activity, "Login/UserLoginout", true, 3);
		waitFor(() -> handled.contains(3));
		post(activity, "User/QueryRealNameStatus", true, 4);
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.sellavan.futures.ACTION_EXIT_ACCOUNT".equals(i.getAction())));
		waitFor(() -> "账号信息过期，请重新登录".equals(toast()));
		assertFalse(UserPrefs.getInstance(activity).isLogin());
		// A size of 1 proves that requests 1, 2 and 4 never reached the handler.
		assertEquals(1, handled.size());
	}
}
