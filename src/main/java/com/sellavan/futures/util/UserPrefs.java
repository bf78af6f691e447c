/*
 * A singleton over the "userinfo" shared preferences holding the signed-in user's profile, login
 * flag and auth token, where each setter writes one key and commits synchronously. The push
 * receiver reads isLogin and getAuthToken to decide whether a web link opens login or gets the
 * decrypted token appended.
 */
package com.sellavan.futures.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class UserPrefs {
	private static final Object lock;
	private static UserPrefs instance;
	
	/**
	 * Public, so other code can read or edit keys directly besides these methods.
	 */
	public SharedPreferences preferences;

	static {
		lock = new Object();
	}

	private UserPrefs(Context context) {
		this.preferences = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
	}

	/**
	 * Uses double-checked creation; the preferences of the first context passed are used from then
	 * on.
	 */
	public static UserPrefs getInstance(Context context) {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new UserPrefs(context);
				}
			}
		}

		return instance;
	}

	public final void clearUser() {
		// Removes every key, so isLogin returns false and the string getters return null until set
		// again.
		this.preferences.edit().clear().commit();
	}

	public final boolean hasSetPayPassword() {
		// Defaults to false when never set.
		return this.preferences.getBoolean("hasSetPayPassword", false);
	}

	public final void setHasSetPayPassword(boolean hasSetPayPassword) {
		SharedPreferences.Editor editor = this.preferences.edit();
		editor.putBoolean("hasSetPayPassword", hasSetPayPassword);
		editor.commit();
	}

	public final String getNickName() {
		// String getters return null when the key was never written.
		return this.preferences.getString("nickName", (String) null);
	}

	public final void setNickName(String nickName) {
		SharedPreferences.Editor editor = this.preferences.edit();
		editor.putString("nickName", nickName);
		editor.commit();
	}

	public final String getUserMobilePhone() {
		return this.preferences.getString("userMobilePhone", (String) null);
	}

	public final void setUserMobilePhone(String userMobilePhone) {
		SharedPreferences.Editor editor = this.preferences.edit();
		editor.putString("userMobilePhone", userMobilePhone);
		editor.commit();
	}

	public final String getUserRealName() {
		return this.preferences.getString("userRealName", (String) null);
	}

	public final void setUserRealName(String userRealName) {
		SharedPreferences.Editor editor = this.preferences.edit();
		editor.putString("userRealName", userRealName);
		editor.commit();
	}

	public final String getIdentificationNumber() {
		return this.preferences.getString("identificationNumber", (String) null);
	}

	public final void setIdentificationNumber(String identificationNumber) {
		SharedPreferences.Editor editor = this.preferences.edit();
		editor.putString("identificationNumber", identificationNumber);
		editor.commit();
	}

	public final void setAuthenticationVerifyStatus(int status) {
		SharedPreferences.Editor editor = this.preferences.edit();
		editor.putInt("authenticationVerifyStatus", status);
		editor.commit();
	}

	public final boolean isLogin() {
		// False until markLoggedIn; only clearUser turns it back to false here.
		return this.preferences.getBoolean("isLogin", false);
	}

	public final void markLoggedIn() {
		SharedPreferences.Editor editor = this.preferences.edit();
		editor.putBoolean("isLogin", true);
		editor.commit();
	}

	public final String getAuthToken() {
		// Returned as stored; the push receiver passes it to CryptoUtils.decryptDes before use.
		return this.preferences.getString("authToken", (String) null);
	}

	public final void setAuthToken(String authToken) {
		SharedPreferences.Editor editor = this.preferences.edit();
		editor.putString("authToken", authToken);
		editor.commit();
	}
}
