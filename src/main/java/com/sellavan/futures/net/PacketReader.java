/*
 * A consumer thread splits a shared text buffer into frames of the form length;content. It passes
 * each frame whose content parses as JSON to the listener as a string. Whatever appends to buffer
 * must notify this object, because the loop waits on it once no more frames can be cut.
 */
package com.sellavan.futures.net;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.sellavan.common.MiscUtils;

public final class PacketReader extends Thread {
	boolean running = true;
	MessageListener listener;
	StringBuffer buffer = new StringBuffer();

	@Override
	public final void run() {
		while (running) {
			int processedLen;

			synchronized (buffer) {
				int bufferLen = buffer.length();

				// 数据帧格式: 长度;内容
				while (bufferLen > 0) {
					// Example: for 2;{}3;... the separator is at 1 and the length is 2, so {} is
					// delivered and 4 characters are removed.
					int separatorIndex = buffer.indexOf(";");
					if (separatorIndex < 0) {
						break;
					}
					// Only index 0 reaches here, a frame with no length, and the whole buffer is
					// dropped.
					if (separatorIndex <= 0) {
						buffer.delete(0, buffer.length());
						break;
					}

					String dataLenStr = buffer.substring(0, separatorIndex);
					if (TextUtils.isDigitsOnly(dataLenStr)) {

						int dataLen = Integer.parseInt(dataLenStr);

						String remainder = buffer.substring(separatorIndex + 1);
						int remainderDataLen = remainder.length();

						if (remainderDataLen > dataLen) {

							String retMsg = remainder.substring(0, dataLen);
							try {
								JSON.parse(retMsg);
								if (listener != null) {
									listener.onMessageReceived(retMsg);
								}
								buffer.delete(0, separatorIndex + 1 + dataLen);
								continue;
							} catch (Exception e) {
								// For content that is not valid JSON, the buffer is cut through
								// the last brace before the next semicolon, so the following
								// frame's length becomes the head.
								if (remainder.indexOf(";") != -1 && remainder.indexOf("}") != -1) {
									String partData = remainder.substring(0, remainder.indexOf(";"));
									int msgEndIndex = partData.lastIndexOf("}");
									buffer.delete(0, separatorIndex + msgEndIndex + 1 + 1);
									continue;
								} else {
									buffer.delete(0, buffer.length());
								}
							}
						} else if (dataLen == remainderDataLen) {
							try {
								JSON.parse(remainder);
								if (listener != null) {
									listener.onMessageReceived(remainder);
								}
							} catch (Exception e) {
								// ignore
							}
							buffer.delete(0, separatorIndex + 1 + dataLen);
						} else {
							// 数据不完整，继续等待
						}

					} else if (dataLenStr.indexOf("}") != -1) {
						// A prefix that is not numeric keeps only what follows its last brace,
						// e.g. abc}12;... becomes 12;...
						dataLenStr = dataLenStr.substring(dataLenStr.lastIndexOf("}") + 1);
						buffer.delete(0, separatorIndex - dataLenStr.length());
						continue;
					} else {
						buffer.delete(0, buffer.length());
					}

					break;
				}
				processedLen = buffer.length();
			}
			synchronized (this) {
				try {
					// Waits only if nothing was appended while frames were being cut.
					if (buffer.length() == processedLen) {
						wait();
					}
				} catch (InterruptedException e) {
					MiscUtils.logException(e);
				}
			}
		}
	}

}
