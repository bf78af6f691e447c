/*
 * Shows closed or traded futures orders. type picks one of two row layouts, and variant picks how
 * stop-profit and stop-loss are shown. getView fills the same set of view ids in either layout
 * from an OrderBean. The direction and status fields choose between order and deal figures. The
 * sign of profitLoss picks red or green. With variant 1, floatFlag picks between fixed money
 * limits and a floating stop-loss block. The DefaultLocale suppression covers the locale-less
 * toUpperCase on the contract code.
 */
package com.sellavan.futures.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellavan.common.MiscUtils;
import com.sellavan.common.ViewUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.bean.OrderBean;

import java.util.ArrayList;

/**
 * 结算记录适配器
 */
@SuppressLint("DefaultLocale")
public final class SettlementAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
    private ArrayList<OrderBean> items;
    /**
     * Fixed for the adapter's life, so all rows of one adapter use one layout and recycled views
     * always match it.
     */
    private int type;// 0，结算记录；1，成交记录
    /**
     * Only 1 enables the floating stop-loss block and the coupon line. Any other value uses the
     * plain stop-profit and stop-loss money display.
     */
    private int variant;
	
	public SettlementAdapter(Context context, ArrayList<OrderBean> items, int type, int variant) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
		this.type = type;
		this.variant = variant;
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
		if (convertView == null) {
			// The layout is chosen only on first inflation. A recycled view already has the layout
			// this adapter's type selects.
			if (type == 0) {
				convertView = inflater.inflate(R.layout.item_settlement, null);
			} else {
				convertView = inflater.inflate(R.layout.item_trade_record, null);
			}
		}
		TextView tvOrderNumber = (TextView) ViewUtils.findViewCached(convertView, R.id.tv_order_number_item_settlement);
		TextView tvContractName = (TextView) ViewUtils.findViewCached(convertView, R.id.tv_contract_name_item_settlement);
		TextView tvBuyDown = (TextView) ViewUtils.findViewCached(convertView, R.id.tv_buy_count_item_settlement);
		final TextView tvStopProfit = (TextView) ViewUtils.findViewCached(convertView, R.id.tv_stop_profit_money_item_settlement);
		final TextView tvStopLoss = (TextView) ViewUtils.findViewCached(convertView, R.id.tv_stop_loss_money_item_settlement);
		final TextView tvProfitLoss = (TextView) ViewUtils.findViewCached(convertView, R.id.tv_profit_loss_item_settlement);
		TextView tvOpenPrice = (TextView) ViewUtils.findViewCached(convertView, R.id.tv_open_position_price_item_settlement);// 开仓价（买入）
		TextView tvClosePrice = (TextView) ViewUtils.findViewCached(convertView, R.id.tv_close_position_price_item_settlement);
		// 浮动止盈止损信息
		LinearLayout llFloatStopProfitLoss = (LinearLayout) ViewUtils.findViewCached(convertView, R.id.ll_float_stop_profit_loss_item_settlement);
		TextView tvFloatUnit = (TextView) ViewUtils.findViewCached(convertView, R.id.tv_float_unit_item_settlement);
		TextView tvFloarStopLossPrice = (TextView) ViewUtils.findViewCached(convertView, R.id.tv_float_stop_loss_price_item_settlement);
		
		TextView tvTradeStatus = (TextView) ViewUtils.findViewCached(convertView, R.id.tv_trade_status_item_settlement);
		TextView tvCloseTime = (TextView) ViewUtils.findViewCached(convertView, R.id.tv_settle_time_item_settlement);
		TextView tvCouponDenomination = (TextView) ViewUtils.findViewCached(convertView, R.id.tv_coupon_denomination_item_settlement);
		OrderBean orderBean = items.get(position);
        // 单号：
		tvOrderNumber.setText("单号："+orderBean.orderNumber);
		// 合约名称
		tvContractName.setText(orderBean.contractName+"("+orderBean.contractCode.toUpperCase()+")");
		// 买涨(跌)多少手
		if (orderBean.direction == 1) {// 买涨
			// The code labels status 6 as "撤单成功" further down. For these rows the ordered count
			// and price are shown, while all other rows show the dealt count and price.
			if (orderBean.status == 6) {
				tvBuyDown.setText("买涨"+orderBean.orderCount+"手");
				tvBuyDown.setTextColor(context.getResources().getColor(R.color.dark_red));
				tvOpenPrice.setText("买入" + MiscUtils.formatDecimal(orderBean.orderPrice));
			} else {
				tvBuyDown.setText("买涨"+orderBean.dealCount+"手");
				tvBuyDown.setTextColor(context.getResources().getColor(R.color.dark_red));
				tvOpenPrice.setText("买入" + MiscUtils.formatDecimal(orderBean.dealPrice));
			}
		} else {// 买跌
			if (orderBean.status == 6) {
				tvBuyDown.setText("买跌"+orderBean.orderCount+"手");
				tvBuyDown.setTextColor(context.getResources().getColor(R.color.dark_green));
				tvOpenPrice.setText("买入" + MiscUtils.formatDecimal(orderBean.orderPrice));
			} else {
				tvBuyDown.setText("买跌"+orderBean.dealCount+"手");
				tvBuyDown.setTextColor(context.getResources().getColor(R.color.dark_green));
				tvOpenPrice.setText("买入" + MiscUtils.formatDecimal(orderBean.dealPrice));
			}
		}
		
		// Positive values get a "+" prefix. Exactly zero is written as "0元" without calling
		// formatDecimal. Both are dark red, and negative values are dark green with their sign
		// left to formatDecimal. For example, 12.5 shows as "+" + formatDecimal(12.5) + "元".
		if (orderBean.profitLoss >= 0) {
			if (orderBean.profitLoss > 0) {
				tvProfitLoss.setText("+" + MiscUtils.formatDecimal(orderBean.profitLoss)+"元");
			} else {
				tvProfitLoss.setText("0元");
			}
			tvProfitLoss.setTextColor(context.getResources().getColor(R.color.dark_red));
		} else {
			tvProfitLoss.setText(MiscUtils.formatDecimal(orderBean.profitLoss)+"元");
			tvProfitLoss.setTextColor(context.getResources().getColor(R.color.dark_green));
		}
		// 卖出
		tvClosePrice.setText("卖出" + MiscUtils.formatDecimal(orderBean.closePrice));
		// 止盈止损钱数，浮动止盈止损钱数
		if (variant == 1) {
			// A floating order has no fixed take-profit, so only a stop-loss price is shown,
			// together with the floating points and the floating stop-loss market price.
			if (orderBean.floatFlag > 0) {// 浮动
				// 止盈固定为--
				tvStopProfit.setText("止盈--");
				// 止损、浮动止损信息
				tvStopLoss.setText("止损" + MiscUtils.formatDecimal(orderBean.stopLossPrice));
				// Visibility is set explicitly in both branches because rows are recycled. A view
				// last used for a floating order would otherwise keep showing that block.
				if (llFloatStopProfitLoss.getVisibility() == View.GONE) {
					llFloatStopProfitLoss.setVisibility(View.VISIBLE);
				}
				
				// 浮动点数
				tvFloatUnit.setText("浮动点数" + orderBean.floatPoints);
				// 浮动止损市价
				tvFloarStopLossPrice.setText("浮动止损市价" + MiscUtils.formatDecimal(orderBean.floatStopLossPrice));
			} else {// 非浮动
				if (llFloatStopProfitLoss.getVisibility() == View.VISIBLE) {
					llFloatStopProfitLoss.setVisibility(View.GONE);
				}
				// 止盈
				if (orderBean.stopProfitMoney > 0) {
					// A positive limit gets an explicit "+". Zero or negative values are shown as
					// formatDecimal returns them.
					tvStopProfit.setText("止盈+"+MiscUtils.formatDecimal(orderBean.stopProfitMoney)+"元");
				} else {
					tvStopProfit.setText("止盈"+MiscUtils.formatDecimal(orderBean.stopProfitMoney)+"元");
				}
				// 止损
				tvStopLoss.setText("止损" + MiscUtils.formatDecimal(orderBean.stopLossMoney)+"元");
			}
			
			// The text is cleared when there is no coupon, so a recycled row does not keep the
			// previous order's coupon amount.
			if (orderBean.couponDenomination > 0) {// 有现金券
				tvCouponDenomination.setText(MiscUtils.formatDecimal(orderBean.couponDenomination)+"元现金券");
			} else {// 无现金券
				tvCouponDenomination.setText("");
			}
		} else {
			// 止盈
			if (orderBean.stopProfitMoney > 0) {
				tvStopProfit.setText("止盈+"+MiscUtils.formatDecimal(orderBean.stopProfitMoney)+"元");
			} else {
				tvStopProfit.setText("止盈"+MiscUtils.formatDecimal(orderBean.stopProfitMoney)+"元");
			}
			// 止损
			tvStopLoss.setText("止损" + MiscUtils.formatDecimal(orderBean.stopLossMoney)+"元");
		}
		// 交易状态
		if (orderBean.status == 14) {
			tvTradeStatus.setText("结算成功");
		} else if (orderBean.status == 6) {
			tvTradeStatus.setText("撤单成功");
		} else {
			tvTradeStatus.setText(orderBean.statusText);
		}
		// 结算时间
		tvCloseTime.setText("结算时间："+orderBean.settleTime);

		return convertView;
	}
}
