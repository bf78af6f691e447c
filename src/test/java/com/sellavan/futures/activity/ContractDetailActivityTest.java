/*
 * Opens contract detail from MainActivity and checks what it shows and where its buttons lead.
 * main() waits until quotes and the home tab's adapter exist, and opened() clicks a view and
 * returns the intent Robolectric recorded without starting it. The first test creates the detail
 * from the home tab's intent, compares the intent's extras with the views, and then resumes it so
 * a pushed price replaces the first one. The second test logs in, picks a row on the trade tab and
 * checks the guide and order intents.
 */
package com.sellavan.futures.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sellavan.common.MiscUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.TestSupport;
import com.sellavan.futures.bean.ContractBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Contract detail, reached from the home and trade tabs. */
@RunWith(RobolectricTestRunner.class)
public class ContractDetailActivityTest extends TestSupport {

	private static MainActivity main() {
		final MainActivity main = launch(MainActivity.class, new Intent());
		// Without quotes and the adapter, the home tab has no contract row to click.
		waitFor(() -> main.quotes.size() > 0 && main.homeTab.tradeTypeAdapter != null);
		return main;
	}

	private static String text(ContractDetailActivity detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	private static String signed(double value) {
		// Adds '+' only above zero, so 0 and negative values show exactly as formatDecimal writes
		// them.
		return (value > 0 ? "+" : "") + MiscUtils.formatDecimal(value);
	}

	/** The next screen the detail opens, without starting it. */
	private static Intent opened(ContractDetailActivity detail, int id) {
		click(detail, id);
		return shadowOf(detail).getNextStartedActivity();
	}

	@Test
	public void homeContractShowsItsQuoteAndPushesMoveThePrice() {
		startApp();
		MainActivity main = main();
		View item = main.findViewById(R.id.tv_own_select_trade_type_name);
		String name = ((TextView) item).getText().toString();
		// The name label may have no listener of its own, so the loop climbs parents until it
		// reaches the clickable row.
		while (!item.hasOnClickListeners())
			item = (View) item.getParent();
		item.performClick();
		// the quote the home tab handed over, before a push can reach the screen
		ActivityController<ContractDetailActivity> screen = Robolectric.buildActivity(ContractDetailActivity.class,
				shadowOf(main).getNextStartedActivity()).create();
		final ContractDetailActivity detail = screen.get();
		Intent quote = detail.getIntent();
		final ContractBean bean = (ContractBean) quote.getSerializableExtra("contractBean");
		assertEquals(name, text(detail, R.id.tv_big_title_view_top_black_bar));
		assertEquals(bean.contractCode, text(detail, R.id.tv_small_title_view_top_black_bar));
		// price keeps the intent's value so that the later wait can tell when a push has changed
		// the label.
		final String price = MiscUtils.formatDecimal(quote.getDoubleExtra("contract_index", 0));
		assertEquals(price, text(detail, R.id.atv_last_price_activity_contract_detail));
		assertEquals(signed(quote.getDoubleExtra("md_profit_loss", 0)), text(detail, R.id.tv_down_value_activity_contract_detail));
		assertEquals(MiscUtils.formatDecimal(quote.getDoubleExtra("bidPrice", 0)) + "\n买涨", text(detail, R.id.tv_buy_up_activity_contract_detail));
		assertEquals(MiscUtils.formatDecimal(quote.getDoubleExtra("askPrice", 0)) + "\n买跌", text(detail, R.id.tv_buy_down_activity_contract_detail));
		assertEquals(String.valueOf(quote.getIntExtra("bidVolume", 0)), text(detail, R.id.tv_buy_count_activity_contract_detail));
		assertTrue(quote.getStringExtra("updateTime").endsWith(text(detail, R.id.tv_update_time_activity_contract_detail)));
		// Logged out, the balance row reads 未登录.
		assertEquals("未登录", text(detail, R.id.tv_available_balance_activity_contract_detail));

		// Only now is the activity started and resumed, and it is this step that lets pushes reach
		// the screen.
		screen.start().postCreate(null).resume().visible();

		waitFor(() -> !price.equals(text(detail, R.id.atv_last_price_activity_contract_detail)));
		double pushed = Double.parseDouble(text(detail, R.id.atv_last_price_activity_contract_detail));
		// After a push, the change is recomputed against closePrice rather than taken from the
		// intent. For example, a pushed 101.5 with a closePrice of 100 must show '+' followed by
		// 1.5 formatted.
		assertEquals(signed(pushed - bean.closePrice), text(detail, R.id.tv_down_value_activity_contract_detail));

		// Buying while logged out leads to LoginActivity.
		assertEquals(LoginActivity.class.getName(), opened(detail, R.id.tv_buy_up_activity_contract_detail).getComponent().getClassName());
	}

	@Test
	public void tradeTabContractLeadsToItsGuideAndToBuyingAndSelling() {
		registerAndLogin("13806000001", "abc12345");
		MainActivity main = main();
		// Switches to the second tab, and idle lets its list fill before the first row is clicked.
		main.tabRadioGroup.getChildAt(1).performClick();
		idle(100);
		ListView list = (ListView) main.findViewById(R.id.lv_contract_tab_trade);
		list.performItemClick(list.getChildAt(0), 0, 0);
		final ContractDetailActivity detail = follow(main, ContractDetailActivity.class);
		ContractBean bean = (ContractBean) detail.getIntent().getSerializableExtra("contractBean");
		// A contractType above 0 must go with the international radio being checked, so the chosen
		// row matches the tab's current filter.
		assertEquals(main.tradeTab.internationalRadio.isChecked(), bean.contractType > 0);
		// A freshly registered user's balance reads 0元 once it has loaded.
		waitFor(() -> text(detail, R.id.tv_available_balance_activity_contract_detail).equals("0元"));

		Intent guide = opened(detail, R.id.tv_right_view_top_black_bar);
		assertEquals(WebViewHelpActivity.class.getName(), guide.getComponent().getClassName());
		assertEquals("交易规则", guide.getStringExtra("title"));
		assertTrue(guide.getStringExtra("url").endsWith("commodity=" + bean.code));
		// The array index equals buyType, so buy-down must send 0 and buy-up must send 1.
		int[] buttons = { R.id.tv_buy_down_activity_contract_detail, R.id.tv_buy_up_activity_contract_detail };
		for (int buyType = 0; buyType < 2; buyType++) {
			Intent order = opened(detail, buttons[buyType]);
			assertEquals(CreateOrderActivity.class.getName(), order.getComponent().getClassName());
			assertEquals(buyType, order.getIntExtra("buyType", -1));
			assertEquals(bean.contractCode, order.getStringExtra("contract_code"));
		}
	}
}
