/*
 * Draws a filled circle with a clockwise progress ring around it and the percentage in the middle.
 * Radius, ring width and both colours are read from styled attributes once in the constructor;
 * onDraw recomputes the centre from the current size each time, and setProgress stores a new value
 * and asks for a redraw.
 */
package com.sellavan.futures.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.sellavan.futures.R;

public class TasksCompletedView extends View {

    private float arcRadius;    // 圆弧的半径
    private int centerY;        // Y轴中心点
    private int centerX;        // X轴中心点
    private int progress;       // 当前进度（0-100）
    private int maxProgress = 100;

    private float radius;       // 圆半径
    private float strokeWidth;  // 圆环宽度

    private int strokeColor;    // 圆环颜色
    private int fillColor;      // 圆形颜色
    private Paint fillPaint;    // 填充颜色
    private Paint strokePaint;  // 进度描边
    private Paint textPaint;    // 进度文字
    private float textWidth;
    private float textHeight;

    public TasksCompletedView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 获取自定义属性和默认值
        TypedArray mTypedArray = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.TasksCompletedView, 0, 0);

        // Attributes are read by styleable index, with defaults of 80 px radius, 10 px ring width
        // and white for both colours.
        radius = mTypedArray.getDimension(0, 80);
        strokeWidth = mTypedArray.getDimension(1, 10);

        fillColor = mTypedArray.getColor(2, 0xFFFFFFFF);
        strokeColor = mTypedArray.getColor(3, 0xFFFFFFFF);
        mTypedArray.recycle();

        // A stroke is centred on its path, so an arc at radius plus half the width puts the ring
        // right at the circle's edge, e.g. 80 and 10 give an arc at 85 covering 80 to 90.
        arcRadius = radius + strokeWidth / 2;

        // 填充颜色
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);

        // 进度描边
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);

        // 进度文本
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setARGB(255, 255, 255, 255);
        // Text size is half the radius, so the label scales with the circle.
        textPaint.setTextSize(radius / 2);

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Full line height, used in onDraw to place the baseline so the digits sit near the
        // centre.
        textHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 1 画圆
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        canvas.drawCircle(centerX, centerY, radius, fillPaint);

        // 2 画弧
        if (progress > 0) {
            RectF oval = new RectF();
            oval.left = centerX - arcRadius;    // arcRadius为半径加上strokeWidth/2.否则圆弧大小不正确
            oval.top = centerY - arcRadius;     // 左上角
            oval.right = arcRadius * 2 + (centerX - arcRadius);
            oval.bottom = arcRadius * 2 + (centerY - arcRadius);
            // 第一个参数是RectF类型的oval   第二个参数是圆弧起始的角度。第三个参数是需要绘制的角度。第四个参数是是否显示半径
            canvas.drawArc(oval, -90, ((float) progress / maxProgress) * 360, false, strokePaint);

            // 3 画文本
            String text = progress + "%";
            textWidth = textPaint.measureText(text, 0, text.length());
            // Shifts left by half the measured width to centre horizontally and drops the baseline
            // by a quarter of the line height to centre roughly vertically.
            canvas.drawText(text, centerX - textWidth / 2, centerY + textHeight / 4, textPaint);
        }
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // postInvalidate may be called from any thread, unlike invalidate.
        postInvalidate();
    }
}
