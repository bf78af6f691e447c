/*
 * Passes a dialog, a text view and a NumberProgressBar to the implementer, each by its own method.
 */
package com.sellavan.futures.h;

import android.app.Dialog;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;

public interface ViewBinder {
	void bindDialog(Dialog dialog);
	void bindTextView(TextView textView);
	void bindProgressBar(NumberProgressBar progressBar);
}
