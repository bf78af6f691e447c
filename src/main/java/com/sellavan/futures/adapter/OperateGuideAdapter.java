/*
 * Lists guide entries, each row showing a time and "title:detail". The first row is highlighted in
 * sky blue and the others are white. There is no Context field, because resources and inflation go
 * through parent.getContext().
 */
package com.sellavan.futures.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellavan.common.ViewUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.bean.OperateGuide;

import java.util.ArrayList;

public final class OperateGuideAdapter extends BaseAdapter {
	private ArrayList<OperateGuide> items;
	
	public OperateGuideAdapter(ArrayList<OperateGuide> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list yields an empty list view rather than a crash. getItem and getView still
		// assume a non-null list.
		return items!=null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.item_operate_guide, null);
		}
		
		TextView tvTime = (TextView) ViewUtils.findViewCached(convertView, R.id.tv_operate_guide_time);
		TextView tvDetail = (TextView) ViewUtils.findViewCached(convertView, R.id.tv_operate_guide_detail);
		
		OperateGuide operateGuide = items.get(position);
		tvTime.setText(operateGuide.time);
		tvDetail.setText(operateGuide.title + ":" + operateGuide.detail);
		// The colour is set in both branches because rows are recycled. A recycled view that once
		// held row 0 would otherwise stay blue at another position.
		if (position == 0) {
			tvDetail.setTextColor(parent.getContext().getResources().getColor(R.color.sky_blue));
		} else {
			tvDetail.setTextColor(parent.getContext().getResources().getColor(android.R.color.white));
		}
		
		return convertView;
	}
}
