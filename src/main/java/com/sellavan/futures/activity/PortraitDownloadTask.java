/*
 * Downloads the image at a given URL on its own thread and hands the decoded bitmap to the
 * activity's handler2 as message 0, where it is saved and the activity finishes.
 */
package com.sellavan.futures.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.sellavan.common.MiscUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class PortraitDownloadTask implements Runnable {
	private final String url;
	private final CutPictureActivity activity;

	PortraitDownloadTask(CutPictureActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public final void run() {
		try {
			URL url = new URL(this.url);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setRequestMethod("GET");
			conn.connect();
			
			InputStream inputStream = conn.getInputStream();
			// decodeStream gives null for data it can't decode, and that null is still sent.
			// Connection or read errors are only logged, and no message is sent.
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			Message message = this.activity.handler2.obtainMessage(0, bitmap);
			this.activity.handler2.sendMessage(message);
			
			inputStream.close();
		} catch (Exception e) {
			MiscUtils.logException(e);
		}	
	}
}
