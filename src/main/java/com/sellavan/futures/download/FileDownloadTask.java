/*
 * Downloads one URL with HTTP GET on the AsyncTask background thread and writes the response body
 * to savePath, replacing any file already there. The listener's onStart, onSuccess and onFailure
 * run on that background thread, while onProgress arrives on the UI thread through
 * publishProgress. Each chunk that is read is written straight to disk and reported as the byte
 * count so far against the Content-Length.
 */
package com.sellavan.futures.download;

import android.os.AsyncTask;

import com.sellavan.common.MiscUtils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载异步任务
 * 
 */
public final class FileDownloadTask extends AsyncTask<String, Long, Void> {
	// 文件保存路径
	private String savePath;

	// 下载监听
	private DownloadListener listener;

	/**
	 * 构造方法
	 * 
	 * @param savePath
	 *            保存路径
	 * @param listener
	 *            下载监听
	 */
	public FileDownloadTask(String savePath, DownloadListener listener) {
		super();
		this.savePath = savePath;
		this.listener = listener;
	}

	@Override
	protected final Void doInBackground(String... params) {
		// Called before the connection opens, so a failure still comes after an onStart.
		listener.onStart();
		HttpURLConnection httpConnection = null;
		try {
			// Only the first parameter is used; a malformed URL throws and is reported through
			// onFailure.
			URL url = new URL(params[0]);
			httpConnection = (HttpURLConnection) url
					.openConnection();
			httpConnection.setDoInput(true);
			httpConnection.setReadTimeout(5000);
			httpConnection.setConnectTimeout(10 * 1000);
			httpConnection.setUseCaches(false);
			httpConnection.setRequestMethod("GET");
			httpConnection
					.setRequestProperty("User-Agent",
							"Mozilla/5.0 (Windows NT 5.1; rv:7.0.1) Gecko/20100101 Firefox/7.0.1)");
			httpConnection.setRequestProperty("Connection", "Keep-Alive");
			httpConnection.connect();// 连接至服务器
			// Any status other than 200 is reported through onFailure.
			if (httpConnection.getResponseCode() == 200) {
				// getContentLength returns -1 when the server sends no length; then the file is
				// not pre-sized and progress reports -1 as the total.
				long fileLen = httpConnection.getContentLength();
				long nums = 0L;
				File file = new File(savePath);
				if (file.exists()) {
					file.delete();
				}
				file.createNewFile();
				// In "rwd" mode each chunk's content is written to the device synchronously.
				RandomAccessFile handle = new RandomAccessFile(file, "rwd");
				InputStream input = null;
				try {
					if (fileLen >= 0) {
						handle.setLength(fileLen);
					}
					// nums stays 0, so writing always starts at the beginning of the file.
					handle.seek(nums);
					input = httpConnection.getInputStream();
					long totalNums = nums;
					byte[] buffers = new byte[2048];
					int len = -1;
					long startTime = System.currentTimeMillis();
					while ((len = input.read(buffers)) != -1) {
						totalNums += len;
						handle.write(buffers, 0, len);
						long endTime = System.currentTimeMillis();
						int speed = calcSpeed(nums, totalNums, startTime, endTime);
						// The third value, the speed, is published, but onProgressUpdate forwards
						// only the current and total counts.
						publishProgress(totalNums, fileLen, (long) speed);
					}
				} finally {
					if (input != null) {
						input.close();
					}
					handle.close();
				}
				listener.onSuccess(savePath);
			} else {
				listener.onFailure("下载失败:" + httpConnection.getResponseCode());
			}
		} catch (Exception e) {
			MiscUtils.logException(e);
			listener.onFailure("下载失败:" + e.getMessage());
		} finally {
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
		}
		return null;
	}

	@Override
	protected final void onProgressUpdate(Long... values) {
		super.onProgressUpdate(values);
		long current = values[0];
		long total = values[1];
		listener.onProgress(current, total);
	}

	private final int calcSpeed(long startSize, long endSize, long startTime,
			long endTime) {
		long totalNumsPerSec = endSize - startSize;
		// Adding 1 ms keeps the divisor above zero: 4096 bytes after 0 ms gives 4096 / 1 = 4096
		// bytes per ms, and after 999 ms gives 4096 / 1000 = 4 by integer division, an average
		// since the download began.
		long delayTime = endTime - startTime + 1;
		int speed = (int) (totalNumsPerSec / delayTime);
		return speed;
	}
}
