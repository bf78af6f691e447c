/*
 * Derives a channel name from a META-INF entry name in the app's own APK.
 */
package com.sellavan.futures.util;

import android.content.Context;
import android.text.TextUtils;

import com.sellavan.common.MiscUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 获取渠道名称
 */
public final class ChannelUtils {
	/**
	 * Splits the entry name on underscores and uses the second part only when there are exactly
	 * two, e.g. META-INF/channel_abc gives abc; any other shape, or no entry, returns
	 * defaultChannel.
	 */
	public static String getChannel(Context context, String defaultChannel) {
		String channelken = readApkMetaValue(context, "channel");
		String channel = "";
		if (channelken.indexOf("_") != -1) {
			String[] channelArray = channelken.split("_");
			if (channelArray != null && channelArray.length == 2) {
				channel = channelArray[1];
			}
		}

		return TextUtils.isEmpty(channel) ? defaultChannel : channel;
	}

	/**
	 * 得到渠道名称
	 */
	public static String readApkMetaValue(Context context, String key) {
		ZipFile zipfile = null;

		String result;
		try {
			// Returns the whole name of the first entry starting with META-INF/ plus key, or an
			// empty string when none matches or the APK cannot be read; finally closes the zip
			// even on the early return.
			zipfile = new ZipFile(context.getApplicationInfo().sourceDir);
			String value = "META-INF/" + key;
			Enumeration e = zipfile.entries();

			while (e.hasMoreElements()) {
				ZipEntry tmpValue = (ZipEntry) e.nextElement();
				String entryName = tmpValue.getName();
				if (entryName.startsWith(value)) {
					return entryName;
				}
			}

			return "";
		} catch (IOException ex) {
			MiscUtils.logException(ex);
			result = "";
		} finally {
			if (zipfile != null) {
				try {
					zipfile.close();
				} catch (IOException closeEx) {
					MiscUtils.logException(closeEx);
				}
			}

		}

		return result;
	}
}
