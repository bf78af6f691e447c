/*
 * Holds shared tracking state: the database helper that the save and delete tasks reach through
 * their manager reference, plus the current play record and its timing values. initDbHelper must
 * run before those tasks, because they use dbHelper directly.
 */
package cn.zenvenix.video.tracker;

import android.content.Context;

import cn.zenvenix.video.tracker.db.VideoDatabase;
import cn.zenvenix.video.tracker.model.VideoPlayInfo;

/**
 * 视频信息存储数据库
 */

public final class VideoTracker {
    VideoDatabase dbHelper;                        // 视频信息数据库
    private int pendingCount = 0;
    public VideoPlayInfo playInfo = new VideoPlayInfo();       // 记录数据
    public long startTime = 0;
    public long pauseTime = 0;
    public long resumeTime = 0;

    private VideoTracker() {
    }

    /**
     * The flag is ignored; this package-visible constructor lets TrackerHolder create the instance
     * while the no-argument one stays private.
     */
    VideoTracker(byte flag) {
        this();
    }

    /**
     * 初始化数据库保存对象
     */
    public final void initDbHelper(Context context) {
        // The helper is created only once, and later calls keep the first database.
        if (dbHelper == null) {
            dbHelper = VideoDatabase.getInstance(context, "vvtracker.db");
        }
    }
}
