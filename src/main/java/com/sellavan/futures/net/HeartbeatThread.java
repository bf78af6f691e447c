/*
 * Every three seconds enqueues request 500, built from the static token and key, through
 * ConnectionManager for the given handler, until stopped is set.
 */
package com.sellavan.futures.net;

import android.os.Handler;

import com.sellavan.common.MiscUtils;

/**
 * 发送心跳
 *
 */
public final class HeartbeatThread extends Thread {
	private Handler handler;
	private final int intervalMillis = 3000; // 每3秒发送一次

	boolean stopped;

	public HeartbeatThread(Handler handler) {
		super();

		this.stopped = false;
		this.handler = handler;
	}

	@Override
	public final void run() {
        // run resets stopped, so setting it before start has no effect.
        stopped = false;

		while (!stopped) {
			try {
				ConnectionManager.getInstance().enqueue(ConnectionManager.buildRequest(500, token, 0, key), true, handler);
			} catch (Exception ex) {
				MiscUtils.logException(ex);
			}

			try {
				sleep(intervalMillis);
			} catch (InterruptedException ex) {
				MiscUtils.logException(ex);
			}
		}
	}

	/**
	 * Both are read on every pass, so a change applies from the next heartbeat.
	 */
	public static String token = "";
	public static String key = "";
}
