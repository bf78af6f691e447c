/*
 * Item-click handler for the account-log type filter on MoneyDetailActivity. It dismisses the
 * dialog, empties the shown list and resets the activity's paging state to page 1 with more data
 * expected. For positions 0 to 3 it then updates the type label and its tag and calls
 * ApiRequests.queryAccountTradeLog for that type.
 */
package com.sellavan.common;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sellavan.futures.activity.MoneyDetailActivity;
import com.sellavan.futures.adapter.InvitePeopleAdapter2;
import com.sellavan.futures.net.ApiRequests;

import java.util.ArrayList;

public final class TypeSelectListener implements AdapterView.OnItemClickListener {


    final Handler handler;
    final InvitePeopleAdapter2 adapter;
    final MoneyDetailActivity activity;
    final TextView typeTextView;
    final ArrayList inviteData;

    final Dialog dialog;

    public TypeSelectListener(Dialog dialog, ArrayList inviteData, InvitePeopleAdapter2 adapter, MoneyDetailActivity activity, TextView typeTextView, Handler handler) {
        super();
        this.dialog = dialog;
        this.inviteData = inviteData;
        this.adapter = adapter;
        this.activity = activity;
        this.typeTextView = typeTextView;
        this.handler = handler;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        TypeSelectListener.this.dialog.dismiss();
        try {
            // The list is cleared and the adapter notified before the request, so old rows
            // disappear at once and the response fills an empty list. page and noMoreData are
            // reset on the activity itself.
            TypeSelectListener.this.inviteData.clear();
            TypeSelectListener.this.adapter.notifyDataSetChanged();
            TypeSelectListener.this.activity.noMoreData = false;
            TypeSelectListener.this.activity.page = 1;
            switch(position) {
                // Positions map to type codes: 0 gives -1 for all entries, and 1, 2 and 3 give
                // themselves. Each call passes the code, then 1 and 10, and a new blue-style
                // loading dialog; the same code is stored as the label's tag.
                case 0: 
                    TypeSelectListener.this.typeTextView.setText("全部明细");
                    ApiRequests.queryAccountTradeLog(TypeSelectListener.this.activity, -1, 1, 10, DialogUtils.createLoadingDialog(TypeSelectListener.this.activity, 1), TypeSelectListener.this.handler);
                    TypeSelectListener.this.typeTextView.setTag(Integer.valueOf(-1));
                    break;
                case 1: 
                    TypeSelectListener.this.typeTextView.setText("充值提现");
                    ApiRequests.queryAccountTradeLog(TypeSelectListener.this.activity, 1, 1, 10, DialogUtils.createLoadingDialog(TypeSelectListener.this.activity, 1), TypeSelectListener.this.handler);

                    TypeSelectListener.this.typeTextView.setTag(Integer.valueOf(1));
                    break;
                case 2: 
                    TypeSelectListener.this.typeTextView.setText("交易明细");
                    ApiRequests.queryAccountTradeLog(TypeSelectListener.this.activity, 2, 1, 10, DialogUtils.createLoadingDialog(TypeSelectListener.this.activity, 1), TypeSelectListener.this.handler);
                    TypeSelectListener.this.typeTextView.setTag(Integer.valueOf(2));
                    break;
                case 3: 
                    TypeSelectListener.this.typeTextView.setText("推广佣金");
                    ApiRequests.queryAccountTradeLog(TypeSelectListener.this.activity, 3, 1, 10, DialogUtils.createLoadingDialog(TypeSelectListener.this.activity, 1), TypeSelectListener.this.handler);
                    TypeSelectListener.this.typeTextView.setTag(Integer.valueOf(3));
                    break;
                // Any other position leaves the label unchanged and sends no request, though the
                // list has already been cleared; an exception at any step is logged.
                default: 
                    break;
            }
        }catch(Exception e) {
            MiscUtils.logException(e);
        }
    }
}
