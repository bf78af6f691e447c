// Stand-in for Universal Image Loader's ImageLoader under its shortened name com.c.a.b.d_2 (the app calls it so): delegates to the real library.
package com.c.a.b;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public final class d_2 {
	private static final d_2 INSTANCE = new d_2();

	public static d_2 a() { return INSTANCE; }

	public void a(String uri, ImageView view, c_2 options) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) loader.init(ImageLoaderConfiguration.createDefault(view.getContext().getApplicationContext()));
		loader.displayImage(uri, view, options.options);
	}
}
