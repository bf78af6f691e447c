/*
 * Shrinks a TextView's text until it fits the view's content width within a line limit. The
 * constructor takes the view's current size as both the search ceiling (currentTextSize) and the
 * size restored on disable (minTextSize). It also sets maxTextSize to 8 sp in pixels, which
 * resizeText uses as a floor. Enabling attaches a text watcher and a layout listener that both
 * call resizeText, and the setters for line count, precision and maxTextSize call it when their
 * value changes. resizeText measures the displayed text at the ceiling and, only if it overflows,
 * binary-searches for a fitting size.
 */
package com.sellavan.futures.customview;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Build;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.SingleLineTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

public final class TextAutoSizer {
	ArrayList<Object> listeners;
	float maxTextSize;
	float precision;
	float currentTextSize;
	TextView textView;
	boolean inAutoSize;
	private boolean enabled;
	private TextPaint paint;
	private float minTextSize;
	private int maxLines;
	private View.OnLayoutChangeListener layoutChangeListener = new LayoutChangeListener();
	private TextWatcher textWatcher = new TextChangeWatcher();

	TextAutoSizer(TextView tv) {
		float density = tv.getContext().getResources().getDisplayMetrics().scaledDensity;
		this.textView = tv;
		this.paint = new TextPaint();
		setMinTextSize(this.textView.getTextSize());
		TransformationMethod method = this.textView.getTransformationMethod();
		// A single-line transformation forces one line; otherwise the view's line limit is used,
		// or -1 below API 16, which makes resizeText do nothing.
		if (method == null || !(method instanceof SingleLineTransformationMethod)) {
			if (Build.VERSION.SDK_INT >= 16) {
				maxLines = this.textView.getMaxLines();
			} else {
				maxLines = -1;
			}
		} else {
			maxLines = 1;
		}
		// scaledDensity converts sp to px, e.g. 8 * 2.0 = 16 px.
		this.maxTextSize = 8 * density;
		this.currentTextSize = minTextSize;
		// In pixels: the search stops once its bracket is narrower than this.
		this.precision = 0.5f;
	}

	@SuppressLint("NewApi")
	private final class LayoutChangeListener implements View.OnLayoutChangeListener {
		private LayoutChangeListener() {
		}

		@Override
		public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
			resizeText();
		}
	}

	private final class TextChangeWatcher implements TextWatcher {
		private TextChangeWatcher() {
		}

		@Override
		public final void afterTextChanged(Editable s) {
		}

		@Override
		public final void onTextChanged(CharSequence s, int start, int before, int count) {
			resizeText();
		}

		@Override
		public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
	}

	// Binary search for the largest text size that fits the width and line count.
	private static float searchTextSize(CharSequence text, TextPaint textPaint, float targetWidth, int maxLines, float lowerTextSize, float upperTextSize, float minTextSizeIncrement, DisplayMetrics metrics) {
		float maxWidth = 0.0f;
		int lineCount = 0;
		while (true) {
			StaticLayout layout = null;
			float currentTextSize = (lowerTextSize + upperTextSize) / 2.0f;
			textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, currentTextSize, metrics));
			if (maxLines != 1) {
				layout = new StaticLayout(text, textPaint, (int) targetWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
				lineCount = layout.getLineCount();
			} else {
				lineCount = 1;
			}
			// lowerTextSize only ever moves to sizes that fitted, so the returned value fits
			// unless it is still the starting bound; e.g. bounds 0 and 20 try 10, then 5 or 15,
			// until they are less than the increment apart.
			if (lineCount > maxLines) {
				if (upperTextSize - lowerTextSize < minTextSizeIncrement) {
					break;
				}
				upperTextSize = currentTextSize;
			} else if (lineCount < maxLines) {
				lowerTextSize = currentTextSize;
			} else {
				// With exactly maxLines lines, the widest line decides: the size grows when that
				// line is narrower than the target and the search stops at once on an exact match.
				if (maxLines == 1) {
					maxWidth = textPaint.measureText(text, 0, text.length());
				} else {
					maxWidth = 0.0f;
					for (int i = 0; i < lineCount; i++) {
						if (layout.getLineWidth(i) > maxWidth) {
							maxWidth = layout.getLineWidth(i);
						}
					}
				}
				if (upperTextSize - lowerTextSize < minTextSizeIncrement) {
					break;
				} else if (maxWidth > targetWidth) {
					upperTextSize = currentTextSize;
				} else if (maxWidth < targetWidth) {
					lowerTextSize = currentTextSize;
				} else {
					lowerTextSize = currentTextSize;
					break;
				}
			}
		}
		return lowerTextSize;
	}

	private void notifyListeners() {
		if (this.listeners != null) {
			for (Object element : this.listeners) {
			}
		}
	}

	// Stores the text size that is restored when auto-sizing is disabled.
	final void setMinTextSize(float minTextSize) {
		if (this.minTextSize != minTextSize) {
			this.minTextSize = minTextSize;
		}
	}

	final void resizeText() {
		CharSequence textCS;
		TransformationMethod method;
		Resources r;
		float startSize = textView.getTextSize();
		inAutoSize = true;
		// The search starts from the fixed ceiling rather than the view's current size, so text
		// can grow back after it gets shorter.
		float minTextSize = this.currentTextSize;
		if (maxLines > 0 && maxLines != Integer.MAX_VALUE) {
			// Content width is zero or less before layout, and then nothing is resized.
			int targetWidth = (textView.getWidth() - textView.getPaddingLeft()) - textView.getPaddingRight();
			if (targetWidth > 0) {
				textCS = textView.getText();
				method = textView.getTransformationMethod();
				if (method != null) {
					textCS = method.getTransformation(textCS, textView);
				}
				r = textView.getContext() == null ? Resources.getSystem() : textView.getContext().getResources();
				DisplayMetrics metrics = r.getDisplayMetrics();
				paint.set(textView.getPaint());
				paint.setTextSize(minTextSize);
				// Single-line text overflows by width; multi-line text overflows by wrapped line
				// count at the ceiling size.
				if (maxLines == 1 && paint.measureText(textCS, 0, textCS.length()) > ((float) targetWidth)) {
					minTextSize = searchTextSize(textCS, paint, (float) targetWidth, maxLines, 0.0f, minTextSize, precision, metrics);
				} else {
					paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, minTextSize, metrics));
					if (new StaticLayout(textCS, paint, targetWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true).getLineCount() > maxLines) {
						minTextSize = searchTextSize(textCS, paint, (float) targetWidth, maxLines, 0.0f, minTextSize, precision, metrics);
					}
				}
				// maxTextSize is a lower bound: a search result of 10 px with maxTextSize 16 px is
				// raised to 16 px.
				if (minTextSize < maxTextSize) {
					minTextSize = maxTextSize;
				}
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
			}
		}
		this.inAutoSize = false;
		// Listeners are told only when the applied size differs from the size at entry.
		if (textView.getTextSize() != startSize) {
			notifyListeners();
		}
	}

	@SuppressLint("NewApi")
	public final TextAutoSizer setEnabled(boolean enable) {
		if (enabled != enable) {
			enabled = enable;
			if (enabled) {
				textView.addTextChangedListener(textWatcher);
				textView.addOnLayoutChangeListener(layoutChangeListener);
				resizeText();
			} else {
				textView.removeTextChangedListener(textWatcher);
				textView.removeOnLayoutChangeListener(layoutChangeListener);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
			}
		}
		return this;
	}

	/**
	 * resizeText does not check enabled, so these setters resize even while the listeners are
	 * detached.
	 */
	public final TextAutoSizer setMaxLines(int maxLines) {
		if (this.maxLines != maxLines) {
			this.maxLines = maxLines;
			resizeText();
		}
		return this;
	}

	public final TextAutoSizer setPrecision(float precision) {
		if (this.precision != precision) {
			this.precision = precision;
			resizeText();
		}
		return this;
	}

	public final TextAutoSizer setMaxTextSize(int unit, float maxTextSize) {
		// The value is converted to pixels, e.g. 12 sp at scaledDensity 2.0 becomes 24 px, and
		// becomes the floor used by resizeText.
		float value = TypedValue.applyDimension(unit, maxTextSize, (textView.getContext() == null ? Resources.getSystem() : textView.getContext().getResources()).getDisplayMetrics());
		if (value != this.maxTextSize) {
			this.maxTextSize = value;
			resizeText();
		}
		return this;
	}
}
