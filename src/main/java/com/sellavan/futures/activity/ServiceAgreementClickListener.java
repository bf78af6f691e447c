package com.sellavan.futures.activity;

import android.view.View;

/** The only clickable view of ServiceAgreementActivity is its back arrow. */
final class ServiceAgreementClickListener implements View.OnClickListener {
	private final ServiceAgreementActivity activity;

	ServiceAgreementClickListener(ServiceAgreementActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
