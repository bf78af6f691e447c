/*
 * Handles the deal record screen's clicks. The back button finishes the screen. Any other click
 * opens a date picker for the start date if the filter layout was clicked, or for the end date
 * otherwise, then writes the picked date back in the activity's dateFormat and reloads the
 * records.
 */
package com.sellavan.futures.activity;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.sellavan.futures.R;

import java.util.Calendar;

/** 返回；点击起始或终止日期时选择日期并重新加载 */
final class DealRecordClickListener implements View.OnClickListener {
	private final DealRecordActivity activity;

	DealRecordClickListener(DealRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_btn) {
			activity.finish();
			return;
		}
		final TextView target = v.getId() == R.id.filter_layout ? activity.startDateView : activity.endDateView;
		Calendar c = Calendar.getInstance();
		try {
			// If the shown text is empty or can't be parsed, the failure is ignored and the picker
			// opens on today.
			c.setTime(activity.dateFormat.parse(target.getText().toString()));
		} catch (Exception ignored) {
		}
		new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				Calendar picked = Calendar.getInstance();
				picked.set(year, month, day);
				target.setText(activity.dateFormat.format(picked.getTime()));
				activity.loadRecords();
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}
}
