// Stand-in for Universal Image Loader's ImageScaleType constants under the shortened name com.c.a.b.a.d (f = EXACTLY_STRETCHED).
package com.c.a.b.a;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public final class d {
	public static final ImageScaleType f = ImageScaleType.EXACTLY_STRETCHED;
}
