/*
 * Writes the launcher icon or a generated QR code as a PNG under the StorageDirs root directory
 * and returns the file path; it also offers an external-storage mount check. Each save method
 * deletes any existing file of the same name first. It then decodes or encodes a Bitmap,
 * compresses it into the file and recycles it.
 */
package com.sellavan.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.sellavan.futures.R;
import com.sellavan.futures.i.QrCodeEncoder;
import com.sellavan.futures.util.StorageDirs;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图像文件工具类
 * 
 */
public final class ImageFileUtils {
	/**
	 * 保存logo图像
	 * 
	 * @param context
	 */
	public static String saveLogoImage(Activity context) {
		File outputFile = new File(StorageDirs.getInstance(context).rootDir, "logo.png");
		// Removing the old file first means the previous image never remains under the returned
		// path.
		if(outputFile.exists()) {
			outputFile.delete();
		}
		try {
			Bitmap bitmapLogo = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
			FileOutputStream outputStream = new FileOutputStream(outputFile);
			// PNG is lossless, so the quality value 100 has no effect on the output.
			bitmapLogo.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
			outputStream.flush();
			if(bitmapLogo != null && !bitmapLogo.isRecycled()) {
				bitmapLogo.recycle();
				outputStream.close();
			}
		} catch (Exception ex) {
			MiscUtils.logException(ex);
		}
		// The path is returned even when writing failed and was only logged, so the file may be
		// missing or incomplete.
		return outputFile.getPath();
	}

	/**
	 * 保存二维码图像
	 * 
	 * @param context
	 * @param qrCodeString
	 */
	public static String saveQrCodeImage(Activity context, String qrCodeString) {
		File outputFile = new File(StorageDirs.getInstance(context).rootDir, "qrcode.png");
		if(outputFile.exists()) {
			outputFile.delete();
		}
		try {
			// The QR bitmap is square, with both sides equal to the screen width.
			Bitmap bitmapQrCode = QrCodeEncoder.encodeQrCode(qrCodeString, ScreenUtil.getScreenWidth(context), ScreenUtil.getScreenWidth(context));
			FileOutputStream outputStream = new FileOutputStream(outputFile);
			bitmapQrCode.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
			outputStream.flush();
			if(bitmapQrCode != null && !bitmapQrCode.isRecycled()) {
				bitmapQrCode.recycle();
				outputStream.close();
			}
		} catch (Exception ex) {
			MiscUtils.logException(ex);
		}
		return outputFile.getPath();
	}

	/**
	 * 返回sd卡目录是否已经加载
	 * 
	 */
	public static boolean isExternalStorageMounted() {
		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED, which means readable and writable, counts; a read-only mount returns
		// false.
		if(state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

}
