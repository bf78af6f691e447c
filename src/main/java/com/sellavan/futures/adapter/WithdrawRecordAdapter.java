/*
 * Lists withdrawal records by reusing the recharge bean and the recharge row layout. Each row
 * shows the amount as a negative in dark green, the bank card number, the time and the status
 * text. Views found inside a recycled row are looked up through ViewUtils.findViewCached.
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

public final class WithdrawRecordAdapter extends BaseAdapter {

	private ArrayList<Recharge> records;
	private LayoutInflater inflater;

	public WithdrawRecordAdapter(Context context, ArrayList<Recharge> records) {
		this.records = records;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return this.records.size();
	}

	@Override
	public Object getItem(int position) {
		return this.records.get(position);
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
		TextView money = (TextView) ViewUtils.findViewCached(convertView, R.id.tv_money_item_recharge);
		TextView orderId = (TextView) ViewUtils.findViewCached(convertView, R.id.tv_order_id_text_item_recharge);
		TextView time = (TextView) ViewUtils.findViewCached(convertView, R.id.tv_time_item_recharge);
		TextView status = (TextView) ViewUtils.findViewCached(convertView, R.id.tv_status_item_recharge);

		Recharge record = this.records.get(position);
		// For example, an amount of 100 shows as "-100元".
		money.setText("-" + record.amount + "元");
		// The colour is set on every bind because the layout is shared with recharge rows.
		money.setTextColor(convertView.getResources().getColor(R.color.dark_green));
		orderId.setText("银行卡号：" + record.bankCardNo);
		time.setText("提现时间：" + record.time);
		// The status is shown exactly as the record stores it.
		status.setText(record.status);

		return convertView;
	}
}
