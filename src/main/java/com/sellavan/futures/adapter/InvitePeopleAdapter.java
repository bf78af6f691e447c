/*
 * Lists invited users, one row each with the user name, the registration time and the number of
 * lots traded; the time and the lot count carry fixed text prefixes. The adapter keeps the
 * caller's list and reads it directly in getCount, getItem and getView.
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
import com.sellavan.futures.bean.InvitedUser;

import java.util.ArrayList;

public final class InvitePeopleAdapter extends BaseAdapter
{
    private ArrayList<InvitedUser> people;
    private LayoutInflater inflater;

    public InvitePeopleAdapter(Context context, ArrayList<InvitedUser> people)
    {
        this.inflater = LayoutInflater.from(context);
        this.people = people;
    }

    @Override
    public final int getCount()
    {
        return this.people.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return this.people.get(position);
    }

    @Override
    public final long getItemId(int id)
    {
        // The row id is simply the position passed in.
        return id;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup viewGroup)
    {
        // Only new rows are inflated; recycled rows are refilled below, and all three text views
        // are set on every bind, so nothing from a previous user remains.
        if (convertView == null)
        {
            convertView = this.inflater.inflate(R.layout.item_invite_people, null);
        }
        TextView tv_user_name_item_invite_people = (TextView) ViewUtils.findViewCached(convertView,
                R.id.tv_user_name_item_invite_people);
        TextView tv_register_time_item_invite_people = (TextView) ViewUtils.findViewCached(convertView,
                R.id.tv_register_time_item_invite_people);
        TextView tv_trade_volume_item_invite_people = (TextView) ViewUtils.findViewCached(convertView,
                R.id.tv_trade_volume_item_invite_people);

        InvitedUser user = this.people.get(position);
        tv_user_name_item_invite_people.setText(user.userName);
        tv_register_time_item_invite_people.setText("注册时间：" + user.registerTime);
        tv_trade_volume_item_invite_people.setText("交易手数：" + user.tradeCount + "手");
        return convertView;
    }
}
