/*
 * Drives the order screen, the stop-level screen and the settlement screens through the UI, and
 * checks the money figures they derive against fixed strings. Helpers statically imported from
 * TradingJobsTest log in, open the contract detail, place orders and wait on the price feed. The
 * local helpers read the order figures, pick dialog rows, redeem codes and assert refusals.
 * Coupons are redeemed before the order screen opens so that its first coupon choice can draw on
 * them, and the order totals are rechecked after each change of lots, stop loss and coupon.
 */
package com.sellavan.futures.activity;

import static com.sellavan.futures.activity.TradingJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellavan.futures.R;
import com.sellavan.futures.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The rules orders rest on: fee and coupon choice, the balance check, stop levels, profit and loss. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class TradingRulesTest extends TestSupport {

	/**
	 * Joins the texts of seven order-screen views with single spaces in a fixed order (lots, stop
	 * loss, stop profit, fee, risk money, total, coupon), so that one assertion checks them all.
	 * For example, "1 -300 600 20 300 300元 …" reads as 1 lot, stop loss -300, stop profit 600, fee
	 * 20, risk 300 and total 300元.
	 */
	static String figures(CreateOrderActivity co) {
		StringBuilder b = new StringBuilder();
		for (int id : new int[] { R.id.tv_hand_count_activity_create_order, R.id.tv_stop_loss_money_activity_create_order,
				R.id.tv_stop_profit_money_activity_create_order, R.id.tv_trade_fee_activity_create_order, R.id.tv_risk_money_activity_create_order,
				R.id.tv_total_activity_create_order, R.id.tv_coupon_activity_create_order })
			b.append(b.length() == 0 ? "" : " ").append(text(co, id));
		return b.toString();
	}

	/** Picks a row of the list dialog that the order screen opened, and waits for the best coupon that a hand count asks for again. */
	static void pick(int row) {
		// Takes whichever dialog was shown last, so the list dialog must be the most recent one
		// when this runs.
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_data_dialog_bank);
		// Idles first so that the dialog's rows are laid out; getChildAt returns null for a row
		// that has no view yet.
		idle(100);
		list.performItemClick(list.getChildAt(row), row, row);
		// Idling lets the click's handler run before the wait for the replies it sets off.
		idle(100);
		awaitReplies();
	}

	/**
	 * Opens the exchange screen on its own rather than through the tabs, submits the code and
	 * waits only until the latest dialog carries a content view, without checking its message.
	 */
	static void redeem(String code) {
		CouponExchangeActivity exchange = launch(CouponExchangeActivity.class, new Intent());
		type(exchange, R.id.et_coupon_code_activity_coupon_exchange, code);
		click(exchange, R.id.tv_ensure_exchange_activity_coupon_exchange);
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_content_dialog_contact_client_server) != null);
		ShadowDialog.getLatestDialog().dismiss();
	}

	@Test
	public void feeAndCouponFollowLotsStopLossAndChosenCouponAndShortBalanceIsRefused() {
		final String phone = phone();
		login(phone);
		// As the later figures show, this redeems a 50元 coupon and a 10元 coupon before the order
		// opens.
		redeem("VIP50");
		redeem("NEWUSER10");
		ContractDetailActivity d = detail();
		click(d, R.id.tv_buy_up_activity_contract_detail);
		final CreateOrderActivity co = follow(d, CreateOrderActivity.class);
		// The coupon text starts with the chosen prefix only once the best coupon has been
		// applied, so the figures are read after that.
		waitFor(() -> text(co, R.id.tv_coupon_activity_create_order).startsWith("已选用"));
		// the best coupon, capped at the fee
		assertEquals("1 -300 600 20 300 300元 已选用50元现金券", figures(co));
		click(co, R.id.tv_hand_count_activity_create_order);
		pick(1);
		// Two lots double every figure, and the 50元 coupon again covers the whole fee, so the
		// total stays at the risk money: 600 + 40 - 40 = 600.
		assertEquals("2 -600 1200 40 600 600元 已选用50元现金券", figures(co));
		click(co, R.id.tv_stop_loss_money_activity_create_order);
		pick(2);
		// The third stop-loss row triples the stop levels and the risk money: 1800 + 40 - 40 =
		// 1800.
		assertEquals("2 -1800 3600 40 1800 1800元 已选用50元现金券", figures(co));
		click(co, R.id.ll_coupon_activity_create_order);
		final UnusedCouponListActivity coupons = follow(co, UnusedCouponListActivity.class);
		final ListView list = ((PullToRefreshListView) coupons.findViewById(R.id.lv_data_activity_unused_coupon_list)).getRefreshableView();
		// Waits for three rows, then idles so that they are laid out before getChildAt(1).
		waitFor(() -> list.getAdapter().getCount() == 3);
		idle(100);
		// Row 1 is the 10元 coupon, as the figures below show.
		list.performItemClick(list.getChildAt(1), 1, 1);
		click(coupons, R.id.img_left_arrow_view_top_black_bar);
		// Robolectric does not pass a finished screen's result back on its own, so the coupon
		// list's result code and intent are handed to the order screen here.
		shadowOf(co).receiveResult(coupons.getIntent(), shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
		// With the 10元 coupon the fee is no longer fully covered: 1800 risk + 40 fee - 10 = 1830元.
		assertEquals("2 -1800 3600 40 1800 1830元 已选用10元现金券", figures(co));
		click(co, R.id.tv_ensure_activity_create_order);
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_content_dialog_contact_client_server) != null);
		Dialog refused = ShadowDialog.getLatestDialog();
		assertEquals("账户余额不足，请充值", ((TextView) refused.findViewById(R.id.tv_content_dialog_contact_client_server)).getText());
		refused.dismiss();
		// Crediting exactly the 1830 total is enough for the same order to go through.
		server.credit(phone, 1830);
		HoldPositionActivity hp = submit(co);
		assertEquals("买涨2手 10元现金券", text(hp, R.id.tv_buy_count_item_hold_position) + " " + text(hp, R.id.tv_coupon_denomination_item_hold_position));
	}

	/**
	 * Clicks OK, waits for a toast that starts with the expected text, and checks that the screen
	 * stays open, so each refusal must leave it open.
	 */
	static void refuses(Activity a, String toast) {
		click(a, R.id.tv_ok_activity_update_stop_profit_loss);
		waitFor(() -> toast().startsWith(toast));
		assertFalse(a.isFinishing());
	}

	@Test
	public void stopLevelsAreChecked() {
		final HoldPositionActivity hp = buyUp();
		click(hp, R.id.img_update_stop_profit_loss_item_hold_position);
		final UpdateStopProfitLossActivity us = follow(hp, UpdateStopProfitLossActivity.class);
		waitFor(() -> text(us, R.id.et_stop_profit_point_activity_update_stop_profit_loss).length() > 0
				&& text(us, R.id.tv_update_time_activity_update_stop_profit_loss).length() > 0);
		int profit = R.id.et_stop_profit_point_activity_update_stop_profit_loss, loss = R.id.et_loss_profit_point_activity_update_stop_profit_loss;
		// Each row gives the stop-profit entry, the stop-loss entry and the refusal they must
		// bring. Both fields are retyped for each row, so no row depends on the one before it.
		String[][] cases = { { "1.5", "43", "输入点数不能是小数" }, { "99999", "43", "止盈点数不能大于涨停点数" }, { "", "43", "止盈点数不能为空" },
				{ "0", "43", "止盈点数必须大于0" }, { "100", "0", "止损点数必须大于0" }, { "100", "100", "止损金额须大于0且不超过300元" } };
		for (String[] c : cases) {
			type(us, profit, c[0]);
			type(us, loss, c[1]);
			refuses(us, c[2]);
		}
		// After all the refusals the loss-profit price still reads 700.
		assertEquals("700", text(us, R.id.loss_profit_price));
		// Switches to the second scheme, whose float step and stop price are checked below.
		click(us, R.id.ll_scheme_two_activity_update_stop_profit_loss);
		// One subtraction brings the float to 0 and disables the minus button; OK then refuses a
		// float under 5.
		click(us, R.id.tv_subtract_float_activity_update_stop_profit_loss);
		assertEquals("0", text(us, R.id.et_float_point_activity_update_stop_profit_loss));
		assertFalse(us.findViewById(R.id.tv_subtract_float_activity_update_stop_profit_loss).isEnabled());
		refuses(us, "浮动点数最低不能小于5");
		// Raising the float again lets OK pass the float check, so the stop-price checks below are
		// reached.
		click(us, R.id.tv_plus_float_activity_update_stop_profit_loss);
		double current = number(text(us, R.id.tv_current_price_activity_update_stop_profit_loss));
		// The least allowed stop price is read from the entry's hint by stripping its label, so
		// the test follows whatever bound the screen shows.
		String least = ((TextView) us.findViewById(R.id.et_loss_point_activity_update_stop_profit_loss)).getHint().toString().replace("最小值", "");
		// For this buy-up position, a stop price one above the current price is refused, and so is
		// one 0.5 under the least value.
		type(us, R.id.et_loss_point_activity_update_stop_profit_loss, String.valueOf(current + 1));
		refuses(us, "止损价格必须小于当前价");
		type(us, R.id.et_loss_point_activity_update_stop_profit_loss, String.valueOf(Double.parseDouble(least) - 0.5));
		refuses(us, "止损价格必须大于最小值" + least);
	}

	@Test
	public void profitLossAndStopPricesFollowTheDirectionAndTheFee() {
		// A buy-down order, whose mirror-image rules are checked below.
		final HoldPositionActivity hp = submit(order(phone(), R.id.tv_buy_down_activity_contract_detail));
		final double open = number(text(hp, R.id.tv_open_position_price_item_hold_position));
		// Waits until the price has moved off the open price and the shown profit equals (open -
		// now) × 700. For a buy-down, a fall from 70.0 to 69.5 gives +350.
		until(() -> {
			double now = number(text(hp, R.id.tv_current_price_item_hold_position));
			return now != open && Math.abs((open - now) * 700 - number(text(hp, R.id.tv_profit_loss_item_hold_position))) < 0.01;
		});
		click(hp, R.id.img_update_stop_profit_loss_item_hold_position);
		final UpdateStopProfitLossActivity us = follow(hp, UpdateStopProfitLossActivity.class);
		waitFor(() -> text(us, R.id.tv_update_time_activity_update_stop_profit_loss).length() > 0);
		double current = number(text(us, R.id.tv_current_price_activity_update_stop_profit_loss));
		// The stop-level screen must show the same figure for its own current price.
		assertEquals((open - current) * 700, number(text(us, R.id.tv_profit_loss_activity_update_stop_profit_loss)), 0.01);
		click(us, R.id.ll_scheme_two_activity_update_stop_profit_loss);
		// For a buy-down the bound read from the hint is a maximum, and the stop price must lie
		// above the current price.
		String most = ((TextView) us.findViewById(R.id.et_loss_point_activity_update_stop_profit_loss)).getHint().toString().replace("最大值", "");
		type(us, R.id.et_loss_point_activity_update_stop_profit_loss, String.valueOf(current - 1));
		refuses(us, "止损价格必须大于当前价");
		type(us, R.id.et_loss_point_activity_update_stop_profit_loss, String.valueOf(Double.parseDouble(most) + 0.5));
		refuses(us, "止损价格必须小于最大值" + most);
		// A settled two-lot buy-down, bought at 70.0 and closed at 69.5 with a 50元 coupon,
		// launched straight from extras.
		Intent i = new Intent().putExtra("trade_type", 1).putExtra("trade_id", "W1").putExtra("contract_name", "cl2701").putExtra("commodity", "美原油")
				.putExtra("buy_type", 0).putExtra("hand_count", 2).putExtra("tradeStatus", 14).putExtra("purchase_price", 70.0)
				.putExtra("close_position_price", 69.5).putExtra("profit_loss", 700.0).putExtra("coupon_denomination", 50.0);
		final SettlementDetailActivity sd = launch(SettlementDetailActivity.class, i);
		waitFor(() -> text(sd, R.id.tv_real_profit_activity_settlement_detail).length() > 0);
		// 70.0 - 69.5 gives 0.5 points gained, the fee for two lots is 40元 as on the order screen,
		// and the real profit shows the 700 passed in.
		assertEquals("0.5 40元 700元", text(sd, R.id.tv_profit_point_activity_settlement_detail) + " "
				+ text(sd, R.id.tv_trade_fee_activity_settlement_detail) + " " + text(sd, R.id.tv_real_profit_activity_settlement_detail));
		// With the 50元 coupon passed in, the coupon-use row must be shown.
		assertTrue(sd.findViewById(R.id.ll_coupon_use_detail_activity_settlement_detail).isShown());
		// the profit-loss detail signs the points by direction too: this 买跌 gained 0.5
		assertEquals("0.5点", text(launch(ProfitLossDetailActivity.class, i), R.id.points_view));
	}
}
