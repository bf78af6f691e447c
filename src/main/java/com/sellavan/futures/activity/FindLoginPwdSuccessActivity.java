/*
 * Plays a 2-second accelerating flip animation pivoted on the centre of an image and closes the
 * page when it ends, or earlier when the back arrow is clicked.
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
 * 找回密码成功页面
 */
public class FindLoginPwdSuccessActivity extends EmptyBaseActivity {

	private ImageView		backImageView;
	private TextView		titleTextView;
	private ImageView		animView;
	private FlipAnimation	zoomAnimation;

	@Override
	public final void initView (Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_find_login_pwd_success);
		this.backImageView = (ImageView) this.findViewById(R.id.img_left_arrow_view_top_blue_bar);
		this.titleTextView = (TextView) this.findViewById(R.id.tv_title_view_top_blue_bar);
		this.animView = (ImageView) this.findViewById(R.id.img_anim_activity_find_login_pwd_success);
	}

	@Override
	public final void initListener () {
		this.backImageView.setOnClickListener(this);
	}

	@Override
	public final void initData () {
		this.titleTextView.setText(getString(R.string.find_login_password_success));
		this.zoomAnimation = new FlipAnimation();
		zoomAnimation.setDuration(2000);
		// Keeps the final frame after the animation, so the image does not snap back before the
		// page closes.
		zoomAnimation.setFillAfter(true);
		zoomAnimation.setAnimationListener(new AnimationFinishListener());
		zoomAnimation.setInterpolator(new AccelerateInterpolator());
		// The view is not laid out yet in initData, so it is measured with UNSPECIFIED specs to
		// get its natural size; for example, a 120x80 image gives a pivot of (60, 40).
		animView.measure(ImageView.MeasureSpec.makeMeasureSpec(0, ImageView.MeasureSpec.UNSPECIFIED), ImageView.MeasureSpec.makeMeasureSpec(0, ImageView.MeasureSpec.UNSPECIFIED));
		zoomAnimation.setPivot(animView.getMeasuredWidth() / 2, animView.getMeasuredHeight() / 2);
		animView.startAnimation(zoomAnimation);
	}

	/**
	 * 动画结束后关闭页面
	 */
	private final class AnimationFinishListener implements Animation.AnimationListener {
		@Override
		public void onAnimationStart (Animation animation) {
		}

		@Override
		public void onAnimationEnd (Animation animation) {
			// Finishing here returns to the activity beneath this one, since FindLoginPwdActivity
			// already finished when it opened this page.
			FindLoginPwdSuccessActivity.this.finish();
		}

		@Override
		public void onAnimationRepeat (Animation animation) {
		}
	}

	@Override
	public void doClick (View v) {
		switch (v.getId()) {
		case R.id.img_left_arrow_view_top_blue_bar:
			this.finish();
			break;
		}
	}
}
