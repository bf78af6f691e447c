/*
 * Binds held and pending futures orders to list rows and sends row taps on to follow-up screens.
 * getView fills each recycled row from the HoldPositionBean at that position: direction and
 * volume, profit or loss, stop-profit and stop-loss settings that depend on the adapter-wide
 * tradeType, the deal time, and a status button. The stop-profit/loss icon opens
 * UpdateStopProfitLossActivity with the order's fields as extras. The status button opens a
 * confirmation dialog whose OK listener gets the order id, tradeType and the activity's handler.
 * Each bind replaces the row's listeners, so a tap always acts on the order the row currently
 * shows.
 */
package com.sellavan.futures.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellavan.common.DialogCloseListener;
import com.sellavan.common.DialogOkListener;
import com.sellavan.common.DialogOkListener2;
import com.sellavan.common.DialogUtils;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.ViewUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.activity.HoldPositionActivity;
import com.sellavan.futures.activity.UpdateStopProfitLossActivity;
import com.sellavan.futures.bean.HoldPositionBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

@SuppressLint({"DefaultLocale", "SimpleDateFormat"})
public final class HoldPositionAdapter extends BaseAdapter
{
    // This is the caller's own list, not a copy; getCount and getView read it directly, so changes
    // made by the caller show once the adapter is notified.
    private ArrayList<HoldPositionBean> orders;
    // Formats each order's epoch-millisecond creation time; SimpleDateFormat keeps mutable state,
    // and this instance is used only inside getView.
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private HoldPositionActivity activity;
    private LayoutInflater inflater;
    // Fixed per adapter; the value 1 turns on the stop-loss-type and coupon display in getView,
    // and the value is also forwarded to the edit screen and to both dialog listeners.
    private int tradeType;

    public HoldPositionAdapter(HoldPositionActivity activity, ArrayList<HoldPositionBean> orders, int tradeType)
    {
        this.orders = orders;
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.tradeType = tradeType;
    }

    @Override
    public final int getCount()
    {
        return this.orders.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return this.orders.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        // Recycled rows are reused as they are, so every view below must be set on each bind or it
        // keeps the previous order's text, color, enabled state or listener. Inflating with a null
        // parent ignores the layout root's own layout parameters.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.item_hold_position, null);
        }
        TextView tv_order_number_item_hold_position = (TextView) ViewUtils.findViewCached(convertView,
                R.id.tv_order_number_item_hold_position);
        TextView tv_contract_name_item_hold_position = (TextView) ViewUtils.findViewCached(convertView,
                R.id.tv_contract_name_item_hold_position);
        ImageView img_alter_stop_profit_loss_item_hold_position = (ImageView) ViewUtils.findViewCached(convertView,
                R.id.img_update_stop_profit_loss_item_hold_position);
        TextView tv_buy_count_item_hold_position = (TextView) ViewUtils.findViewCached(convertView,
                R.id.tv_buy_count_item_hold_position);
        TextView tv_stop_profit_money_item_hold_position = (TextView) ViewUtils.findViewCached(convertView,
                R.id.tv_stop_profit_money_item_hold_position);
        TextView tv_stop_loss_money_item_hold_position = (TextView) ViewUtils.findViewCached(convertView,
                R.id.tv_stop_loss_money_item_hold_position);
        TextView tv_profit_loss_item_hold_position = (TextView) ViewUtils.findViewCached(convertView,
                R.id.tv_profit_loss_item_hold_position);
        TextView tv_open_position_price_item_hold_position = (TextView) ViewUtils.findViewCached(convertView,
                R.id.tv_open_position_price_item_hold_position);
        TextView tv_current_price_item_hold_position = (TextView) ViewUtils.findViewCached(convertView,
                R.id.tv_current_price_item_hold_position);
        LinearLayout ll_stop_loss_line_item_hold_position = (LinearLayout) ViewUtils.findViewCached(convertView,
                R.id.ll_float_stop_profit_loss_item_hold_position);
        TextView tv_float_unit_item_hold_position = (TextView) ViewUtils.findViewCached(convertView,
                R.id.tv_float_unit_item_hold_position);
        TextView tv_float_stop_loss_price_item_hold_position = (TextView) ViewUtils.findViewCached(convertView,
                R.id.tv_float_stop_loss_price_item_hold_position);
        TextView tv_trade_status_item_hold_position = (TextView) ViewUtils.findViewCached(convertView,
                R.id.tv_trade_status_item_hold_position);
        TextView tv_deal_time_item_hold_position = (TextView) ViewUtils.findViewCached(convertView,
                R.id.tv_deal_time_item_hold_position);
        TextView tv_coupon_denomination_item_hold_position = (TextView) ViewUtils.findViewCached(convertView,
                R.id.tv_coupon_denomination_item_hold_position);
        TextView tv_update_time_item_hold_position = (TextView) ViewUtils.findViewCached(convertView,
                R.id.tv_update_time_item_hold_position);

        // The bean is final so the click listeners created below capture the order bound in this
        // pass, not whatever the row shows later.
        final HoldPositionBean bean = orders.get(position);
        tv_order_number_item_hold_position.setText("单号：" + bean.orderCode);
        tv_contract_name_item_hold_position.setText(bean.commodity + "(" + bean.contractCode.toUpperCase() + ")");

        // isBuy 1 is shown as a rise position in dark red; any other value is shown as a fall
        // position in dark green.
        if (bean.isBuy == 1)
        {

            // Statuses below 4 are the ones offered cancellation further down; those rows show
            // volume and price, while later statuses show opVolume and opPrice instead.
            if (bean.tradeStatus < 4)
            {
                tv_buy_count_item_hold_position.setText("买涨" + bean.volume + "手");
                tv_buy_count_item_hold_position.setTextColor(activity.getResources().getColor(R.color.dark_red));

                tv_open_position_price_item_hold_position.setText("买入" + MiscUtils.formatDecimal(bean.price));
            } else
            {
                tv_buy_count_item_hold_position.setText("买涨" + bean.opVolume + "手");
                tv_buy_count_item_hold_position.setTextColor(activity.getResources().getColor(R.color.dark_red));

                tv_open_position_price_item_hold_position.setText("买入" + MiscUtils.formatDecimal(bean.opPrice));
            }
        } else
        {
            if (bean.tradeStatus < 4)
            {
                tv_buy_count_item_hold_position.setText("买跌" + bean.volume + "手");
                tv_buy_count_item_hold_position.setTextColor(activity.getResources().getColor(R.color.dark_green));

                tv_open_position_price_item_hold_position.setText("买入" + MiscUtils.formatDecimal(bean.price));
            } else
            {
                tv_buy_count_item_hold_position.setText("买跌" + bean.opVolume + "手");
                tv_buy_count_item_hold_position.setTextColor(activity.getResources().getColor(R.color.dark_green));

                tv_open_position_price_item_hold_position.setText("买入" + MiscUtils.formatDecimal(bean.opPrice));
            }
        }
        // Non-negative income is dark red and negative income dark green; a positive value gets a
        // leading plus, and exactly 0 prints a plain zero with no plus.
        if (bean.income >= 0)
        {
            if (bean.income > 0)
            {
                tv_profit_loss_item_hold_position.setText("+" + MiscUtils.formatDecimal(bean.income) + "元");
            } else
            {
                tv_profit_loss_item_hold_position.setText("0元");
            }

            tv_profit_loss_item_hold_position.setTextColor(activity.getResources().getColor(R.color.dark_red));
        } else
        {
            tv_profit_loss_item_hold_position.setText(MiscUtils.formatDecimal(bean.income) + "元");
            tv_profit_loss_item_hold_position.setTextColor(activity.getResources().getColor(R.color.dark_green));
        }
        tv_current_price_item_hold_position.setText("当前" + MiscUtils.formatDecimal(bean.currentPrice));

        // Only tradeType 1 looks at stopLossType and the coupon; every other trade type always
        // shows money amounts for both stops.
        if (tradeType == 1)
        {
            // A positive stopLossType shows a stop-loss price instead of a money amount, a dash
            // placeholder for stop-profit, and the floating stop line with its unit count and
            // floating stop price.
            if (bean.stopLossType > 0)
            {
                tv_stop_profit_money_item_hold_position.setText("止盈--");
                tv_stop_loss_money_item_hold_position.setText("止损" + MiscUtils.formatDecimal(bean.stopLossPrice));

                // Visibility is checked and set because the row may have been recycled from an
                // order of the other kind; the else branch hides the line again.
                if (ll_stop_loss_line_item_hold_position.getVisibility() == View.GONE)
                {
                    ll_stop_loss_line_item_hold_position.setVisibility(View.VISIBLE);
                }
                tv_float_unit_item_hold_position.setText("浮动点数" + bean.floatUnit);
                tv_float_stop_loss_price_item_hold_position.setText("浮动止损市价" + MiscUtils.formatDecimal(bean.floatStopLossPrice));
            } else
            {
                if (ll_stop_loss_line_item_hold_position.getVisibility() == View.VISIBLE)
                {
                    ll_stop_loss_line_item_hold_position.setVisibility(View.GONE);
                }
                // A positive stop-profit amount gets an explicit plus sign; zero or negative
                // amounts are printed without one.
                if (bean.stopProfit > 0)
                {
                    tv_stop_profit_money_item_hold_position.setText("止盈+" + MiscUtils.formatDecimal(bean.stopProfit) + "元");
                } else
                {
                    tv_stop_profit_money_item_hold_position.setText("止盈" + MiscUtils.formatDecimal(bean.stopProfit) + "元");
                }

                tv_stop_loss_money_item_hold_position.setText("止损" + MiscUtils.formatDecimal(bean.stopLoss) + "元");

            }

            // The coupon text is cleared when there is no coupon, so a recycled row does not keep
            // the previous order's coupon.
            if (bean.couponDenomination > 0)
            {
                tv_coupon_denomination_item_hold_position.setText(MiscUtils.formatDecimal(bean.couponDenomination) + "元现金券");
            } else
            {
                tv_coupon_denomination_item_hold_position.setText("");
            }
        } else
        {
            if (bean.stopProfit > 0)
            {
                tv_stop_profit_money_item_hold_position.setText("止盈+" + MiscUtils.formatDecimal(bean.stopProfit) + "元");
            } else
            {
                tv_stop_profit_money_item_hold_position.setText("止盈" + MiscUtils.formatDecimal(bean.stopProfit) + "元");
            }
            tv_stop_loss_money_item_hold_position.setText("止损" + MiscUtils.formatDecimal(bean.stopLoss) + "元");

        }

        // createTimeMills must be a decimal string of epoch milliseconds; Long.parseLong throws
        // NumberFormatException for any other text, and for null.
        String mills = bean.createTimeMills;
        // DateFormat.format(Object) accepts a Number and treats it as milliseconds since the
        // epoch, so the parsed long is formatted in the device's default time zone. The result is
        // reused later as the deal_time extra.
        final String dealTime = timeFormat.format(Long.parseLong(mills));
        tv_deal_time_item_hold_position.setText("成交时间：" + dealTime);

        // The status button has three states. Below 4 it offers cancellation. At 8 or 11 it offers
        // a quick sell and enables the edit icon. Any other status shows the bean's
        // tradeStatusText with both controls disabled, and a disabled view does not deliver taps
        // to its click listener.
        if (bean.tradeStatus < 4)
        {
            img_alter_stop_profit_loss_item_hold_position.setEnabled(false);

            tv_trade_status_item_hold_position.setEnabled(true);
            tv_trade_status_item_hold_position.setText("立即撤单");
        } else
        {
            if (bean.tradeStatus == 8 || bean.tradeStatus == 11)
            {
                img_alter_stop_profit_loss_item_hold_position.setEnabled(true);

                tv_trade_status_item_hold_position.setEnabled(true);
                tv_trade_status_item_hold_position.setText("快速卖出");
            } else
            {
                img_alter_stop_profit_loss_item_hold_position.setEnabled(false);

                tv_trade_status_item_hold_position.setEnabled(false);
                tv_trade_status_item_hold_position.setText(bean.tradeStatusText);
            }
        }

        // Only the last eight characters are shown, so a value ending in "12:34:56" displays just
        // "12:34:56"; a non-empty value shorter than eight characters makes substring throw
        // StringIndexOutOfBoundsException.
        if (!TextUtils.isEmpty(bean.updateTime))
        {
            tv_update_time_item_hold_position.setText(bean.updateTime.substring(bean.updateTime.length() - 8, bean.updateTime.length()));
        } else
        {
            tv_update_time_item_hold_position.setText("");
        }


        // Extras are looked up by key, so renaming any key here changes what the edit screen
        // receives; the adapter's tradeType travels with the order's own fields.
        img_alter_stop_profit_loss_item_hold_position.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                Intent intent = new Intent(activity, UpdateStopProfitLossActivity.class);
                intent.putExtra("order_id", bean.orderId);
                intent.putExtra("order_code", bean.orderCode);
                intent.putExtra("commodity", bean.commodity);
                intent.putExtra("contract_code", bean.contractCode);
                intent.putExtra("isBuy", bean.isBuy);
                intent.putExtra("op_volume", bean.opVolume);
                intent.putExtra("current_price", bean.currentPrice);
                intent.putExtra("income", bean.income);
                intent.putExtra("stopProfit", bean.stopProfit);
                intent.putExtra("stopLoss", bean.stopLoss);
                intent.putExtra("stop_loss_type", bean.stopLossType);
                intent.putExtra("stop_loss_price", bean.stopLossPrice);
                intent.putExtra("default_stop_loss_price", bean.defaultStopLossPrice);
                intent.putExtra("float_unit", bean.floatUnit);
                intent.putExtra("op_price", bean.opPrice);
                intent.putExtra("amount", bean.amount);
                intent.putExtra("moneyRate", bean.moneyRate);
                intent.putExtra("trade_type", tradeType);
                // The deal time is sent as the already formatted text rather than as the raw
                // milliseconds.
                intent.putExtra("deal_time", dealTime);
                // buy_price carries bean.price while op_price carries bean.opPrice, so the edit
                // screen gets both prices the row chooses between by status.
                intent.putExtra("buy_price", bean.price);

                activity.startActivity(intent);
            }
        });

        // tradeStatus is re-checked at tap time on the captured bean; statuses that are not below
        // 4 and not 8 or 11 fall through without any dialog.
        tv_trade_status_item_hold_position.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                if (bean.tradeStatus < 4)
                {
                    // ask before cancelling the pending order
                    Dialog dialog = new Dialog(activity, R.style.CustomDialogStyle);
                    // Both dialogs reuse one layout and change only the title, message and button
                    // labels; the null parent is used because the inflated view becomes the
                    // dialog's content.
                    View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_contact_client_server, null);
                    TextView tv_title_dialog_contact_client_server = (TextView) ViewUtils.findViewCached(dialogView,
                            R.id.tv_title_dialog_contact_client_server);
                    TextView tv_content_dialog_contact_client_server = (TextView) ViewUtils.findViewCached(dialogView,
                            R.id.tv_content_dialog_contact_client_server);
                    TextView tv_ok_dialog_contact_client_server = (TextView) ViewUtils.findViewCached(dialogView,
                            R.id.tv_ok_dialog_contact_client_server);
                    TextView tv_cancel_dialog_contact_client_server = (TextView) ViewUtils.findViewCached(dialogView,
                            R.id.tv_cancel_dialog_contact_client_server);
                    tv_title_dialog_contact_client_server.setText("撤单申请");
                    tv_title_dialog_contact_client_server.setBackgroundColor(activity.getResources().getColor(R.color.light_grey));
                    tv_content_dialog_contact_client_server.setText("是否撤销订单?");
                    tv_ok_dialog_contact_client_server.setText("确定");
                    tv_cancel_dialog_contact_client_server.setText("取消");
                    // DialogOkListener receives the dialog, tradeType, order id, the OK view and
                    // the activity's handler; this adapter keeps no reference to the dialog once
                    // it is shown.
                    tv_ok_dialog_contact_client_server.setOnClickListener(new DialogOkListener(dialog, activity,
                            tradeType, bean.orderId, tv_ok_dialog_contact_client_server, activity.handler));
                    tv_cancel_dialog_contact_client_server.setOnClickListener(new DialogCloseListener(dialog));
                    DialogUtils.showCenteredDialog(dialog, dialogView, activity);
                } else
                {
                    if (bean.tradeStatus == 8 || bean.tradeStatus == 11)
                    {
                        // ask before selling the open position
                        Dialog dialog = new Dialog(activity, R.style.CustomDialogStyle);
                        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_contact_client_server, null);
                        TextView tv_title_dialog_contact_client_server = (TextView) ViewUtils.findViewCached(dialogView,
                                R.id.tv_title_dialog_contact_client_server);
                        TextView tv_content_dialog_contact_client_server = (TextView) ViewUtils.findViewCached(dialogView,
                                R.id.tv_content_dialog_contact_client_server);
                        TextView tv_ok_dialog_contact_client_server = (TextView) ViewUtils.findViewCached(dialogView,
                                R.id.tv_ok_dialog_contact_client_server);
                        TextView tv_cancel_dialog_contact_client_server = (TextView) ViewUtils.findViewCached(dialogView,
                                R.id.tv_cancel_dialog_contact_client_server);
                        tv_title_dialog_contact_client_server.setText("平仓申请");
                        tv_title_dialog_contact_client_server.setBackgroundColor(activity.getResources().getColor(R.color.light_grey));
                        tv_content_dialog_contact_client_server.setText("是否卖出该订单?");
                        tv_ok_dialog_contact_client_server.setText("确定");
                        tv_cancel_dialog_contact_client_server.setText("取消");
                        // Same wiring as the cancel dialog, but with DialogOkListener2 as the
                        // listener for selling an open position.
                        tv_ok_dialog_contact_client_server.setOnClickListener(new DialogOkListener2(dialog, activity,
                                tradeType, bean.orderId, tv_ok_dialog_contact_client_server, activity.handler));
                        tv_cancel_dialog_contact_client_server.setOnClickListener(new DialogCloseListener(dialog));
                        DialogUtils.showCenteredDialog(dialog, dialogView, activity);
                    }
                }
            }
        });

        return convertView;
    }
}
