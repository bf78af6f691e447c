package com.sellavan.futures.bean;

/** One user registered with this user's invite code. */
public final class InvitedUser {
    public int tradeCount;
    public String userName, registerTime;

    public InvitedUser(int tradeCount, String userId, String userName, String registerTime) {
        this.tradeCount = tradeCount;
        this.userName = userName;
        this.registerTime = registerTime;
    }
}
