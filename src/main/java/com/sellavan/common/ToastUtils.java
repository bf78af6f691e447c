/*
 * Shows a custom toast: a white 16sp centered label on a dark background drawable, placed 80dp
 * above the bottom of the screen. showToastOnUiThread lets background threads re-enable a view and
 * show the toast by posting both steps to the activity's UI thread.
 */
package com.sellavan.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellavan.futures.R;

/**
 * Toast工具类
 * 
 */
public final class ToastUtils {
	/**
	 * 在UI线程中显示Toast
	 * 
	 * @param duration
	 * @param activity
	 * @param message
	 * @param view
	 */
	public static void showToastOnUiThread(int duration, final Activity activity, final String message, final View view) {
		// Views and toasts must be handled on the UI thread, hence the post. The view is
		// re-enabled even when there is no message.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (view != null) {
					view.setEnabled(true);
				}
				if (!StringUtils.isNullOrEmpty(message)) {
					showToast(activity, message);
				}
			}
		});
	}

	/**
	 * 显示Toast
	 * @param context
	 * @param message
	 */
	public static void showToast(Context context, String message) {
		// Multiplying by density converts dp to pixels, and the + 0.5 rounds when cast, e.g.
		// density 1.33 gives 106.4 + 0.5, cast to 106.
		Toast toast = new Toast(context);
		// 距底部80dp
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
				(int) (context.getResources().getDisplayMetrics().density * 80.0F + 0.5F));
		
		// Messages longer than 15 characters get the long duration. A null message throws here.
		if (message.length() > 15) {
			toast.setDuration(Toast.LENGTH_LONG);
		} else {
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		
		LinearLayout layout = new LinearLayout(context);
		layout.setBackgroundResource(R.drawable.img_toast_black_bg);
		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
				LinearLayout.LayoutParams.FILL_PARENT);
		layout.setLayoutParams(layoutParams);
		layout.setGravity(Gravity.CENTER);
		
		TextView viewToast = new TextView(context);
		// The label reuses the same layoutParams object that the layout already holds, with 5dp
		// side margins added.
		layoutParams.leftMargin = ScreenUtil.dip2px(context, 5);
		layoutParams.rightMargin = ScreenUtil.dip2px(context, 5);
		viewToast.setLayoutParams(layoutParams);
		viewToast.setTextColor(Color.WHITE);
		viewToast.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		viewToast.setText(message);
		viewToast.setGravity(Gravity.CENTER);
		
		layout.addView(viewToast);
		
		// setView is required because a toast built with new Toast, unlike makeText, has no
		// default view.
		toast.setView(layout);
		toast.show();
	}

}
