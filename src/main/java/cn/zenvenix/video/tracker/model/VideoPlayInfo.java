package cn.zenvenix.video.tracker.model;

import cn.zenvenix.video.tracker.db.orm.annotation.Table;

/**
 * 视频播放信息
 */

@Table(name = "VideoPlayInfo")
public class VideoPlayInfo extends VideoDbUtils {
    /** 视频ID **/
    public String videoId;
    /** 播放时长 **/
    public long duration = 0;
    /** 视频标题 **/
    public String title = "";
    /** 播放时间 **/
    public long playTime = 0;
    /** 视频宽度 **/
    int width = 0;
    /** 视频高度 **/
    int height = 0;
    /** 视频本地路径 **/
    public String videoPath = "";
    // 识别用户ID
    private String userId = "";
}
