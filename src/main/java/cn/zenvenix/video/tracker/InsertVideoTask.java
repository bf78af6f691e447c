/*
 * A Runnable that, when the database is available, counts rows matching the given play info
 * through VideoDbUtils and returns early if any exist.
 */
package cn.zenvenix.video.tracker;

import android.content.Context;

import cn.zenvenix.video.tracker.model.VideoDbUtils;
import cn.zenvenix.video.tracker.model.VideoPlayInfo;

/**
 * 检查视频信息记录的任务
 */

public final class InsertVideoTask implements Runnable {
    private final VideoPlayInfo playInfo;
    private final Context context;

    public InsertVideoTask(Context context, VideoPlayInfo playInfo) {
        this.context = context;
        this.playInfo = playInfo;
    }

    @Override public final void run() {
        try {
            // 判断是否插入过这条数据
            if (VideoDbUtils.isAvailable(context)) {
                if (VideoDbUtils.count(VideoDbUtils.query(context, playInfo)) != 0) {
                    return;
                }
            }
        } catch (Exception e) {
            // Any exception from the check is printed and swallowed, so run never throws.
            e.printStackTrace();
        }
    }
}
