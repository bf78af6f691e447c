/*
 * Pager adapter whose pages are the given ImageViews themselves: each view is added to the
 * container when needed and removed when paged out, and that same view is the page's key object.
 */
package com.sellavan.futures.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

public final class ImagePagerAdapter extends PagerAdapter {

	private ArrayList<ImageView> images;

	public ImagePagerAdapter(ArrayList<ImageView> images) {
		this.images = images;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(this.images.get(position));
		return this.images.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the view itself as the key.
		return view == object;
	}
}
