/*
 * Writes queued messages to the socket channel and waits when nothing new was queued. Each pass
 * copies pendingMessages, writes each holder's tag text in full and registers the channel for
 * reads on the shared selector. The holder's handler then gets what 1 on success or 0 on failure,
 * with the text as obj. A failed message is dropped only when its flag is set; otherwise it stays
 * queued for a later pass.
 */
package com.sellavan.futures.net;

import android.os.Handler;
import android.os.Message;

import com.sellavan.common.MiscUtils;
import com.sellavan.futures.bean.HandlerHolder;

import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 循环处理写事件
 *
 */
public final class SocketWriteThread extends Thread {
    /**
     * 该标志位表示线程中的循环是否处于执行状态
     */
	boolean running;

	/**
	 * 尚未发送的消息列表
	 */
	List<HandlerHolder> pendingMessages;

	public SocketWriteThread() {
		super();
		
		running = true;
		pendingMessages = new CopyOnWriteArrayList<HandlerHolder>();
	}

	@Override
	public final void run() {
		while (running) {
			List<HandlerHolder> snapshot = new ArrayList<HandlerHolder>(pendingMessages);
			synchronized (pendingMessages) {
				for (HandlerHolder holder : snapshot) {
					Handler handler = holder.handler;

					try {
						String data = holder.tag;
						SocketConnection socketConn = SocketConnection.getInstance();
						// getBytes uses the platform default charset.
						ByteBuffer writeBuffer = ByteBuffer.wrap(data.getBytes());

						while (writeBuffer.hasRemaining()) {
							socketConn.channel.write(writeBuffer);
						}

						socketConn.channel.register(socketConn.selector, SelectionKey.OP_READ);
						MiscUtils.logVerbose("Socket发送数据", data);
						pendingMessages.remove(holder);

						if (handler != null) {
							Message msg = handler.obtainMessage(1, holder.tag);
							handler.sendMessage(msg);
						}
					} catch (Exception ex) {
						MiscUtils.logException(ex);

						if (holder.flag)
							pendingMessages.remove(holder);

						if (handler != null) {
							Message msg = handler.obtainMessage(0, holder.tag);
							handler.sendMessage(msg);
						}
					}
				}
			} // end synchronized

			// Waits when nothing was added since the snapshot, which includes failed messages left
			// queued; a producer must notify this thread's monitor to wake it.
			synchronized (this) {
				try {
					if (snapshot.containsAll(pendingMessages))
						wait();
				} catch (InterruptedException ex) {
					MiscUtils.logException(ex);
				}
			}
		}
	}
}
