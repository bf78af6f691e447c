/*
 * Background loop that, while a reconnect is pending, asks SocketConnection to reconnect and waits
 * two seconds between attempts until one succeeds.
 */
package com.sellavan.futures.net;

import com.sellavan.common.MiscUtils;

/**
 * 重新连接服务器
 *
 */
public final class ConnectionKeeperThread extends Thread {
    private final int intervalMillis;

    public ConnectionKeeperThread() {
        super();

        intervalMillis = 2000; // 每2秒重新连接
        running = true;
        pending = false;
    }

    /**
     * 该标志位表示线程中的循环是否处于执行状态
     */
    volatile boolean running;

    /**
     * 该标志位表示是否在处理重连接请求
     */
    volatile boolean pending;

    @Override
    public final void run() {
        while (running) {
            // With nothing pending the loop repeats without sleeping; it ends only when running
            // becomes false.
            if (pending) {
                SocketConnection socketConn = SocketConnection.getInstance();
                // pending stays true while reconnect returns false, so another attempt follows the
                // sleep.
                pending = !socketConn.reconnect();

                try {
                    sleep(intervalMillis);
                } catch (InterruptedException ex) {
                    MiscUtils.logException(ex);
                }
            }
        }
    }
}
