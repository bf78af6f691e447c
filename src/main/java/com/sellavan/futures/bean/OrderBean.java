package com.sellavan.futures.bean;

/**
 * 结算（交割）单，字段按 wqb/scheme（SchemeSort 2）的返回值依次赋值。
 * Silences warnings from the raw Comparable, whose compareTo takes Object.
 */
@SuppressWarnings("all")
public final class OrderBean implements Comparable
{
    public String contractName;        // commodity 商品名称
    public String contractCode;        // contCode 合约代码
    public int dealCount;              // opVolume 成交手数
    public int direction;              // isBuy 1 买涨
    public double closePrice;          // cpPrice 平仓价
    public double dealPrice;           // opPrice 开仓价
    public double profitLoss;          // income 盈亏
    public int status;                 // tradeStatus
    public String statusText;          // statusDesc
    public String tradeMsg;
    public String tradeTime;           // time
    public String settleTime;
    public double stopProfitMoney;     // stopProfit
    public double stopLossMoney;       // stopLoss
    public String orderNumber;         // orderCode 交易单号
    public String closePositionReason; // settleDesc 平仓方式
    public double couponDenomination;  // CashMoney 现金券抵扣
    public double orderPrice;          // price 委托价
    public int orderCount;             // volume 委托手数
    public int floatFlag;              // LossType
    public int floatPoints;            // FloatUnit
    public double floatStopLossPrice;  // FloatMarketPrice
    public double stopLossPrice;       // FloatLossPrice
    public double defaultStopLossPrice;
    public double limit;

    public OrderBean(String contractName, String contractCode, int dealCount, int direction, double closePrice, double dealPrice, double profitLoss,
            int status, String statusText, String tradeMsg, String tradeTime, String settleTime, double stopProfitMoney, double stopLossMoney,
            String orderNumber, String closePositionReason, double couponDenomination, double orderPrice, int orderCount, int floatFlag,
            int floatPoints, double floatStopLossPrice, double stopLossPrice, double defaultStopLossPrice, double limit)
    {
        this.contractName = contractName;
        this.contractCode = contractCode;
        this.dealCount = dealCount;
        this.direction = direction;
        this.closePrice = closePrice;
        this.dealPrice = dealPrice;
        this.profitLoss = profitLoss;
        this.status = status;
        this.statusText = statusText;
        this.tradeMsg = tradeMsg;
        this.tradeTime = tradeTime;
        this.settleTime = settleTime;
        this.stopProfitMoney = stopProfitMoney;
        this.stopLossMoney = stopLossMoney;
        this.orderNumber = orderNumber;
        this.closePositionReason = closePositionReason;
        this.couponDenomination = couponDenomination;
        this.orderPrice = orderPrice;
        this.orderCount = orderCount;
        this.floatFlag = floatFlag;
        this.floatPoints = floatPoints;
        this.floatStopLossPrice = floatStopLossPrice;
        this.stopLossPrice = stopLossPrice;
        this.defaultStopLossPrice = defaultStopLossPrice;
        this.limit = limit;
    }

    /**
     * 按结算时间降序排列
     */
    @Override
    public int compareTo(Object o)
    {
        // A non-OrderBean argument throws ClassCastException.
        OrderBean bean = (OrderBean)o;
        // The order is descending by settleTime compared as strings. A null settleTime on either
        // side throws NullPointerException.
        return bean.settleTime.compareTo(this.settleTime);
    }
}
