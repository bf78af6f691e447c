/*
 * Animates the height of a WealthFragment's trade statistics block on every frame, growing it from
 * zero to tradeDetailHeight when the fragment's expanded flag is set and shrinking it back to zero
 * otherwise.
 */
package com.sellavan.futures.account;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/**
 * 展开/收起交易统计的高度动画
 */
final class ExpandAnimation extends Animation {
    final WealthFragment fragment;

    ExpandAnimation(WealthFragment wealthFragment) {
        super();
        fragment = wealthFragment;
    }

    @Override
    protected final void applyTransformation(float factor, Transformation transform) {
        LinearLayout.LayoutParams layParams = (LinearLayout.LayoutParams) fragment.tradeDetailLayout.getLayoutParams();
        // expanded is read on every frame, so it must be flipped before the animation starts; with
        // tradeDetailHeight 200 and factor 0.25, expanding gives 50 and collapsing gives 150.
        if (fragment.expanded) {
            layParams.height = (int) (fragment.tradeDetailHeight * factor);
            fragment.tradeDetailLayout.setLayoutParams(layParams);
        } else {
            layParams.height = (int) (fragment.tradeDetailHeight - (fragment.tradeDetailHeight * factor));
            fragment.tradeDetailLayout.setLayoutParams(layParams);
        }
    }
}
