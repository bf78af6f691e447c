/*
 * Supplies a list widget with one row per entry of a string array, each row showing a bank name in
 * a single text view; the array is held by reference, so the count and rows follow its current
 * contents.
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

public final class BankAdapter extends BaseAdapter
{
    private LayoutInflater inflater;

    private String[] banks;

    public BankAdapter(Context context, String[] banks)
    {
        inflater = LayoutInflater.from(context);
        this.banks = banks;
    }

    @Override
    public final int getCount()
    {
        return banks.length;
    }

    @Override
    public final Object getItem(int position)
    {
        return banks[position];
    }

    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    /**
     * Inflates item_bank only when no recycled row is passed in, and resets the text on every call
     * so a recycled row never keeps the previous bank's name.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.item_bank, null);
        }

        TextView tv = (TextView) ViewUtils.findViewCached(convertView,
                R.id.tv_name_item_bank);
        tv.setText(banks[position]);

        return convertView;
    }
}
