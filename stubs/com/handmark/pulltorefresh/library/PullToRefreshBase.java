// Stand-in for Android-PullToRefresh's PullToRefreshBase (com.handmark.pulltorefresh.library, not served by any registry):
// a vertical LinearLayout holding a header label, the refreshable view and a footer label; pulling past the start or the end
// of the refreshable view and releasing starts a refresh and calls the listeners.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	public enum Mode { DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH }

	public interface OnRefreshListener<V extends View> { void onRefresh(PullToRefreshBase<V> refreshView); }

	/** onPullDownToRefresh: pulled down from the start; onPullUpToRefresh: pulled up from the end. */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);
		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	final FrameLayout frame;
	private final T refreshableView;
	private final Label header, footer;
	private final int touchSlop, threshold;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> listener;
	private OnRefreshListener2<T> listener2;
	private boolean refreshing, dragging, fromStart;
	private float startY;

	protected PullToRefreshBase(Context context, AttributeSet attrs, T view) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The release point is a fixed 60dp of half the finger travel, where the real library uses
		// the size of the header or footer.
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		view.setId(NO_ID); // the layout's id belongs to this view
		frame = new FrameLayout(context);
		frame.addView(view, new FrameLayout.LayoutParams(-1, -1));
		addView(header = new Label(context, "下拉刷新", "释放立即刷新"), new LayoutParams(-1, 0));
		addView(frame, new LayoutParams(-1, 0, 1f));
		addView(footer = new Label(context, "上拉加载更多", "放开加载更多"), new LayoutParams(-1, 0));
		refreshableView = view;
	}

	/** Children given in a layout go into the refreshable view (e.g. the content of a ScrollView). */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// A child of a refreshable view that is not a ViewGroup is added to this layout; the real
		// library throws instead.
		if (refreshableView instanceof ViewGroup) ((ViewGroup) refreshableView).addView(child, index, params);
		else super.addView(child, index, params);
	}

	public final T getRefreshableView() { return refreshableView; }
	public final void setMode(Mode mode) { this.mode = mode; }
	public final Mode getMode() { return mode; }
	public final void setOnRefreshListener(OnRefreshListener<T> l) { listener = l; }
	public final void setOnRefreshListener(OnRefreshListener2<T> l) { listener2 = l; }
	public final boolean isRefreshing() { return refreshing; }
	public final void setRefreshing() { if (!refreshing) refresh(mode != Mode.PULL_FROM_END); }

	/**
	 * Both labels shrink at once, where the real library scrolls the header or footer back
	 * smoothly.
	 */
	public final void onRefreshComplete() {
		refreshing = false;
		header.show(0, 0);
		footer.show(0, 0);
	}

	public final ILoadingLayout getLoadingLayoutProxy() { return getLoadingLayoutProxy(true, true); }

	public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
		return new ILoadingLayout() {
			void set(int which, CharSequence label) {
				if (includeStart) header.set(which, label);
				if (includeEnd) footer.set(which, label);
			}
			public void setPullLabel(CharSequence label) { set(0, label); }
			public void setReleaseLabel(CharSequence label) { set(1, label); }
			public void setRefreshingLabel(CharSequence label) { set(2, label); }
			public void setLastUpdatedLabel(CharSequence label) { set(3, label); }
		};
	}

	private void refresh(boolean start) {
		refreshing = true;
		(start ? header : footer).show(2, LayoutParams.WRAP_CONTENT);
		// Both listeners are called when both are set; the real library calls only one.
		if (listener != null) listener.onRefresh(this);
		if (listener2 != null) {
			if (start) listener2.onPullDownToRefresh(this); else listener2.onPullUpToRefresh(this);
		}
	}

	private boolean track(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			startY = ev.getY();
			dragging = false;
		} else if (!dragging && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			float dy = ev.getY() - startY;
			boolean start = dy > 0;
			if (Math.abs(dy) > touchSlop && (mode == Mode.BOTH || mode == (start ? Mode.PULL_FROM_START : Mode.PULL_FROM_END))
					&& !refreshableView.canScrollVertically(start ? -1 : 1)) {
				dragging = true;
				fromStart = start;
				startY = ev.getY();
			}
		}
		return dragging;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return !refreshing && mode != Mode.DISABLED && track(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshing || mode == Mode.DISABLED || !track(ev)) return !refreshing && mode != Mode.DISABLED;
		int action = ev.getActionMasked();
		int distance = (int) Math.max(0, (fromStart ? 1 : -1) * (ev.getY() - startY) / 2);
		Label label = fromStart ? header : footer;
		if (action == MotionEvent.ACTION_MOVE) {
			label.show(distance > threshold ? 1 : 0, distance);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			dragging = false;
			if (action == MotionEvent.ACTION_UP && distance > threshold) refresh(fromStart);
			else label.show(0, 0);
		}
		return true;
	}

	/** Header or footer: shows the pull (0), release (1) or refreshing (2) label and the last-updated label (3). */
	static final class Label extends TextView {
		private final CharSequence[] labels;
		private int state;

		Label(Context context, String pull, String release) {
			super(context);
			labels = new CharSequence[] {pull, release, "正在刷新", null};
			setGravity(Gravity.CENTER);
			setPadding(0, 16, 0, 16);
			set(3, null);
		}

		void set(int which, CharSequence label) {
			labels[which] = label;
			setText(labels[3] == null ? labels[state] : labels[state] + "\n" + labels[3]);
		}

		void show(int state, int height) {
			this.state = state;
			set(3, labels[3]);
			getLayoutParams().height = height;
			requestLayout();
		}
	}
}
