/*
 * Finds out whether a newer build of the app is published, and downloads an APK file. checkUpdate
 * fetches an XML description over HTTP, stores the parsed fields in updateInfo and compares its
 * version code with the installed one. downloadApk writes to a timestamped temp file in the update
 * directory through an asynchronous download task. The singleton keeps the Context from the first
 * getInstance call.
 */
package com.sellavan.futures.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.sellavan.common.DeviceUtils;
import com.sellavan.common.MiscUtils;
import com.sellavan.futures.bean.AppInfo;
import com.sellavan.futures.download.ActivityDownloadListener;
import com.sellavan.futures.download.FileDownloadTask;
import com.sellavan.futures.util.InviteCodeUtils;
import com.sellavan.futures.util.StorageDirs;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.concurrent.Executors;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class UpdateChecker {

	private static UpdateChecker instance;

	private Context context;

	public AppInfo updateInfo;

	private static final Object lock = new Object();

	private UpdateChecker(Context context) {
		this.context = context;
	}

	public static UpdateChecker getInstance(Context context) {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					// Later calls with a different Context still get this instance, along with its
					// first Context.
					instance = new UpdateChecker(context);
				}
			}
		}
		return instance;
	}

	@SuppressLint("SimpleDateFormat")
	public static void downloadApk(Context context, String url) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String timeStamp = sdf.format(System.currentTimeMillis());
		// The timestamp makes each download path distinct down to the second.
		String filePath = StorageDirs.getInstance(context).updateDir + "/WqbFutures" + timeStamp + ".apk.temp";

		FileDownloadTask task = new FileDownloadTask(filePath, new ActivityDownloadListener(context));
		MiscUtils.logVerbose("更新包下载地址", url);
		if (Build.VERSION.SDK_INT >= 11) {
			// A new cached thread pool per download lets the task run outside the default serial
			// executor on API 11 and later.
			task.executeOnExecutor(Executors.newCachedThreadPool(), new String[] { url });
		} else {
			task.execute(new String[] { url });
		}
	}

	public final boolean checkUpdate() throws Exception {

		XmlPullParserFactory pullParserFactory;

		pullParserFactory = XmlPullParserFactory.newInstance();

		XmlPullParser parser = pullParserFactory.newPullParser();
		String url = "https://appcdn.example/app/wqbapp/updateInfo.xml";

		String imei = InviteCodeUtils.getInviteCode(context);

		// A non-empty code from InviteCodeUtils selects a per-code XML file instead of the shared
		// one.
		if(!TextUtils.isEmpty(imei)){
			url = "https://appcdn.example/app/wqbapp/updateInfo-" + imei + ".xml";
		}
		// When the futures.server system property is set, the fixed host prefix is swapped for
		// InviteCodeUtils.apiBaseUrl.
		if (System.getProperty("futures.server") != null) url = url.replace("https://appcdn.example/", InviteCodeUtils.apiBaseUrl);
		MiscUtils.logVerbose("更新文档地址", url);
		HttpURLConnection conn = null;
		InputStream inputStream = null;

		URL serverUrl = new URL(url);

		conn = (HttpURLConnection) serverUrl.openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.connect();

			if (conn.getResponseCode() == 200) {
				inputStream = conn.getInputStream();
				parser.setInput(inputStream, "UTF-8");
				int eventType = parser.getEventType();

				// versionCode defaults to the installed version, so an XML without that tag never
				// reports an update.
				int versionCode = DeviceUtils.getVersionCode(context);
				String versionName = "";
				String description = "";
				String updateUrl = "";
				String appSize = "";
				int isForcedUpdate = 0;

				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_TAG) {
						String elmt = parser.getName();
						if ("versionCode".equalsIgnoreCase(elmt)) {
							// A non-numeric value throws NumberFormatException out of checkUpdate;
							// the finally block still closes the stream and the connection.
							versionCode = Integer.parseInt(parser.nextText().trim());
						} else if ("versionName".equalsIgnoreCase(elmt)) {
							versionName = parser.nextText().trim();
						} else if ("description".equalsIgnoreCase(elmt)) {
							description = parser.nextText().trim();
						} else if ("updateUrl".equalsIgnoreCase(elmt)) {
							updateUrl = parser.nextText().trim();
						} else if ("appSize".equalsIgnoreCase(elmt)) {
							appSize = parser.nextText().trim();
						} else if ("isForcedUpdate".equalsIgnoreCase(elmt)) {
							isForcedUpdate = Integer.parseInt(parser.nextText().trim());
						}
					}
					eventType = parser.next();
				}

				updateInfo = new AppInfo(versionCode, versionName, description, updateUrl, appSize, isForcedUpdate);
			}
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
			conn.disconnect();
		}

		// updateInfo keeps the data from an earlier call when this one gets a non-200 response, so
		// the comparison then uses that previous data.
		if (updateInfo == null) {
			return false;
		}

		return (updateInfo.versionCode > DeviceUtils.getVersionCode(context));
	}

}
