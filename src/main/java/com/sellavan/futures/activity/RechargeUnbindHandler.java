package com.sellavan.futures.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Replies for RechargeUnbindBankCardActivity: real-name status (112) and info (113), the bank
 * list (145) and the recharge (143, or 144 for a verified user), which opens the Baofoo payment.
 */
final class RechargeUnbindHandler extends Handler {
	private final RechargeUnbindBankCardActivity activity;

	RechargeUnbindHandler(RechargeUnbindBankCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 112:
			RechargeUnbindBankCardActivity.handleCheckStatus(activity, msg);
			break;
		case 113:
			RechargeUnbindBankCardActivity.handleRealNameInfo(activity, msg);
			break;
		case 145:
			RechargeUnbindBankCardActivity.handleBankList(activity, msg);
			break;
		case 143:
		case 144:
			RechargeUnbindBankCardActivity.startBaofooPay(activity, msg);
			break;
		}
	}
}
