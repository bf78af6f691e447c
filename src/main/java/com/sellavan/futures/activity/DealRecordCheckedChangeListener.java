/*
 * Turns a newly checked range tab of the deal record screen into a call on one of
 * DealRecordActivity's static selectors: last week, last month or last three months.
 */
package com.sellavan.futures.activity;

import android.widget.CompoundButton;

import com.sellavan.futures.R;

/** 近一周 / 近一月 / 近三月 */
final class DealRecordCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	private final DealRecordActivity activity;

	DealRecordCheckedChangeListener(DealRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// The tab losing its check also reports here, so its event is dropped and each switch
		// selects only once.
		if (!isChecked) {
			return;
		}
		switch (button.getId()) {
		case R.id.first_tab:
			DealRecordActivity.selectLastWeek(activity);
			break;
		case R.id.second_tab:
			DealRecordActivity.selectLastMonth(activity);
			break;
		case R.id.third_tab:
			DealRecordActivity.selectLastThreeMonths(activity);
			break;
		}
	}
}
