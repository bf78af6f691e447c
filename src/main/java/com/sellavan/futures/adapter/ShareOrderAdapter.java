/*
 * Shows shared orders, each row with an entry time and a detail line built as HTML. The detail
 * line uses grey labels and white values, then colours the profit or loss points by sign. Text
 * size and gravity are set in code on each bind, along with the text.
 */
package com.sellavan.futures.adapter;

import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellavan.common.ViewUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.bean.ShareOrder;

import java.util.ArrayList;

public final class ShareOrderAdapter extends BaseAdapter {
	private ArrayList<ShareOrder> items;
	
	public ShareOrderAdapter(ArrayList<ShareOrder> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows. getItem and getView still need a non-null list.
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
			convertView = View.inflate(parent.getContext(), R.layout.item_share_order, null);
		}
		
		TextView tvTime = (TextView) ViewUtils.findViewCached(convertView, R.id.tv_share_order_time);
		TextView tvDetail = (TextView) ViewUtils.findViewCached(convertView, R.id.tv_share_order_detail);
		
		ShareOrder shareOrder = items.get(position);
		tvTime.setText("进场时间 " + shareOrder.entryTime);
		tvTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tvTime.setGravity(Gravity.CENTER);
		// The string is parsed only to choose the colour, and the displayed figure is the original
		// string. Double.parseDouble throws for null or non-numeric text.
		double profitLoss = Double.parseDouble(shareOrder.profitLoss);
		// Values are joined into the markup as they are, so any HTML in them is interpreted by
		// Html.fromHtml.
		String htmlStr = "<font color='#717171'>方向:</font><font color='#FFFFFF'>"+shareOrder.direction + "</font>";
		htmlStr = htmlStr + "<font color='#717171'>,进场点位:</font><font color='#FFFFFF'>";
		htmlStr = htmlStr + shareOrder.entryPoint + "</font>";
		htmlStr = htmlStr + "<font color='#717171'>,止损:</font><font color='#FFFFFF'>";
		htmlStr = htmlStr + shareOrder.stopLoss + "</font>";
		htmlStr = htmlStr + "<font color='#717171'>,止盈:</font><font color='#FFFFFF'>";
		htmlStr = htmlStr + shareOrder.stopProfit + "</font>";
		htmlStr = htmlStr + "<font color='#717171'>,平仓点位:</font><font color='#FFFFFF'>";
		htmlStr = htmlStr + shareOrder.closePoint + "</font>";
		htmlStr = htmlStr + "<font color='#717171'>,盈亏点数:</font>";
		tvDetail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		// Zero and losses share the green colour with no added sign. For example, "-3" shows green
		// as "-3" and "5" shows red as "+5".
		if (profitLoss <= 0) {
			htmlStr = htmlStr + "<font color='#3CAC78'>" + shareOrder.profitLoss + "</font>"+"";
			tvDetail.setText(Html.fromHtml(htmlStr));
		} else {
			htmlStr = htmlStr + "<font color='#EE330E'>+</font>" + "<font color='#EE330E'>"+shareOrder.profitLoss + "</font>";
			tvDetail.setText(Html.fromHtml(htmlStr));
		}

		return convertView;
	}
}
