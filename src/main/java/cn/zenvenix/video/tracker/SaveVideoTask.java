/*
 * A Runnable that keeps the video table small before saving. It ensures the table exists, reads
 * every row, deletes each row past the first nine in the order the query returns them, then saves
 * playInfo after converting it with VideoDbUtils.toRecord. It depends on the tracker's dbHelper
 * having been set.
 */
package cn.zenvenix.video.tracker;

import java.util.List;

import cn.zenvenix.video.tracker.db.table.TableInfo;
import cn.zenvenix.video.tracker.model.VideoDbUtils;
import cn.zenvenix.video.tracker.model.VideoPlayInfo;

/**
 * 保存视频信息
 */

public final class SaveVideoTask implements Runnable {
    private VideoTracker manager;
    private final VideoPlayInfo playInfo;

    public SaveVideoTask(VideoTracker manager, VideoPlayInfo playInfo) {
        this.manager = manager;
        this.playInfo = playInfo;
    }

    @Override public final void run() {
        try {
            // 当前视频记录数
            this.manager.dbHelper.createTable(VideoPlayInfo.class);
            List<VideoPlayInfo> list = null;
            String tableName = TableInfo.get(VideoPlayInfo.class).tableName;
            StringBuffer sql = new StringBuffer();
            sql.append("SELECT * FROM ").append(tableName);
            list = this.manager.dbHelper.query(VideoPlayInfo.class, sql.toString());
            // 超过9条的记录删除
            if (list.size() > 9) {
                for (VideoPlayInfo del : list.subList(9, list.size())) {
                    this.manager.dbHelper.delete(del);
                }
            }
            this.manager.dbHelper.createTable(playInfo.getClass());
            this.manager.dbHelper.save(VideoDbUtils.toRecord(playInfo));
        } catch (Exception e) {
            new StringBuilder("保存视频数据到数据库异常").append(e.toString());
            // Errors are printed rather than thrown, so a failed save leaves no exception on the
            // pool thread.
            e.printStackTrace();
        }
    }
}
