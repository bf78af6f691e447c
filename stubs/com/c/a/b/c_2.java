// Stand-in for Universal Image Loader's DisplayImageOptions (and its Builder, c_2.a_2) under the shortened names the app uses.
package com.c.a.b;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public final class c_2 {
	final DisplayImageOptions options;

	c_2(DisplayImageOptions options) { this.options = options; }

	/** Builder: a = image on loading, b = for empty uri, c = on fail, g = reset view, h = memory cache, i = disk cache, j = scale type. */
	public static final class a_2 {
		public int a, b, c;
		public boolean g, h, i;
		public ImageScaleType j = ImageScaleType.IN_SAMPLE_POWER_OF_2;
		private Bitmap.Config config = Bitmap.Config.ARGB_8888;

		public a_2 a(Bitmap.Config config) { this.config = config; return this; }

		public c_2 a() {
			return new c_2(new DisplayImageOptions.Builder().showImageOnLoading(a).showImageForEmptyUri(b).showImageOnFail(c)
					.resetViewBeforeLoading(g).cacheInMemory(h).cacheOnDisk(i).imageScaleType(j).bitmapConfig(config).build());
		}
	}
}
