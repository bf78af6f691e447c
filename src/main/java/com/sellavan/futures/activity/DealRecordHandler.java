/*
 * Passes the record query reply, what 133, on to DealRecordActivity.parseRecords; any other
 * message is ignored.
 */
package com.sellavan.futures.activity;

import android.os.Handler;
import android.os.Message;

/** 记录查询（wqb/scheme, 133）的回调 */
final class DealRecordHandler extends Handler {
	private final DealRecordActivity activity;

	DealRecordHandler(DealRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 133) {
			DealRecordActivity.parseRecords(activity, msg);
		}
	}
}
