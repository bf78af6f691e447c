// Stand-in for ConvenientBanner's CBViewHolderCreator (com.bigkoo.convenientbanner 1.x, not served by any registry): makes one page holder.
package com.bigkoo.convenientbanner;

public interface CBViewHolderCreator {
	Object createHolder();
}
