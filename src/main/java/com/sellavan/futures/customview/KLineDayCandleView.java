package com.sellavan.futures.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class KLineDayCandleView extends ImageView {

	public KLineDayCandleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KLineDayCandleView(Context context) {
		super(context);
	}

	/**
	 * Measures exactly as ImageView does. The override adds no sizing rule.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
