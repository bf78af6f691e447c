/*
 * A process-wide singleton over the "configuration" shared preferences, with typed getters and
 * setters for app settings, where each setter writes one key and commits synchronously. The first
 * Context passed to getInstance is kept for all later calls, and the invite code read from the APK
 * decides the push-message default.
 */
package com.sellavan.futures.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.List;

public final class ConfigPrefs {
	private static final Object lock;
	private static ConfigPrefs instance;
	/**
	 * Public, so callers may read or edit keys not covered by these methods.
	 */
	public SharedPreferences preferences;
	private Context context;

	static {
		lock = new Object();
	}

	private ConfigPrefs(Context context) {
		this.context = context;
		this.preferences = context.getSharedPreferences("configuration", Context.MODE_PRIVATE);
	}

	/**
	 * Uses double-checked creation under lock; later calls ignore their context and return the
	 * first instance.
	 */
	public static ConfigPrefs getInstance(Context context) {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new ConfigPrefs(context);
				}
			}
		}

		return instance;
	}

	public final String getStartPageName() {
		return this.preferences.getString("startPageName", (String) null);
	}

	public final void clearStartPageName() {
		SharedPreferences.Editor editor = this.preferences.edit();
		// Putting null removes the key, so getStartPageName then returns null.
		editor.putString("startPageName", (String) null);
		editor.commit();
	}

	public final void setLoginName(String loginName) {
		SharedPreferences.Editor editor = this.preferences.edit();
		editor.putString("loginName", loginName);
		editor.commit();
	}

	public final void setActivityUrl(String activityUrl) {
		SharedPreferences.Editor editor = this.preferences.edit();
		editor.putString("activityUrl", activityUrl);
		editor.commit();
	}

	public final void setActivityTitle(String activityTitle) {
		SharedPreferences.Editor editor = this.preferences.edit();
		editor.putString("activityTitle", activityTitle);
		editor.commit();
	}

	public final boolean isPushMessageEnabled() {
		// The stored flag wins when present; otherwise push defaults to on when the APK carries no
		// invite code and to off when it does.
		return TextUtils.isEmpty(InviteCodeUtils.getInviteCode(this.context))
				? this.preferences.getBoolean("isPushMessage", true) : this.preferences.getBoolean("isPushMessage", false);
	}

	public final void setChannelId(String channelId) {
		SharedPreferences.Editor editor = this.preferences.edit();
		editor.putString("channelId", channelId);
		editor.commit();
	}

	public final boolean isDebugMode() {
		return this.preferences.getBoolean("isDebugMode", false);
	}

	public final int getDevelopEnvironment() {
		return this.preferences.getInt("developEnvironment", 0);
	}

	public final boolean isFirstUse() {
		// Stays true until markNotFirstUse stores false; no method here sets it back.
		return this.preferences.getBoolean("isFirstUse", true);
	}

	public final void markNotFirstUse() {
		SharedPreferences.Editor editor = this.preferences.edit();
		editor.putBoolean("isFirstUse", false);
		editor.commit();
	}

	public final boolean isCommandCoupon() {
		return this.preferences.getBoolean("commandCoupon", false);
	}

	public final boolean isWifiAlwaysOpen() {
		return this.preferences.getBoolean("wifiAlwaysOpen", false);
	}

	public final String getContentPopNotice() {
		return this.preferences.getString("contentPopNotice", (String) null);
	}

	public final String getClosePopNotice() {
		return this.preferences.getString("closePopNotice", (String) null);
	}

	public final String getClickLookPopNotice() {
		return this.preferences.getString("clickLookPopNotice", (String) null);
	}

	public final List<String> getTradeTypes() {
		// The key holds a JSON array of strings parsed with fastjson; an absent key passes an
		// empty string to the parser.
		String tradeTypes = this.preferences.getString("trade_type", "");
		return JSON.parseArray(tradeTypes, String.class);
	}

}
