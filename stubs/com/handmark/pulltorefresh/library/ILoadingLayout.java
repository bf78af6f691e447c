// Stand-in for Android-PullToRefresh's ILoadingLayout (not served by any registry): the labels of a pull header or footer.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
	void setLastUpdatedLabel(CharSequence label);
	void setPullLabel(CharSequence label);
	void setRefreshingLabel(CharSequence label);
	void setReleaseLabel(CharSequence label);
}
