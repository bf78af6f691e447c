/*
 * Transparent surface stacked on a ContractChatView that shows the chart's label overlay, a
 * pulsing dot at the latest point and, while a finger is down in active mode, a crosshair with
 * price and time. setChartView makes this view the chart's listener; onImageReady, called from the
 * chart's drawing, stores the overlay and last-point data under imageLock, and this view's render
 * thread reads them under the same lock each frame. Drags scroll the chart when active is false
 * and move the crosshair when it is true. setChartView must run before the surface draws, since
 * draw reads chartView on every frame.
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
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.sellavan.common.MiscUtils;
import com.sellavan.common.ScreenUtil;
import com.sellavan.futures.bean.MarketChatBean;
import com.sellavan.futures.h.ImageCallback;

/**
 * Task: 走势图的十字线绘制与监听的view
 */
public class CrossLineAndPriceView extends SurfaceView implements SurfaceHolder.Callback, ImageCallback {
    /**
     * 分时图
     */
    private ContractChatView chartView;
    /**
     * touchX is in this view's coordinates; adding the chart's scrolledX converts it to bitmap x.
     */
    private boolean touching = false;
    private float touchX;
    public Bitmap chartBitmap;
    /**
     * Selects what a drag does: false scrolls the chart, true moves the crosshair, which is only
     * drawn in this mode.
     */
    public boolean active = false;
    /**
     * pointX is in chart-bitmap x; pointY already includes paddingTop.
     */
    private float pointX, pointY;

    private int grayColor = Color.LTGRAY;
    private Paint textPaint, dotPaint, bitmapPaint;
    private float textSize = 22;

    /**
     * Recomputed every frame in draw.
     */
    private float pulseRadius = 10;
    private int pulseAngle = 0;
    /** 光线的外围颜色 */
    private int blueColor = Color.parseColor("#258ce2");

    /**holder绘制线程 */
    private RenderThread renderThread;

    /**
     * Guards chartBitmap, pointX, pointY and timeText between the chart's thread and this view's
     * render thread.
     */
    private final Object imageLock = new Object();


    @Override
    public final void onImageReady(Bitmap bmp, float x, float y, String time) {
        // The bitmap is built outside the lock so the drawing thread is not blocked while it is
        // created.
        Bitmap copy = Bitmap.createBitmap(bmp);
        synchronized (imageLock) {
            chartBitmap = copy;
            pointX = x;
            pointY = y;
            // Keeps the final 9 characters, so time must be at least 9 characters long.
            timeText = time.substring(time.length() - 9);
        }
    }

    public CrossLineAndPriceView(Context context) {
        this(context, null);
    }

    public CrossLineAndPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint = new Paint();
        textPaint.setColor(grayColor);
        textPaint.setStrokeWidth(1.2f);
        textSize = ScreenUtil.toPixels(getContext(), 12);
        textPaint.setTextSize(textSize);

        dotPaint = new Paint();
        dotPaint.setColor(blueColor);
        dotPaint.setStyle(Paint.Style.FILL);

        bitmapPaint = new Paint();

        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        // A transparent format plus on-top Z order lets the chart below show through the cleared
        // areas.
        holder.setFormat(PixelFormat.TRANSPARENT);
        setZOrderOnTop(true);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Clears the previous frame so old dots and crosshairs don't remain.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        Bitmap bmp;
        float px, py;
        String tt;
        // Takes a consistent snapshot so a concurrent onImageReady cannot mix old and new values.
        synchronized (imageLock) {
            bmp = chartBitmap;
            px = pointX;
            py = pointY;
            tt = timeText;
        }
        if (bmp != null) {
            canvas.drawBitmap(bmp, 0, 0, bitmapPaint);
        }
        if (touching && active) {
            MarketChatBean point = chartView.getPointAt(touchX + chartView.getScrolledX());
            // The same price-to-y mapping as the chart plus paddingTop; with no point, y = -1 puts
            // the horizontal line just off the top edge.
            float y = point == null ? -1 : chartView.chartHeight
                    - (point.lastPrice - chartView.yMinValue)
                    / (chartView.yMaxValue - chartView.yMinValue)
                    * chartView.chartHeight
                    + chartView.paddingTop;
            // 横线
            canvas.drawLine(0, y, getWidth(), y, textPaint);
            // 竖线
            canvas.drawLine(touchX, chartView.paddingTop, touchX, getHeight()
                    - chartView.paddingBottom, textPaint);

            point = chartView.getPointAt(touchX + chartView.getScrolledX());
            if (point != null) {
                canvas.drawText(point.lastPrice + "", 0, y, textPaint);
                String time = point.time.substring(point.time.length() - 9);
                // The time is centered on the vertical line, one label height below the plot area.
                canvas.drawText(
                        time,
                        touchX - textPaint.measureText(time) / 2f,
                        getHeight() - chartView.paddingBottom + chartView.labelTextSize,
                        textPaint);
            }
        }

        // Radius swings between 3 and 10 as 3 + |7 sin(angle)|; angle 30 gives 6.5, and with +2
        // here and ++ below it advances 3 degrees a frame.
        pulseRadius = 3 + Math.abs((float) (7 * Math.sin(Math
                .toRadians(pulseAngle += 2))));
        pulseAngle++;


        // Subtracting the scroll turns the bitmap x into view x, so the dot tracks the latest
        // point.
        canvas.drawCircle(px - chartView.getScrolledX(), py,
                pulseRadius, dotPaint);

        // The latest time is centered under the dot.
        canvas.drawText(tt,  px - chartView.getScrolledX()-textPaint.measureText(tt)/2,
               getHeight() - chartView.paddingBottom + chartView.labelTextSize,
                textPaint);
    }

    private String timeText = "";

    private float scrollDelta = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                touchX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                touching = true;
                float x = event.getX();
                if (!active) {
                    // Finger moving left by 50 px raises the scroll by 50, moving content left;
                    // setScrolledX clamps the result.
                    scrollDelta = chartView.getScrolledX() + touchX - x;
                    chartView.setScrolledX(scrollDelta);
                }

                // Updated after the delta so the next move measures from here.
                touchX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
            default:
                break;
        }
        // Consuming every event keeps MOVE, UP and CANCEL coming to this view.
        return true;
    }

    public void setChartView(ContractChatView chartView) {
        this.chartView = chartView;
        // Makes drawChart's overlay and last point arrive in onImageReady.
        chartView.setBmpListener(this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        renderThread = new RenderThread(holder);
        renderThread.running = true;
        renderThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        renderThread.running = false;
        try {
            // Waits for the loop to finish so it does not lock a canvas after the surface is gone.
            renderThread.join();
        } catch (InterruptedException e) {
            // Restores the interrupt status that catching the exception cleared.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * 画图线程, 以方便更新ui
     */
    class RenderThread extends Thread {
        private SurfaceHolder holder;
        /**
         * volatile so the false written by surfaceDestroyed is seen by the loop.
         */
        public volatile boolean running = false;

        public RenderThread(SurfaceHolder holder) {
            this.holder = holder;
            running = true;
        }

        @Override
        public void run() {
            while (running) {
                Canvas c = null;
                try {
                    // This monitor is this view's inner class, separate from the
                    // ContractChatView.class monitor the chart uses.
                    synchronized (RenderThread.class) {
                        c = holder.lockCanvas();
                        if (c != null) {
                            draw(c);
                        }
                        Thread.sleep(10);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (c != null) {
                        try {
                            holder.unlockCanvasAndPost(c);
                        } catch (Exception e) {
                            MiscUtils.logException(e);
                        }
                    }
                }
            }
            MiscUtils.logVerbose("SurfaceView", "CrossLineAndPriceView的绘制结束了！");
        }
    }
}
