/*
 * Drives the trading screens against the test server, one fresh user per test. The path runs from
 * home to contract detail, then the order screen, then held positions, then settlements and
 * records. Helpers find views by id and text, parse numbers out of labels, count list rows once
 * they are laid out, confirm dialogs and fake drag gestures with timed touch events. Waiting goes
 * through waitFor, and until also runs the main looper's clock, because the positions screen polls
 * each second.
 */
package com.sellavan.futures.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellavan.futures.R;
import com.sellavan.futures.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

/** Choose trade types, open, hold, change stops, close, revoke, settlements and records, simulated trading. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class TradingJobsTest extends TestSupport {
	/**
	 * Counts the numbers phone() has handed out, so each call makes a user not yet registered.
	 */
	static int users;

	/**
	 * Looks the view up through the activity's window, then reads it as text.
	 */
	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The first text view under root with the given id and text. */
	static TextView find(View root, int id, String text) {
		// Depth-first search that checks a view before its children. A view with the id is cast to
		// TextView, and null means no match anywhere under root.
		if (root.getId() == id && ((TextView) root).getText().toString().equals(text))
			return (TextView) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView t = find(((ViewGroup) root).getChildAt(i), id, text);
				if (t != null)
					return t;
			}
		return null;
	}

	static MainActivity main() {
		final MainActivity main = launch(MainActivity.class, new Intent());
		// The home tab fills its trade-type pager from the server, so the screen is only usable
		// once 美原油 shows.
		waitFor(() -> find(main.getWindow().getDecorView(), R.id.tv_own_select_trade_type_name, "美原油") != null);
		return main;
	}

	/** The contract detail of 美原油, opened from the home tab. */
	static ContractDetailActivity detail() {
		MainActivity main = main();
		View v = find(main.getWindow().getDecorView(), R.id.tv_own_select_trade_type_name, "美原油");
		// The name label itself has no click listener, so this climbs to the nearest ancestor that
		// has one.
		while (!v.hasOnClickListeners())
			v = (View) v.getParent();
		v.performClick();
		final ContractDetailActivity d = follow(main, ContractDetailActivity.class);
		// The balance label ends with 元 only once the account data has loaded.
		waitFor(() -> text(d, R.id.tv_available_balance_activity_contract_detail).endsWith("元"));
		return d;
	}

	/** A new user with 10000 on the real account, on the order screen of 美原油 (buy up or down). */
	static CreateOrderActivity order(String phone, int buttonId) {
		login(phone);
		// The server credits the real account so that the order screen shows 10000元.
		server.credit(phone, 10000);
		ContractDetailActivity d = detail();
		click(d, buttonId);
		return ready(follow(d, CreateOrderActivity.class));
	}

	/** Waits until the order screen has its profit-loss data (confirm enabled) and its coupon. */
	static CreateOrderActivity ready(final CreateOrderActivity co) {
		// A tag on the coupon view marks the coupon reply as handled, and an enabled confirm marks
		// the profit-loss data.
		waitFor(() -> co.findViewById(R.id.tv_ensure_activity_create_order).isEnabled()
				&& co.findViewById(R.id.tv_coupon_activity_create_order).getTag() != null);
		return co;
	}

	static HoldPositionActivity submit(final CreateOrderActivity co) {
		click(co, R.id.tv_ensure_activity_create_order);
		waitFor(() -> "恭喜您，提交成功".equals(toast()));
		final HoldPositionActivity hp = follow(co, HoldPositionActivity.class);
		// The positions screen opens before its list loads, so this waits for a row.
		waitFor(() -> rows(hp) > 0);
		return hp;
	}

	/** A held buy-up position of one lot of 美原油 for a new user. */
	static HoldPositionActivity buyUp() {
		return submit(order(phone(), R.id.tv_buy_up_activity_contract_detail));
	}

	/** Registers and logs in a new user, dropping the screens the registration opened. */
	static void login(String phone) {
		registerAndLogin(phone, "abc12345");
		// Empties the application's queue of started screens, so later follow calls do not pick up
		// screens that registration opened.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null)
			;
	}

	static String phone() {
		// For example, the first call gives 13877010000 and the next 13877010001, always eleven
		// digits while fewer than 90000 are used.
		return "138770" + (10000 + users++);
	}

	static void close(HoldPositionActivity hp) {
		click(hp, R.id.tv_trade_status_item_hold_position);
		confirm("平仓申请");
		// The row only goes once the poll brings the closed state, which is why until is used here
		// and not waitFor.
		until(() -> rows(hp) == 0);
	}

	/** Waits for the condition while the main looper's clock runs on (the positions screen polls each second). */
	static void until(Callable<Boolean> condition) {
		// Idling inside the condition moves the clock 100 ms per check, so the screen's timed
		// polls keep running while the test waits.
		waitFor(() -> {
			idle(100);
			return condition.call();
		});
	}

	static int rows(Activity a) {
		ListView l = null;
		// Uses whichever of the three list ids the screen has; each is a PullToRefreshListView
		// wrapping the real list.
		for (int id : new int[] { R.id.lv_data_activity_hold_position, R.id.lv_data_activity_settlement, R.id.lv_data_activity_trade_record })
			if (a.findViewById(id) != null)
				l = ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
		// Counts adapter items only once rows are laid out, so a list that has data but has not
		// been drawn still counts as 0.
		return l.getAdapter() == null ? 0 : l.getChildCount() == 0 ? 0 : l.getAdapter().getCount();
	}

	/** Clicks the OK button of the latest dialog after checking its title. */
	static void confirm(String title) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The title check makes sure the OK press goes to the intended dialog.
		assertEquals(title, ((TextView) dialog.findViewById(R.id.tv_title_dialog_contact_client_server)).getText());
		dialog.findViewById(R.id.tv_ok_dialog_contact_client_server).performClick();
		// Lets the work queued by the click run.
		idle(100);
	}

	static double number(String s) {
		// Keeps only digits, minus signs and dots, so 止盈+700元 gives 700 and 买入56 gives 56.
		return Double.parseDouble(s.replaceAll("[^-.0-9]", ""));
	}

	static void touch(View rv, int action, float x, float y, long down) {
		// Every event of one gesture carries the same down time, so the view sees them as one
		// touch.
		MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		rv.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Drags the point (x, y) of the view by (dx, dy) in steps. */
	static void gesture(View rv, float x, float y, float dx, float dy) {
		// Ten moves 50 ms apart, each a tenth further along; for example, dx=300 moves to x+30,
		// x+60 and so on up to x+300.
		long down = SystemClock.uptimeMillis();
		touch(rv, MotionEvent.ACTION_DOWN, x, y, down);
		for (int i = 1; i <= 10; i++) {
			idle(50);
			touch(rv, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, down);
		}
		touch(rv, MotionEvent.ACTION_UP, x + dx, y + dy, down);
		// Gives fling, drop and reorder animations a second to finish.
		idle(1000);
	}

	@Test
	public void choosesSortsAndDropsTradeTypes() {
		startApp();
		MainActivity main = main();
		click(main, R.id.iv_trade_type_edit);
		ChooseTradeTypeActivity choose = follow(main, ChooseTradeTypeActivity.class);
		RecyclerView rv = choose.findViewById(R.id.rv_choose_trade_type);
		// Lets the RecyclerView lay out its rows before they are read.
		idle(100);
		View row = rv.getChildAt(3);
		assertEquals("恒生指数", ((TextView) row.findViewById(R.id.tv_name_item_trade_type)).getText());
		// Selects 恒生指数, which is not chosen yet.
		row.performClick();
		int h = rv.getChildAt(0).getHeight();
		// A swipe across 90% of the width on the first row drops it.
		gesture(rv, rv.getWidth() / 2, h / 2, rv.getWidth() * 0.9f, 0);
		View handle = rv.getChildAt(0).findViewById(R.id.iv_drag_item_trade_type);
		// Drags the new first row by its handle 2.3 rows down, moving it below the next two.
		gesture(rv, handle.getLeft() + handle.getWidth() / 2, h / 2, 0, 2.3f * h);
		click(choose, R.id.tv_confirm_trade_type);
		assertTrue(choose.isFinishing());
		// The main screen gets the result as cancelled yet must still show the new order, as the
		// assertion below checks.
		shadowOf(main).receiveResult(choose.getIntent(), Activity.RESULT_CANCELED, null);
		idle(100);
		ViewPager pager = main.findViewById(R.id.viewpager_own_select_trade_type);
		List<String> first = new ArrayList<>();
		// The page whose left edge equals the pager's scroll is the one on screen; its first three
		// cells give the order.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == pager.getScrollX())
				for (int k = 0; k < 3; k++)
					first.add(text(((ViewGroup) pager.getChildAt(i)).getChildAt(k), R.id.tv_own_select_trade_type_name));
		assertEquals(Arrays.asList("美黄金", "恒生指数", "美白银"), first);
	}

	@Test
	public void opensAPositionFromTheContractDetail() {
		CreateOrderActivity co = order(phone(), R.id.tv_buy_up_activity_contract_detail);
		assertEquals("10000元", text(co, R.id.tv_available_balance_activity_create_order));
		// With one lot, the stop loss is -300, the stop profit 600, the fee 20, and the risk money
		// 300; the total is 300 + 20 = 320元.
		assertEquals("1 -300 600 20 300 320元", text(co, R.id.tv_hand_count_activity_create_order) + " "
				+ text(co, R.id.tv_stop_loss_money_activity_create_order) + " " + text(co, R.id.tv_stop_profit_money_activity_create_order) + " "
				+ text(co, R.id.tv_trade_fee_activity_create_order) + " " + text(co, R.id.tv_risk_money_activity_create_order) + " "
				+ text(co, R.id.tv_total_activity_create_order));
		HoldPositionActivity hp = submit(co);
		assertEquals("买涨1手", text(hp, R.id.tv_buy_count_item_hold_position));
		assertEquals("快速卖出", text(hp, R.id.tv_trade_status_item_hold_position));
	}

	@Test
	public void positionProfitMovesWithPricesAndCloses() {
		final HoldPositionActivity hp = buyUp();
		final double open = number(text(hp, R.id.tv_open_position_price_item_hold_position));
		final String[] seen = { "" };
		// Waits for two separate price updates, and each time the shown profit must equal (current
		// - open) × 700 to within 0.01.
		for (int i = 0; i < 2; i++) {
			waitFor(() -> {
				String now = text(hp, R.id.tv_current_price_item_hold_position);
				return !now.equals(seen[0]) && Math.abs((number(now) - open) * 700 - number(text(hp, R.id.tv_profit_loss_item_hold_position))) < 0.01;
			});
			seen[0] = text(hp, R.id.tv_current_price_item_hold_position);
		}
		close(hp);
	}

	@Test
	public void revokesAPendingLimitOrder() {
		CreateOrderActivity co = order(phone(), R.id.tv_buy_up_activity_contract_detail);
		click(co, R.id.rb_limited_price_activity_create_order);
		// Drops the bracketed change after the price and sets the limit at 80% of it, rounded. For
		// example, a price of 70 gives 56, far enough below the market that the order stays
		// pending.
		long limit = Math.round(number(text(co, R.id.tv_current_price_activity_create_order).replaceAll("\\(.*", "")) * 0.8);
		type(co, R.id.et_limited_price_activity_create_order, String.valueOf(limit));
		final HoldPositionActivity hp = submit(co);
		// A pending limit order offers 立即撤单 rather than a sell button, and it shows its limit as
		// the buy price.
		assertEquals("立即撤单", text(hp, R.id.tv_trade_status_item_hold_position));
		assertEquals("买入" + limit, text(hp, R.id.tv_open_position_price_item_hold_position));
		click(hp, R.id.tv_trade_status_item_hold_position);
		confirm("撤单申请");
		until(() -> rows(hp) == 0);
		// The top bar's right view opens the settlements.
		click(hp, R.id.tv_right_view_top_black_bar);
		final SettlementActivity st = follow(hp, SettlementActivity.class);
		waitFor(() -> rows(st) > 0);
		assertEquals("撤单成功", text(st, R.id.tv_trade_status_item_settlement));
	}

	@Test
	public void changesFixedAndFloatingStops() {
		final HoldPositionActivity hp = buyUp();
		click(hp, R.id.img_update_stop_profit_loss_item_hold_position);
		final UpdateStopProfitLossActivity us = follow(hp, UpdateStopProfitLossActivity.class);
		// Waits until the screen has filled in the current stop and the update time, so typing
		// replaces loaded values.
		waitFor(() -> text(us, R.id.et_stop_profit_point_activity_update_stop_profit_loss).length() > 0
				&& text(us, R.id.tv_update_time_activity_update_stop_profit_loss).length() > 0);
		type(us, R.id.et_stop_profit_point_activity_update_stop_profit_loss, "100");
		// A stop of 100 points shows as 700 in the price label.
		assertEquals("700", text(us, R.id.stop_profit_price));
		click(us, R.id.tv_ok_activity_update_stop_profit_loss);
		waitFor(us::isFinishing);
		assertEquals("恭喜您，修改成功", toast());
		until(() -> text(hp, R.id.tv_stop_profit_money_item_hold_position).equals("止盈+700元"));
		click(hp, R.id.img_update_stop_profit_loss_item_hold_position);
		final UpdateStopProfitLossActivity floating = follow(hp, UpdateStopProfitLossActivity.class);
		// The second scheme switches to a floating stop; one plus press gives 10 points.
		click(floating, R.id.ll_scheme_two_activity_update_stop_profit_loss);
		click(floating, R.id.tv_plus_float_activity_update_stop_profit_loss);
		click(floating, R.id.tv_ok_activity_update_stop_profit_loss);
		waitFor(floating::isFinishing);
		until(() -> text(hp, R.id.tv_float_unit_item_hold_position).equals("浮动点数10"));
		// With a floating stop, the fixed stop profit shows as --.
		assertEquals("止盈--", text(hp, R.id.tv_stop_profit_money_item_hold_position));
	}

	@Test
	public void closedPositionShowsInSettlementsAndRecords() {
		HoldPositionActivity hp = buyUp();
		close(hp);
		click(hp, R.id.tv_right_view_top_black_bar);
		final SettlementActivity st = follow(hp, SettlementActivity.class);
		waitFor(() -> rows(st) > 0);
		final String pl = text(st, R.id.tv_profit_loss_item_settlement);
		double open = number(text(st, R.id.tv_open_position_price_item_settlement)), close = number(text(st, R.id.tv_close_position_price_item_settlement));
		// The settled profit must equal (close - open) × 700, the same rule as for held positions.
		assertEquals((close - open) * 700, number(pl), 0.01);
		ListView list = ((PullToRefreshListView) st.findViewById(R.id.lv_data_activity_settlement)).getRefreshableView();
		list.performItemClick(list.getChildAt(0), 0, 0);
		final SettlementDetailActivity sd = follow(st, SettlementDetailActivity.class);
		waitFor(() -> text(sd, R.id.tv_trade_fee_activity_settlement_detail).equals("20元"));
		// The real profit is the settled profit less the 20元 fee.
		assertEquals(number(pl) - 20, number(text(sd, R.id.tv_real_profit_activity_settlement_detail)), 0.01);
		assertEquals("手动平仓", text(sd, R.id.tv_close_position_reason_activity_settlement_detail));
		MainActivity main = launch(MainActivity.class, new Intent());
		main.tabRadioGroup.getChildAt(3).performClick();
		click(main, R.id.tv_trade_record_tab_wealth);
		final TradeRecordActivity tr = follow(main, TradeRecordActivity.class);
		waitFor(() -> rows(tr) > 0);
		assertEquals(pl, text(tr, R.id.tv_profit_loss_item_settlement));
		// Both record screens must first show today's trade with the same income label as the
		// settlement.
		for (Class<? extends Activity> c : Arrays.asList(DealRecordActivity.class, ProfitLossRecordActivity.class)) {
			final Activity record = launch(c, new Intent());
			waitFor(() -> find(record.getWindow().getDecorView(), R.id.tv_income_item_deal_record, pl) != null);
			click(record, R.id.all_range_layout); // a range that ends yesterday leaves today's trade out
			DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
			Calendar yesterday = Calendar.getInstance();
			yesterday.add(Calendar.DAY_OF_MONTH, -1);
			picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
			picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitFor(() -> find(record.getWindow().getDecorView(), R.id.tv_income_item_deal_record, pl) == null);
		}
		// Launches the detail directly with extras. The contract name must show upper-cased, and
		// the profit must show without its plus sign.
		Activity detail = launch(ProfitLossDetailActivity.class, new Intent().putExtra("trade_id", "W1").putExtra("contract_name", "cl2701")
				.putExtra("buy_type", 1).putExtra("hand_count", 1).putExtra("purchase_price", open).putExtra("close_position_price", close)
				.putExtra("profit_loss", number(pl)).putExtra("close_position_reason", "手动平仓"));
		assertEquals(Arrays.asList("CL2701", "买涨", pl.replace("+", "")), Arrays.asList(text(detail, R.id.contract_name_view),
				text(detail, R.id.direction_view), text(detail, R.id.profit_loss_view)));
		// The reason row shows because a close reason was passed.
		assertTrue(detail.findViewById(R.id.reason_layout).isShown());
	}

	@Test
	public void tradesOnTheSimulatedAccount() {
		login(phone());
		MainActivity main = main();
		click(main, R.id.tv_simulated_futures_tab_home);
		SimulatedFuturesActivity sf = follow(main, SimulatedFuturesActivity.class);
		final ListView list = sf.findViewById(R.id.lv_contract_tab_trade);
		waitFor(() -> list.getChildCount() > 0);
		list.performItemClick(list.getChildAt(0), 0, 0);
		ContractDetailActivity d = follow(sf, ContractDetailActivity.class);
		click(d, R.id.tv_buy_down_activity_contract_detail);
		final CreateOrderActivity co = follow(d, CreateOrderActivity.class);
		waitFor(() -> co.findViewById(R.id.tv_ensure_activity_create_order).isEnabled()
				&& text(co, R.id.tv_available_balance_activity_create_order).equals("100000元"));
		assertEquals("(模拟)", text(co, R.id.tv_small_title_view_top_black_bar));
		HoldPositionActivity hp = submit(co);
		assertEquals("(模拟)", text(hp, R.id.tv_small_title_view_top_black_bar));
		assertEquals("买跌1手", text(hp, R.id.tv_buy_count_item_hold_position));
	}

	@Test
	public void settlementsLoadPageByPage() {
		CreateOrderActivity co = order(phone(), R.id.tv_buy_up_activity_contract_detail);
		long limit = Math.round(number(text(co, R.id.tv_current_price_activity_create_order).replaceAll("\\(.*", "")) * 0.8);
		// Places eleven pending limit orders. The first uses the screen already open; each later
		// one is relaunched with that screen's intent and waits for its data.
		for (int i = 0; i < 11; i++) {
			final CreateOrderActivity o = i == 0 ? co : ready(launch(CreateOrderActivity.class, co.getIntent()));
			click(o, R.id.rb_limited_price_activity_create_order);
			type(o, R.id.et_limited_price_activity_create_order, String.valueOf(limit));
			click(o, R.id.tv_ensure_activity_create_order);
			// Submitting finishes the order screen each time.
			waitFor(o::isFinishing);
		}
		final HoldPositionActivity hp = follow(co, HoldPositionActivity.class);
		for (int i = 11; i > 0; i--) {
			final int n = i;
			// Revokes one order per pass, after waiting until the list holds exactly the n orders
			// left.
			until(() -> rows(hp) == n);
			click(hp, R.id.tv_trade_status_item_hold_position);
			confirm("撤单申请");
		}
		until(() -> rows(hp) == 0);
		click(hp, R.id.tv_right_view_top_black_bar);
		final SettlementActivity st = follow(hp, SettlementActivity.class);
		final PullToRefreshListView pull = st.findViewById(R.id.lv_data_activity_settlement);
		// The first page of settlements holds 10 of the 11 revoked orders.
		waitFor(() -> rows(st) == 10);
		pull.getRefreshableView().setSelection(9);
		idle(100);
		// Dragging up from the bottom of the last row loads the next page, which brings in the
		// 11th.
		gesture(pull, 100, pull.getHeight() - 20, 0, -500);
		waitFor(() -> rows(st) == 11 && !pull.isRefreshing());
		pull.getRefreshableView().setSelection(0);
		idle(100);
		// Pulling down from the top refreshes the list, which must still hold 11 rows afterwards
		// and not duplicate any.
		gesture(pull, 100, 20, 0, 500);
		waitFor(() -> !pull.isRefreshing());
		assertEquals(11, rows(st));
	}
}
