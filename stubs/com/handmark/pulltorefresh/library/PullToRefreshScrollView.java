// Stand-in for Android-PullToRefresh's PullToRefreshScrollView (not served by any registry): a PullToRefreshBase around a ScrollView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {
	public PullToRefreshScrollView(Context context) { this(context, null); }
	public PullToRefreshScrollView(Context context, AttributeSet attrs) { super(context, attrs, new ScrollView(context, attrs)); }
}
