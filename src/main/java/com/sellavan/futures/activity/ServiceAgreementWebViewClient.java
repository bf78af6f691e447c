/*
 * Shares ServiceAgreementActivity's progressBar with ServiceAgreementChromeClient. This class
 * shows the bar when a page starts and hides it when the page finishes, while the chrome client
 * sets its progress.
 */
package com.sellavan.futures.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Keeps links inside the page's WebView and shows the progress bar while a page loads. */
final class ServiceAgreementWebViewClient extends WebViewClient {
	private final ServiceAgreementActivity activity;

	ServiceAgreementWebViewClient(ServiceAgreementActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true after loadUrl tells WebView the navigation is already handled, so no
		// outside browser is asked to open the link.
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.progressBar.setVisibility(View.GONE);
	}
}
