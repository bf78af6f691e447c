/*
 * Process-wide handler for uncaught exceptions that records a crash and then ends the process. On
 * a crash a new thread shows a toast and gathers app, device, screen and stack details. That
 * thread saves them to a timestamped file and, with network, posts them to Core/AddAppLog in
 * ApiClient's signed body format. Meanwhile the crashing thread sleeps three seconds and kills the
 * process, so reporting must fit in that window. The public context field must be set before a
 * crash.
 */
package com.sellavan.futures.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.sellavan.common.DeviceUtils;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.NetworkUtils;
import com.sellavan.common.StringUtils;
import com.sellavan.common.ToastUtils;
import com.sellavan.futures.util.AppConfig;
import com.sellavan.futures.util.InviteCodeUtils;
import com.sellavan.futures.util.StorageDirs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;

@SuppressLint("SimpleDateFormat")
public final class CrashHandler implements UncaughtExceptionHandler {
	private static final Object LOCK = new Object();
	private static CrashHandler instance;

	public UncaughtExceptionHandler defaultHandler;
	public Context context;

	private CrashHandler() {
	}

	/**
	 * Double-checked creation under LOCK, so concurrent first calls still yield a single instance.
	 */
	public static CrashHandler getInstance() {
		if (instance == null) {
			synchronized (LOCK) {
				if (instance == null)
					instance = new CrashHandler();
			}
		}

		return instance;
	}

	/**
	 * printStackTrace already includes the "Caused by" sections, and the loop then appends each
	 * cause's own trace, so causes appear more than once in the result.
	 */
	public static String stackTraceToString(Throwable exception) {
		Writer info = new StringWriter();
		PrintWriter printWriter = new PrintWriter(info);
		exception.printStackTrace(printWriter);

		Throwable cause = exception.getCause();

		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}

		try {
			printWriter.close();
			info.close();
		} catch (IOException ex) {
			MiscUtils.logException(ex);
		}

		return info.toString().trim();
	}

	/**
	 * Writes app info, device info and crash trace, separated by newlines, into the crash report
	 * directory. The name adds epoch milliseconds after the second-precision date, so two crashes
	 * in the same second get separate files. Returns the file name, or null if any step throws.
	 */
	final String saveCrashReport(String appInfo, String deviceInfo, String crashInfo) {
		String fileName = null;

		try {
			String dateString = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(System.currentTimeMillis()) + "-" + System.currentTimeMillis();
			fileName = "crashReport-" + dateString + ".txt";
			FileOutputStream stream = new FileOutputStream(StorageDirs.getInstance(context).crashReportDir + File.separator + fileName);
			try {
				StringBuffer sb = new StringBuffer();

				sb.append(appInfo).append("\n");
				sb.append(deviceInfo).append("\n");
				sb.append(crashInfo);

				stream.write(sb.toString().getBytes());
				stream.flush();
			} finally {
				stream.close();
			}
		} catch (Exception ex) {
			MiscUtils.logException(ex);
			fileName = null;
		}

		return fileName;
	}

	/**
	 * A non-null throwable always ends in the kill path below; defaultHandler is consulted only
	 * for a null throwable.
	 */
	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		boolean handleException = false;

		if (ex != null) {
			handleException = true;

			new Thread() {
				@Override
				public final void run() {
					try {
						DisplayMetrics metrics;
						WindowManager windowManager;
						int width;
						int height;
						StringBuffer sb;
						boolean isNetworkAvailable;
						String mode;
						HttpURLConnection connection;
						URL url;
						PrintWriter writer;
						int responseCode;
						BufferedReader reader;
						StringBuffer buffer;
						String line;
						String appInfo;
						String deviceInfo;
						String crashInfo;
						String screenInfo;

						// A plain thread has no Looper; preparing one lets the toast be shown
						// here, and Looper.loop at the end keeps this thread alive until the
						// process is killed.
						Looper.prepare();
						ToastUtils.showToast(context, "很抱歉，程序崩溃，即将退出");

						appInfo = DeviceUtils.getAppFingerprint(context);
						deviceInfo = DeviceUtils.getDeviceInfo();
						windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
						metrics = new DisplayMetrics();

						windowManager.getDefaultDisplay().getMetrics(metrics);

						width = metrics.widthPixels;
						height = metrics.heightPixels;

						screenInfo = "屏幕高度:" + height + "px；" + "屏幕宽度:" + width + "px；" + "屏幕密度:" + metrics.density + "；" + "屏幕密度:" + metrics.densityDpi + "dpi";
						sb = new StringBuffer();
						sb.append(screenInfo);

						// Screen size and density are joined to the device info with a full-width
						// semicolon.
						deviceInfo = deviceInfo + "；" + sb.toString();
						crashInfo = stackTraceToString(ex);

						// The file is written before any network call, so the report is kept even
						// if the upload fails or is cut short.
						saveCrashReport(appInfo, deviceInfo, crashInfo);

						// 上传至服务端
						isNetworkAvailable = NetworkUtils.isNetworkAvailable(context);

						if (isNetworkAvailable) {
							mode = "";

							if (AppConfig.mode == 0) {
								mode = "正式环境";
							} else if (AppConfig.mode == 1) {
								mode = "预发布环境";
							} else if (AppConfig.mode == 2) {
								mode = "测试环境";
							}

							url = new URL(InviteCodeUtils.apiBaseUrl + "Core/AddAppLog");
							connection = (HttpURLConnection) url.openConnection();

							connection.setDoInput(true);
							connection.setDoOutput(true);
							connection.setReadTimeout(10000);
							connection.setConnectTimeout(10000);
							connection.setUseCaches(false);
							connection.setRequestMethod("POST");
							connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
							connection.connect();

							writer = new PrintWriter(connection.getOutputStream());

							// No token is sent; the body is built once for the log and again for
							// the wire, each with its own timestamp.
							ApiClient.getInstance().logRequest(context, mode, "Core|AddAppLog", null, buildReportParams(appInfo, deviceInfo, crashInfo));
							writer.write(ApiClient.getInstance().buildRequestJson(context, "Core|AddAppLog", null, buildReportParams(appInfo, deviceInfo, crashInfo)));
							writer.flush();
							writer.close();

							responseCode = connection.getResponseCode();

							// The reply is only logged; it does not change the shutdown.
							if (responseCode == 200) {
								reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
								buffer = new StringBuffer();

								line = null;

								while ((line = reader.readLine()) != null) {
									buffer.append(line);
								}

								reader.close();
								ApiClient.getInstance().logResponse(mode, "Core|AddAppLog", buffer.toString());
							}

							connection.disconnect();
						}

						Looper.loop();
					} catch (Exception ex) {
						MiscUtils.logException(ex);
					}
				}
			}.start();
		}

		if (!handleException && defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				// The three-second pause gives the reporting thread time to show the toast and
				// save or upload the report before the process is killed.
				Thread.sleep(3000);
			} catch (InterruptedException ex1) {
				MiscUtils.logException(ex1);
			}

			Process.killProcess(Process.myPid());
			System.exit(1);
		}
	}

	/**
	 * DeviceInfo and CrashInfo pass through replaceSeparators while AppInfo is sent unchanged;
	 * AppType is fixed.
	 */
	static JSONObject buildReportParams(String appInfo, String deviceInfo, String crashInfo) throws JSONException {
		JSONObject requestParams = new JSONObject();

		requestParams.put("AppInfo", appInfo);
		requestParams.put("DeviceInfo", StringUtils.replaceSeparators(deviceInfo, ""));
		requestParams.put("CrashInfo", StringUtils.replaceSeparators(crashInfo, ""));
		requestParams.put("AppType", "Android");

		return requestParams;
	}
}
