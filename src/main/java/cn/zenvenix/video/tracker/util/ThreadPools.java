/*
 * Lazily creates two shared ManagedExecutor instances, one with 5 threads and one with 2. Each
 * getter builds its pool on first call under its own lock, and later calls return the same object.
 */
package cn.zenvenix.video.tracker.util;

import java.util.HashMap;

/**
 *
 * 线程池管理
 */
public final class ThreadPools {

    /** 大核心数线程 **/
	private static ManagedExecutor defaultPool = null;
	/**
	 * Separate locks let the two getters run without blocking each other.
	 */
	private static Object defaultLock = new Object();

    /** 小核心数线程 **/
	private static ManagedExecutor smallPool = null;
	private static Object smallLock = new Object();

	static {
		new Object();
		new HashMap<>();
		new Object();
	}

	/**
	 * 大核心数线程池
	 */
	public static ManagedExecutor getDefaultPool() {
		synchronized (defaultLock) {
			if (defaultPool == null) {
				// Core and maximum sizes are both 5, so this pool runs at most 5 tasks at once.
				defaultPool = new ManagedExecutor(5, 5, (byte) 0);
			}
			return defaultPool;
		}
	}

	/**
	 * 小核心数线程池
	 */
	public static ManagedExecutor getSmallPool() {
		synchronized (smallLock) {
			if (smallPool == null) {
				smallPool = new ManagedExecutor(2, 2, (byte) 0);
			}
			return smallPool;
		}
	}
}
