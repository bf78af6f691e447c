package com.sellavan.futures.util;

import android.content.Context;

/** 字号换算 */
public final class TextSizeUtil {
	/** Converts a size in pixels to the sp value that TextView.setTextSize expects. */
	public static float getScaledSize(Context context, float px) {
		return px / context.getResources().getDisplayMetrics().scaledDensity;
	}
}
