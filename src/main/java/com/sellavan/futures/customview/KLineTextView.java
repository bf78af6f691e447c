/*
 * Shows a bitmap handed to it through onImageReady on a transparent surface placed above other
 * windows, redrawing it about every 10 ms from its own thread. surfaceCreated starts the thread
 * and surfaceDestroyed stops it and waits for it to end; each frame clears the surface before
 * drawing the latest bitmap at the top-left corner.
 */
package com.sellavan.futures.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.sellavan.common.MiscUtils;
import com.sellavan.futures.h.ImageCallback;

public class KLineTextView extends SurfaceView implements SurfaceHolder.Callback, ImageCallback {
    private Paint paint;
    private TextDrawThread drawThread;
    /**
     * volatile because onImageReady can run on another thread while this view's draw loop reads
     * the field.
     */
    public volatile Bitmap bitmap;

    public KLineTextView(Context context) {
        this(context, null);
    }

    public KLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        // A translucent format together with setZOrderOnTop lets what lies beneath show through
        // wherever nothing is drawn.
        holder.setFormat(PixelFormat.TRANSLUCENT);
        setZOrderOnTop(true);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // CLEAR wipes the surface to fully transparent, so only the newest bitmap shows and
        // earlier frames do not build up.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (bitmap != null)
            canvas.drawBitmap(bitmap, 0, 0, paint);
    }

    @Override
    public final void onImageReady(Bitmap bitmap, float x, float y, String text) {
        // Only the reference is stored; the bitmap appears on the loop's next frame, and the
        // position and text arguments are not used.
        this.bitmap = bitmap;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        drawThread = new TextDrawThread(holder);
        drawThread.running = true;
        drawThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops the loop after its current frame and waits, so no frame is drawn after the surface
        // is gone.
        drawThread.running = false;
        try {
            drawThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    class TextDrawThread extends Thread {
        private SurfaceHolder holder;
        public volatile boolean running = false;

        public TextDrawThread(SurfaceHolder holder) {
            this.holder = holder;
            this.running = true;
        }

        @Override
        public void run() {
            while (running) {
                Canvas canvas = null;
                try {
                    // Sleeping inside the lock paces the loop at roughly one frame per 10 ms plus
                    // drawing time.
                    synchronized (TextDrawThread.class) {
                        canvas = holder.lockCanvas();
                        draw(canvas);
                        Thread.sleep(10);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (canvas != null)
                        try {
                            holder.unlockCanvasAndPost(canvas);
                        } catch (Exception e) {
                            MiscUtils.logException(e);
                        }
                }
            }
            MiscUtils.logVerbose("SurfaceView", "KLineTextView的绘制结束了！");
        }
    }


}
