/*
 * Shows exchangeable coupons, one row each with a name and an exchange button. Tapping the button
 * opens PointExchangeActivity with that coupon's fields as extras. The adapter holds the concrete
 * PointExchangeAreaActivity so it can read string resources, copy that activity's intent action
 * and start the next screen from it.
 */
package com.sellavan.futures.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellavan.common.ViewUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.activity.PointExchangeActivity;
import com.sellavan.futures.activity.PointExchangeAreaActivity;
import com.sellavan.futures.bean.Coupon2;

import java.util.ArrayList;

/**
 * 兑换区适配器
 */
public final class PointExchangeAdapter extends BaseAdapter {
	private PointExchangeAreaActivity activity;
	private LayoutInflater inflater;
	private ArrayList<Coupon2> items;
	
	public PointExchangeAdapter(PointExchangeAreaActivity activity, ArrayList<Coupon2> items) {
		this.activity = activity;
		this.items = items;
		inflater = LayoutInflater.from(activity);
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
			convertView = inflater.inflate(R.layout.item_point_exchange, null);
		}
		TextView tvCouponName = (TextView) ViewUtils.findViewCached(convertView, R.id.tv_coupon_name_item_point_exchange);
		TextView tvExchange = (TextView) ViewUtils.findViewCached(convertView, R.id.tv_exchange_item_point_exchange);
		
		final Coupon2 coupon = items.get(position);
		
		// A fixed brand literal inside the server-supplied name is replaced with the app_name
		// resource. The same substitution is repeated for the extras below, so both screens show
		// the same text.
		tvCouponName.setText(coupon.couponName.replace("微期宝", activity.getString(R.string.app_name)));
		// A new listener is set on every bind. A recycled button then opens the coupon now shown
		// in its row, not the one it first displayed.
		tvExchange.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, PointExchangeActivity.class);
				// The action of the launching intent is passed along, so the next screen receives
				// the same action this screen was started with.
				intent.setAction(activity.getIntent().getAction());
				intent.putExtra("id", coupon.id);
				intent.putExtra("coupon_name", coupon.couponName.replace("微期宝", activity.getString(R.string.app_name)));
				// overdueTime and availablePoint are passed unchanged. Only the name and the use
				// description get the brand substitution.
				intent.putExtra("overdue_time", coupon.overdueTime);
				intent.putExtra("available_point", coupon.availablePoint);
				intent.putExtra("use_description", coupon.useDescription.replace("微期宝", activity.getString(R.string.app_name)));
				activity.startActivity(intent);
			}
		});

		return convertView;
	}
}
