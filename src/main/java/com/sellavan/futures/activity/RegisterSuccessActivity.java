/*
 * Plays a two-second flip animation after registration and then closes. The animation end, the
 * top-bar back arrow and the hardware back key all take the same exit route. When the intent
 * action equals MainActivity's class name, LoginActivity is opened first, tagged with this class
 * name as its action; the activity then finishes in every case.
 */
package com.sellavan.futures.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellavan.common.FlipAnimation;
import com.sellavan.futures.R;
import com.sellavan.futures.base.EmptyBaseActivity;

/**
 * 注册成功之后的成功动画页
 */

public class RegisterSuccessActivity extends EmptyBaseActivity {

    private ImageView backArrow, animImage;
    private TextView titleText;

    /**
     * Custom flip animation played once on the success image.
     */
    private FlipAnimation zoomAnimation;

    @Override
    public final void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register_success);
        backArrow = (ImageView) findViewById(R.id.img_left_arrow_view_top_blue_bar);
        titleText = (TextView) findViewById(R.id.tv_title_view_top_blue_bar);
        animImage = (ImageView) findViewById(R.id.img_anim_activity_register_success);
    }

    @Override
    public final void initData() {
        titleText.setText(getString(R.string.register_success));
        zoomAnimation = new FlipAnimation();
        // Runs for 2000 ms, holds its last frame, and accelerates toward the end; the listener
        // triggers the exit.
        zoomAnimation.setDuration(2000);
        zoomAnimation.setFillAfter(true);
        zoomAnimation.setAnimationListener(new AnimationEndListener());
        zoomAnimation.setInterpolator(new AccelerateInterpolator());
        // Measures the image before layout so a size is known for the pivot. For example, a 120×80
        // image pivots at (60, 40).
        animImage.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        zoomAnimation.setPivot(animImage.getMeasuredWidth() / 2, animImage.getMeasuredHeight() / 2);
        animImage.startAnimation(zoomAnimation);
    }

    @Override
    public final void initListener() {
        backArrow.setOnClickListener(this);
    }

    @Override
    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.img_left_arrow_view_top_blue_bar:
                // A missing action skips LoginActivity and only finishes this screen.
                String activityName = getIntent().getAction();
                if (!TextUtils.isEmpty(activityName)) {
                    if (activityName.equalsIgnoreCase(MainActivity.class.getName())) {
                        Intent intent = new Intent(this, LoginActivity.class);
                        intent.setAction(RegisterSuccessActivity.class.getName());
                        startActivity(intent);
                    }
                }
                finish();
                break;
        }
    }

    /**
     * Only onAnimationEnd acts; it runs the same exit route as the back arrow.
     */
    private final class AnimationEndListener implements Animation.AnimationListener {
        @Override
        public void onAnimationEnd(Animation animation) {
            String activityName = getIntent().getAction();
            if (!TextUtils.isEmpty(activityName)) {
                if (activityName.equalsIgnoreCase(MainActivity.class.getName())) {
                    Intent intent = new Intent(RegisterSuccessActivity.this, LoginActivity.class);
                    intent.setAction(RegisterSuccessActivity.class.getName());
                    startActivity(intent);
                }
            }
            finish();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed (returns true) after the exit route runs; other keys go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String activityName = getIntent().getAction();
            if (!TextUtils.isEmpty(activityName)) {
                if (activityName.equalsIgnoreCase(MainActivity.class.getName())) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.setAction(RegisterSuccessActivity.class.getName());
                    startActivity(intent);
                }
            }
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
