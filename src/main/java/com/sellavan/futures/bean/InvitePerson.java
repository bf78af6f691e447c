package com.sellavan.futures.bean;

/**
 * One row of a three-column list: a name or date, a time or type, and an amount.
 */
public final class InvitePerson {
    public String userName, registerTime, tradeVolume;

    public InvitePerson(String userName, String registerTime, String tradeVolume) {
        this.userName = userName;
        this.registerTime = registerTime;
        this.tradeVolume = tradeVolume;
    }
}
