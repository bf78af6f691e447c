/*
 * Shows a three-page swipeable image guide with a row of dot indicators, and leads into
 * MainActivity from an enter button. readExtras builds the pages and the dots. The
 * PageChangeListener keeps the highlighted dot and the enter button's visibility in step with the
 * selected page. The back key is blocked, so the enter button is the way forward.
 */
package com.sellavan.futures.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sellavan.futures.R;
import com.sellavan.futures.adapter.ImagePagerAdapter;
import com.sellavan.futures.base.EmptyBaseActivity;

import java.util.ArrayList;

/**
 * 导航界面
 */
public class GuideActivity extends EmptyBaseActivity {

	/**
	 * 滑动导航的ViewPager
	 */
	private ViewPager viewPager;
	//填充的适配器
	private ImagePagerAdapter pagerAdapter;
	//指示页面位置的圆点
	private ImageView[] dotViews;
	//当前页面的位置
	private int currentPage = 0;
	//引导页总数
	private int pageCount = 3;
	//进入按钮
	private ImageView enterButton;
	//填充的布局
	private LayoutInflater inflater;
	//每一页显示的图片
	private ArrayList<ImageView> pageViews = new ArrayList<ImageView>();
	//底部布局
	private LinearLayout dotLayout;

	/**
	 * Builds all views here rather than in a later setup step, so the pager, the dots and the
	 * listener are ready together.
	 */
	@Override
	public final void readExtras(Bundle savedInstanceState) {
		setContentView(R.layout.activity_guide);
		inflater = LayoutInflater.from(this);
		viewPager = (ViewPager) findViewById(R.id.vp_guide_activity_guide);

		ImageView imageView = new ImageView(this);
		imageView.setBackgroundResource(R.drawable.img_guide_01);
		pageViews.add(imageView);
		imageView = new ImageView(this);
		imageView.setBackgroundResource(R.drawable.img_guide_02);
		pageViews.add(imageView);
		imageView = new ImageView(this);
		imageView.setBackgroundResource(R.drawable.img_guide_03);
		pageViews.add(imageView);

		pagerAdapter = new ImagePagerAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);

		dotLayout = (LinearLayout) findViewById(R.id.ll_indictor_activity_guide);
		// pageCount must equal the number of images added to pageViews, because onPageSelected
		// indexes dotViews by the pager position.
		dotViews = new ImageView[pageCount];
		for (int i = 0; i < pageCount; i++) {
			ImageView dotView = (ImageView) inflater.inflate(R.layout.item_guide_point, null);
			dotViews[i] = dotView;
			// Only dot 0 starts highlighted, matching setCurrentItem(0) above.
			if (i == 0) {
				dotView.setImageResource(R.drawable.img_blue_dot_selected);
			} else {
				dotView.setImageResource(R.drawable.img_grey_dot_unselected);
			}
			dotLayout.addView(dotView);
		}
		enterButton = (ImageView) findViewById(R.id.img_enter_activity_guide);
		enterButton.setOnClickListener(this);
		viewPager.addOnPageChangeListener(new PageChangeListener());
	}

	@Override
	public void doClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		// Finishing after startActivity drops the guide from the back stack, so back from
		// MainActivity does not return here.
		case R.id.img_enter_activity_guide:
			//进入APP主界面
			intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 页面改变监听对象
	 */
	private final class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public final void onPageSelected(int position) {
			// Highlights the new dot and greys the previous one; currentPage then remembers the
			// new page for the next change.
			dotViews[position].setImageResource(R.drawable.img_blue_dot_selected);
			dotViews[currentPage].setImageResource(R.drawable.img_grey_dot_unselected);
			currentPage = position;
			// With pageCount 3, the enter button shows only at position 2 and is hidden on pages 0
			// and 1.
			if (position == pageCount - 1) {
				enterButton.setVisibility(View.VISIBLE);
			} else {
				enterButton.setVisibility(View.GONE);
			}
		}

		@Override
		public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public final void onPageScrollStateChanged(int state) {
		}
	}

	/**
	 * 禁用返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns false without calling super, so the default back handling never runs and
		// the guide stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
