// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner 1.x, not served by any registry): a ViewPager of pages made by
// holders, a row of indicator dots at the bottom, and automatic turning to the next page.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

public class ConvenientBanner extends FrameLayout {
	/** Page transitions; DefaultTransformer is the ViewPager's plain slide. */
	public enum Transformer { DefaultTransformer }

	private final ViewPager pager;
	private final LinearLayout dots;
	private int[] indicatorIds;
	private long interval;

	private final Runnable turn = new Runnable() {
		@Override
		public void run() {
			if (pager.getAdapter() != null && pager.getAdapter().getCount() > 1)
				pager.setCurrentItem((pager.getCurrentItem() + 1) % pager.getAdapter().getCount());
			postDelayed(this, interval);
		}
	};

	public ConvenientBanner(Context context) { this(context, null); }

	public ConvenientBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		addView(pager = new ViewPager(context), new LayoutParams(-1, -1));
		addView(dots = new LinearLayout(context), new LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) { showDot(position); }
		});
	}

	public ConvenientBanner setPages(CBViewHolderCreator creator, List<?> data) {
		pager.setAdapter(new CBPageAdapter(creator, data));
		if (indicatorIds != null) setPageIndicator(indicatorIds);
		return this;
	}

	/** ids[0]: dot of the other pages, ids[1]: dot of the current page. */
	public ConvenientBanner setPageIndicator(int[] ids) {
		indicatorIds = ids;
		dots.removeAllViews();
		int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(getContext());
			dot.setPadding(6, 0, 6, 12);
			dots.addView(dot);
		}
		showDot(pager.getCurrentItem());
		return this;
	}

	private void showDot(int position) {
		for (int i = 0; i < dots.getChildCount(); i++)
			((ImageView) dots.getChildAt(i)).setImageResource(indicatorIds[i == position ? 1 : 0]);
	}

	public ConvenientBanner setPageTransformer(Transformer transformer) { return this; }

	public ConvenientBanner startTurning(long interval) {
		this.interval = interval;
		removeCallbacks(turn);
		postDelayed(turn, interval);
		return this;
	}

	public void stopTurning() { removeCallbacks(turn); }
}
