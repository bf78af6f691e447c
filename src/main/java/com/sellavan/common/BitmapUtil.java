package com.sellavan.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/** Bitmap files and bytes: images are kept as PNG. */
public final class BitmapUtil {
	public static Bitmap decodeFile(String path) {
		return BitmapFactory.decodeFile(path);
	}

	public static byte[] toByteArray(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * Saves the bitmap as "dir/name.png". The file comes whole under that name: the wealth tab deletes
	 * a portrait file that it can't decode, so it must never see one half written.
	 */
	public static void saveBitmap(Bitmap bitmap, String name, String dir) throws Exception {
		new File(dir).mkdirs();
		File part = new File(dir, name + ".png.part");
		FileOutputStream out = new FileOutputStream(part);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		part.renameTo(new File(dir, name + ".png"));
	}
}
