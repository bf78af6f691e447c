// Stand-in for Android-PullToRefresh's PullToRefreshWebView (not served by any registry): a PullToRefreshBase around a WebView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class PullToRefreshWebView extends PullToRefreshBase<WebView> {
	public PullToRefreshWebView(Context context) { this(context, null); }
	public PullToRefreshWebView(Context context, AttributeSet attrs) { super(context, attrs, new WebView(context, attrs)); }
}
