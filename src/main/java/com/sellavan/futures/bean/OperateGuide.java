package com.sellavan.futures.bean;

/**
 * One tutor advice of the live room's operate guide: content, time, id and tutor name.
 */
public final class OperateGuide {
    public String detail, time, title;
    public double id;

    public OperateGuide(String content, String createTime, int id, String name) {
        this.detail = content;
        this.time = createTime;
        this.id = id;
        this.title = name;
    }
}
