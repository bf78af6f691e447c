/*
 * Item-click handler for choosing a trade size. The picked entry of hands is written to tradeHand
 * and drives the stop-loss price, stop-loss amount, margin, fee and total text views. For type 1
 * without an invite code it also deducts up to base from the total and calls
 * ApiRequests.queryOptimalCashCoupon with the margin, the result going to handler.
 */
package com.sellavan.common;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sellavan.futures.net.ApiRequests;
import com.sellavan.futures.util.InviteCodeUtils;

public final class StopLossSelectListener implements AdapterView.OnItemClickListener {

    final Activity activity;
    final TextView margin;
    final TextView tradeHand;
    final String[] stopLossAmounts;
    final String productId;
    final double poundage;
    final TextView stopLossPrice;
    final Handler handler;
    final TextView fee;
    final double base;
    final double marginPerHand;
    final int type;
    final TextView total;

    final Dialog dialog;
    final String[] limitPrices;
    final TextView stopLossAmount;
    final String[] hands;

    public StopLossSelectListener(Dialog dialog, TextView tradeHand, String[] hands, String[] limitPrices, TextView stopLossPrice, String[] stopLossAmounts, TextView stopLossAmount, double marginPerHand, TextView margin, TextView fee, double poundage, int type, Activity activity, double base, TextView total, String productId, Handler handler) {
        super();
        this.dialog = dialog;
        this.tradeHand = tradeHand;
        this.hands = hands;
        this.limitPrices = limitPrices;
        this.stopLossPrice = stopLossPrice;
        this.stopLossAmounts = stopLossAmounts;
        this.stopLossAmount = stopLossAmount;
        this.marginPerHand = marginPerHand;
        this.margin = margin;
        this.fee = fee;
        this.poundage = poundage;
        this.type = type;
        this.activity = activity;
        this.base = base;
        this.total = total;
        this.productId = productId;
        this.handler = handler;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View v, int index, long id) {
        this.dialog.dismiss();
        this.tradeHand.setText(this.hands[index]);
        int hand = Integer.parseInt(this.hands[index]);
        // Price and amount always use the first entries of limitPrices and stopLossAmounts,
        // whatever row was picked; only the hand count comes from the picked index.
        double totalPrice = hand * Double.parseDouble(this.limitPrices[0]);
        this.stopLossPrice.setText(MiscUtils.formatDecimal(totalPrice));
        double totalAmount = Double.parseDouble(this.stopLossAmounts[0]) * hand;
        this.stopLossAmount.setText(MiscUtils.formatDecimal(totalAmount));
        double totalMargin = this.marginPerHand * hand;
        this.margin.setText(MiscUtils.formatDecimal(totalMargin));
        this.fee.setText(MiscUtils.formatDecimal(Math.abs(totalPrice) * this.poundage));
        if(this.type == 1) {
            if(TextUtils.isEmpty(InviteCodeUtils.getInviteCode(this.activity))) {
                // Worked case: hand 2, limitPrices[0] "-30", marginPerHand 50, poundage 0.005 and
                // base 80 give totalPrice -60, margin 100, fee 0.3, deduction 80 and a total of
                // 20.3. With a margin of 60 the deduction is 60, and the total equals the fee.
                double deduction = totalMargin < this.base ? totalMargin : this.base;
                this.total.setText(MiscUtils.formatDecimal(Math.abs(totalPrice) * this.poundage + totalMargin - deduction) + "元");
                try {
                    ApiRequests.queryOptimalCashCoupon(this.activity, totalMargin, this.productId, this.handler);
                }catch(Exception e) {
                    MiscUtils.logException(e);
                }
            }
            else {
                // With an invite code, and for type 2, the total is margin plus fee, with no
                // deduction and no coupon request; any other type leaves total unchanged.
                this.total.setText(MiscUtils.formatDecimal(totalMargin + Math.abs(totalPrice) * this.poundage) + "元");
            }
       }
       else if(this.type == 2) {
           this.total.setText(MiscUtils.formatDecimal(totalMargin + Math.abs(totalPrice) * this.poundage) + "元");
       }
    }
}
