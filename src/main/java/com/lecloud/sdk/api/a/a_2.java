/*
 * Records video play sessions through the shared tracker `e.a`. The constructor checks the tracker
 * id, saves it to the "VV_Tracker" preferences and hands the application context to the tracker.
 * `a(String)` stores the user id, and `a()` builds a fresh record from it. `a(event, pos,
 * duration)` updates that record; on "play" it stamps a start time and queues save and insert
 * tasks, and on "end" it computes the elapsed seconds and queues an update task. Call the methods
 * in that order, since events are ignored until `a()` has built a record.
 */
package com.lecloud.sdk.api.a;

import android.content.Context;
import android.content.SharedPreferences;

import cn.zenvenix.video.tracker.b_2;
import cn.zenvenix.video.tracker.c_2;
import cn.zenvenix.video.tracker.d;
import cn.zenvenix.video.tracker.e;

/**
 * 乐视视频追踪器
 */

public final class a_2 {

    /**
     * The current record; it stays null until `a()` runs, and while it is null every event call
     * does nothing.
     */
    private cn.a.a.a.b.a_2 a;
    private String c;
    private final Context b_3;

    public a_2(Context context) {
        this.b_3 = context;
        String UaId = "YOUR_TRACKER_UA_ID";
        cn.a.a.a.a_2 tracker = e.a;
        Context trackerContext = this.b_3;
        // The id is trimmed first, so an id made only of spaces also throws.
        if (UaId.trim().length() <= 0) {
            throw new RuntimeException("please fill the value");
        }
        Context applicationContext = trackerContext.getApplicationContext();
        tracker.a(applicationContext);
        SharedPreferences sp = applicationContext.getSharedPreferences("VV_Tracker", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("vv_uaid", UaId);
        try {
            // `apply` writes in the background; if it throws, `commit` writes the same edit
            // synchronously instead.
            editor.apply();
        } catch (Exception e) {
            editor.commit();
            e.printStackTrace();
        }
    }

    public final cn.a.a.a.b.a_2 a() {
        // Each call replaces the record, so a user id set after this call does not reach it.
        this.a = new cn.a.a.a.b.a_2();
        this.a.a = this.c;
        this.a.c = "letv";
        this.a.g = "init";
        return this.a;
    }

    public final void a(String uid) {
        this.c = uid;
    }


    public final void a(String event, long pos, long duration) {
        // Any exception in the event handling, including a null event, is swallowed by the outer
        // catch.
        if (this.a != null) {
            try {
                this.a.g = event;
                this.a.b = pos;
                this.a.d = duration;
                if (event.equals("play")) {
                    cn.a.a.a.a_2 tracker = e.a;
                    Context context = this.b_3;
                    try {
                        // The start time is whole seconds since the epoch and is kept on the
                        // shared tracker for the later "end" event.
                        tracker.d = System.currentTimeMillis() / 1000L;
                        tracker.a.g = "play";
                        Context applicationContext = context.getApplicationContext();
                        tracker.a(applicationContext);
                        cn.a.a.a.b.a_2 playInfo = tracker.a;
                        d saveTask = new d(tracker, playInfo);
                        // The save task goes to the executor from `b()`, while the insert and
                        // update tasks go to the one from `a()`.
                        cn.a.a.a.a.b.b().a(saveTask);
                        cn.a.a.a.b.a_2 insertInfo = tracker.a;
                        if (applicationContext != null && insertInfo != null) {
                            b_2 insertTask = new b_2(applicationContext, insertInfo);
                            cn.a.a.a.a.b.a().a(insertTask);
                        }
                    } catch (Exception e) {
                        new StringBuilder("存放视频A点数据到数据库异常").append(e.toString());
                        e.printStackTrace();
                    }
                } else if (event.equals("end")) {
                    cn.a.a.a.a_2 tracker = e.a;
                    Context context = this.b_3;
                    try {
                        tracker.e = System.currentTimeMillis() / 1000L;
                        // Elapsed seconds, e.g. start 1000 and end 1090 give 90, which then
                        // becomes the record's duration.
                        tracker.c = tracker.e - tracker.d;
                        tracker.a.d = tracker.c;
                        tracker.a.g = "end";
                        Context applicationContext = context.getApplicationContext();
                        tracker.a(applicationContext);
                        cn.a.a.a.b.a_2 playInfo = tracker.a;
                        if (applicationContext != null && playInfo != null) {
                            c_2 updateTask = new c_2(tracker, applicationContext, playInfo);
                            cn.a.a.a.a.b.a().a(updateTask);
                        }
                    } catch (Exception e) {
                        new StringBuilder("更新视频B点数据异常").append(e.toString());
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
