/*
 * Reacts only to what 117: it shows the success toast and closes the page. Messages with any other
 * what value are ignored and leave the page open.
 */
package com.sellavan.futures.activity;

import android.os.Handler;
import android.os.Message;

import com.sellavan.common.ToastUtils;

/** Reply of user/realnameauth (117): the check passed, so the page closes. */
final class RealNameVerifyHandler extends Handler {
	private final RealNameVerifyActivity activity;

	RealNameVerifyHandler(RealNameVerifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 117) {
			ToastUtils.showToast(activity, "恭喜您，审核通过");
			activity.finish();
		}
	}
}
