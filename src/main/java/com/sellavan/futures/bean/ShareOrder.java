/*
 * Holds one closed trade for display. The constructor copies the id and seven text fields
 * one-to-one, keeping prices, direction and profit as strings, so no arithmetic is done here.
 */
package com.sellavan.futures.bean;

/**
 * One closed trade shown on the live room's share-order page.
 */
public final class ShareOrder {
    public int id;
    public String closePoint, direction, entryPoint, entryTime, profitLoss, stopLoss, stopProfit;

    public ShareOrder(int id, String closePoint, String direction, String entryPoint, String entryTime,
            String profitLoss, String stopLoss, String stopProfit) {
        this.id = id;
        this.closePoint = closePoint;
        this.direction = direction;
        this.entryPoint = entryPoint;
        this.entryTime = entryTime;
        this.profitLoss = profitLoss;
        this.stopLoss = stopLoss;
        this.stopProfit = stopProfit;
    }
}
