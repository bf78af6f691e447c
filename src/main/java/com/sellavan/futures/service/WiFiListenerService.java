/*
 * On devices below API 17, saves the system wifi_sleep_policy setting to private preferences on
 * creation, forces it to 2 while running, and restores the saved value on destruction; on newer
 * versions it does nothing.
 */
package com.sellavan.futures.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;

public class WiFiListenerService extends Service {
	public WiFiListenerService() {
	}

	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		super.onCreate();
		if (Build.VERSION.SDK_INT < 17) {
			int curSleepPolicy = Settings.System.getInt(this.getContentResolver(), "wifi_sleep_policy", 0);
			SharedPreferences.Editor editor = this.getSharedPreferences("wifi_sleep_policy", MODE_PRIVATE).edit();
			editor.putInt("wifi_sleep_policy", curSleepPolicy);
			// The value is saved before the setting changes, so onDestroy can restore what the
			// device had.
			editor.commit();
			if (2 != curSleepPolicy) {
				Settings.System.putInt(this.getContentResolver(), "wifi_sleep_policy", 2);
			}
		}

	}

	public void onDestroy() {
		super.onDestroy();
		if (Build.VERSION.SDK_INT < 17) {
			// If no value was saved, 0 is written back.
			int originSleepPolicy = this.getSharedPreferences("wifi_sleep_policy", MODE_PRIVATE).getInt("wifi_sleep_policy", 0);
			Settings.System.putInt(this.getContentResolver(), "wifi_sleep_policy", originSleepPolicy);
		}

	}
}
