// Stand-in for Android-PullToRefresh's PullToRefreshAdapterViewBase (not served by any registry): the list-view part shared by
// PullToRefreshListView and PullToRefreshExpandableListView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;

public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {
	protected PullToRefreshAdapterViewBase(Context context, AttributeSet attrs, T view) { super(context, attrs, view); }

	public void setOnItemClickListener(AdapterView.OnItemClickListener l) { getRefreshableView().setOnItemClickListener(l); }

	/** The empty view is moved over the list, so a pull on it refreshes too. */
	public void setEmptyView(View view) {
		if (view.getParent() != frame) {
			if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
			frame.addView(view, new FrameLayout.LayoutParams(-1, -1));
		}
		getRefreshableView().setEmptyView(view);
	}
}
