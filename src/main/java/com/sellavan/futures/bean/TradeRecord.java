/*
 * Holds one trade or profit-loss record for DealRecordAdapter, with every value kept in a public
 * field.
 */
package com.sellavan.futures.bean;

/**
 * 成交（盈亏）记录，字段按 wqb/scheme 的返回值依次赋值。
 */
public final class TradeRecord {
	public String commodity, contractCode, statusDesc, tradeMsg, time, settleTime, orderCode, settleDesc;
	/**
	 * isBuy is compared with 1 when shown; any other value reads as buy-down.
	 */
	public int volume, isBuy, tradeStatus;
	public double closePrice, openPrice, income, stopProfit, stopLoss;

	/**
	 * Arguments follow the response's value order, not the field order, so callers pass values by
	 * position. For example, closePrice comes before openPrice, and stopProfit before stopLoss.
	 */
	public TradeRecord(String commodity, String contractCode, int volume, int isBuy, double closePrice, double openPrice, double income,
			int tradeStatus, String statusDesc, String tradeMsg, String time, String settleTime, double stopProfit, double stopLoss,
			String orderCode, String settleDesc) {
		this.commodity = commodity;
		this.contractCode = contractCode;
		this.volume = volume;
		this.isBuy = isBuy;
		this.closePrice = closePrice;
		this.openPrice = openPrice;
		this.income = income;
		this.tradeStatus = tradeStatus;
		this.statusDesc = statusDesc;
		this.tradeMsg = tradeMsg;
		// time may be epoch milliseconds as digits or ready text; the adapter handles both.
		this.time = time;
		this.settleTime = settleTime;
		this.stopProfit = stopProfit;
		this.stopLoss = stopLoss;
		this.orderCode = orderCode;
		this.settleDesc = settleDesc;
	}
}
