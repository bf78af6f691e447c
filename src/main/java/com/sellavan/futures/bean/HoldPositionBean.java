/*
 * Holds one open position's order, price, stop and fee data as public, mutable fields set by
 * position through a 24-argument constructor. income starts at zero, and amount and moneyRate keep
 * their default of 0. Positions sort in descending order of createTimeMills, compared as strings.
 */
package com.sellavan.futures.bean;

/**
 * App留仓（持仓）
 */
@SuppressWarnings("all")
public final class HoldPositionBean implements Comparable
{
    public int orderId;
    public String orderCode;
    public String commodity;
    public String contractCode;
    public int isBuy;
    public double price;
    public int volume;
    public double opPrice;
    public double currentPrice;
    public int opVolume;
    public double income;

    public int tradeStatus;
    public String tradeStatusText;

    //止盈
    public double stopProfit;

    //止损
    public double stopLoss;

    public String createTimeMills;
    public String settleTime;

    //优惠券金额
    public double couponDenomination;

    //止损设置的类型
    public int stopLossType;

    //浮动止损单位
    public int floatUnit;

    //止损价格
    public double stopLossPrice;

    //浮动止损价格
    public double floatStopLossPrice;

    //默认止损价格
    public double defaultStopLossPrice;

    //交易费用（手续费）
    public double tradeFee;

    public String updateTime;

    //每点金额、汇率（由行情缓存补充）
    public double amount, moneyRate;

    /**
     * Parameters do not land in the fields with the same names: price goes to opPrice, opPrice to
     * currentPrice, volume to opVolume, current_price to price, and op_volume to volume. Check
     * this mapping before reordering or renaming arguments.
     */
    public HoldPositionBean(int orderId, String orderCode, String commodity, String contract_code, int isBuy, double price, double opPrice,
            int volume, int tradeStatus, String tradeStatusText, double stopProfit, double stopLoss, String createTimeMills,
            String settleTime, double couponDenomination, double current_price, int op_volume, int stopLossType, int floatUnit,
            double floatStopLossPrice, double stopLossPrice, double defaultStopLossPrice, double tradeFee, String updateTime)
    {
        this.orderId = orderId;
        this.orderCode = orderCode;
        this.commodity = commodity;
        this.contractCode = contract_code;
        this.isBuy = isBuy;
        this.opPrice = price;
        this.currentPrice = opPrice;
        this.opVolume = volume;
        this.income = 0;
        this.tradeStatus = tradeStatus;
        this.tradeStatusText = tradeStatusText;
        this.stopProfit = stopProfit;
        this.stopLoss = stopLoss;
        this.createTimeMills = createTimeMills;
        this.settleTime = settleTime;
        this.couponDenomination = couponDenomination;

        this.price = current_price;
        this.volume = op_volume;

        this.stopLossType = stopLossType;
        this.floatUnit = floatUnit;
        this.stopLossPrice = stopLossPrice;
        this.floatStopLossPrice = floatStopLossPrice;
        this.defaultStopLossPrice = defaultStopLossPrice;
        this.tradeFee = tradeFee;
        this.updateTime = updateTime;
    }

    @Override
    public int compareTo(Object o)
    {
        // An argument that is not a HoldPositionBean throws ClassCastException through the raw
        // Comparable.
        HoldPositionBean bean = (HoldPositionBean)o;
        // The operands are swapped to give descending order. Strings compare character by
        // character, so "1800" comes before "1700", but only values of equal length follow numeric
        // order. A null on either side throws NullPointerException.
        return bean.createTimeMills.compareTo(this.createTimeMills);
    }

    @Override
    public String toString()
    {
        // Labels use snake_case names, for example op_price for opPrice and float_unit for
        // floatUnit.
        return "HoldPositionBean{" + "order_id=" + orderId + ", order_code='" + orderCode + '\'' + ", commodity='" + commodity + '\''
                + ", contract_code='" + contractCode + '\'' + ", isBuy=" + isBuy + ", price=" + price + ", volume=" + volume + ", op_price="
                + opPrice + ", current_price=" + currentPrice + ", op_volume=" + opVolume + ", income=" + income + ", tradeStatus="
                + tradeStatus + ", tradeStatusText='" + tradeStatusText + '\'' + ", stopProfit=" + stopProfit + ", stopLoss=" + stopLoss
                + ", create_time_mills='" + createTimeMills + '\'' + ", settle_time='" + settleTime + '\'' + ", coupon_denomination="
                + couponDenomination + ", stop_loss_type=" + stopLossType + ", float_unit=" + floatUnit + ", stop_loss_price=" + stopLossPrice
                + ", float_stop_loss_price=" + floatStopLossPrice + ", default_stop_loss_price=" + defaultStopLossPrice + ", trade_fee="
                + tradeFee + ", updateTime='" + updateTime + '\'' + '}';
    }
}
