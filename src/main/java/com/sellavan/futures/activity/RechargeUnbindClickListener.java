/*
 * Routes clicks on the recharge screen without a bound card. The back button and title finish it,
 * and the submit button calls submitRecharge. The bank field wraps each name in activity.bankNames
 * as a SingleValueBean and shows the bank list dialog, which is tied to bankNameText.
 */
package com.sellavan.futures.activity;

import android.view.View;

import com.sellavan.common.DialogUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.bean.SingleValueBean;

import java.util.ArrayList;

/**
 * Clicks of RechargeUnbindBankCardActivity: back, choosing the bank, submit.
 */
final class RechargeUnbindClickListener implements View.OnClickListener {
	private final RechargeUnbindBankCardActivity activity;

	RechargeUnbindClickListener(RechargeUnbindBankCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_recharge_bank_card_top_bar_back_button:
		case R.id.activity_recharge_bank_card_top_bar_title_text:
			activity.finish();
			break;
		case R.id.activity_recharge_bank_card_layout_bank_select_text:
			// While bankNames is null a tap on the bank field does nothing; an empty array opens
			// an empty list.
			if (activity.bankNames != null) {
				ArrayList<SingleValueBean> banks = new ArrayList<SingleValueBean>();
				for (String name : activity.bankNames)
					banks.add(new SingleValueBean(name));
				DialogUtils.showBankListDialog(activity, activity.bankNameText, banks);
			}
			break;
		case R.id.activity_recharge_bank_card_bottom_submit_button:
			RechargeUnbindBankCardActivity.submitRecharge(activity);
			break;
		}
	}
}
