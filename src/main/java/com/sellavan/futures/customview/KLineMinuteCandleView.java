/*
 * Draws a scrollable, pinch-zoomable candlestick chart with 5, 10 and 20 period moving averages on
 * a SurfaceView, repainted by its own background thread. setDatasAndRefresh stores the bars,
 * computes the padded price range and marks the off-screen cache bitmap for redrawing; draw
 * renders candles, grid and averages into that cache only when needRedraw is set, and on every
 * frame copies it onto the surface shifted by scrollX. Touch input scrolls, moves a crosshair or,
 * after a one-second hold, reaches a listener through the handler; pinching changes the candle
 * width. Layout and bitmap state is guarded by the DrawThread class lock, which the draw loop
 * holds for each frame. Price-axis labels go into a separate transparent bitmap for an
 * ImageCallback, and the MA legend and the bar under the crosshair go to their own listeners.
 */
package com.sellavan.futures.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.sellavan.common.MiscUtils;
import com.sellavan.futures.bean.KLineViewBean;
import com.sellavan.futures.h.Dismissible;
import com.sellavan.futures.h.ImageCallback;
import com.sellavan.futures.h.SelectionCallback;
import com.sellavan.futures.h.ValueListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 分时蜡烛图
 */
public class KLineMinuteCandleView extends SurfaceView implements ScaleGestureDetector.OnScaleGestureListener, SurfaceHolder.Callback {

    /**
     * Index i is drawn at i * candleWidth in the cache bitmap, and each moving average uses the n
     * bars ending at i.
     */
    public List<KLineViewBean> datas;
    /**
     * Holds the whole chart, not just the visible part; it is created twice contentWidth wide so
     * zooming up to the 2x cap in onScale fits without reallocating.
     */
    public Bitmap cacheBitmap;// 缓存生成蜡烛图的区域
    public Bitmap axisBitmap;// 专门缓存显示标尺的bitmap
    /**
     * totalWidth is the unzoomed chart width, at least viewWidth, with room for the bars plus ten
     * empty slots; contentWidth is totalWidth times scaleFactor.
     */
    private int viewHeight, viewWidth, contentWidth, chartHeight, totalWidth;
    private float candleWidth, textSize, labelPadding;
    /**
     * Offset of the visible window into the chart, kept between 0 and contentWidth - viewWidth by
     * the touch handling.
     */
    private int scrollX;// 水平滚动的距离
    /**
     * These start values let the first bar win both comparisons in getHighestAndLowest.
     */
    private double maxPrice = 0, minPrice = 100000000, priceRange;
    /**
     * Set by createCacheBitmap and cleared by draw after it repaints the cache, so the full chart
     * is redrawn only after a data, size or zoom change.
     */
    private boolean needRedraw = true; // 是否需要让缓存的bitmap缓存一次
    public boolean showCrossLine = false;// 是否显示十字交叉线
    private float touchDownX;
    private float touchDownY;
    /**
     * True between ACTION_DOWN and ACTION_UP; the crosshair is drawn only while this and
     * showCrossLine are both true.
     */
    private boolean isPressing = false;// 是否正在按压，防止长按后抬起时，长按响应被调用
    private Paint crossPaint;// 十字交叉线画笔
    private Paint gridPaint;// 画图表的背景网格画笔
    private Paint candlePaint;// 画蜡烛的画笔
    private Paint textPaint;// 要写的文字画笔
    private Paint bitmapPaint;
    private Paint maPaint;// 画均线的画笔
    // 通知绘制悬浮文本监听器
    private SelectionCallback maListener;
    private ValueListener beanListener;
    private ImageCallback bitmapListener;
    private Dismissible longPressListener;
    /**
     * Runs on the thread that creates the view; the long-press runnable is posted to it, and its
     * message reaches the long-press listener.
     */
    public Handler handler = new CandleHandler(this);
    private DrawThread drawThread;
    private String tag = getClass().getSimpleName();
    /**
     * Zoom relative to the unzoomed layout, kept between viewWidth / totalWidth and 2 by onScale
     * and reset to 1 with each new data set.
     */
    private float scaleFactor = 1f;
    ScaleGestureDetector scaleDetector;

    public KLineMinuteCandleView(Context context) {
        this(context, null);
    }

    public KLineMinuteCandleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, this);
        getHolder().addCallback(this);
        if (gridPaint == null) {
            gridPaint = new Paint();
            gridPaint.setColor(Color.GRAY);
            gridPaint.setStrokeWidth(2);
        }
        if (crossPaint == null) {
            crossPaint = new Paint();
            crossPaint.setColor(Color.WHITE);
            crossPaint.setStrokeWidth(2);
        }
        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setStrokeWidth(4);
        }
        if (bitmapPaint == null) {
            bitmapPaint = new Paint();
        }
        if (candlePaint == null) {
            candlePaint = new Paint();
        }
        if (maPaint == null) {
            maPaint = new Paint();
            maPaint.setStrokeWidth(2);
            maPaint.setColor(Color.YELLOW);
            maPaint.setAntiAlias(true);
        }

    }

    /**
     * 将价格转换为纵坐标值
     *
     * @param price
     * @return
     */
    private int priceToY(double price) {
        // Maps minPrice to the bottom of the chart area and maxPrice to its top, e.g. chartHeight
        // 900, minPrice 88 and priceRange 24 put 100 at 900 - 12 / 24 * 900 = 450.
        return (int) (chartHeight - (price - minPrice) / priceRange * chartHeight);
    }

    /**
     * 将K线整数index转为坐标x
     *
     * @param index
     * @return
     */
    private int indexToX(int index) {
        return (int) (index * candleWidth);
    }

    /**
     * 绘制MA均线
     *
     * @param canvas
     * @param n
     */
    private void drawMA(Canvas canvas, int n) {
        // maPrices[k] holds the screen y of the average ending at bar k + n - 1, so the first n -
        // 1 bars have no entry.
        ArrayList<Integer> maPrices = new ArrayList<>();

        // Each average sums the n closes ending at bar i; draw calls this only when there are more
        // than n bars, so the first window starts at index 0.
        for (int i = n - 1; i < datas.size(); i++) {
            double sum = 0;
            for (int j = 0; j < n; j++) {
                sum += datas.get(i - j).closePrice;
            }

            double result = sum / n;
            int y = priceToY(result);
            maPrices.add(y);
        }

        // These colours match the hex strings draw sends to the MA legend listener.
        switch (n) {
            case 5:
                maPaint.setColor(Color.argb(255, 45, 205, 247));// 天蓝色
                break;
            case 10:
                maPaint.setColor(Color.argb(255, 255, 228, 51));// 黄色
                break;
            case 20:
                maPaint.setColor(Color.argb(255, 217, 71, 217));// 紫色
                break;
        }
        // Joins each average to the next at candle centres; with 8 bars and n = 5 there are
        // averages at bars 4 to 7 and three segments.
        for (int i = n - 1; i < datas.size() - 1; i++) {
            float startX = indexToX(i);
            float startY = maPrices.get(i - n + 1);
            float stopX = indexToX(i + 1);
            float stopY = maPrices.get(i - n + 2);
            canvas.drawLine(startX + candleWidth / 2, startY, stopX + candleWidth / 2, stopY, maPaint);
        }
    }

    /**
     * 标记需要重绘，并按需重新创建缓存的bitmap
     *
     * @param needCache true 重新创建缓存的bitmap（宽度为内容宽度的两倍）
     */
    private void createCacheBitmap(Boolean needCache) {
        // Shares the lock the draw thread holds for a whole frame, so a frame never sees
        // needRedraw or the cache bitmap half replaced.
        synchronized (DrawThread.class) {
            this.needRedraw = true;
            // A zero width or height means the view has not been measured yet, and a bitmap of
            // zero size cannot be created.
            if (needCache && contentWidth * viewHeight != 0) {
                // 如果之前生成过了，就先回收了，再生成
                if (cacheBitmap != null) {
                    // The old bitmap is recycled before the new one is allocated so both large
                    // bitmaps are not held at once.
                    cacheBitmap.recycle();
                    cacheBitmap = null;
                    System.gc();
                }
                cacheBitmap = Bitmap.createBitmap(contentWidth * 2, viewHeight, Bitmap.Config.RGB_565);
            }
        }
    }

    /**
     * 获得数据中的最大值和最小值，也是坐标系的值
     */
    private void getHighestAndLowest() {
        maxPrice = 0;
        minPrice = 100000000;
        for (int i = 0; i < datas.size(); i++) {
            KLineViewBean bean = datas.get(i);
            // Missing low and open values (zero) are filled from the high and the close, which
            // also changes the beans in the list itself.
            if (bean.lowestPrice == 0) {
                bean.lowestPrice = bean.highestPrice;
            }
            if (bean.openPrice == 0) {
                bean.openPrice = bean.closePrice;
            }

            if (bean.highestPrice > maxPrice) {
                maxPrice = bean.highestPrice;
            }
            if (bean.openPrice > maxPrice) {
                maxPrice = bean.openPrice;
            }
            if (bean.closePrice > maxPrice) {
                maxPrice = bean.closePrice;
            }
            if (bean.closePrice < minPrice) {
                minPrice = bean.closePrice;
            }
            if (bean.openPrice < minPrice) {
                minPrice = bean.openPrice;
            }
            if (bean.lowestPrice < minPrice) {
                minPrice = bean.lowestPrice;
            }
        }
        // 上下各留出10%的空白
        priceRange = maxPrice - minPrice;
        // Pads the range by 10% at each end, e.g. highs up to 110 and lows down to 90 give a range
        // of 20 and an axis from 88 to 112.
        maxPrice = maxPrice + 0.1 * priceRange;
        minPrice = minPrice - 0.1 * priceRange;
        // Clamped so the axis never goes below zero; the range is recomputed after the clamp.
        if (minPrice < 0) {
            minPrice = 0;
        }
        priceRange = maxPrice - minPrice;

    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Covers a frame that arrives after measuring but before any call to createCacheBitmap.
        if (cacheBitmap == null && contentWidth * viewHeight != 0)
            cacheBitmap = Bitmap.createBitmap(contentWidth * 2, viewHeight, Bitmap.Config.RGB_565);
        Bitmap cacheBitmap = KLineMinuteCandleView.this.cacheBitmap;// 缓存的KLineView的图片
        canvas.drawColor(Color.BLACK);// 背景色
        // Drawn before the translate below, so this baseline stays fixed while the chart scrolls.
        canvas.drawLine(0, chartHeight, contentWidth, chartHeight, gridPaint);
        // Everything drawn after this, the cache bitmap and the crosshair included, is placed in
        // chart coordinates.
        canvas.translate(-scrollX, 0);
        if (datas == null || datas.size() <= 0) {
            return;
        }
        if (needRedraw) {
            Canvas canvas2 = new Canvas(cacheBitmap);
            canvas2.drawColor(Color.BLACK);
            textPaint.setTextSize(textSize);
            textPaint.setColor(Color.argb(255, 38, 139, 242));
            DashPathEffect dashPathEffect = new DashPathEffect(new float[]{1, 2, 4, 8}, 1);
            gridPaint.setPathEffect(dashPathEffect);
            // Six dashed lines split the chart height into five bands; chartHeight / 5 is integer
            // division.
            for (int j = 0; j < 6; j++) {
                canvas2.drawLine(0, chartHeight / 5 * j, contentWidth, chartHeight / 5 * j, gridPaint);
            }

            // 画蜡烛线
            for (int i = 0; i < datas.size(); i++) {
                KLineViewBean bean = datas.get(i);
                int x = (int) (indexToX(i) + candleWidth / 2);
                int openY = priceToY(bean.openPrice);
                int closeY = priceToY(bean.closePrice);
                int lowestY = priceToY(bean.lowestPrice);
                int highestY = priceToY(bean.highestPrice);
                // A bar that closes above its open is red and hollow; any other bar is cyan and
                // filled.
                if (bean.closePrice > bean.openPrice) {
                    candlePaint.setColor(Color.RED);
                } else {
                    candlePaint.setColor(Color.argb(255, 90, 255, 255));
                }

                candlePaint.setStrokeWidth(candleWidth / 8);
                // bodyTop holds the larger y of open and close, the lower edge on screen, so the
                // first wick runs down to the low and the second up to the high, each drawn only
                // when it reaches past the body.
                if (lowestY != highestY) {
                    int bodyTop = Math.max(closeY, openY);
                    int bodyBottom = Math.min(closeY, openY);
                    if (lowestY > bodyTop)
                        canvas2.drawLine(x, lowestY, x, bodyTop, candlePaint);
                    if (highestY < bodyBottom)
                        canvas2.drawLine(x, highestY, x, bodyBottom, candlePaint);
                }
                candlePaint.setStyle(bean.closePrice > bean.openPrice ? Paint.Style.STROKE : Paint.Style.FILL);// 实心线空心线
                candlePaint.setStrokeWidth(bean.closePrice > bean.openPrice ? 2 : candleWidth);
                // Equal open and close would give a zero-height rectangle that draws nothing, so
                // the body is made one pixel tall.
                if (openY == closeY)
                    closeY++;// 面积太小画不出来，没法画高度为0的矩形
                canvas2.drawRect((float) (x - candleWidth / 2 * .8), openY, (float) (x + candleWidth / 2 * 0.8), closeY, candlePaint);
                candlePaint.setStyle(Paint.Style.FILL);
            }

            /**
             * 绘制分时图上的三条均线
             */
            {
                StringBuilder sb = new StringBuilder();
                maPaint.setTextSize(textSize);//设置ma组合头部的文字大小
                String ma5Color = "";
                String ma10Color = "";
                String ma20Color = "";
                // Each average needs more bars than its period; the legend lists only the periods
                // drawn and passes an empty colour for the others.
                if (datas.size() > 5) {
                    drawMA(canvas2, 5);
                    sb.append("MA组合（5");
                    ma5Color = "#2DCDF7";
                }
                if (datas.size() > 10) {
                    drawMA(canvas2, 10);
                    sb.append("，10");
                    ma10Color = "#FFE433";
                }
                if (datas.size() > 20) {
                    drawMA(canvas2, 20);
                    sb.append("，20");
                    ma20Color = "#D947D9";
                }
                if (!TextUtils.isEmpty(sb)) {
                    sb.append("）");
                }
                // Sent only when the cache is repainted, so the legend follows data or zoom
                // changes, not every frame.
                maListener.onSelected(sb.toString(), ma5Color, ma10Color, ma20Color, textSize);
            }
            //绘制完成后创建坐标轴的bitmap
            if (axisBitmap == null) {
                // Built once per data set or view size and reused; since it is handed over in view
                // coordinates, its labels do not scroll.
                axisBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas3 = new Canvas(axisBitmap);
                for (int i = 0; i < 6; i++) {
                    // Labels sit on the six grid lines, the top one reading maxPrice and the
                    // bottom one minPrice, each drawn 10 px above its line.
                    float y = chartHeight / 5 * i;
                    canvas3.drawText(MiscUtils.formatNumber((1 - y / chartHeight) * priceRange + minPrice) + "", (float) (labelPadding * 0.5),
                            (y) - 10, textPaint);
                }
            }
            needRedraw = false;
            MiscUtils.logVerbose("hrcf", "绘制并保存了一次bitmap");
        }

        // Copied every frame; with the translate above, only the slice from scrollX to scrollX +
        // viewWidth lands on the surface.
        canvas.drawBitmap(cacheBitmap, 0, 0, bitmapPaint);
        if (axisBitmap != null) {
            bitmapListener.onImageReady(axisBitmap, 0, 0, "");
        }

        KLineViewBean bean = null;
        if (isPressing && showCrossLine) {
            // Touch x is in view coordinates, so adding scrollX gives the position inside the
            // chart.
            float selectX = touchDownX + scrollX;
            canvas.drawLine(selectX, 0, selectX, chartHeight, crossPaint);// 垂直交叉线
            canvas.drawLine(0, touchDownY, contentWidth, touchDownY, crossPaint);// 水平交叉线
            int pos = -1;
            float remainder = selectX % candleWidth;// 求余数
            // Touches within the outer 10% of a slot select nothing, e.g. with 30 px candles x 95
            // is 5 px into slot 3 and selects bar 3, while x 62 is 2 px in and selects none.
            if (remainder / candleWidth > 0.1 && remainder / candleWidth < 0.9) {
                pos = (int) (selectX / candleWidth);
            } else {
                pos = -1;
            }
            if (pos != -1 && pos < datas.size()) {
                bean = datas.get(pos);
                Log.i("hrcf", "进入了绘制文字！");
            }
        }
        // Called every frame, with null when no bar is under the crosshair, so the listener can
        // clear its text.
        beanListener.onValueChanged(bean, textSize);
    }

    public boolean getShowCrossLine() {
        return showCrossLine;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int oldWidth = viewWidth, oldHeight = viewHeight;
        viewHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        viewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        // The bottom 10% of the view stays below the chart baseline.
        chartHeight = (int) (viewHeight * 0.9);// 图表高度为控件的90%
        // Sizes follow the view width, e.g. 1080 px gives text 36, label padding 27 and candles 30
        // px wide after integer division, so 36 slots fit across.
        textSize = viewWidth / 30;
        labelPadding = viewWidth / 40;
        candleWidth = viewWidth / 35;
        // With 50 bars and 30 px candles, 60 slots give 1800 px; short data sets still get at
        // least the view width.
        totalWidth = (int) (Math.max((datas == null ? 0 : datas.size() + 10) * candleWidth, viewWidth));// 数据后留出10个蜡烛宽度的空白
        contentWidth = totalWidth;
        // On first measure this starts the view at the right end of the chart, e.g. 1800 - 1080 =
        // 720.
        if (scrollX == 0) {
            scrollX = contentWidth - viewWidth;
        }
        // Both bitmaps depend on the view size, so they are dropped and rebuilt only when the size
        // actually changes.
        if (oldWidth != viewWidth || oldHeight != viewHeight) {
            synchronized (DrawThread.class) {
                axisBitmap = null;
                createCacheBitmap(true);
            }
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Zoom is ignored while the crosshair is shown, so pinching does not disturb a selection.
        if (showCrossLine) {
            return true;
        }
        scaleFactor *= detector.getScaleFactor();
        // Don't let the object get too small or too large.
        if (scaleFactor < (float) viewWidth / totalWidth) {// 根据默认的屏幕宽度计算
            scaleFactor = (float) viewWidth / totalWidth;
        } else if (scaleFactor > 2) {
            scaleFactor = 2;
        }
        MiscUtils.logVerbose("hrcf", "onScaleEnd:scale=" + scaleFactor);
        synchronized (DrawThread.class) {
            // Recomputed from the unzoomed width so successive factors do not compound through
            // candleWidth.
            candleWidth = viewWidth / 35 * scaleFactor;
            contentWidth = (int) (totalWidth * scaleFactor);
            // false reuses the existing cache bitmap and only marks it for repainting at the new
            // candle width.
            createCacheBitmap(false);
        }
        return true;

    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    // 处理长按、十字线移动和水平滑动
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 增加捏合放大缩小功能
        scaleDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:// 手指按下
                touchDownX = event.getX();// 取到x坐标值
                touchDownY = event.getY();// 取到y坐标值
                // A long press fires after 1000 ms unless an ACTION_UP, a move of more than 3 px
                // or any other action cancels it first.
                handler.postDelayed(longPressRunnable, 1000);
                isPressing = true;
                break;
            case MotionEvent.ACTION_UP:// 手指抬起
                handler.removeCallbacks(longPressRunnable);
                isPressing = false;
                break;
            case MotionEvent.ACTION_MOVE:// 手指移动
                float touchMoveX = event.getX();// 取到x坐标值
                float touchMoveY = event.getY();// 取到y坐标值
                // 判断是否要拦截点击事件的条件：发生移动的距离大于3
                boolean isIntercept = false;
                if (Math.abs(touchMoveX - touchDownX) > 3 || Math.abs(touchMoveY - touchDownY) > 3) {
                    isIntercept = true;
                }
                if (isIntercept) {// 若为是，则拦截掉移动后的点击长按事件
                    handler.removeCallbacks(longPressRunnable);
                    // With the crosshair showing, a drag moves the crosshair instead of scrolling.
                    if (showCrossLine) {// 十字交叉线
                        touchDownX = touchMoveX;
                        touchDownY = touchMoveY;
                    } else {// 整个绘图区域
                        // Dragging left moves the window right; the new offset is then checked
                        // against the scrollable range and clamped to its ends.
                        scrollX = (int) (touchDownX - touchMoveX) + scrollX;
                        if (scrollX >= 0 && scrollX <= contentWidth - viewWidth) {
                            touchDownX = touchMoveX;
                            touchDownY = touchMoveY;
                        } else {
                            if (scrollX < 0) {
                                this.scrollTo(0, 0);
                                scrollX = 0;
                            } else {
                                this.scrollTo(contentWidth - viewWidth, 0);
                                scrollX = contentWidth - viewWidth;// 总宽度-可以显示的宽度
                                // 等于滑动的区域
                            }
                        }
                    }
                }
                break;
            default:
                handler.removeCallbacks(longPressRunnable);
                break;
        }
        // Every event is consumed, so this view receives the whole gesture.
        return true;
    }

    public void setDatasAndRefresh(List<KLineViewBean> datas) {
        // Holds the frame lock so the draw thread never sees new data with old widths or an old
        // price range.
        synchronized (DrawThread.class) {
            this.datas = datas;
            // A null list becomes empty, so draw returns early instead of failing on size().
            if (this.datas == null) {
                this.datas = new ArrayList<>();
            }
            scaleFactor = 1f;
            candleWidth = viewWidth / 35 * scaleFactor;
            totalWidth = (int) (Math.max((this.datas.size() + 10) * candleWidth, viewWidth));// 数据后留出10个蜡烛宽度的空白
            contentWidth = (int) (totalWidth * scaleFactor);
            // Each new data set shows the latest slots at the right edge.
            scrollX = contentWidth - viewWidth;// 总宽度-可以显示的宽度 等于滑动的区域
            axisBitmap = null;//去掉缓存的坐标轴标准，系统会自动回收
            getHighestAndLowest();
            createCacheBitmap(true);
        }
    }

    /**
     * 长按检测：按住超过1秒后通知长按监听器
     */
    Runnable longPressRunnable = new Runnable() {// 长按事件发生的回调
        @Override
        public void run() {
            handler.sendEmptyMessage(1);
        }
    };

    public void setDrawBeanListener(ValueListener listener) {
        beanListener = listener;
    }

    public void setDrawBitmapListener(ImageCallback listener) {
        this.bitmapListener = listener;
    }

    public void setDrawMATextListener(SelectionCallback listener) {
        maListener = listener;
    }

    public void setLongPressListener(Dismissible listener) {
        this.longPressListener = listener;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        drawThread = new DrawThread(holder);
        // Created per surface; surfaceDestroyed stops and joins it, so each new surface gets a
        // fresh thread.
        drawThread.running = true;
        drawThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The loop exits after its current frame, and this waits for the thread to end.
        drawThread.running = false;
        try {
            drawThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    class DrawThread extends Thread {

        public volatile boolean running = false;
        private SurfaceHolder holder;

        public DrawThread(SurfaceHolder holder) {
            this.holder = holder;
            this.running = true;
        }

        @Override
        public void run() {
            while (running) {
                Canvas canvas = null;
                try {
                    // The lock is held for the whole frame, including the 10 ms sleep, so writers
                    // that take it wait until a frame is done.
                    synchronized (DrawThread.class) {
                        canvas = holder.lockCanvas();
                        // Skips painting while hidden but still locks and posts the canvas,
                        // keeping the loop at its usual pace.
                        if (canvas != null && KLineMinuteCandleView.this.getVisibility() == VISIBLE) {
                            draw(canvas);
                        }
                        Thread.sleep(10);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Posting in finally releases the canvas even when draw throws, so later
                    // lockCanvas calls keep working.
                    if (canvas != null)
                        try {
                            holder.unlockCanvasAndPost(canvas);
                        } catch (Exception e) {
                            MiscUtils.logException(e);
                        }
                }
            }
            MiscUtils.logVerbose("SurfaceView", "KLineMinuteCandleView的绘制结束了！");
        }
    }

    static final class CandleHandler extends Handler {
        /**
         * A weak reference so pending messages do not keep a discarded view alive, and messages
         * arriving after it is collected are dropped.
         */
        WeakReference<KLineMinuteCandleView> viewRef;

        public CandleHandler(KLineMinuteCandleView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public final void handleMessage(Message msg) {
            if (viewRef.get() != null)
                switch (msg.what) {
                    case 1:// 长按时通知长按监听器
                        viewRef.get().longPressListener.dismiss();
                        break;
                    default:
                        break;
                }
        }
    }
}
