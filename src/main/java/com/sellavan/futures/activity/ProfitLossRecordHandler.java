/*
 * Passes the record query reply, what 133, to ProfitLossRecordActivity.parseRecords; messages with
 * any other what value are ignored.
 */
package com.sellavan.futures.activity;

import android.os.Handler;
import android.os.Message;

/** 记录查询（wqb/scheme, 133）的回调 */
final class ProfitLossRecordHandler extends Handler {
	private final ProfitLossRecordActivity activity;

	ProfitLossRecordHandler(ProfitLossRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 133) {
			ProfitLossRecordActivity.parseRecords(activity, msg);
		}
	}
}
