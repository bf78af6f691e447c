/*
 * Owns one set of background socket threads and is the entry point for sending requests over them.
 * The first getInstance call builds the heartbeat, socket read, socket write, packet reader and
 * connection keeper threads, sets their run flags and starts them. destroy clears those flags and
 * drops the instance. Requests become one JSON line in buildRequest and are queued to the write
 * thread. A Handler given to the heartbeat thread sets the read thread's failed flag and the
 * keeper thread's pending flag together.
 */
package com.sellavan.futures.net;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.StringUtils;
import com.sellavan.futures.bean.HandlerHolder;

import java.text.SimpleDateFormat;

@SuppressLint("SimpleDateFormat")
public class ConnectionManager {

	private static ConnectionManager instance = null;

	private HeartbeatThread heartbeatThread = null;
	private SocketReadThread socketReadThread = null;
	private SocketWriteThread socketWriteThread = null;
	PacketReader reader = null;
	private ConnectionKeeperThread connKeeperThread = null;

	private ConnectionManager() {
		// The handler field initializer has already run before this constructor body, so the
		// heartbeat thread receives a non-null Handler.
		heartbeatThread = new HeartbeatThread(handler);
		socketReadThread = new SocketReadThread();
		socketWriteThread = new SocketWriteThread();
		reader = new PacketReader();
		connKeeperThread = new ConnectionKeeperThread();
	}

	public static ConnectionManager getInstance() {
		if (instance == null) {
			synchronized (ConnectionManager.class) {
				if (instance == null) {
					instance = new ConnectionManager();

					// Each flag is set before its thread's start call, so the thread sees it from
					// its first loop iteration.
					instance.heartbeatThread.start();
					instance.socketReadThread.running = true;
					instance.socketReadThread.failed = false;
					instance.socketReadThread.start();
					instance.socketWriteThread.running = true;
					instance.socketWriteThread.start();
					instance.reader.running = true;
					instance.reader.start();
					instance.connKeeperThread.running = true;
					instance.connKeeperThread.pending = false;
					instance.connKeeperThread.start();
				}
			}
		}
		return instance;
	}


	public final void sendRequest(int methodCode, Object requestParams, int clientId, String token, Handler handler) throws Exception {
		String requestStr = buildRequest(methodCode, requestParams, clientId, token);
		this.enqueue(requestStr, false, handler);
	}

	public final void setListener(MessageListener listener) {
		this.reader.listener = listener;
	}

	public final void enqueue(String data, boolean callback, Handler handler) {
		HandlerHolder holder = new HandlerHolder(data, callback, handler);
		// notify needs the monitor of socketWriteThread to be held, and it wakes one thread
		// waiting on that same object.
		synchronized (socketWriteThread) {
			socketWriteThread.pendingMessages.add(holder);
			socketWriteThread.notify();
		}
	}

	public final void setSendEnabled(boolean enabled) {
		socketReadThread.failed = enabled;
	}

	public final void setReceiveEnabled(boolean enabled) {
		connKeeperThread.pending = enabled;
	}

	public static void destroy() {
		if (instance != null) {
			instance.heartbeatThread.stopped = true;
			instance.socketReadThread.failed = true;
			instance.socketReadThread.running = false;
			instance.socketWriteThread.running = false;
			instance.reader.running = false;
			instance.connKeeperThread.running = false;
			instance.connKeeperThread.pending = false;
			// Nulling the instance makes the next getInstance build and start a fresh set of
			// threads; the old threads are only told to stop through their flags.
			instance = null;
		}

	}

	public final void clearQueue() {
		socketWriteThread.pendingMessages.clear();
	}

	public static String buildRequest(int methodId, Object data, int clientId, String token) throws Exception {
		JSONObject params = new JSONObject();
		params.put("Method", methodId);
		// A new SimpleDateFormat is made per call because that class is not safe to share across
		// threads; the stamp is 14 digits of local time, year down to second.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String timeStamp = sdf.format(System.currentTimeMillis());
		params.put("TimeStamp", timeStamp);
		params.put("Data", data);
		// Token is always sent as 0, while the token argument travels in Sign.
		params.put("Token", 0);
		params.put("Sign", token);
		String appVersion = "Android" + StringUtils.replaceSeparators(Build.VERSION.RELEASE, "");
		params.put("Version", appVersion);
		params.put("ApiType", clientId);
		return params.toString() + "\r\n";
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			// what 0 sets both flags true, what 1 sets both false, and any other value is ignored.
			case 0:
				MiscUtils.logVerbose("Socket是否连接", "false");
				ConnectionManager.this.setSendEnabled(true);
				ConnectionManager.this.setReceiveEnabled(true);
				break;
			// 连接成功
			case 1:
				MiscUtils.logVerbose("Socket是否连接", "true");
				ConnectionManager.this.setReceiveEnabled(false);
				ConnectionManager.this.setSendEnabled(false);
				break;

			}
		}

	};

}
