package com.sellavan.futures.bean;

/** One denomination of a coupon type: its value, stock, price in points, condition of use and id. */
public final class ExchangeItem {
    public double changeMoney, needGold;
    public int maxCount, cashId;
    public String userCondition;

    public ExchangeItem(double changeMoney, int maxCount, double needGold, String userCondition, int cashId) {
        this.changeMoney = changeMoney;
        this.maxCount = maxCount;
        this.needGold = needGold;
        this.userCondition = userCondition;
        this.cashId = cashId;
    }
}
