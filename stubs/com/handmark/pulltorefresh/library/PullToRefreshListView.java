// Stand-in for Android-PullToRefresh's PullToRefreshListView (not served by any registry): a PullToRefreshBase around a ListView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {
	public PullToRefreshListView(Context context) { this(context, null); }
	public PullToRefreshListView(Context context, AttributeSet attrs) { super(context, attrs, new ListView(context, attrs)); }

	public void setAdapter(ListAdapter adapter) { getRefreshableView().setAdapter(adapter); }
}
