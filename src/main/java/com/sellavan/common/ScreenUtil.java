/*
 * Reads the screen width and converts dip and sp values to pixels, each from the context's current
 * display metrics.
 */
package com.sellavan.common;

import android.content.Context;
import android.util.TypedValue;

/** Screen size and unit conversions. */
public final class ScreenUtil {
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dip2px(Context context, float dip) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3 dip at density 1.5 is 4.5,
		// plus 0.5 gives 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Scaled pixels (text sizes) to pixels. */
	public static float toPixels(Context context, float sp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
	}
}
