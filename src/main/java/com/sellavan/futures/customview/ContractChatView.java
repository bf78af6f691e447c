/*
 * Draws an intraday price line into an offscreen bitmap wider than the view, then copies it onto
 * the surface shifted left by scrolledX, from its own render thread. setLastValues stores the data
 * and, once onSizeChanged has given the view a size, allocates chartBitmap and scrolls to its
 * right end. draw rebuilds grid and line only while needsRedraw is set, and otherwise just copies
 * the bitmap. drawChart also builds a transparent, view-sized overlay with max/min prices, percent
 * changes and a settlement line, and hands it with the last point's position and time to
 * bmpListener, so setBmpListener must be called before data is drawn. Nothing is plotted while
 * yMaxValue is 0, and the render thread and drawChart's pending removal share
 * ContractChatView.class as their monitor.
 */
package com.sellavan.futures.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.sellavan.common.MiscUtils;
import com.sellavan.common.ScreenUtil;
import com.sellavan.futures.bean.MarketChatBean;
import com.sellavan.futures.h.ImageCallback;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Task: 走势图,用surface view实现
 */
public class ContractChatView extends SurfaceView implements
		SurfaceHolder.Callback {
	/**
	 * These defaults are overwritten in the three-argument constructor by ScreenUtil.toPixels of
	 * 4, 20 and 12.
	 */
	public float paddingTop = 10;
	public float paddingBottom = 40;
	public float labelTextSize = 22;

	private int blueColor = Color.parseColor("#258ce2");
	private int grayColor = Color.LTGRAY;
	/**
	 * Color.parseColor reads eight hex digits as AARRGGBB, so this fill keeps an alpha below full.
	 */
	private int fillColor = Color.parseColor("#2F84CCDD");
	/**
	 * Horizontal pixels given to each data point, recomputed in drawGrid as viewWidth /
	 * pixelsPerPoint.
	 */
	private float barWidth;
	/**
	 * Percent labels and the reference line are drawn only when this is above 0.
	 */
	float yesterdaySettlementPrice;

	private ImageCallback bmpListener;
	/**
	 * Held by reference as passed to setLastValues; drawChart may remove its last element when
	 * pendingRemove is set.
	 */
	List<MarketChatBean> dataList;
	
	/**holder绘制线程 */
	private RenderThread renderThread;

	/**
	 * Divides the view width to give barWidth, so it is the number of points spanning one screen:
	 * on a 920 px view each point gets 4 px.
	 */
	int pixelsPerPoint = 230;
	/**
	 * Width of chartBitmap set in setLastValues; grid lines span it and setScrolledX clamps
	 * against it.
	 */
	int totalWidth = 0;

	/**
	 * Full-width scrollable chart in RGB_565, which has no alpha channel; draw copies it at x =
	 * -scrolledX.
	 */
	public Bitmap chartBitmap;
	/**
	 * Once created, drawChart reuses it on every later pass; nothing in this class sets it back to
	 * null.
	 */
	public Bitmap cachedBitmap;
	/** 当前拉动的位置, 即左侧所在位置 */
	private float scrolledX;

	/**
	 * Used as the log tag.
	 */
	private final String title;
	// 控件宽高
	float viewHeight, viewWidth;

	List<String> xLabels = new ArrayList<>();

	public ContractChatView(Context context) {
		this(context, null);
	}

	public ContractChatView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Every paint is built once here; registering the holder callback lets surfaceCreated start
	 * the render thread.
	 */
	public ContractChatView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		title = "分时图";

		labelTextSize=ScreenUtil.toPixels(getContext(), 12);
		paddingTop = ScreenUtil.toPixels(getContext(), 4);
		paddingBottom = ScreenUtil.toPixels(getContext(), 20);

		linePaint = new Paint();
		linePaint.setColor(blueColor);
		linePaint.setStyle(Paint.Style.FILL);
		linePaint.setAntiAlias(true);
		linePaint.setStrokeWidth(3);

		fillPaint = new Paint();
		fillPaint.setColor(fillColor);

		axisPaint = new Paint();
		axisPaint.setColor(grayColor);
		axisPaint.setStyle(Paint.Style.STROKE);
		axisPaint.setAntiAlias(true);
		axisPaint.setStrokeWidth(1.2f);

		dashPaint = new Paint();
		dashPaint.setColor(Color.GRAY);
		dashPaint.setStyle(Paint.Style.FILL);
		dashPaint.setAntiAlias(true);
		dashPaint.setStrokeWidth(1f);
		// Dash pattern of 2 px drawn and 4 px skipped, used for the inner grid lines.
		dashPaint.setPathEffect(new DashPathEffect(new float[] { 2, 4 }, 1));

		labelPaint = new Paint();
		labelPaint.setColor(Color.WHITE);
		labelPaint.setTextSize(labelTextSize);
		labelPaint.setAntiAlias(true);

		valuePaint = new Paint();
		valuePaint.setColor(Color.RED);
		valuePaint.setTextSize(labelTextSize);
		valuePaint.setAntiAlias(true);

		bitmapPaint = new Paint();
		// valuePaint draws both the labels and the settlement line, so this 4-on, 4-off pattern
		// dashes that line.
		valuePaint.setPathEffect(new DashPathEffect(new float[] { 4, 4 }, 1));


		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
	}

	/** 按给定格式格式化数字 */
	private static String formatNumber(String pattern, double value) {
		// Locale.ROOT keeps '.' as the decimal separator so Float.parseFloat in drawChart can read
		// the text back; 1.5 with "0.00" gives "1.50".
		DecimalFormat myFormatter = new DecimalFormat(pattern,
				DecimalFormatSymbols.getInstance(Locale.ROOT));
		return myFormatter.format(value);
	}

	private Paint linePaint, axisPaint, labelPaint, fillPaint, dashPaint,
			valuePaint, bitmapPaint;

	private void drawGrid(Canvas canvas) {
		canvas.drawColor(Color.BLACK);
		// The plot area between the paddings is split into 7 bands by 8 lines; height 300 with
		// padding 10 and 40 gives step 250 / 7 ≈ 35.7.
		float step = (viewHeight - paddingTop - paddingBottom) / 7;
		for (int i = 0; i < 8; i++) {
			// Top and bottom borders are solid; the six inner lines are dashed.
			if (i == 0 || i == 7) {
				canvas.drawLine(0, paddingTop + i * step, totalWidth, paddingTop
						+ i * step, axisPaint);
			} else {
				// 虚线的网格
				canvas.drawLine(0, paddingTop + i * step, totalWidth, paddingTop
						+ i * step, dashPaint);
			}
		}

		// With the default 230, a 920 px wide view gives barWidth 4, which is also the fill stroke
		// so the vertical bars touch.
		barWidth = viewWidth / pixelsPerPoint;
		fillPaint.setStrokeWidth(barWidth);
		// Paired with canvas.restore in drawChart, which undoes the translate made there.
		canvas.save();
	}

	float chartHeight;

	float yMaxValue, yMinValue;

	/** Draw the Chart view. */
	private void drawChart(Canvas canvas) {
		// 等到获取数据后绘制
		if (yMaxValue != 0f) {
			if (dataList == null || dataList.size() <= 0) {
				drawFinished = true;
				return;
			}

			// After this shift y = 0 is the top of the plot area; every y below is relative to it.
			canvas.translate(0f, paddingTop);

			// 画出折线图和价格,时间
			chartHeight = viewHeight - paddingTop - paddingBottom;

			int total = dataList.size();

			float lastX = 0;
			float lastY = 0;
			if (total == 1) {
				MarketChatBean data = dataList.get(0);
				// Price maps to y = chartHeight - (price - min) / (max - min) * chartHeight; min
				// 100, max 110, price 105, height 200 gives y 100.
				lastY = chartHeight
						- (data.lastPrice - yMinValue) / (yMaxValue - yMinValue)
						* chartHeight;
				canvas.drawCircle(0, lastY, 3, linePaint);
			} else {
				List<String> strings = new ArrayList<>();
				// subList(1, size - 1) needs xLabels to hold at least two entries.
				if (xLabels.size() >= 2) {
					List<String> arrayList = xLabels.subList(1, xLabels.size() - 1);
					strings.addAll(arrayList);
				}

				// 分时图线的绘制
				for (int index = 0; index < total; index++) {
					// 到最后一点后什么都不做
					if (index + 1 == total) {
						break;
					}
					MarketChatBean data = dataList.get(index);
					MarketChatBean nextData = dataList.get(index + 1);

					// Each pass draws the segment from point index to index + 1, with x in bitmap
					// pixels from the left edge.
					float startX = index * barWidth;
					float startY = chartHeight
							- (data.lastPrice - yMinValue)
							/ (yMaxValue - yMinValue) * chartHeight;
					lastX = startX + barWidth;
					lastY = chartHeight
							- (nextData.lastPrice - yMinValue)
							/ (yMaxValue - yMinValue) * chartHeight;

					canvas.drawLine(startX, startY, lastX, lastY, linePaint);
					// A vertical stroke barWidth wide from the line down to the baseline; side by
					// side these fill the area under the line.
					canvas.drawLine(lastX, lastY, lastX, chartHeight, fillPaint);
				}

				// 当前点的光条
				canvas.drawCircle(lastX, lastY, 3, linePaint);
			}
			// 界面左上的最大,最小标签.

			/** 底图, 是不会改变的part 无论左右 */
			Bitmap base1 = cachedBitmap ;
			// The overlay is sized to the view, not to totalWidth, because the other view draws it
			// unscrolled.
			if (base1 == null) {
				base1 = Bitmap.createBitmap((int) viewWidth, (int) viewHeight,
						android.graphics.Bitmap.Config.ARGB_8888);
				Canvas tempCanvas = new Canvas(base1);
				tempCanvas.translate(0f, paddingTop);
				// CLEAR mode wipes the new bitmap to fully transparent so only the labels and line
				// show.
				tempCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

				if (yesterdaySettlementPrice > 0) {
					// Percent change against the settlement price: settlement 100 and max 103.456
					// give "3.46".
					String upstr = formatNumber("0.00", (yMaxValue - yesterdaySettlementPrice) * 100
							/ yesterdaySettlementPrice);
					String downstr = formatNumber("0.00", (yMinValue
							- yesterdaySettlementPrice) * 100
							/ yesterdaySettlementPrice);
					// Sign tests below use the same two-decimal values the labels show.
					float upVal = Float.parseFloat(upstr);
					float downVal = Float.parseFloat(downstr);
					float up_x = valuePaint.measureText(upstr + "%");
					float down_x = valuePaint.measureText(downstr + "%");
					// Whole range on one side of settlement: all four labels share one color, red
					// when the minimum is above it and green when the maximum is below it.
					if (downVal > 0 || upVal < 0) {
						if (downVal > 0) {// 最小值为正数
							valuePaint.setColor(Color.RED);
						} else if (upVal < 0) {// 最大值为负数
							valuePaint.setColor(Color.parseColor("#5BAE8F"));
						}
						tempCanvas.drawText(yMaxValue + "", 4, labelTextSize,
								valuePaint);
						tempCanvas.drawText(upstr + "%", viewWidth - up_x,
								labelTextSize, valuePaint);
						tempCanvas.drawText(yMinValue + "", 4, chartHeight - 4,
								valuePaint);
						tempCanvas.drawText(downstr + "%", viewWidth - down_x,
								chartHeight - 2, valuePaint);
					} else {
						if (downVal <= 0) {// 最小值为负数
							valuePaint.setColor(Color.parseColor("#5BAE8F"));
							tempCanvas.drawText(yMinValue + "", 4,
									chartHeight - 4, valuePaint);
							tempCanvas.drawText(downstr + "%", viewWidth
									- down_x, chartHeight - 4, valuePaint);
						}
						if (upVal >= 0) {// 最大值为正数
							valuePaint.setColor(Color.RED);
							tempCanvas.drawText(yMaxValue + "", 4, labelTextSize,
									valuePaint);
							tempCanvas.drawText(upstr + "%", viewWidth - up_x,
									labelTextSize, valuePaint);
						}
					}
					// 绘制昨收盘线
					if (yesterdaySettlementPrice > yMinValue
							&& yesterdaySettlementPrice < yMaxValue) {
						float y = chartHeight
								- (yesterdaySettlementPrice - yMinValue)
								/ (yMaxValue - yMinValue) * chartHeight;

						valuePaint.setColor(Color.GRAY);
						float zero_x = valuePaint.measureText("0.00%");

						// In the lower half the text sits just above the line; in the upper half
						// it drops by labelTextSize below it, keeping it inside the plot.
						if (y >= (chartHeight / 2)) {
							tempCanvas.drawText(yesterdaySettlementPrice + "",
									4, y - 4, valuePaint);
							tempCanvas.drawText("0.00%", viewWidth - zero_x,
									y - 4, valuePaint);
						} else {
							tempCanvas.drawText(yesterdaySettlementPrice + "",
									4, labelTextSize + y, valuePaint);
							tempCanvas.drawText("0.00%", viewWidth - zero_x,
									labelTextSize + y, valuePaint);
						}
						valuePaint.setColor(Color.RED);
						tempCanvas.drawLine(0, y, viewWidth, y, valuePaint);
					}
				}
			} 
			// Stored so later passes skip rebuilding the overlay.
			cachedBitmap = base1;
			// paddingTop is added back because the listener draws without this translation; the
			// time comes from the last list element.
			bmpListener.onImageReady(cachedBitmap, lastX, paddingTop + lastY,
					dataList.get(dataList.size() - 1).time);

			canvas.restore();

			// The render thread already holds ContractChatView.class around draw, so this lock is
			// reentrant; notify wakes one thread waiting on that monitor.
			if (pendingRemove) {
				synchronized (ContractChatView.class) {
					dataList.remove(dataList.size() - 1);
					pendingRemove = false;
					ContractChatView.class.notify();
				}
				MiscUtils.logInfo(title, "每秒刷新 >>> 刷新完成");
			}

			// Every exit from drawChart, including the empty-list return, sets drawFinished.
			drawFinished = true;
		} else {
			drawFinished = true;
		}
	}

	public final MarketChatBean getPointAt(float touchX) {
		// touchX is in bitmap pixels with scroll included; width 920 and touchX 400 give 230 * 400
		// / 920 + 1 = 101.
		int index = (int) (pixelsPerPoint * touchX / getWidth()) + 1;
		// Null for a missing or empty list or an index past the end.
		return (dataList == null || dataList.size() == 0
				|| index >= dataList.size()) ? null : dataList.get(index);
	}

	
	/**是否需要重新绘图, 画了一次之后就不要重置重画了 */
	public boolean needsRedraw = true;
	
	/**
	 * Runs on RenderThread with the class monitor held; rebuilds the chart only while needsRedraw
	 * is set, otherwise just copies the bitmap.
	 */
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		MiscUtils.logVerbose("draw", "在绘制！");
		if (needsRedraw) {
			// Before setLastValues has run with a real size there is no bitmap, so only super.draw
			// happens.
			if (chartBitmap == null)
				return;
			
			Date now = new Date();
			Canvas drawCanvas = new Canvas(chartBitmap);
			drawGrid(drawCanvas);
			drawChart(drawCanvas);
			needsRedraw = false;
			MiscUtils.logVerbose("draw", "绘图用时："+ (new Date().getTime()-now.getTime()));
		}
		// A negative offset shifts the wide bitmap left; scrolledX = totalWidth - viewWidth shows
		// its right end.
		canvas.drawBitmap(chartBitmap, -scrolledX, 0, bitmapPaint);
	}

	/** return the scrolled X */
	public float getScrolledX() {
		return scrolledX;
	}

	/** return the Max of Y */
	public float getyMaxValue() {
		return yMaxValue;
	}

	/** return the Min of Y */
	public float getyMinValue() {
		return yMinValue;
	}

	public void setPointCount(int pixelsPerPoint) {
	}

	/** 控件的宽度在这里取得, 这里取到的宽度才是真实宽度 */
	@Override
	protected void onSizeChanged(int newWidth, int newHeight, int arg2,
			int arg3) {
		super.onSizeChanged(newWidth, newHeight, arg2, arg3);
		// setLastValues reads these sizes; Bitmap.createBitmap rejects a zero width or height.
		viewHeight = newHeight;
		viewWidth = newWidth;
		// Data that arrived before the first layout gets its bitmap now.
		if (dataList != null && newWidth * newHeight > 0) {
			setLastValues(dataList);
			// Forces the next draw to paint the freshly allocated bitmap.
			needsRedraw = true;
		}
	}

	public void setBmpListener(ImageCallback bmpListener) {
		this.bmpListener = bmpListener;
	}

	/** 设置数据 */
	public void setLastValues(List<MarketChatBean> last_val) {
		// The list is kept even when the size is unknown, so onSizeChanged can build the bitmap
		// later.
		this.dataList = last_val;
		if (viewWidth <= 0 || viewHeight <= 0) {
			return;
		}

		// pixelsPerPoint 个点的宽度
		totalWidth = (int) Math.max((viewWidth / pixelsPerPoint)
				* (last_val.size() + 100), viewWidth);
		// A new bitmap on each call; needsRedraw is left unchanged, so callers set it when the new
		// bitmap needs painting.
		chartBitmap = Bitmap.createBitmap(totalWidth, (int) viewHeight,
				Bitmap.Config.RGB_565);

		// Starts scrolled to the right end so the newest points are visible.
		scrolledX = totalWidth - viewWidth;
	}


	/**
	 * 设置横轴标签
	 */
	public void setxLabels(List<String> s_xlabels) {
		// Held by reference.
		this.xLabels = s_xlabels;
	}

	/**
	 * @param y
	 *            the Highest Value of Y. 图表右上值
	 */
	public synchronized void setyMaxValue(float y) {
		// Locks the instance, not ContractChatView.class, which the render thread holds.
		this.yMaxValue = y;
	}

	/**
	 * @param y
	 *            the Min of Y
	 */
	public synchronized void setyMinValue(float y) {
		this.yMinValue = y;
	}

	/**昨收盘价 */
	public void setYesterdaySettlementPrice(float yesterdaySettlementPrice) {
		this.yesterdaySettlementPrice = yesterdaySettlementPrice;
	}

	boolean drawFinished;

	/**
	 * When true, the next drawChart drops the last list element after drawing and then clears this
	 * flag.
	 */
	boolean pendingRemove;

	public void setScrolledX(float x) {
		// Clamps to [0, totalWidth - viewWidth]; totalWidth 1600 on a 920 px view allows at most
		// 680, and -5 becomes 0.
		if (x <= 0) {
			x = 0;
		} else if (x >= totalWidth - viewWidth) {
			x = totalWidth - viewWidth;
		}
		scrolledX = x;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A fresh thread per created surface, since a finished Thread cannot be started again.
		renderThread = new RenderThread(holder);
		renderThread.running = true;
		renderThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only ends the loop after its current pass; this does not wait for the thread.
		renderThread.running = false;
	}

	/**画图线程, 以方便更新ui */
	final class RenderThread extends Thread {
		private SurfaceHolder holder;
		public boolean running = false;

		public RenderThread(SurfaceHolder holder) {
			this.holder = holder;
			running = true;
		}

		@Override
		public final void run() {
			// Each pass locks the canvas, draws when visible, sleeps 10 ms and posts the frame.
			while (running) {
				Canvas c = null;
				try {
					synchronized (ContractChatView.class) {
                        // lockCanvas can return null when the surface is not ready; that pass then
                        // draws nothing.
                        c = holder.lockCanvas();
                        if (c != null && getVisibility() == VISIBLE)
                            draw(c);
                        // The sleep runs with the monitor held, so other users of
                        // ContractChatView.class also wait through it.
                        Thread.sleep(10);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The canvas is posted even if draw threw, so the surface is not left locked.
					if (c != null) {
						try {
							holder.unlockCanvasAndPost(c);
						} catch (Exception e) {
							MiscUtils.logException(e);
						}
					}
				}
			}
			MiscUtils.logVerbose("SurfaceView", "ContractChatView的绘制结束了！");
		}
	}

}
