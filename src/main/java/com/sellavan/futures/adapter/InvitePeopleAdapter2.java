/*
 * Shows a list of invited users, one row each, with user name, registration time and a signed
 * trade volume in yuan. The ArrayList handed to the constructor is read directly on every call.
 * getCount, getItem and getView all index into it, and the position doubles as the row id. The
 * Context is kept so getView can look up the red and green colour resources.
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
import com.sellavan.futures.bean.InvitePerson;

import java.util.ArrayList;

/**
 * 邀请人列表适配器
 */
public final class InvitePeopleAdapter2 extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Read without a null check, so it must be non-null before the list asks for getCount.
	 */
	private ArrayList<InvitePerson> items;
	
	public InvitePeopleAdapter2(Context context, ArrayList<InvitePerson> items) {
		this.context = context;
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
		// A recycled row is reused as is, so every field below is rewritten on each bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_invite_people, null);
		}
		TextView tvUserName = (TextView) ViewUtils.findViewCached(convertView, R.id.tv_user_name_item_invite_people);
		TextView tvRegisterTime = (TextView) ViewUtils.findViewCached(convertView, R.id.tv_register_time_item_invite_people);
		TextView tvTradeVolume = (TextView) ViewUtils.findViewCached(convertView, R.id.tv_trade_volume_item_invite_people);
		InvitePerson invitePerson = items.get(position);
		tvUserName.setText(invitePerson.userName);
		tvRegisterTime.setText(invitePerson.registerTime);
		// tradeVolume is a string. Double.parseDouble throws for null or non-numeric text. Zero
		// counts as non-negative, so "0" shows as "+0元" in dark red.
		if (Double.parseDouble(invitePerson.tradeVolume) >= 0) {
			tvTradeVolume.setText("+"+invitePerson.tradeVolume+"元");
			tvTradeVolume.setTextColor(context.getResources().getColor(R.color.dark_red));
		} else {
			// A negative value keeps its own minus sign from the string, so no sign is added here.
			tvTradeVolume.setText(invitePerson.tradeVolume+"元");
			tvTradeVolume.setTextColor(context.getResources().getColor(R.color.dark_green));
		}

		return convertView;
	}
}
