/*
 * The back button finishes the profit-and-loss detail screen. The share button opens the share
 * dialog with text carrying the activity's tradeId and a fixed link. Other views do nothing.
 */
package com.sellavan.futures.activity;

import android.view.View;

import com.sellavan.common.DialogUtils;
import com.sellavan.futures.R;

/** 返回；分享本单 */
final class ProfitLossDetailClickListener implements View.OnClickListener {
	private final ProfitLossDetailActivity activity;

	ProfitLossDetailClickListener(ProfitLossDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_btn) {
			activity.finish();
		} else if (v.getId() == R.id.share_button) {
			DialogUtils.showShareDialog(activity, "我的平仓单号：" + activity.tradeId, "http://futures.example/");
		}
	}
}
