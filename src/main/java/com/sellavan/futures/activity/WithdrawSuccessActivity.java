/*
 * Shows a withdrawal-success screen that plays a two-second flip animation on an image and closes
 * itself when the animation ends. readExtras binds the views, initViews builds and starts the
 * animation, and the back arrow can close the screen earlier.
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

public class WithdrawSuccessActivity extends EmptyBaseActivity {

	private TextView titleText;

	private ImageView backArrow;

	private ImageView animView;
	private FlipAnimation animation;

	@Override
	public final void initData() {
		backArrow.setOnClickListener(this);
	}

	@Override
	public final void readExtras(Bundle extras) {
		setContentView(R.layout.activity_withdraw_success);

		backArrow = (ImageView) findViewById(R.id.img_left_arrow_view_top_blue_bar);
		titleText = (TextView) findViewById(R.id.tv_title_view_top_blue_bar);
		animView = (ImageView) findViewById(R.id.img_anim_activity_withdraw_success);
	}

	@Override
	public final void initViews() {
		titleText.setText(getString(R.string.withdraw));
		animation = new FlipAnimation();
		animation.setDuration(2000);
		// Keeps the last frame on screen after the animation ends, until the listener closes the
		// screen.
		animation.setFillAfter(true);
		animation.setAnimationListener(new FinishOnAnimationEnd());
		animation.setInterpolator(new AccelerateInterpolator());
		// A spec of 0 is UNSPECIFIED, so this yields the image's natural size even before layout;
		// halving it puts the pivot at the image's centre.
		animView.measure(0, 0);
		animation.setPivot(animView.getMeasuredWidth() / 2,
				animView.getMeasuredHeight() / 2);
		animView.startAnimation(animation);
	}

	@Override
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.img_left_arrow_view_top_blue_bar:
			finish();
			break;
		}

	}

	/**
	 * Its only effect is finishing the activity when the animation ends, so the screen leaves
	 * without any user action.
	 */
	private final class FinishOnAnimationEnd implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			finish();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}
}
