/*
 * Extracts an invite code from the APK's META-INF channel entry name.
 */
package com.sellavan.futures.util;

import android.content.Context;

/**
 * 抽出邀请码方法
 * 
 */
public final class InviteCodeUtils {

	/**
	 * API 基地址
	 */
	public static String apiBaseUrl = "http://api.futures.example/";

	/**
	 * 得到邀请码
	 */
	public static String getInviteCode(Context context) {
		String channelken = ChannelUtils.readApkMetaValue(context, "channel");
		String inviteCode = "";
		if (channelken.indexOf("_") != -1) {
			String[] channelArray = channelken.split("_");
			// Needs exactly four underscore parts with invitecode third, e.g.
			// META-INF/channel_abc_invitecode_123 gives 123; otherwise the result is empty.
			if (channelArray != null && channelArray.length == 4 && channelArray[2].equals("invitecode")) {
				inviteCode = channelArray[3];
			}
		}

		return inviteCode;
	}

}
