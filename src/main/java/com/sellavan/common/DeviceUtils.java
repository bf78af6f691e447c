/*
 * Reads build, package and hardware identifiers through Android system services. Version lookups
 * go through getPackageInfo and fall back to "" or 0 when the package is not found.
 * getAppFingerprint joins the package name with both version values, and getDeviceUniqueId hashes
 * several hardware identifiers with CryptoUtils.toHexDigest. Failures are logged through
 * MiscUtils.logException rather than thrown.
 */
package com.sellavan.common;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;

import java.util.List;

/**
 * 设备工具类
 * 
 */
public final class DeviceUtils {
	/**
	 * 获取设备信息
	 * 
	 */
	public static String getDeviceInfo() {
		String separator = "";
		// The separator is empty, so manufacturer, model, SDK level and release run together with
		// no delimiter.
		return new StringBuffer().append(Build.MANUFACTURER).append(separator).append(Build.MODEL).append(separator)
								 .append(Build.VERSION.SDK_INT).append(separator).append(Build.VERSION.RELEASE).toString().trim();
	}

	/**
	 * 获取应用版本
	 * 
	 * @param context
	 */
	public static String getVersionName(Context context) {
		String versionName = "";
		try {
			PackageInfo pi = getPackageInfo(context);
			// Stays "" when the package manager cannot find this package.
			versionName = pi.versionName;
		} catch (NameNotFoundException ex) {
			MiscUtils.logException(ex);
		}
		return versionName;
	}

	/**
	 * 获取运行的进程名
	 * @param context
	 * @param pid
	 */
	public static String getProcessName(Context context, int pid) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningAppProcesses may return null, and that case is treated like no match: the
		// method returns null.
		List<RunningAppProcessInfo> runningApps = manager.getRunningAppProcesses();
		if (runningApps != null) {
			for (RunningAppProcessInfo procInfo : runningApps) {
				if (procInfo.pid == pid) {
					return procInfo.processName;
				}
			}
		}
		return null;
	}

	/**
	 * 获取版本号
	 * 
	 */
	public static int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			PackageInfo pi = getPackageInfo(context);
			// Stays 0 when the package is not found.
			versionCode = pi.versionCode;
		} catch (NameNotFoundException ex) {
			MiscUtils.logException(ex);
		}
		return versionCode;
	}
	
	/**
	 * 获取应用指纹
	 * 
	 * @param context
	 */
	public static String getAppFingerprint(Context context) {
		String fingerprint = "";
		// The parts are joined with no separator, e.g. version code 12 and name "1.2" append
		// "121.2" to the package name.
		fingerprint += ("" + context.getPackageName() + "");
		fingerprint += ("" + getVersionCode(context) + "");
		fingerprint += ("" + getVersionName(context));
		fingerprint = fingerprint.trim();
		return fingerprint;
	}
	
	/**
	 * 获取设备唯一标识
	 * 
	 * @param context
	 */
	public static String getDeviceUniqueId(Context context) {
		String imei = "";
		try {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			ContentResolver resolver = context.getContentResolver();
			// Each identifier is string-concatenated, so a null one appears as the text "null".
			// Any exception here, such as a missing permission or a null Bluetooth adapter on
			// hardware without Bluetooth, leaves imei as "".
			imei = manager.getDeviceId() 
					+ Secure.getString(resolver, Secure.ANDROID_ID)
					+ ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress()
					+ BluetoothAdapter.getDefaultAdapter().getAddress()
					+ ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
			// The concatenation is replaced by its 32-character uppercase MD5 hex digest.
			imei = CryptoUtils.toHexDigest(imei);
		} catch (Exception ex) {
			MiscUtils.logException(ex);
		}
		return imei;
	}

	private static PackageInfo getPackageInfo(Context context) throws NameNotFoundException {
		PackageManager pm = context.getPackageManager();
		String packageName = context.getPackageName();
		// GET_ACTIVITIES also fills in the activity list, though callers here read only the
		// version fields.
		return pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
	}

}
