package com.sellavan.futures.bean;

/**
 * Silences warnings from the raw Comparable, whose compareTo takes Object.
 */
@SuppressWarnings("all")
public final class OrderBean implements Comparable
{
    public String code;
    public String name;
    public int status;
    public int type;
    public double baseAmount;
    public double extraAmount;
    public double totalAmount;
    public int count;

    public String label;
    public String note;
    public String detail;
    public String sortKey;
    public double upperAmount;
    public double lowerAmount;

    public String reference;
    public String remark;

    public double balance;
    public double fee;

    public int kind;

    public int level;
    public double rate;
    public int unit;

    public double ratio;
    public double margin;

    public double limit;

    /**
     * unit comes before rate in this parameter list, the reverse of the field order. Both are
     * assigned by name.
     */
    public OrderBean(String code, String name, int status, int type, double baseAmount, double extraAmount, double totalAmount, int count, String label,
            String note, String detail, String sortKey, double upperAmount, double lowerAmount, String reference, String remark, double balance, double fee,
            int kind, int level, int unit, double rate, double ratio, double margin, double limit)
    {
        this.code = code;
        this.name = name;
        this.status = status;
        this.type = type;
        this.baseAmount = baseAmount;
        this.extraAmount = extraAmount;
        this.totalAmount = totalAmount;
        this.count = count;
        this.label = label;
        this.note = note;
        this.detail = detail;
        this.sortKey = sortKey;
        this.upperAmount = upperAmount;
        this.lowerAmount = lowerAmount;
        this.reference = reference;
        this.remark = remark;
        this.balance = balance;
        this.fee = fee;
        this.kind = kind;

        this.level = level;
        this.unit = unit;
        this.rate = rate;
        this.ratio = ratio;
        this.margin = margin;
        this.limit = limit;
    }

    /**
     * 按sortKey降序排列
     */
    @Override
    public int compareTo(Object o)
    {
        // A non-OrderBean argument throws ClassCastException.
        OrderBean bean = (OrderBean)o;
        // The order is descending by sortKey compared as strings, so "b" comes before "a". A null
        // sortKey on either side throws NullPointerException.
        return bean.sortKey.compareTo(this.sortKey);
    }
}
