/*
 * Renders a string as a QR code bitmap of the requested size. It uses ZXing with UTF8 text and
 * error-correction level H, then copies the bit matrix into an ARGB_8888 bitmap pixel by pixel. It
 * returns null if encoding fails.
 */
package com.sellavan.futures.i;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.sellavan.common.MiscUtils;

import java.util.Hashtable;

public final class QrCodeEncoder {
	
	public static Bitmap encodeQrCode(String contents, int width, int height) {
		try {
			Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "UTF8");
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			BitMatrix input = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, width, height, hints);
			// The buffer is row-major, so pixel (x, y) sits at index y * width + x; for example,
			// x=3, y=2 and width=100 give index 203.
			int[] pixels = new int[width * height];
			
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (input.get(x, y)) {
						pixels[y * width + x] = -16777216;
					} else {
						pixels[y * width + x] = -1;
					}
				}

			}

			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (WriterException e) {
			MiscUtils.logException(e);
		}
		return null;
	}
}
