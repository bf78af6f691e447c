/*
 * List adapter for choosing a coupon, where each row shows either a "no coupon" option or a
 * coupon's amount and expiry, with a radio button. The caller sets the public selectedPosition and
 * refreshes the list. getView then checks the row at that index and writes the selected flag back
 * onto each coupon it draws.
 */
package com.sellavan.futures.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sellavan.common.MiscUtils;
import com.sellavan.common.ViewUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.bean.Coupon;

import java.util.ArrayList;

public final class UnusedCouponAdapter extends BaseAdapter {

	private ArrayList<Coupon> coupons;
	private LayoutInflater inflater;
	/**
	 * Starts at 0, so the first row is checked until the caller changes it.
	 */
	public int selectedPosition;

	public UnusedCouponAdapter(Context context, ArrayList<Coupon> coupons) {
		this.coupons = coupons;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return this.coupons.size();
	}

	@Override
	public Object getItem(int position) {
		return this.coupons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_unused_coupon, null);
		}
		ImageView leftImage = (ImageView) ViewUtils.findViewCached(convertView, R.id.img_left_item_unused_coupon);
		TextView name = (TextView) ViewUtils.findViewCached(convertView, R.id.tv_name_item_unused_coupon);
		TextView overdueTime = (TextView) ViewUtils.findViewCached(convertView, R.id.tv_overdue_time_item_unused_coupon);
		RadioButton status = (RadioButton) ViewUtils.findViewCached(convertView, R.id.rb_status_item_unused_coupon);
		Coupon coupon = this.coupons.get(position);
		// Type 0 marks the "no coupon" row, which hides the expiry line.
		if (coupon.type == 0) { // 不使用优惠券
			leftImage.setImageResource(R.drawable.img_unuse_coupon);
			name.setText("任性不使用优惠券");
			// Recycled rows may come from a coupon row, so visibility is restored in both
			// branches.
			if (overdueTime.getVisibility() == View.VISIBLE) {
				overdueTime.setVisibility(View.GONE);
			}
		} else { // 其他优惠券
			leftImage.setImageResource(R.drawable.img_unused_coupon);
			// A volume above zero selects one coupon label text; otherwise the other label is
			// used, both built from the formatted amount.
			if (coupon.volume > 0) {
				name.setText(MiscUtils.formatDecimal(coupon.money) + "元实盘券");
			} else {
				name.setText(MiscUtils.formatDecimal(coupon.money) + "元现金券");
			}
			if (overdueTime.getVisibility() == View.GONE) {
				overdueTime.setVisibility(View.VISIBLE);
			}
			overdueTime.setText("过期时间：" + coupon.overdueTime);
		}

		if (selectedPosition == position) {
			status.setChecked(true);
			// The selected flag is updated only for coupons whose rows are drawn, so beans whose
			// rows have not been drawn keep their old flag.
			coupon.selected = true;
		} else {
			status.setChecked(false);
			coupon.selected = false;
		}

		return convertView;
	}
}
