package com.sellavan.futures.bean;

/** One task of the task center; status 0 not done, 1 done and its points not yet collected, 2 collected. */
public final class Task {
    public int id, status;
    public String name, points;

    public Task(int id, String name, String points, int status, String detail, int actionType) {
        this.id = id;
        this.name = name;
        this.points = points;
        this.status = status;
    }
}
