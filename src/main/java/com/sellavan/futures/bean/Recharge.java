package com.sellavan.futures.bean;

/**
 * One row of the recharge or withdrawal log: time, amount (Variable), reference (order or card
 * number) and status (TradeType). The recharge and the withdrawal screens read the same values
 * under their own names.
 */
public final class Recharge {
    public String time, money, amount, orderId, bankCardNo, reference, status;

    public Recharge(String time, String variable, String reference, String tradeType) {
        this.time = time;
        this.money = this.amount = variable;
        this.orderId = this.bankCardNo = this.reference = reference;
        this.status = tradeType;
    }
}
