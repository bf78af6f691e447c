package com.sellavan.futures.i;

import android.graphics.Bitmap;

import com.b.a.a.b;
import com.b.a.b.b.c;
import com.b.a.b_2;
import com.sellavan.common.MiscUtils;

import java.util.Hashtable;

public final class QrCodeEncoder {
	
	public static Bitmap encodeQrCode(String contents, int width, int height) {
		try {
			Hashtable<b_2, Object> hints = new Hashtable<b_2, Object>();
			hints.put(b_2.CHARACTER_SET, "UTF8");
			hints.put(b_2.ERROR_CORRECTION, com.b.a.b.a.a_2.H);
			new com.b.a.b.a_2();
			com.b.a.a_2 format = com.b.a.a_2.QR_CODE;
			if (contents.isEmpty()) {
				throw new IllegalArgumentException("Found empty contents");
			}

			if (format != com.b.a.a_2.QR_CODE) {
				throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
			}

			if (width < 0 || height < 0) {
				throw new IllegalArgumentException("Requested dimensions are too small: " + width + "x" + height);
			}

			com.b.a.b.a.a_2 errorCorrectionLevel = com.b.a.b.a.a_2.L;
			com.b.a.b.a.a_2 ecl = (com.b.a.b.a.a_2)hints.get(b_2.ERROR_CORRECTION);
			if (ecl != null) {
				errorCorrectionLevel = ecl;
			}

			Integer vQuietZone = (Integer)hints.get(b_2.MARGIN);
			int quietZone = vQuietZone != null ? vQuietZone.intValue() : 4;
			b input = com.b.a.b.a_2.a(c.a(contents, errorCorrectionLevel, hints), width, height, quietZone);
			int[] pixels = new int[width * height];
			
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (input.a(x, y)) {
						pixels[y * width + x] = -16777216;
					} else {
						pixels[y * width + x] = -1;
					}
				}

			}

			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (com.b.a.c e) {
			MiscUtils.logException(e);
		}
		return null;
	}
}
