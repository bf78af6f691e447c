// Stand-in for ConvenientBanner's CBPageAdapter (com.bigkoo.convenientbanner 1.x, not served by any registry):
// a PagerAdapter whose pages are made and filled by holders from a CBViewHolderCreator.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class CBPageAdapter extends PagerAdapter {
	public interface Holder {
		View createView(Context context);
		void UpdateUI(Context context, int position, Object data);
	}

	private final CBViewHolderCreator creator;
	private final List<?> data;

	public CBPageAdapter(CBViewHolderCreator creator, List<?> data) {
		this.creator = creator;
		this.data = data;
	}

	@Override
	public int getCount() { return data.size(); }

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Holder holder = (Holder) creator.createHolder();
		View view = holder.createView(container.getContext());
		holder.UpdateUI(container.getContext(), position, data.get(position));
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) { container.removeView((View) object); }

	@Override
	public boolean isViewFromObject(View view, Object object) { return view == object; }
}
