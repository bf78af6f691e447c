// Stand-in for Android-PullToRefresh's PullToRefreshExpandableListView (not served by any registry): a PullToRefreshBase around an ExpandableListView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class PullToRefreshExpandableListView extends PullToRefreshAdapterViewBase<ExpandableListView> {
	public PullToRefreshExpandableListView(Context context) { this(context, null); }
	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) { super(context, attrs, new ExpandableListView(context, attrs)); }
}
