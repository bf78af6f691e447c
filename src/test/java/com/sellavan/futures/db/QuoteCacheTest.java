/*
 * Logs in, waits until MainActivity's quotes list is filled, and takes the contract code of the
 * quote whose code is CL. It then opens SettlementDetailActivity with that contract in the extras
 * for a settled two-hand order. The screen can only show a fee and a net profit if it resolves
 * that contract through the quotes MainActivity cached.
 */
package com.sellavan.futures.db;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.sellavan.futures.R;
import com.sellavan.futures.TestSupport;
import com.sellavan.futures.activity.MainActivity;
import com.sellavan.futures.activity.SettlementDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The quotes MainActivity caches are found by the screens that read them. */
@RunWith(RobolectricTestRunner.class)
public class QuoteCacheTest extends TestSupport {

	@Test
	public void settlementDetailFindsTheCommodityOfItsContractInTheCache() {
		registerAndLogin("13806000002", "abc12345");
		final MainActivity main = launch(MainActivity.class, new Intent());
		waitFor(() -> main.quotes.size() > 0);
		String code = null;
		// The loop has no upper bound: if no quote has code CL, get runs past the end and throws,
		// which fails the test.
		for (int i = 0; code == null; i++)
			if (main.quotes.get(i).code.equals("CL"))
				code = main.quotes.get(i).contractCode;
		// the extras SettlementActivity sends for a settled order of two hands
		Intent order = new Intent().putExtra("contract_name", code).putExtra("commodity", "美原油").putExtra("trade_type", 1)
				.putExtra("buy_type", 1).putExtra("hand_count", 2).putExtra("purchase_price", 60.0)
				.putExtra("close_position_price", 60.5).putExtra("profit_loss", 700.0).putExtra("tradeStatus", 3);
		final SettlementDetailActivity detail = launch(SettlementDetailActivity.class, order);
		final TextView fee = (TextView) detail.findViewById(R.id.tv_trade_fee_activity_settlement_detail);
		// The fee is filled in after launch, so the assertions wait until it has text.
		waitFor(() -> fee.getText().length() > 0);
		assertEquals("40元", fee.getText().toString()); // the stand-in's fee for CL is 20 a hand
		// Net profit is the order's profit_loss less the fee: 700 − 40 = 660.
		assertEquals("660元", ((TextView) detail.findViewById(R.id.tv_real_profit_activity_settlement_detail)).getText().toString());
	}
}
