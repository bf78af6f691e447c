/*
 * Compares the clicked view with the activity's submitButton by identity: that button submits, and
 * any other view given this listener finishes the screen.
 */
package com.sellavan.futures.activity;

import android.view.View;

/** Back arrow and submit button of RealNameVerifyActivity. */
final class RealNameVerifyClickListener implements View.OnClickListener {
	private final RealNameVerifyActivity activity;

	RealNameVerifyClickListener(RealNameVerifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v == activity.submitButton) {
			RealNameVerifyActivity.submit(activity);
		} else {
			activity.finish();
		}
	}
}
