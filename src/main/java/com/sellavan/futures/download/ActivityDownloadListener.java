/*
 * Forwards download events to one static DownloadCallback shared by every instance, and drops each
 * event while no callback is set.
 */
package com.sellavan.futures.download;

import android.app.Activity;
import android.content.Context;

import com.sellavan.futures.h.DownloadCallback;

/**
 * 带Activity的文件下载监听
 * 
 */
public final class ActivityDownloadListener implements DownloadListener {
	// 文件下载监听
	public static DownloadCallback callback;
	
	// 上下文实例
	private Context context;

	public ActivityDownloadListener(Context context) {
		super();
		this.context = context;
	}

	/**
	 * onStart, onProgress and onSuccess run on whatever thread calls them.
	 */
	@Override
	public final void onStart() {
		if (null != callback) {
			callback.onStart();
		}
	}

	@Override
	public final void onProgress(long current, long max) {
		if (null != callback) {
			callback.onProgress(current, max);
		}
	}

	/**
	 * context must be an Activity, because it is cast to post this call to the UI thread; the
	 * error text is not passed on.
	 */
	@Override
	public final void onFailure(String error) {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public final void run() {
				if (null != callback) {
					callback.onFailure();
				}
			}
		});
	}

	@Override
	public final void onSuccess(final String path) {
		if (null != callback) {
			callback.onSuccess(path);
		}
	}
}
