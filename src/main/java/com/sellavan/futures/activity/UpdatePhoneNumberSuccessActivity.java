/*
 * Shows a success screen whose image flips over two seconds and then closes the screen; the back
 * arrow closes it earlier. readExtras sets the layout and finds the views, so initViews and
 * initData need it to have run first.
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
 * 修改绑定号码成功页面
 * 
 */
public class UpdatePhoneNumberSuccessActivity extends EmptyBaseActivity {

	/**
	 * 标题栏左侧返回箭头
	 */
	private ImageView leftArrowView;

	/**
	 * 标题栏标题
	 */
	private TextView titleView;

	/**
	 * 显示成功动画的图片
	 */
	private ImageView animView;

	/**
	 * 图片动画
	 */
	private FlipAnimation animation;

	@Override
	public void initViews() {

		titleView.setText(getString(R.string.update_phone_number));

		// A new FlipAnimation is built on each initViews call and kept in the field. The listener
		// ends the screen when the flip is done.
		animation = new FlipAnimation();
		animation.setDuration(2000L);
		// Keeps the final flipped frame on screen after the two seconds, until the activity
		// finishes.
		animation.setFillAfter(true);
		animation.setAnimationListener(new AnimationEndFinisher());
		animation.setInterpolator(new AccelerateInterpolator());
		// Passing 0 for both specs means UNSPECIFIED, so the image gets its natural size before
		// layout; without this, getMeasuredWidth is still 0 and the pivot would be the top-left
		// corner. For a 120×80 image the pivot becomes (60, 40).
		animView.measure(0, 0);
		animation.setPivot(animView.getMeasuredWidth() / 2, animView.getMeasuredHeight() / 2);
		animView.startAnimation(animation);
	}

	@Override
	public void readExtras(Bundle extras) {

		setContentView(R.layout.activity_update_phone_number_success);

		leftArrowView = (ImageView) findViewById(R.id.img_left_arrow_view_top_blue_bar);
		titleView = (TextView) findViewById(R.id.tv_title_view_top_blue_bar);
		animView = (ImageView) findViewById(R.id.img_anim_activity_update_phone_number_success);
	}

	@Override
	public void initData() {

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
	 * 动画结束后销毁自己
	 * 
	 */
	private final class AnimationEndFinisher implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {

			// empty
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

			// empty
		}

		@Override
		public void onAnimationEnd(Animation animation) {

			// The outer-class qualifier is needed because a plain finish() call would not resolve
			// inside this listener class.
			UpdatePhoneNumberSuccessActivity.this.finish();
		}
	}
}
