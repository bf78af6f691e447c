/*
 * Crops a round image from a user-positioned bitmap. onDraw fits a newly assigned sourceBitmap so
 * its short side spans the circle. It then draws the bitmap through the shared matrix, dims
 * everything outside the circle and outlines it. Touch events pan and pinch-zoom by editing that
 * matrix. getClipImage redraws the bitmap through a shifted copy of the matrix into a square the
 * circle's size.
 */
package com.sellavan.futures.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows sourceBitmap under a round window: one finger moves it, two fingers zoom it, and
 * getClipImage() cuts out the round part (null once zoomed past 4 times the fitted size).
 */
public class CircleView extends View {
	public Bitmap sourceBitmap;
	/**
	 * The bitmap the matrix was fitted to; an identity check against sourceBitmap detects a new
	 * one.
	 */
	private Bitmap placed;
	private final Matrix matrix = new Matrix();
	private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
	private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * zoom is the product of pinch factors since the last fit, so 1 means fitted size.
	 */
	private float zoom = 1f, lastX, lastY;
	private final ScaleGestureDetector scaleDetector;

	public CircleView(Context context) {
		this(context, null);
	}

	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom *= detector.getScaleFactor();
				matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				invalidate();
				return true;
			}
		});
	}

	private float radius() {
		// Circle radius is 40% of the shorter side, e.g. a 1000x800 view gives 320.
		return Math.min(getWidth(), getHeight()) * 0.4f;
	}

	/** Fits a newly handed-over sourceBitmap to the circle, centred; false while there is none or no size yet. */
	private boolean place() {
		if (sourceBitmap == null || getWidth() == 0 || getHeight() == 0) {
			return false;
		}
		if (placed != sourceBitmap) {
			placed = sourceBitmap;
			zoom = 1f;
			// Example: radius 320 and a 400x200 bitmap give scale 640/200 = 3.2, so the short side
			// fills the diameter.
			float scale = 2 * radius() / Math.min(placed.getWidth(), placed.getHeight());
			matrix.setScale(scale, scale);
			// Centres the scaled bitmap on the view, which is also the circle's centre.
			matrix.postTranslate((getWidth() - placed.getWidth() * scale) / 2, (getHeight() - placed.getHeight() * scale) / 2);
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!place()) {
			postInvalidateDelayed(100); // the bitmap is handed over by a field, without a redraw
			return;
		}
		canvas.drawBitmap(placed, matrix, bitmapPaint);
		Path outside = new Path();
		outside.addCircle(getWidth() / 2f, getHeight() / 2f, radius(), Path.Direction.CW);
		// Inverse fill paints everything outside the circle, leaving the circle clear.
		outside.setFillType(Path.FillType.INVERSE_WINDING);
		maskPaint.setStyle(Paint.Style.FILL);
		maskPaint.setColor(0x99000000);
		canvas.drawPath(outside, maskPaint);
		maskPaint.setStyle(Paint.Style.STROKE);
		maskPaint.setStrokeWidth(3);
		maskPaint.setColor(0xFFFFFFFF);
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius(), maskPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// Only single-finger moves pan; two-finger moves are left to the scale detector.
		if (event.getPointerCount() == 1 && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
			invalidate();
		}
		// If the first finger lifts, the remaining finger's position is stored, so the next pan
		// step starts from it without a jump.
		int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
		lastX = event.getX(index);
		lastY = event.getY(index);
		return true;
	}

	public Bitmap getClipImage() {
		// Also null when there is no bitmap or the view has no size yet.
		if (!place() || zoom > 4f) {
			return null;
		}
		float r = radius();
		// The side is 2r truncated to whole pixels, e.g. r 320 gives a 640x640 bitmap.
		Bitmap clip = Bitmap.createBitmap((int) (2 * r), (int) (2 * r), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(clip);
		Path circle = new Path();
		circle.addCircle(r, r, r, Path.Direction.CW);
		canvas.clipPath(circle);
		Matrix m = new Matrix(matrix);
		// Shifts the view's centre to (r, r) so the circle lands inside the clip bitmap.
		m.postTranslate(r - getWidth() / 2f, r - getHeight() / 2f);
		canvas.drawBitmap(placed, m, bitmapPaint);
		return clip;
	}
}
