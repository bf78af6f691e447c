package com.sellavan.futures.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.sellavan.futures.R;
import com.sellavan.futures.TestSupport;
import com.sellavan.futures.activity.MainActivity;
import com.sellavan.futures.activity.WebViewHelpActivity;
import com.sellavan.futures.bean.ContractBean;
import com.sellavan.futures.db.DatabaseHelper;
import com.sellavan.futures.db.MarketDataDao;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home, trade and discovery tabs' data from the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsDataTest extends TestSupport {

	/**
	 * Starting through StartActivity applies the server setting. Waiting for quotes gives every
	 * tab contracts to show.
	 */
	private static MainActivity main() {
		startApp();
		final MainActivity main = launch(MainActivity.class, new Intent());
		waitFor(() -> main.quotes.size() > 0);
		return main;
	}

	/**
	 * Relies on the banner's first child being its ViewPager.
	 */
	private static ViewPager pager(ConvenientBanner banner) {
		return (ViewPager) banner.getChildAt(0);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Taps the view and returns the title of the web page it opened. */
	private static String openedTitle(MainActivity main, View view) {
		view.performClick();
		WebViewHelpActivity web = follow(main, WebViewHelpActivity.class);
		return text(web.getWindow().getDecorView(), R.id.tv_title_view_top_blue_bar);
	}

	@Test
	public void homeShowsBannersContractsWithMovingPricesAndNewsAndRefreshes() {
		// Emptying the cache table means the row read back below must have been written during
		// this run.
		DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
		db.getWritableDatabase().delete("t_market_data", null, null);
		final MainActivity main = main();
		final HomeFragment home = main.homeTab;
		final ListView news = (ListView) main.findViewById(R.id.lv_import_message_review);
		// The news list, the contract cards and the banner pager are filled by separate replies,
		// so the test waits for all three.
		waitFor(() -> home.tradeTypeAdapter != null && news.getAdapter() != null && pager(home.banner).getAdapter() != null);
		assertTrue(news.getAdapter().getCount() > 0);
		assertTrue(text(news.getAdapter().getView(0, null, news), R.id.tv_important_message_review_detail).contains("最新报"));

		ContractBean first = home.tradeTypeAdapter.pages.get(0).get(0);
		final TextView price = (TextView) main.findViewById(R.id.tv_own_select_trade_type_last_data);
		View root = home.banner.getRootView();
		assertEquals(first.contractName, text(root, R.id.tv_own_select_trade_type_name));
		assertEquals("交易中", text(root, R.id.tv_own_select_trade_type_state));
		// Checks that the shown contract's close price was saved to t_market_data under its
		// contract code.
		ContractBean saved = new MarketDataDao(db).queryByContractCode(first.contractCode);
		assertEquals(first.closePrice, saved.closePrice, 0);
		// Waits, at most 10 s, for a quote push to change the shown last price.
		final String shown = price.getText().toString();
		waitFor(() -> !price.getText().toString().equals(shown));

		assertEquals(3, pager(home.banner).getAdapter().getCount());
		assertEquals("新手注册送积分", openedTitle(main, pager(home.banner).getChildAt(0)));

		// Dropping the adapter first means the wait only passes once the refresh has loaded the
		// news again.
		news.setAdapter(null);
		home.refreshScrollView.setRefreshing();
		waitFor(() -> news.getAdapter() != null && !home.refreshScrollView.isRefreshing());
	}

	@Test
	public void tradeTabListsTheCheckedMarketsContractsWithLivePrices() {
		MainActivity main = main();
		main.tabRadioGroup.getChildAt(1).performClick();
		final ListView list = (ListView) main.findViewById(R.id.lv_contract_tab_trade);
		for (RadioButton radio : new RadioButton[] { main.tradeTab.nationalRadio, main.tradeTab.internationalRadio }) {
			radio.performClick();
			idle(100);
			List<String> names = new ArrayList<String>();
			// Contracts with contractType above 0 belong to the international list. All others
			// belong to the national one, and both counts and first names must match.
			for (ContractBean c : main.quotes)
				if ((c.contractType > 0) == (radio == main.tradeTab.internationalRadio))
					names.add(c.contractName);
			assertEquals(names.size(), list.getAdapter().getCount());
			assertEquals(names.get(0), text(list.getChildAt(0), R.id.tv_contract_name_item_contract));
		}
		final String shown = text(list.getChildAt(0), R.id.tv_contract_index_item_contract);
		// Also advances the looper clock by 20 ms each round, so that delayed row updates run
		// before the price text is compared.
		waitFor(() -> {
			idle(20);
			return !text(list.getChildAt(0), R.id.tv_contract_index_item_contract).equals(shown);
		});
	}

	@Test
	public void discoveryPicturesOpenTheirPages() {
		final MainActivity main = main();
		main.tabRadioGroup.getChildAt(2).performClick();
		final View game = main.findViewById(R.id.ll_futures_game_tab_discovery);
		// Waits until the banner has its adapter and the game entry is enabled, which the reply
		// turns on. Then it checks the two discovery pictures and the page each link opens.
		waitFor(() -> pager(main.discoveryTab.banner).getAdapter() != null && game.isEnabled());
		ViewPager pager = pager(main.discoveryTab.banner);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("推广赚佣金", openedTitle(main, pager.getChildAt(0)));
		assertEquals("期货小游戏", openedTitle(main, game));
	}
}
