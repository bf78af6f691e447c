/*
 * Handles clicks on the recharge screen for bound cards. The top bar's back button and title both
 * finish it, and the submit button calls submitRecharge. The bank field opens a centered dialog
 * listing activity.bankCards. Picking a row closes the dialog and leaves the chosen position in
 * the bank text's tag and the card's label in its text.
 */
package com.sellavan.futures.activity;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sellavan.common.DialogCloseListener;
import com.sellavan.common.DialogUtils;
import com.sellavan.common.ViewUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.adapter.BankAdapter;
import com.sellavan.futures.adapter.StringRecord;

/**
 * Clicks of RechargeBindBankCardActivity: back, choosing one of the bound cards, submit.
 */
final class RechargeBindClickListener implements View.OnClickListener {
	private final RechargeBindBankCardActivity activity;

	RechargeBindClickListener(RechargeBindBankCardActivity activity) {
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
			final Dialog dialog = new Dialog(activity, R.style.CustomDialogStyle);
			View view = LayoutInflater.from(activity).inflate(R.layout.dialog_bank, null);
			((TextView) ViewUtils.findViewCached(view, R.id.tv_title_dialog_bank)).setText("请选择银行卡");
			// Each label is the card's type followed by its note's last four characters, so each
			// note needs at least four characters. Example: type "储蓄卡" with note
			// "0000111122223333" gives "储蓄卡 尾号3333".
			final String[] labels = new String[activity.bankCards.size()];
			for (int i = 0; i < labels.length; i++) {
				// bankCards must hold StringRecord items for this cast.
				StringRecord card = (StringRecord) activity.bankCards.get(i);
				labels[i] = card.type + " 尾号" + card.note.substring(card.note.length() - 4);
			}
			ListView list = ViewUtils.findViewCached(view, R.id.lv_data_dialog_bank);
			list.setAdapter(new BankAdapter(activity, labels));
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
					dialog.dismiss();
					// Labels were built in bankCards order, so this position is also the chosen
					// card's index in bankCards.
					activity.selectedBankText.setTag(position);
					activity.selectedBankText.setText(labels[position]);
				}
			});
			ViewUtils.findViewCached(view, R.id.tv_close_dialog_bank).setOnClickListener(new DialogCloseListener(dialog));
			DialogUtils.showCenteredDialog(dialog, view, activity);
			break;
		case R.id.activity_recharge_bank_card_bottom_submit_button:
			RechargeBindBankCardActivity.submitRecharge(activity);
			break;
		}
	}
}
