/*
 * Wraps a ThreadPoolExecutor that is created lazily inside the synchronized execute and rebuilt
 * whenever the current one has been shut down. Its sizes come from the constructor.
 */
package cn.zenvenix.video.tracker.util;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池实现
 */
public final class ManagedExecutor {
	private ThreadPoolExecutor executor;
    private int corePoolSize;
    private int maxPoolSize;
	private long keepAliveTime;

	private ManagedExecutor(int corePoolSize, int maxPoolSize) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        // Used as milliseconds when the pool is built; it only affects threads above the core
        // size.
        keepAliveTime = 5;
    }

	ManagedExecutor(int corePoolSize, int maxPoolSize, byte flag) {
		this(corePoolSize, maxPoolSize);
	}

    /**
     * 执行任务
     */
    public final synchronized void execute(Runnable command) {
        try {
            if (executor == null || executor.isShutdown()) {
                // The queue is an unbounded LinkedBlockingQueue, so tasks wait in it instead of
                // causing threads beyond corePoolSize to be created.
                executor = new ThreadPoolExecutor(this.corePoolSize, this.maxPoolSize, this.keepAliveTime, TimeUnit.MILLISECONDS,
                        new LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory(),
                        new ThreadPoolExecutor.AbortPolicy());
            }
            executor.execute(command);
        } catch (Exception e) {
            // If AbortPolicy rejects a task, the RejectedExecutionException, like any other
            // exception, is printed here and the task is dropped.
            e.printStackTrace();
        }
    }
}
