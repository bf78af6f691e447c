/*
 * Crops a bitmap to a square, masks it to a circle and draws a white ring around the edge. The
 * result is a new ARGB_8888 bitmap, and the source bitmap is only read.
 */
package com.sellavan.common;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 圆形图像工具类
 * 
 */
public final class RoundedBitmapUtils {
	/**
	 * 转换为圆形图像
	 * 
	 * @param bitmap
	 */
	public static Bitmap toCircleBitmap(Bitmap bitmap) {
		Bitmap output = null;
		
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		
		float roundPx = 0.0f;
		
		float left = 0.0f;
		float top = 0.0f;
		float right = 0.0f;
		float bottom = 0.0f;
		
		float dst_left = 0;
		float dst_top = 0;
		float dst_right = 0;
		float dst_bottom = 0;
		
		// Portrait and square images keep the top width-by-width square, not a centered one.
		if(width <= height) {
			roundPx = width / 2;
			
			top = 0;
			bottom = width;
			left = 0;
			right = width;
			
			height = width;
			
			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else {
			roundPx = height / 2;
			
			// Landscape images are cropped to the center: for 300×200, clip is 50, so source
			// columns 50 to 250 fill a 200×200 output with radius 100. The division is on ints, so
			// an odd difference loses half a pixel.
			float clip = (width - height) / 2;
			
			left = clip;
			right = width - clip;
			
			top = 0;
			bottom = height;
			
			width = height;
			
			dst_left = 0;
			dst_top = 0;
			dst_right = height;
			dst_bottom = height;
		}
		
		output = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		
		final Paint paint = new Paint();
		
		final Rect src = new Rect((int)left, (int)top, (int)right, (int)bottom);
		final Rect dst = new Rect((int)dst_left, (int)dst_top, (int)dst_right, (int)dst_bottom);
		final RectF rectF = new RectF(dst);
		
		paint.setAntiAlias(true);
		
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(4);
		// A rounded rectangle whose corner radius is half its side is a full circle, and it forms
		// the mask that SRC_IN uses next.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		
		// SRC_IN keeps the bitmap's pixels only where the circle was drawn, so the corners stay
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		
		paint.reset();
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setAntiAlias(true);
		// The radius is reduced by 2, half of the 4-pixel stroke, so the ring lies fully inside
		// the bitmap edge.
		canvas.drawCircle(width / 2, width / 2, (width / 2) - 2, paint);
		
		return output;
	}
	
}
