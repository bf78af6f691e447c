/*
 * A Runnable that removes one video play record. When the database is available, it queries for
 * matching rows through VideoDbUtils, and only if the count is non-zero does it ask the tracker's
 * dbHelper to delete the record.
 */
package cn.zenvenix.video.tracker;

import android.content.Context;

import cn.zenvenix.video.tracker.model.VideoDbUtils;
import cn.zenvenix.video.tracker.model.VideoPlayInfo;

/**
 * 删除视频信息任务
 */

public final class DeleteVideoTask implements Runnable {
    private final VideoPlayInfo playInfo;
    private final Context context;
    /**
     * dbHelper is read at run time, so initDbHelper must already have run. Otherwise the call
     * throws, and the inner catch only prints the error.
     */
    private VideoTracker manager;

    public DeleteVideoTask(VideoTracker manager, Context context, VideoPlayInfo errorPlayInfo) {
        this.manager = manager;
        this.context = context;
        this.playInfo = errorPlayInfo;
    }

    @Override public final void run() {
        try {
            // 判断是否有数据
            if (VideoDbUtils.isAvailable(context)) {
                if (VideoDbUtils.count(VideoDbUtils.query(context, playInfo)) != 0) {
                    // 删除数据
                    try {
                        this.manager.dbHelper.delete(playInfo);
                    } catch (Exception e) {
                        new StringBuilder("删除视频数据到数据库异常").append(e.toString());
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            // Failures in the availability check or the query are printed and swallowed, so run
            // never throws into the executor thread.
            e.printStackTrace();
        }
    }
}
