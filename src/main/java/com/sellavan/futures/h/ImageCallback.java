/*
 * Delivers a ready bitmap together with two float values and a tag.
 */
package com.sellavan.futures.h;

import android.graphics.Bitmap;

public interface ImageCallback {
	void onImageReady(Bitmap bitmap, float cityId, float pos, String tag);
}
