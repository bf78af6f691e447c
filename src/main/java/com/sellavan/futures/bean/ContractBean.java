/*
 * Carries one contract's quote and trading parameters as public, mutable fields. A single
 * 28-argument constructor fills them by position, except hpProfitLoss, which starts at zero.
 * Instances sort in ascending order of the boxed sort field through a raw Comparable, and
 * Serializable lets them go through Java serialization.
 */
package com.sellavan.futures.bean;

import java.io.Serializable;

/**
 * App合约
 */
@SuppressWarnings("all")
public final class ContractBean implements Serializable, Comparable
{
    /**
     * The field type is boxed, but the constructor takes an int, so it is non-null after
     * construction unless it is reassigned.
     */
    public Integer contractId;
    public String contractCode;
    public double lastPrice;
    public double averagePrice;
    public double closePrice;
    public double highestPrice;
    public double lowestPrice;
    public double openPrice;
    public double bidPrice;
    public int bidVolume;
    public double askPrice;
    public int askVolume;
    public String updateTime;
    public int openInterest;
    public String contractName;
    public double amount;
    public double cell;
    public String code;
    public String tradeTime;

    //合约类型
    public int contractType;

    public double minRiskMoney;
    public String closeTime;
    public double moneyRate;
    public double riskRate;
    /**
     * May be null, because the constructor passes it through as an Integer; compareTo then throws
     * NullPointerException.
     */
    public Integer sort;

    //涨跌
    public double mdZhangDie;

    //涨跌幅
    public double mdZhangDieFu;

    //留仓手数
    public int hpHandCount;

    //留仓盈亏
    public double hpProfitLoss;

    /**
     * Arguments are stored strictly by position, and long runs of neighbours share a type (several
     * doubles in a row), so swapping two of them still compiles.
     */
    public ContractBean(int contractId, String contractCode, double lastPrice, double averagePrice, double closePrice, double highestPrice,
            double lowestPrice, double openPrice, double bidPrice, int bidVolume, double askPrice, int askVolume, String updateTime,
            int openInterest, String contractName, double amount, double cell, String code, String tradeTime, int contractType,
            double minRiskMoney, String closeTime, double moneyRate, double riskRate, Integer sort,
            double mdZhangDie, double mdZhangDieFu, int hpHandCount)
    {
        this.contractId = contractId;
        this.contractCode = contractCode;
        this.lastPrice = lastPrice;
        this.averagePrice = averagePrice;
        this.closePrice = closePrice;
        this.highestPrice = highestPrice;
        this.lowestPrice = lowestPrice;
        this.openPrice = openPrice;
        this.bidPrice = bidPrice;
        this.bidVolume = bidVolume;
        this.askPrice = askPrice;
        this.askVolume = askVolume;
        this.updateTime = updateTime;
        this.openInterest = openInterest;
        this.contractName = contractName;
        this.amount = amount;
        this.cell = cell;
        this.code = code;
        this.tradeTime = tradeTime;
        this.contractType = contractType;
        this.minRiskMoney = minRiskMoney;
        this.closeTime = closeTime;
        this.moneyRate = moneyRate;
        this.riskRate = riskRate;
        this.sort = sort;

        this.mdZhangDie = mdZhangDie;
        this.mdZhangDieFu = mdZhangDieFu;
        this.hpHandCount = hpHandCount;
        // hpProfitLoss has no constructor parameter, so it stays 0 until it is set through the
        // public field.
        this.hpProfitLoss = 0;
    }

    /**
     * 按sort字段升序排列
     */
    @Override
    public int compareTo(Object o)
    {
        // The raw Comparable accepts any Object, so an argument that is not a ContractBean throws
        // ClassCastException here.
        ContractBean bean = (ContractBean)o;
        // Integer.compareTo gives ascending order: sort 1 against sort 3 returns a negative value,
        // so 1 comes first.
        return this.sort.compareTo(bean.sort);
    }

    @Override
    public String toString()
    {
        // Labels partly use snake_case names such as contract_code and md_zhang_die instead of the
        // field names.
        return "ContractBean{" + "id=" + contractId + ", contract_code='" + contractCode + '\'' + ", lastPrice=" + lastPrice
                + ", averagePrice=" + averagePrice + ", closePrice=" + closePrice + ", hightestPrice=" + highestPrice + ", lowestPrice="
                + lowestPrice + ", openPrice=" + openPrice + ", bidPrice=" + bidPrice + ", bidVolume=" + bidVolume + ", askPrice=" + askPrice
                + ", askVolume=" + askVolume + ", updateTime='" + updateTime + '\'' + ", openInterest=" + openInterest + ", contract_name='"
                + contractName + '\'' + ", amount=" + amount + ", cell=" + cell + ", code='" + code + '\'' + ", tradeTime='" + tradeTime
                + '\'' + ", contract_type=" + contractType + ", minRiskMoney=" + minRiskMoney + ", closeTime='" + closeTime + '\''
                + ", moneyRate=" + moneyRate + ", riskRate=" + riskRate + ", sort=" + sort + ", md_zhang_die=" + mdZhangDie
                + ", md_zhang_die_fu=" + mdZhangDieFu + ", hp_hand_count=" + hpHandCount + ", hp_profit_loss=" + hpProfitLoss + '}';
    }
}
