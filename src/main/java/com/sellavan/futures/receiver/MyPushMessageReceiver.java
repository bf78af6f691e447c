/*
 * Handles Baidu push callbacks. A successful bind stores the channel id in ConfigPrefs and a
 * successful unbind removes it. Each arriving notification records its arrival time, and a clicked
 * notification opens a screen chosen from its content. Arrival times sit in pendingMessages, keyed
 * by notification description, and the click handler looks them up by the same string to pass the
 * original time as sendTime, falling back to the click time.
 */
package com.sellavan.futures.receiver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.webkit.URLUtil;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.sellavan.common.CryptoUtils;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.StringUtils;
import com.sellavan.futures.activity.LoginActivity;
import com.sellavan.futures.activity.MessageDetailActivity;
import com.sellavan.futures.activity.StartActivity;
import com.sellavan.futures.activity.WebViewHelpActivity;
import com.sellavan.futures.util.ConfigPrefs;
import com.sellavan.futures.util.UserPrefs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class MyPushMessageReceiver extends PushMessageReceiver {
	/**
	 * Each entry is a one-key map from notification description to its formatted arrival time, and
	 * an entry is removed when a click consumes it.
	 */
	private ArrayList<HashMap<String, String>> pendingMessages;
	private SimpleDateFormat timeFormat;

	public MyPushMessageReceiver() {
		pendingMessages = new ArrayList<HashMap<String, String>>();
		timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
		// Only error code 0 counts as success; any other bind result leaves the stored channel id
		// unchanged.
		if (errorCode == 0) {
			ConfigPrefs.getInstance(context).setChannelId(channelId);
		}

	}

	public void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId) {
	}

	public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
	}

	public void onMessage(Context context, String message, String customContentString) {
	}

	public void onNotificationArrived(Context context, String title, String description, String customContentString) {
		// Notifications lacking a title or description are not recorded, so a click on them later
		// gets the click time as sendTime.
		if (!StringUtils.isNullOrEmpty(title) && !StringUtils.isNullOrEmpty(description)) {
			HashMap<String, String> msg = new HashMap<String, String>();
			String date = this.timeFormat.format(Long.valueOf(System.currentTimeMillis()));
			// The description is the key, so two notifications with the same text make two
			// entries, and a click consumes the earliest one.
			msg.put(description, date);
			this.pendingMessages.add(msg);
		}

	}

	public void onNotificationClicked(Context context, String title, String description, String customContentString) {
		MiscUtils.logVerbose("点击推送", "标题：" + title + "，内容：" + description + "，自定义内容：" + customContentString);
		this.launchMessageActivity(context, title, description);
	}

	public void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId) {
	}

	public void onUnbind(Context context, int errorCode, String requestId) {
		if (errorCode == 0) {
			// Storing null removes the channelId key from the preferences.
			ConfigPrefs.getInstance(context).setChannelId((String) null);
		}

	}

	/**
	 * Chooses the target screen. Outside debug it is always the start screen. In debug, non-URL
	 * content opens the message detail screen, and a URL not ending in ? or & opens the web view.
	 * A URL ending in ? or & opens login when logged out, or the web view with the decrypted token
	 * and ver=android appended when logged in.
	 */
	private void launchMessageActivity(Context context, String title, String content) {
		if (!StringUtils.isNullOrEmpty(title) && !StringUtils.isNullOrEmpty(content)) {
			Intent intent = null;
			if (!MiscUtils.isDebug) {
				intent = new Intent(context, StartActivity.class);
				intent.setAction(MyPushMessageReceiver.class.getName());
				intent.putExtra("msgContent", content);
				intent.putExtra("msgTitle", title);
				String sendTime = this.timeFormat.format(Long.valueOf(System.currentTimeMillis()));
				// Looks up the arrival time recorded for this exact content; breaking right after
				// the removal keeps the iterator from being used on the modified list.
				Iterator iter = this.pendingMessages.iterator();

				while (iter.hasNext()) {
					HashMap<String, String> item = (HashMap) iter.next();
					if (item.containsKey(content)) {
						sendTime = item.get(content);
						this.pendingMessages.remove(item);
						break;
					}
				}

				intent.putExtra("sendTime", sendTime);
			} else if (!URLUtil.isNetworkUrl(content)) {
				intent = new Intent(context, MessageDetailActivity.class);
				intent.putExtra("msgContent", content);
				intent.putExtra("msgTitle", title);
				String sendTime = this.timeFormat.format(Long.valueOf(System.currentTimeMillis()));
				Iterator iter = this.pendingMessages.iterator();

				while (iter.hasNext()) {
					HashMap<String, String> item = (HashMap<String, String>) iter.next();
					if (item.containsKey(content)) {
						sendTime = item.get(content);
						this.pendingMessages.remove(item);
						break;
					}
				}

				intent.putExtra("sendTime", sendTime);
			} else {
				// A trailing ? or & lets parameters be appended directly; for example, content
				// ending in ?a=1& becomes ?a=1&token=<decrypted>&ver=android in the logged-in
				// case.
				if (!content.endsWith("?") && !content.endsWith("&")) {
					intent = new Intent(context, WebViewHelpActivity.class);
					intent.putExtra("url", content);
					intent.putExtra("title", title);
				} else {
					UserPrefs prefs = UserPrefs.getInstance(context);
					if (!prefs.isLogin()) {
						intent = new Intent(context, LoginActivity.class);
						intent.setAction(MyPushMessageReceiver.class.getName());
						intent.putExtra("url", content);
						intent.putExtra("title", title);
					} else {
						try {
							intent = new Intent(context, WebViewHelpActivity.class);
							content = content + "token=" + CryptoUtils.decryptDes(prefs.getAuthToken()) + "&ver=android";
							intent.putExtra("url", content);
							intent.putExtra("title", title);
						} catch (Exception e) {
							MiscUtils.logException(e);
						}
					}
				}
			}

			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}

	}
}
