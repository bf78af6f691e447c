package com.sellavan.futures.bean;

/** One line of the points log: time, reason, change and the balance after it. */
public final class PointRecord {
    public String time, thing, addPoint, remainPoint;

    public PointRecord(String time, String thing, String addPoint, String remainPoint) {
        this.time = time;
        this.thing = thing;
        this.addPoint = addPoint;
        this.remainPoint = remainPoint;
    }
}
