/*
 * Pairs one time label with a float price to form a single chart point.
 */
package com.sellavan.futures.bean;

/**
 * 行情图表数据：时间、价格
 */
public final class MarketChatBean
{
    // 时间
    public String time;
    // 价格
    public float lastPrice;

    /**
     * Leaves time null and lastPrice 0 so the fields can be filled one by one.
     */
    public MarketChatBean()
    {
    }

    public MarketChatBean(String time, float lastPrice)
    {
        this.time = time;
        this.lastPrice = lastPrice;
    }

    @Override
    public String toString()
    {
        return "MarketChatBean{" + "time='" + time + '\'' + ", lastPrice=" + lastPrice + '}';
    }
}
