/*
 * Launches TradeActivity on its own and checks that the trade tab inside it lists contracts with
 * names. Its back arrow finishes the activity.
 */
package com.sellavan.futures.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.sellavan.futures.R;
import com.sellavan.futures.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** TradeActivity shows the trade tab of the main screen it embeds. */
@RunWith(RobolectricTestRunner.class)
public class TradeActivityTest extends TestSupport {

	@Test
	public void showsTheEmbeddedTradeTabWithItsContracts() {
		startApp();
		TradeActivity trade = launch(TradeActivity.class, new Intent());
		final ListView list = (ListView) trade.findViewById(R.id.lv_contract_tab_trade);
		// Waits for both the adapter's data and the laid-out rows, since getChildAt(0) below needs
		// a real row view.
		waitFor(() -> list.getAdapter().getCount() > 0 && list.getChildCount() > 0);
		assertTrue(list.isShown());
		assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.tv_contract_name_item_contract)).getText().length() > 0);
		click(trade, R.id.iv_trade_back_left_arrow);
		assertTrue(trade.isFinishing());
	}
}
