/*
 * Shows the recharged amount from the recharge_money extra, plays a 2000 ms accelerating flip
 * animation on an image, and closes the screen when the animation ends. readExtras binds the views
 * and must run before initViews, which sets the text and starts the animation; the back arrow
 * closes the screen sooner.
 */
package com.sellavan.futures.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellavan.common.FlipAnimation;
import com.sellavan.futures.R;
import com.sellavan.futures.base.EmptyBaseActivity;

/**
 * 充值成功界面
 */
public class RechargeSuccessActivity extends EmptyBaseActivity {

	private ImageView leftArrowView;
	private TextView titleView;

	private ImageView animView;
	private TextView moneyView;

	/**
	 * Built and started in initViews; its listener finishes the activity when it ends.
	 */
	private FlipAnimation rotateAnimation;

	/**
	 * Measuring with UNSPECIFIED gives the image's natural size before layout, and halving it
	 * centres the pivot: a 120 by 80 image flips around (60, 40).
	 */
	@Override
	public final void initViews() {

		titleView.setText(getString(R.string.recharge_success));

		// The amount is shown exactly as it was sent in the extra, with no formatting.
		moneyView.setText("成功充值："
				+ getIntent().getStringExtra("recharge_money") + "元");

		// 准备后续使用的动画对象
		rotateAnimation = new FlipAnimation();

		// animation效果持续的时间
		rotateAnimation.setDuration(2000);

		// animation效果执行完毕后View对象保留在终止的位置
		rotateAnimation.setFillAfter(true);

		// 动画监听
		rotateAnimation.setAnimationListener(new AnimationFinishListener());

		// 加速插值器
		rotateAnimation.setInterpolator(new AccelerateInterpolator());

		// 需要先测量，否则会获得0，0
		animView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

		// 以视图中心为动画中心
		rotateAnimation.setPivot(animView.getMeasuredWidth() / 2,
				animView.getMeasuredHeight() / 2);

		// 执行
		animView.startAnimation(rotateAnimation);

	}

	@Override
	public final void readExtras(Bundle savedInstanceState) {

		setContentView(R.layout.activity_recharge_success);

		leftArrowView = (ImageView) findViewById(R.id.img_left_arrow_view_top_blue_bar);
		titleView = (TextView) findViewById(R.id.tv_title_view_top_blue_bar);

		// animView is measured in initViews to centre the flip, so it must be bound here first.
		animView = (ImageView) findViewById(R.id.img_anim_activity_recharge_success);
		moneyView = (TextView) findViewById(R.id.tv_recharge_money_activity_recharge_success);

	}

	@Override
	public final void initListeners() {

		leftArrowView.setOnClickListener(this);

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

	/**
	 * Ending the animation finishes the activity, so the screen closes 2000 ms after it starts
	 * unless the user leaves sooner.
	 */
	private final class AnimationFinishListener implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
			finish();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {}

		@Override
		public void onAnimationStart(Animation animation) {}

	}

}
