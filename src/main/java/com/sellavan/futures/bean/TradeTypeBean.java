/*
 * Pairs a numeric trade type id with its display name. The constructor sets both, and toString
 * prints them as id and name.
 */
package com.sellavan.futures.bean;

/**
 * App交易类型
 */
@SuppressWarnings("all")
public final class TradeTypeBean
{
    public int tradeTypeId;
    public String tradeTypeName;

    public TradeTypeBean(int id, String name)
    {
        this.tradeTypeId = id;
        this.tradeTypeName = name;
    }

    @Override
    public String toString()
    {
        return "TradeTypeBean{" + "id=" + tradeTypeId + ", name='" + tradeTypeName + '\'' + '}';
    }
}
