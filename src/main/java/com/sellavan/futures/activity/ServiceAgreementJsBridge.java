package com.sellavan.futures.activity;

import android.app.Activity;
import android.content.Context;

/**
 * Object the agreement page sees as window.simulatedfutures. The page calls none of its methods, so
 * it only holds the page and its context.
 */
final class ServiceAgreementJsBridge {
	final Activity activity;
	final Context context;

	ServiceAgreementJsBridge(Activity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}
}
