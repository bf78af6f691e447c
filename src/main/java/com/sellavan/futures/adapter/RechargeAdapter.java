/*
 * Shows recharge records, one row each with an amount, an order id, a time and a status. The
 * amounts are always shown with a leading "+". The fixed labels are written into the views on
 * every bind, along with the record's own strings.
 */
package com.sellavan.futures.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellavan.common.ViewUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.bean.Recharge;

import java.util.ArrayList;

/**
 * 充值记录适配器
 */
public final class RechargeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * The constructor stores this reference. Later changes to the same list appear once the list
	 * view redraws.
	 */
	private ArrayList<Recharge> items;
	
	public RechargeAdapter(Context context, ArrayList<Recharge> items) {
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
			convertView = inflater.inflate(R.layout.item_recharge, null);
		}
		TextView tvMoney = (TextView) ViewUtils.findViewCached(convertView, R.id.tv_money_item_recharge);
		TextView tvOrderIdText = (TextView) ViewUtils.findViewCached(convertView, R.id.tv_order_id_text_item_recharge);
		TextView tvOrderId = (TextView) ViewUtils.findViewCached(convertView, R.id.tv_order_id_item_recharge);
		TextView tvTime = (TextView) ViewUtils.findViewCached(convertView, R.id.tv_time_item_recharge);
		TextView tvStatus = (TextView) ViewUtils.findViewCached(convertView, R.id.tv_status_item_recharge);
		
		Recharge recharge = items.get(position);

		// A recharge is always shown as an increase. The money string is wrapped as "+" + money +
		// "元" without being parsed, so a value that already has a sign would show both.
		tvMoney.setText("+"+recharge.money+"元");
		// The label is set in code on each bind rather than relying on the layout's text.
		tvOrderIdText.setText("充值单号：");
		tvOrderId.setText(recharge.orderId);
		tvTime.setText("充值时间："+recharge.time);
		tvStatus.setText(recharge.status);

		return convertView;
	}
}
