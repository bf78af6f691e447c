/*
 * Item-click handler for an exchange picker that dismisses the dialog and fills the exchange form
 * from the picked ExchangeItem. The price label gets the matching display string, with the item's
 * cashId as its tag, and the count resets to 1. The required-points and condition texts are filled
 * in, and the description label is enabled only when the user can afford the item.
 */
package com.sellavan.common;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.sellavan.futures.bean.ExchangeItem;

import java.util.ArrayList;

public final class ExchangeItemSelectListener implements AdapterView.OnItemClickListener {


    final double userBalance;
    final ArrayList data;
    final EditText exchangeCountEditText;
    final TextView requineIntegralTextView;
    final TextView productDescTextView;
    final TextView exchangePriceTextView;
    final TextView requireIntegralDescTextView;
    final String[] intervalPriceData;

    final Dialog dialog;

    public ExchangeItemSelectListener(Dialog dialog, ArrayList data, TextView exchangePriceTextView, String[] intervalPriceData, EditText exchangeCountEditText, TextView requineIntegralTextView, TextView productDescTextView, double userBalance, TextView requireIntegralDescTextView) {
        super();
        this.dialog = dialog;
        this.data = data;
        this.exchangePriceTextView = exchangePriceTextView;
        this.intervalPriceData = intervalPriceData;
        this.exchangeCountEditText = exchangeCountEditText;
        this.requineIntegralTextView = requineIntegralTextView;
        this.productDescTextView = productDescTextView;
        this.userBalance = userBalance;
        this.requireIntegralDescTextView = requireIntegralDescTextView;

    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View v, int position, long itemId) {
        ExchangeItemSelectListener.this.dialog.dismiss();
        // data and intervalPriceData are read at the same position, so they must list items in the
        // same order; the raw list's element there must be an ExchangeItem, or the cast fails.
        ExchangeItem intervalPrice = (ExchangeItem) ExchangeItemSelectListener.this.data.get(position);
        ExchangeItemSelectListener.this.exchangePriceTextView.setText(ExchangeItemSelectListener.this.intervalPriceData[position]);
        ExchangeItemSelectListener.this.exchangePriceTextView.setTag(intervalPrice.cashId);
        ExchangeItemSelectListener.this.exchangeCountEditText.setText("1");
        ExchangeItemSelectListener.this.requineIntegralTextView.setText("需要" + MiscUtils.formatDecimal(intervalPrice.needGold) + "积分");
        String price = intervalPrice.userCondition;
        // A condition containing "元以上" is rebuilt from the part before its first occurrence,
        // passed through MiscUtils.trimTrailingZeros, with the suffix added back; "100.00元以上"
        // starts from "100.00". Other conditions are shown as they are, and userCondition must not
        // be null.
        if (price.indexOf("元以上") != -1) {
            price = price.substring(0, price.indexOf("元以上"));
            ExchangeItemSelectListener.this.productDescTextView.setText(MiscUtils.trimTrailingZeros(price) + "元以上");
        } else {
            ExchangeItemSelectListener.this.productDescTextView.setText(intervalPrice.userCondition);
        }
        // The label is enabled only when the balance covers needGold and maxCount is above 0;
        // balance 300 with needGold 200 but maxCount 0 stays disabled.
        if (ExchangeItemSelectListener.this.userBalance >= intervalPrice.needGold && intervalPrice.maxCount > 0) {
            ExchangeItemSelectListener.this.requireIntegralDescTextView.setEnabled(true);
        } else {
            ExchangeItemSelectListener.this.requireIntegralDescTextView.setEnabled(false);
        }
    }
}
