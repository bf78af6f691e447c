/*
 * Holds a shared VideoTracker, created eagerly at class initialization.
 */
package cn.zenvenix.video.tracker;

/**
 * 视频信息存储数据库实例
 */

public final class TrackerHolder {

	public static final VideoTracker instance = new VideoTracker((byte) 0);
}
