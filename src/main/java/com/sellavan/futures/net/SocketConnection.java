/*
 * Keeps one process-wide TCP connection to the configured server host and port, opened eagerly by
 * the first getInstance call. The channel connects in blocking mode, then switches to non-blocking
 * and registers for reads on a Selector that callers fetch through getSelector. reconnect rebuilds
 * both channel and selector, while reopenSelector replaces only the selector, under the same lock
 * as close and getSelector.
 */
package com.sellavan.futures.net;

import com.sellavan.common.MiscUtils;
import com.sellavan.futures.util.AppConfig;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

public class SocketConnection {
	
	private static volatile SocketConnection instance;

	/**
	 * Milliseconds, applied as the socket read timeout.
	 */
	private final int timeout = 10000;

	SocketChannel channel;
	
	Selector selector;

	private String host;

	private int port;

	private boolean connected = false;

	private SocketConnection(String url) {
		this.host = url;
		this.port = AppConfig.serverPort;
		
		try {
			connect();
			// A failed connect is logged and leaves connected false instead of failing
			// getInstance.
			connected = true;
		} catch (Exception e) {
			connected = false;
			MiscUtils.logException(e);
		}
	}

	public static SocketConnection getInstance() {
		if (instance == null) {
			synchronized (SocketConnection.class) {
				if (instance == null) {
					instance = new SocketConnection(AppConfig.serverHost);
				}
			}
		}
		return instance;
	}

	private void connect() throws Exception {
		boolean success = true;

		try {
			channel = SocketChannel.open(new InetSocketAddress(host, port));
			if (channel != null) {
				channel.socket().setTcpNoDelay(true);
				channel.socket().setKeepAlive(true);
				channel.socket().setSoTimeout(timeout);
				// Non-blocking mode must be set before register, or the channel throws
				// IllegalBlockingModeException.
				channel.configureBlocking(false);
				this.selector = Selector.open();
				if (selector != null) {
					channel.register(selector, SelectionKey.OP_READ);
				} else {
					success = false;
				}
			} else {
				success = false;
			}
		} catch (Throwable t) {
			if (selector != null) {
				selector.close();
			}
			if (channel != null) {
				channel.close();
			}

			if (channel != null && !channel.isConnected()) {
				close();
			}

			throw t;
		}
		if (!success && selector != null) {
			selector.close();
		}
		if (!success && channel != null) {
			channel.close();
		}
		if (!channel.isConnected()) {
			close();
		}
	}

	private synchronized void close() {
		if (channel != null) {
			try {
				channel.close();
			} catch (IOException e) {
				MiscUtils.logException(e);
			}
		}
		if (selector != null) {
			try {
				selector.close();
			} catch (IOException e) {
				MiscUtils.logException(e);
			}
		}
	}

	public final synchronized Selector getSelector() {
		return selector;
	}

	public final synchronized boolean reconnect() {
		// The old channel and selector are closed first; the returned value reflects only this
		// attempt.
		close();
		try {
			connect();
			connected = true;
		} catch (Exception e) {
			MiscUtils.logException(e);
			connected = false;
		}
		return connected;
	}

	public final synchronized void reopenSelector() {
		if(channel != null && channel.isOpen() &&selector != null && selector.isOpen()){
			try {
				
				// Closing the selector cancels the channel's key, which lets the same channel
				// register with the new selector.
				selector.close();
				selector = null;
				selector = Selector.open();
				channel.register(selector, SelectionKey.OP_READ);
				
			} catch (IOException e) {
				MiscUtils.logException(e);
				
			}
		}

	}

}
