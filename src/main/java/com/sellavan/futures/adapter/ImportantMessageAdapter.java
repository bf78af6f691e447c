/*
 * Lists messages stored as "#"-separated strings, showing field 2 as the time and field 3 rendered
 * as HTML. The constructor filters the caller's list in place in three passes. They drop entries
 * whose field 3 is empty, entries whose field 1 is neither "0" nor "1", and entries whose field 3
 * contains "http".
 */
package com.sellavan.futures.adapter;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellavan.futures.R;

import java.util.ArrayList;

public final class ImportantMessageAdapter extends BaseAdapter
{
    private ArrayList messages;

    public ImportantMessageAdapter(ArrayList messages)
    {
        this.messages = messages;


        // Splitting with limit -1 keeps trailing empty fields: "a#1#t#" gives four parts with an
        // empty fourth, which is then removed, while a plain split would give only three.
        for (int i = 0; i <= this.messages.size() - 1; i++)
        {
            String msg = ((String) (this.messages.get(i)));
            String[] t = msg.split("#", -1);
            if (t[3].equals(""))
            {
                this.messages.remove(i);
                // Stepping back after a remove rechecks the entry that has just shifted into index
                // i; the two later passes rely on the same step.
                i--;
            }
        }

        for (int i = 0; i < this.messages.size(); i++)
        {
            String msg = ((String) (this.messages.get(i)));
            String[] t = msg.split("#");
            if (!t[1].equals("0") && !t[1].equals("1"))
            {
                this.messages.remove(i);
                i--;
            }
        }

        for (int i = 0; i < this.messages.size(); i++)
        {
            String msg = ((String) (this.messages.get(i)));
            String[] t = msg.split("#");
            if (t[3].contains("http"))
            {
                this.messages.remove(i);
                i--;
            }
        }




    }

    @Override
    public int getCount()
    {
        return messages != null ? messages.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        TextHolder holder = null;

        if (null == convertView)
        {
            holder = new TextHolder();

            convertView = View.inflate(parent.getContext(), R.layout.item_import_message_review, null);
            holder.time = (TextView) convertView.findViewById(R.id.tv_important_message_review_time);
            holder.detail = (TextView) convertView.findViewById(R.id.tv_important_message_review_detail);

            convertView.setTag(holder);
        } else
        {
            holder = (TextHolder) convertView.getTag();
        }

        String msg = ((String) (messages.get(position)));
        String[] t = msg.split("#");
        holder.time.setText(t[2]);
        // Html.fromHtml interprets field 3 as markup, so tags in it are rendered rather than shown
        // as literal text.
        holder.detail.setText(Html.fromHtml(t[3]));



        return convertView;
    }

    class TextHolder
    {
        TextView time, detail;
    }

}
