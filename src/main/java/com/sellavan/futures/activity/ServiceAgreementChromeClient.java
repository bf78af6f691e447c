/*
 * Copies each progress value WebView reports, from 0 to 100, into ServiceAgreementActivity's
 * progressBar; ServiceAgreementWebViewClient shows and hides that same bar.
 */
package com.sellavan.futures.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Moves the page's progress bar with the loading progress. */
final class ServiceAgreementChromeClient extends WebChromeClient {
	private final ServiceAgreementActivity activity;

	ServiceAgreementChromeClient(ServiceAgreementActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		activity.progressBar.setProgress(newProgress);
	}
}
