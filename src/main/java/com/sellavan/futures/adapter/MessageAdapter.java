/*
 * Binds Message2 entries to two-line rows of content and send time, reusing recycled row views.
 * The caller's list is kept by reference and read on every call, and the text color depends only
 * on the messageType fixed at construction.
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
import com.sellavan.futures.bean.Message2;

import java.util.ArrayList;

/**
 * Lists messages. messageType 3 switches both lines to dark_grey; every other type uses
 * dark_black.
 */
public final class MessageAdapter extends BaseAdapter
{
    private ArrayList<Message2> messages;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Set once in the constructor, so every row of one adapter gets the same color.
     */
    private int messageType;

    public MessageAdapter(Context context, ArrayList<Message2> messages, int messageType)
    {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.messages = messages;
        this.messageType = messageType;
    }

    @Override
    public final int getCount()
    {
        return this.messages.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return this.messages.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup viewGroup)
    {
        // Recycled rows skip inflation; because text and color are both set on every bind, a
        // reused row never keeps a previous message's values.
        if (convertView == null)
        {
            convertView = this.inflater.inflate(R.layout.item_message, null);
        }
        TextView tv_content_item_message = (TextView) ViewUtils.findViewCached(convertView,
                R.id.tv_content_item_message);
        TextView tv_send_time_item_message = (TextView) ViewUtils.findViewCached(convertView,
                R.id.tv_send_time_item_message);

        // The list is indexed directly, so position must be below getCount.
        Message2 message = this.messages.get(position);

        tv_content_item_message.setText(message.messageContent);
        tv_send_time_item_message.setText(message.sendTime);

        if (this.messageType == 3)
        {
            tv_content_item_message.setTextColor(this.context.getResources().getColor(R.color.dark_grey));
            tv_send_time_item_message.setTextColor(this.context.getResources().getColor(R.color.dark_grey));
        } else
        {
            tv_content_item_message.setTextColor(this.context.getResources().getColor(R.color.dark_black));
            tv_send_time_item_message.setTextColor(this.context.getResources().getColor(R.color.dark_black));
        }

        return convertView;
    }

}
