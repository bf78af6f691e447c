/*
 * Turns a list of trade records into an expandable list with one group per record. getGroupView
 * builds a summary row: contract, direction with lots, profit and settle time. getChildView builds
 * the record's single detail block. Both views look the record up by group position in the shared
 * list. Either view is reused when Android hands one back, and only inflated when none is given.
 */
package com.sellavan.futures.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.sellavan.common.MiscUtils;
import com.sellavan.common.ViewUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.bean.TradeRecord;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 成交记录：每条记录一组，组行显示合约、方向、手数与盈亏，展开后显示价格、时间、止盈止损与单号。
 */
public class DealRecordAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater;
	/**
	 * Raw list read by position and cast to TradeRecord in both view methods, so every element
	 * must be a TradeRecord.
	 */
	private List records;

	public DealRecordAdapter(Context context, List records) {
		this.inflater = LayoutInflater.from(context);
		this.records = records;
	}

	@Override
	public int getGroupCount() {
		return records.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each record has exactly one detail child, and it shows the same record as its group.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return records.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return records.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they change when the list changes.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_deal_record_group, null);
		}
		// The text views are fetched through ViewUtils.findViewCached on each bind, so a reused
		// view gets every field overwritten.
		TradeRecord r = (TradeRecord) records.get(groupPosition);
		((TextView) ViewUtils.findViewCached(convertView, R.id.tv_contract_item_deal_record)).setText(r.commodity + "(" + r.contractCode.toUpperCase() + ")");
		TextView direction = (TextView) ViewUtils.findViewCached(convertView, R.id.tv_direction_item_deal_record);
		// isBuy equal to 1 shows buy-up; any other value shows buy-down, followed by the lot
		// count, e.g. "买涨2手".
		direction.setText((r.isBuy == 1 ? "买涨" : "买跌") + r.volume + "手");
		direction.setTextColor(Color.parseColor(r.isBuy == 1 ? "#f24624" : "#11dfa0"));
		TextView income = (TextView) ViewUtils.findViewCached(convertView, R.id.tv_income_item_deal_record);
		// Only a strictly positive income gets a "+", so 0 shows as "0" plus the unit with no
		// sign.
		income.setText((r.income > 0 ? "+" : "") + MiscUtils.formatDecimal(r.income) + "元");
		// Zero income takes the same colour as a profit, because the test here is >= 0 while the
		// sign test above is > 0.
		income.setTextColor(Color.parseColor(r.income >= 0 ? "#f24624" : "#11dfa0"));
		((TextView) ViewUtils.findViewCached(convertView, R.id.tv_time_item_deal_record)).setText(r.settleTime);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_deal_record_child, null);
		}
		TradeRecord r = (TradeRecord) records.get(groupPosition);
		((TextView) ViewUtils.findViewCached(convertView, R.id.tv_detail_item_deal_record)).setText("单号：" + r.orderCode
				+ "\n买入价：" + MiscUtils.formatDecimal(r.openPrice) + "    卖出价：" + MiscUtils.formatDecimal(r.closePrice)
				+ "\n止盈：" + MiscUtils.formatDecimal(r.stopProfit) + "元    止损：" + MiscUtils.formatDecimal(r.stopLoss) + "元"
				+ "\n建仓时间：" + (r.time.matches("\\d+") ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Long.parseLong(r.time)) : r.time)
				+ "\n平仓时间：" + r.settleTime + "\n状态：" + r.statusDesc + "    平仓方式：" + r.settleDesc);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
