package com.sellavan.futures.bean;

/**
 * One cash coupon of the user. type is the coupon status (0 only for the "no coupon" row); a volume above 0 makes it a
 * real-trading coupon with its own lots, stop loss and stop profit.
 */
public final class Coupon {
    public int id, type, volume;
    public String name, description, date, overdueTime, task;
    public double money, stopLoss, stopProfit;
    public boolean selected;

    public Coupon(int id, String name, String description, double money, String date, String overdueTime, String task,
            String remark, int type, boolean selected, int volume, double stopLoss, double stopProfit) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.money = money;
        this.date = date;
        this.overdueTime = overdueTime;
        this.task = task;
        this.type = type;
        this.selected = selected;
        this.volume = volume;
        this.stopLoss = stopLoss;
        this.stopProfit = stopProfit;
    }
}
