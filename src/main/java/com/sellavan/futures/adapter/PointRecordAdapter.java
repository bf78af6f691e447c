/*
 * Shows point history rows with a date, a signed point change, a reason and the remaining balance.
 * getView reshapes the raw server strings before display. It cuts the time to its part before the
 * first space, and it signs and trims the change amount, passing the number through
 * MiscUtils.trimTrailingZeros.
 */
package com.sellavan.futures.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellavan.common.MiscUtils;
import com.sellavan.common.ViewUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.bean.PointRecord;

import java.util.ArrayList;

/**
 * 积分记录适配器
 */
public final class PointRecordAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<PointRecord> items;
	
	public PointRecordAdapter(Context context, ArrayList<PointRecord> items) {
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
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
			convertView = inflater.inflate(R.layout.item_point_record, null);
		}
		
		TextView tvTime = (TextView) ViewUtils.findViewCached(convertView, R.id.tv_time_item_point_record);
		TextView tvAddPoint = (TextView) ViewUtils.findViewCached(convertView, R.id.tv_add_point_item_point_record);
		TextView tvThing = (TextView) ViewUtils.findViewCached(convertView, R.id.tv_thing_item_point_record);
		TextView tvRemainPoint = (TextView) ViewUtils.findViewCached(convertView, R.id.tv_remain_point_item_point_record);
		
		PointRecord pointRecord = items.get(position);
		
		// 只显示空格前的日期部分
		if (pointRecord.time.indexOf(" ") != -1) {
			// For example, "yyyy-MM-dd HH:mm" becomes "yyyy-MM-dd". A time with no space is shown
			// whole.
			tvTime.setText(pointRecord.time.substring(0, pointRecord.time.indexOf(" ")));
		} else {
			tvTime.setText(pointRecord.time);
		}
		// When the amount carries the 积分 suffix, only the text before it is trimmed, and the
		// suffix is appended again. For example, "10.00积分" becomes "+" +
		// trimTrailingZeros("10.00") + "积分".
		if (pointRecord.addPoint.indexOf("积分") != -1) {
			// The sign test looks for "-" anywhere in the string. Any text without one gets a "+"
			// prefix, and text with one is shown with its existing sign.
			if (pointRecord.addPoint.indexOf("-") == -1) {
				tvAddPoint.setText("+"+ MiscUtils.trimTrailingZeros(pointRecord.addPoint.substring(0, pointRecord.addPoint.indexOf("积分"))) + "积分");
			} else {
				tvAddPoint.setText(MiscUtils.trimTrailingZeros(pointRecord.addPoint.substring(0, pointRecord.addPoint.indexOf("积分"))) + "积分");
			}
		} else {
			// Without the suffix the amount is not trimmed. For example, "20" shows as "+20" and
			// "-20" stays "-20".
			if (pointRecord.addPoint.indexOf("-") == -1) {
				tvAddPoint.setText("+" + pointRecord.addPoint);
			} else {
				tvAddPoint.setText(pointRecord.addPoint);
			}
		}
		tvThing.setText(pointRecord.thing);
		tvRemainPoint.setText(MiscUtils.trimTrailingZeros(pointRecord.remainPoint));
		
		return convertView;
	}
}
