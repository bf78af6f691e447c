package com.sellavan.futures.bean;

/** One coupon type that points can buy, with the user's available points. */
public final class Coupon2 {
    public int id;
    public String couponName, overdueTime, useDescription;
    public double availablePoint;

    public Coupon2(int id, String couponName, String overdueTime, String useDescription, double availablePoint) {
        this.id = id;
        this.couponName = couponName;
        this.overdueTime = overdueTime;
        this.useDescription = useDescription;
        this.availablePoint = availablePoint;
    }
}
