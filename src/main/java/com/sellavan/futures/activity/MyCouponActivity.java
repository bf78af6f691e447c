/*
 * Shows the user's coupons in three tabs (unused, used, overdue) switched by a radio group, with
 * an indicator bar that slides under the chosen tab. Each tab's view comes from a CouponTabView
 * built with code 1, 3 or 4, and a content factory returns that view when the TabHost needs the
 * tab's content. onRadioChecked picks a tab by tag and animates the indicator from the previous
 * tab index to the new one.
 */
package com.sellavan.futures.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.sellavan.common.ScreenUtil;
import com.sellavan.futures.R;
import com.sellavan.futures.account.CouponTabView;
import com.sellavan.futures.base.EmptyBaseActivity;

public class MyCouponActivity extends EmptyBaseActivity{
	private ImageView leftArrowView,indicatorView;
	private TextView titleView;
	private RadioGroup typeGroup;
	private TabHost tabHost;
	private TabHost.TabSpec tabSpec;
	private int currentIndex,indicatorWidth;

	@Override
	public final void initViews() {
		titleView.setText(getString(R.string.my_coupon));
		//获取导航指示器的控制变量
		FrameLayout.LayoutParams params=(FrameLayout.LayoutParams)indicatorView.getLayoutParams();
		// One third of the screen, a slot for each of the three tabs; for example, a 1080 px wide
		// screen gives 360.
		indicatorWidth = (ScreenUtil.getScreenWidth(this)/3);
		params.width = indicatorWidth;
		indicatorView.setLayoutParams(params);
	}

	@Override
	public final void readExtras(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_coupon);
		leftArrowView = (ImageView)findViewById(R.id.img_left_arrow_view_top_blue_bar);
		titleView = (TextView)findViewById(R.id.tv_title_view_top_blue_bar);
		typeGroup = (RadioGroup)findViewById(R.id.rg_type_activity_my_coupon);
		indicatorView = (ImageView)findViewById(R.id.img_indicator_activity_my_coupon);
		// TabHost needs the platform id android.R.id.tabhost, and setup() must run before any
		// addTab call.
		tabHost = (TabHost)findViewById(android.R.id.tabhost);
		//初始化TabHost容器
		tabHost.setup();
		//下面用于内容区的填充
		LayoutInflater inflater = LayoutInflater.from(this);

		//为每个Tab按钮设置文字和内容
		//1
		tabSpec = tabHost.newTabSpec("unused");//参数是标记该Tab
		CouponTabView unuseView = new CouponTabView(this,inflater,1);
		tabSpec.setContent(new TabHost.TabContentFactory() {

			@Override
			public View createTabContent(String tag) {
				return unuseView.createView();
			}
		});
		tabSpec.setIndicator("unused");
		tabHost.addTab(tabSpec);//把该Tab加入到TabHost中
		
		//2
		tabSpec = tabHost.newTabSpec("used");
		CouponTabView useView = new CouponTabView(this,inflater,3);
		tabSpec.setContent(new TabHost.TabContentFactory() {

			@Override
			public View createTabContent(String tag) {
				return useView.createView();
			}
		});//直接设置该Tab内容为自定义的View
		tabSpec.setIndicator("used");
		tabHost.addTab(tabSpec);

		//3
		tabSpec = tabHost.newTabSpec("overdue");
		CouponTabView overdueView = new CouponTabView(this,inflater,4);
		tabSpec.setContent(new TabHost.TabContentFactory() {

			@Override
			public View createTabContent(String tag) {
				return overdueView.createView();
			}
		});
		tabSpec.setIndicator("overdue");
		tabHost.addTab(tabSpec);

		// Starts on the first tab, which matches currentIndex's default of 0, so the first
		// animation starts from the left slot.
		tabHost.setCurrentTabByTag("unused");
	}

	@Override
	public final void initData() {
		leftArrowView.setOnClickListener(this);
		typeGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.img_left_arrow_view_top_blue_bar:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public final void onRadioChecked(int checkedId) {
		switch (checkedId) {
		case R.id.rb_unuse_activity_my_coupon:
			tabHost.setCurrentTabByTag("unused");
			break;
		case R.id.rb_used_activity_my_coupon:
			tabHost.setCurrentTabByTag("used");
			break;
		case R.id.rb_overdue_activity_my_coupon:
			tabHost.setCurrentTabByTag("overdue");
			break;
		default:
			break;
		}
		// If the id matched no case, the tab is unchanged and the animation starts and ends in the
		// same place.
		int pageIndex = tabHost.getCurrentTab();
		// For example, with a width of 360, going from tab 0 to tab 2 moves 0 to 720 px.
		// setFillAfter keeps the bar at the end point, since the animation does not move the
		// view's layout position.
		TranslateAnimation animation = new TranslateAnimation(indicatorWidth*currentIndex,indicatorWidth*pageIndex,0,0);
		animation.setDuration(100);
		animation.setFillAfter(true);
		// 执行位移动画
		indicatorView.startAnimation(animation); // 开始动画
		// Saved so the next animation starts from where this one left the bar.
		currentIndex = pageIndex;
	}
}
