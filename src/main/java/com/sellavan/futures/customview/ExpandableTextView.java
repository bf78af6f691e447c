/*
 * Shows a block of text clipped to a fixed number of lines with an arrow under it, and lets a tap
 * anywhere on the layout animate the text between that clipped height and its full height. The
 * constructor builds a TextView and an ImageView in a vertical layout, reads the styled
 * attributes, fixes the text height to line height times maxLines, and after the first layout
 * shows the arrow only when the text has more lines than that. onClick flips the expanded flag,
 * rotates the arrow, and runs a custom Animation that sets the text height frame by frame.
 */
package com.sellavan.futures.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellavan.common.ScreenUtil;
import com.sellavan.futures.R;

/**
 * 可伸缩的TextView，收起时显示maxLines行，点击后向下展开显示全部内容
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    private ImageView arrowView;

    TextView textView;

    /**
     * True after a tap has opened the text to all its lines; flipped only by taps that happen
     * while the text is longer than maxLines.
     */
    private boolean expanded;//展开的状态

    /**
     * Used as pixels, since it is applied with COMPLEX_UNIT_PX below; getDimension also returns
     * pixels.
     */
    private float textSize = 14;
    private int textColor = Color.BLACK;
    private String text = "";

    /**
     * Number of lines shown while collapsed; it also decides whether the arrow is visible and
     * whether taps do anything.
     */
    private int maxLines = 2;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);

        // 创建内部组件
        textView = new TextView(getContext());
        textView.setPadding(ScreenUtil.dip2px(getContext(), 15), 0, ScreenUtil.dip2px(getContext(), 15), 0);
        // Added first so the arrow sits below the text in the vertical layout.
        addView(textView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT;
        arrowView = new ImageView(getContext());
        arrowView.setPadding(ScreenUtil.dip2px(getContext(), 15), ScreenUtil.dip2px(getContext(), 10),
                ScreenUtil.dip2px(getContext(), 15), ScreenUtil.dip2px(getContext(), 10));
        arrowView.setImageResource(R.drawable.img_down_arrow);
        addView(arrowView, params);

        // 解析属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        int attrCount = typedArray.getIndexCount();
        for (int i = 0; i < attrCount; i++) {
            int attr = typedArray.getIndex(i);
            // Cases compare against indexes into the ExpandableTextView styleable, so each case
            // depends on the order in which the attributes are declared.
            switch (attr) {
                case 0:
                    textSize = typedArray.getDimension(attr, 14);
                    break;
                case 1:
                    textColor = typedArray.getColor(attr, getResources().getColor(R.color.dark_black));
                    break;
                case 2:
                    maxLines = typedArray.getInt(attr, 2);
                    break;
                case 3:
                    text = typedArray.getString(attr);
                    break;
                default:
                    break;
            }
        }
        typedArray.recycle();

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTextColor(textColor);
        textView.setText(text);
        // Clamps the view to exactly maxLines lines however long the text is, e.g. a 40 px line
        // height and 2 lines give 80 px.
        textView.setHeight(textView.getLineHeight() * maxLines);
        // Line count is only known after layout, so the check is posted to run once the view has
        // been laid out.
        post(new Runnable() {
            @Override
            public void run() {
                arrowView.setVisibility(textView.getLineCount() > maxLines ? VISIBLE : GONE);
            }
        });

        // 添加点击监听器
        setOnClickListener(this);
    }

    public String getText() {
        return textView.getText().toString();
    }

    @Override
    public void onClick(View v) {
        // Text that fits in maxLines has nothing to reveal, so the tap is ignored and expanded
        // keeps its value.
        if (textView.getLineCount() > maxLines) {
            expanded = !expanded;
            // Stops a height animation still running from an earlier tap before the next one reads
            // the current height.
            textView.clearAnimation();
            final int deltaHeight;
            final int height = textView.getHeight();
            if (expanded) {
                // Target is the full text height, e.g. 5 lines of 40 px from a collapsed 80 px
                // gives a delta of 120.
                deltaHeight = textView.getLineHeight() * textView.getLineCount() - height;
                RotateAnimation rotate = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, (float) 0.5, RotateAnimation.RELATIVE_TO_SELF, (float) 0.5);
                rotate.setDuration(300);
                // Keeps the arrow at its end angle after the rotation instead of snapping back.
                rotate.setFillAfter(true);
                arrowView.startAnimation(rotate);
            } else {
                // Delta is negative here, shrinking the text back to maxLines lines.
                deltaHeight = textView.getLineHeight() * maxLines - height;
                RotateAnimation rotate = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, (float) 0.5, RotateAnimation.RELATIVE_TO_SELF, (float) 0.5);
                rotate.setDuration(300);
                rotate.setFillAfter(true);
                arrowView.startAnimation(rotate);
            }
            Animation animation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // Grows the height linearly with interpolated time; halfway through, the
                    // example above sets 80 + 120 * 0.5 = 140 px.
                    textView.setHeight((int) (height + deltaHeight * interpolatedTime));
                }
            };
            animation.setDuration(300);
            textView.startAnimation(animation);
        }
    }

    public void setText(String text) {
        // Only replaces the text; the fixed height and the arrow visibility set in the constructor
        // are not recomputed here.
        textView.setText(text);
    }
}
