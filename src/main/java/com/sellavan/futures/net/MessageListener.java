package com.sellavan.futures.net;

/**
 * Callback that receives the text of an incoming message.
 */
public interface MessageListener {
	/**
	 * 消息通知
	 *
	 * @param result 收到的数据
	 */
	void onMessageReceived(String result);
}
