/*
 * Holds one mutable snapshot of live price values with no constructor. Every field starts at zero
 * or an empty string, callers fill the fields directly, and toString prints all seven.
 */
package com.sellavan.futures.bean;

/**
 * App实时价格视图：包含当前价格变量
 */
public final class KLineViewBean
{
    // 实时价格的详情
    public double openPrice = 0;
    public double closePrice = 0;
    public double highestPrice = 0;
    public double lowestPrice = 0;

    public double lastPrice = 0;
    //更新时间对应的毫秒数
    public long updateTimeRealMills = 0;
    /**
     * Kept next to updateTimeRealMills, but nothing here keeps the two in step when either one
     * changes.
     */
    public String updateTime = "";

    @Override
    public String toString()
    {
        return "KLineViewBean{" + "openPrice=" + openPrice + ", closePrice=" + closePrice + ", highestPrice=" + highestPrice
                + ", lowestPrice=" + lowestPrice + ", lastPrice=" + lastPrice + ", updateTimeRealMills=" + updateTimeRealMills
                + ", updateTime='" + updateTime + '\'' + '}';
    }
}
