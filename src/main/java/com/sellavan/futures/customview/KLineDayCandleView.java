package com.sellavan.futures.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 日K线：与分钟蜡烛图同样绘制，数据为 wqb/day 的日线。
 */
public class KLineDayCandleView extends KLineMinuteCandleView {

	public KLineDayCandleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KLineDayCandleView(Context context) {
		super(context);
	}

	/**
	 * Measures exactly as the minute candle view does. The override adds no sizing rule.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
