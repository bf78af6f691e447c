/*
 * Passes only what 144, with the whole message, to the activity's static pay starter; any other
 * reply for this screen is ignored.
 */
package com.sellavan.futures.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Replies for RechargeBindBankCardActivity: 144 (recharge) opens the Baofoo payment.
 */
final class RechargeBindHandler extends Handler {
	private final RechargeBindBankCardActivity activity;

	RechargeBindHandler(RechargeBindBankCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 144)
			RechargeBindBankCardActivity.startBaofooPay(activity, msg);
	}
}
