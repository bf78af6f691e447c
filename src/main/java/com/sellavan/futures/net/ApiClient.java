/*
 * Sends signed JSON POST requests to the HTTP API on a thread pool and routes the parsed reply
 * back to the caller. postRequest disables the triggering view and shows the dialog on the calling
 * thread. A pool task then writes the body from buildRequestJson, which uses sign for its digest.
 * After the body is written, resetButtonAndDismiss restores the UI. The reply's ResultCode then
 * chooses between handler delivery, a recharge dialog, a forced logout broadcast and a toast.
 */
package com.sellavan.futures.net;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sellavan.common.CryptoUtils;
import com.sellavan.common.DeviceUtils;
import com.sellavan.common.DialogUtils;
import com.sellavan.common.RechargeRedirectListener;
import com.sellavan.common.DialogCancelListener;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.StringUtils;
import com.sellavan.common.ToastUtils;
import com.sellavan.common.ViewUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.util.AppConfig;
import com.sellavan.futures.util.InviteCodeUtils;
import com.sellavan.futures.util.UserPrefs;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiClient {
	/**
	 * Created lazily by getInstance; pool tasks call getInstance again, so every request goes
	 * through this one shared instance.
	 */
	private static ApiClient instance;

	private final String signKey;
	/**
	 * Cached pool: each request task runs on an idle or new thread, so requests run concurrently
	 * and their replies arrive in response order, not call order.
	 */
	private ExecutorService executor;

	public ApiClient() {
		signKey = "YOUR_SIGN_KEY";
		executor = Executors.newCachedThreadPool();
	}

	/**
	 * The outer null test skips locking once the instance exists; the inner test stops two threads
	 * that both saw null from each creating one.
	 */
	public static ApiClient getInstance() {
		if (instance == null)
			synchronized (ApiClient.class) {
				if (instance == null) {
					instance = new ApiClient();
				}
			}

		return instance;
	}

	/**
	 * Returns a JSON array holding one object with MethodName, TimeStamp, Data, Token, Sign and
	 * Version. A null data or token goes into the body as an empty string and is signed as an
	 * empty string, so the signature covers the same values as the body. Example: path "wqb|last"
	 * with no token gives Token "" and a digest over "TOKEN=;METHODNAME=wqb|last".
	 */
	@SuppressLint("SimpleDateFormat")
	public static String buildRequestJson(Context context, String path, String authToken, Object data) throws Exception {
		String sign;
		String timeStamp;
		JSONObject requestParams = null;
		JSONArray jsonArray = new JSONArray();

		requestParams = new JSONObject();

		requestParams.put("MethodName", path);

		// Fourteen digits, year down to second, in local time; computed once so the body and the
		// signature carry the same value.
		timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(System.currentTimeMillis());
		requestParams.put("TimeStamp", timeStamp);

		if (data == null) {
			requestParams.put("Data", "");

			if (authToken == null) {
				requestParams.put("Token", "");
				sign = sign(context, timeStamp, "", path, "");
				requestParams.put("Sign", sign);
			} else {
				requestParams.put("Token", authToken);
				sign = sign(context, timeStamp, authToken, path, "");
				requestParams.put("Sign", sign);
			}
		} else {
			requestParams.put("Data", data);

			if (authToken == null) {
				requestParams.put("Token", "");
				sign = sign(context, timeStamp, "", path, data);
				requestParams.put("Sign", sign);
			} else {
				requestParams.put("Token", authToken);
				sign = sign(context, timeStamp, authToken, path, data);
				requestParams.put("Sign", sign);
			}
		}

		// Assembled from the same pieces as the VERSION part in sign, including the full-width
		// semicolon, so the two strings stay identical.
		requestParams.put("Version", "Android:" + StringUtils.replaceSeparators(android.os.Build.VERSION.RELEASE, "") + "；" + DeviceUtils.getAppFingerprint(context));

		jsonArray.add(requestParams);

		return jsonArray.toString();
	}

	/**
	 * Builds the body with the token replaced by asterisks before logging it; because Sign is
	 * computed over that masked token, and TimeStamp is taken again, the logged Sign is not the
	 * one sent.
	 */
	public static void logRequest(Context context, String mode, String path, String authToken, Object data) throws Exception {
		// 日志中不输出真实Token
		String maskedToken = authToken == null ? null : "******";
		MiscUtils.logVerbose(path, mode + ";" + "发送数据：" + buildRequestJson(context, path, maskedToken, data));
	}

	public static void logResponse(String mode, String path, String result) {
		MiscUtils.logVerbose(path, mode + ";" + "返回结果：" + result);
	}

	/**
	 * Hashes one semicolon-separated string of SIGNKEY, TIMESTAMP, VERSION, TOKEN, METHODNAME and
	 * DATA into a hex digest. Data is appended through toString, so a JSONObject contributes its
	 * JSON text and a String its raw value. Changing the key order or the separators changes every
	 * signature.
	 */
	private static String sign(Context context, String timeStamp, String token, String methodName, Object data) throws Exception {
		String sign;

		sign = CryptoUtils.toHexDigest("SIGNKEY=" + "YOUR_SIGN_KEY" + ";" + "TIMESTAMP=" + timeStamp + ";" + "VERSION=" + "Android:" + StringUtils.replaceSeparators(android.os.Build.VERSION.RELEASE, "") + "；"
				+ DeviceUtils.getAppFingerprint(context) + ";" + "TOKEN=" + token + ";" + "METHODNAME=" + methodName + ";" + "DATA=" + data);

		return sign;
	}

	/**
	 * Either argument may be null. Runs on the UI thread and may be called twice for one request;
	 * the isShowing check makes a second dismiss do nothing.
	 */
	public final void resetButtonAndDismiss(final Activity activity, final View view, final Dialog dialog) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public final void run() {
				if (view != null)
					view.setEnabled(true);

				if (dialog != null) {
					if (dialog.isShowing())
						dialog.dismiss();
				}
			}
		});
	}

	/**
	 * Blocks the calling thread for about one second per tick, so it must not run on the UI
	 * thread; only the view updates are posted. With time 60 the label counts from 59s down to 0s,
	 * and after 60 sleeps the view is re-enabled with its prompt text.
	 */
	public final void startCountdown(final Activity activity, final TextView view, int time) throws InterruptedException {
		activity.runOnUiThread(new Runnable() {
			@Override
			public final void run() {
				view.setEnabled(false);
			}
		});

		while (time > 0) {
			final int remaining = --time;

			activity.runOnUiThread(new Runnable() {
				@Override
				public final void run() {
					view.setText("重新获取(" + remaining + "s)");
				}
			});

			Thread.sleep(1000);
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public final void run() {
				view.setEnabled(true);
				view.setText("获取验证码");
			}
		});
	}

	/**
	 * Returns without sending when the path is empty, or when flag asks for a token and none is
	 * stored; otherwise the stored token is decrypted with decryptDes. The reply reaches the
	 * handler with what set to index. Index 104 also starts a 60-second countdown on view, and 132
	 * suppresses error toasts.
	 */
	public final void postRequest(final Activity activity, final String path, final Object data, final boolean flag, final int index, final View view, final Dialog dialog, final Handler handler) throws Exception {
		if (TextUtils.isEmpty(path))
			return;

		final UserPrefs userPrefs = UserPrefs.getInstance(activity);
		String token = null;

		if (flag) {
			if (StringUtils.isNullOrEmpty(userPrefs.getAuthToken()))
				return;

			token = CryptoUtils.decryptDes(userPrefs.getAuthToken());
		}

		if (view != null)
			view.setEnabled(false);

		if (dialog != null) {
			if (!dialog.isShowing())
				dialog.show();
		}

		// The URL keeps the slash form, while MethodName, the signature and the log tag use the
		// pipe form: "wqb/last" becomes "wqb|last".
		final String temp = path.replace("/", "|");              // 方法名格式转换
		final String authToken = token; // 用户authToken
		final String mode;              // 环境状态

		// Environment label, used only in log lines.
		if (AppConfig.mode == 0) {
			mode = "正式环境";
		} else if (AppConfig.mode == 1) {
			mode = "预发布环境";
		} else if (AppConfig.mode == 2) {
			mode = "测试环境";
		} else {
			mode = "";
		}

		executor.execute(new Runnable() {
			@Override
			public final void run() {
				HttpURLConnection connection = null;
				URL url = null;

				try {
					url = new URL(InviteCodeUtils.apiBaseUrl + path);
					connection = (HttpURLConnection) url.openConnection();

					connection.setDoInput(true);
					connection.setDoOutput(true);
					// Ten-second connect and read timeouts; a timeout throws into the catch below,
					// which restores the view and dialog.
					connection.setReadTimeout(10000);
					connection.setConnectTimeout(10000);
					connection.setUseCaches(false);
					connection.setRequestMethod("POST");
					connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
					connection.setRequestProperty("Connection", "Keep-Alive");
					connection.connect();

					PrintWriter writer = new PrintWriter(connection.getOutputStream());

					ApiClient.getInstance().logRequest(activity, mode, temp, authToken, data);
					writer.write(ApiClient.getInstance().buildRequestJson(activity, temp, authToken, data));

					writer.flush();
					writer.close();

					// The UI is restored once the body is sent, before the reply is read, so the
					// view and dialog do not wait on the server.
					ApiClient.this.resetButtonAndDismiss(activity, view, dialog);

					// Any status other than 200 ends the request with no handler message and no
					// toast.
					if (connection.getResponseCode() == 200) {
						BufferedReader reader = null;
						StringBuffer buffer = null;
						String line;

						reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
						buffer = new StringBuffer();
						line = null;

						try {
							while ((line = reader.readLine()) != null) {
								buffer.append(line);
							}
						} finally {
							reader.close();
						}
						String jsonString = buffer.toString();

						if (!StringUtils.isNullOrEmpty(jsonString)) {
							ApiClient.getInstance().logResponse(mode, temp,  jsonString);
							final JSONObject params = JSONObject.parseObject(jsonString);

							// getIntValue gives 0 when ResultCode is missing, which lands in the
							// default branch.
							int resultCode = params.getIntValue("ResultCode");

							switch (resultCode) {
								case 100000: {
									if (handler != null) {
										// The message carries what = index and obj = the whole
										// reply re-serialized as JSON text.
										handler.sendMessage(handler.obtainMessage(index, params.toString()));	
									}

									// For index 104 the view must be a TextView; the countdown
									// then holds this pool thread for 60 seconds.
									if ((index) == 104) {
										ApiClient.this.startCountdown(activity, (TextView) view, 60);
									}

									break;
								}
								case 800021:
									// Builds and shows a two-button dialog with the server's
									// ResultMessage on the UI thread; any failure while building
									// it is only logged.
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											try {
												String message = params.getString("ResultMessage");
												Dialog contactDialog = new Dialog(activity, R.style.CustomDialogStyle);
												View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_contact_client_server, null);
												TextView titleView = (TextView) ViewUtils.findViewCached(dialogView, R.id.tv_title_dialog_contact_client_server);
												TextView contentView = (TextView) ViewUtils.findViewCached(dialogView, R.id.tv_content_dialog_contact_client_server);
												TextView okView = (TextView) ViewUtils.findViewCached(dialogView, R.id.tv_ok_dialog_contact_client_server);
												TextView cancelView = (TextView) ViewUtils.findViewCached(dialogView, R.id.tv_cancel_dialog_contact_client_server);

												titleView.setText("温馨提示");
												titleView.setBackgroundColor(activity.getResources().getColor(R.color.light_grey));
												contentView.setText(message);
												okView.setText("去充值");
												cancelView.setText("取消");
												okView.setOnClickListener(new RechargeRedirectListener(contactDialog, activity));
												cancelView.setOnClickListener(new DialogCancelListener(contactDialog));
												DialogUtils.showCenteredDialog(contactDialog, dialogView, activity);
											} catch (Exception ex) {
												MiscUtils.logException(ex);
											}
										}
								});
									break;
								case 100006:
								case 100007:
									// Only a logged-in user is logged out; if not logged in, this
									// case has no break and falls through to the default toast.
									if (userPrefs.isLogin()) {
										if (resultCode == 100006) {
											ToastUtils.showToastOnUiThread(2, activity, "您的账号已在其他地方退出，请重新登录", null);
										} else if (resultCode == 100007) {
											ToastUtils.showToastOnUiThread(2, activity, "账号信息过期，请重新登录", null);
										}

										// User data is cleared before the broadcast, so receivers
										// already see the logged-out state.
										userPrefs.clearUser();

										Intent intent = new Intent("com.sellavan.futures.ACTION_EXIT_ACCOUNT");

										activity.sendBroadcast(intent);
										break;
									}
								default: // 异常情况过滤
									// Any other code shows the server's ResultMessage as a toast,
									// except for index 132.
									if (index != 132) // 请求132时不输出提示
										ToastUtils.showToastOnUiThread(2, activity, params.getString("ResultMessage"), null);
								break;
							}
						} else {
							// An empty 200 body is not parsed; a toast reports it unless index is
							// 132.
							if (index != 132) // 请求132时不输出提示
								ToastUtils.showToastOnUiThread(1, activity, "服务器端返回内容为空", view);
						}
					}
				} catch (Exception ex) {
					// Any exception, including timeouts and parse errors, restores the view and
					// dialog and is only logged; the handler gets no message.
					ApiClient.this.resetButtonAndDismiss(activity, view, dialog);
					MiscUtils.logException(ex);
				} finally {
					if (connection != null)
						connection.disconnect();
				}
			}
		});
	}
}
