// Stand-in for Android-PullToRefresh's PullToRefreshBase under the shortened name the app also uses (e):
// e.b holds the Mode constants it names, e.f is OnRefreshListener2.
package com.handmark.pulltorefresh.library;

import android.view.View;

public final class e {
	public static final class b {
		public static final PullToRefreshBase.Mode BOTH = PullToRefreshBase.Mode.BOTH;
		public static final PullToRefreshBase.Mode PULL_FROM_START = PullToRefreshBase.Mode.PULL_FROM_START;
	}

	public interface f<V extends View> extends PullToRefreshBase.OnRefreshListener2<V> {
	}
}
