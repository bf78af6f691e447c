/*
 * Reports a download's start, byte progress against total size, saved path, or failure.
 */
package com.sellavan.futures.h;

public interface DownloadCallback {
	void onStart();
	void onProgress(long bytesWritten, long totalSize);
	void onSuccess(String filePath);
	void onFailure();
}
