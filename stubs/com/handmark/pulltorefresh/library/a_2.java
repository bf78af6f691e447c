// Stand-in for Android-PullToRefresh's ILoadingLayout under the shortened name the app also uses (a_2).
package com.handmark.pulltorefresh.library;

public interface a_2 extends ILoadingLayout {
}
