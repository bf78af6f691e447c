/*
 * Callbacks for download start, byte progress, failure text and saved file path.
 */
package com.sellavan.futures.download;

/**
 * 文件下载监听
 * 
 */
public interface DownloadListener {
	public void onStart();

	public void onProgress(long current, long max);

	public void onFailure(String error);

	public void onSuccess(String path);
}
