/*
 * Covers the money screens one job per test. Each test registers its own phone built from P plus
 * two digits, so no two tests share a balance or a card. MoneySupport helpers prepare state (me
 * with a balance, server.credit, addCard, setPayPassword) and drive the UI, with follow returning
 * the activity that the given one started. Recharge tests end at the external payment step and
 * expect the order to stay unpaid. Withdraw needs a bound card and a pay password, then lowers the
 * balance and adds a record.
 */
package com.sellavan.futures.activity;

import static com.sellavan.futures.R.id.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellavan.futures.MoneySupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Balance, money detail, bank cards, pay password, recharge and withdraw, one test a job. */
@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest extends MoneySupport {
	/**
	 * This class's phone prefix differs from BankCardChecksTest's, so the two classes never
	 * register the same number.
	 */
	private static final String P = "138550001";

	@Test
	public void meTabShowsTheBalance() {
		MainActivity main = me(P + "01", 1234.5);
		waitFor(() -> text(main, tv_account_money_tab_wealth).equals("资产总值: 1234.5元"));
	}

	private static void filter(MoneyDetailActivity detail, int type) {
		click(detail, tv_right_view_top_blue_bar);
		// The item index picks the log type: 2 leaves this user's list empty, and 1 reloads 10
		// rows under the title 充值提现.
		shadowOf((ListView) dialog().findViewById(lv_data_dialog_bank)).performItemClick(type);
	}

	@Test
	public void moneyDetailListsTheLogByTypePageByPage() {
		MainActivity main = me(P + "02", 0);
		// Twelve credits of 1 to 12 yuan span more than one page, and +12.0元 must show on the
		// first page.
		for (int i = 1; i <= 12; i++)
			server.credit(P + "02", i);
		click(main, tv_money_detail_tab_wealth);
		MoneyDetailActivity detail = follow(main, MoneyDetailActivity.class);
		PullToRefreshListView pull = (PullToRefreshListView) detail.findViewById(lv_data_activity_money_detail);
		ListView list = pull.getRefreshableView();
		// Pages hold 10 rows: the first load gives 10, a pull-up at row 9 adds the last 2, and a
		// pull-up at row 11 finds nothing more and toasts.
		waitFor(() -> list.getAdapter().getCount() == 10 && texts(detail).containsAll(asList("充值", "+12.0元")));
		list.setSelection(9);
		pullUp(pull);
		waitFor(() -> list.getAdapter().getCount() == 12);
		list.setSelection(11);
		pullUp(pull);
		// Gives the empty page time to come back before the toast is read.
		idle(2000);
		assertEquals("数据已加载完全", toast());
		filter(detail, 2);
		assertEquals(0, list.getAdapter().getCount());
		filter(detail, 1);
		waitFor(() -> list.getAdapter().getCount() == 10 && text(detail, tv_title_view_top_blue_bar).equals("充值提现"));
	}

	@Test
	public void addedBankCardShowsInTheWithdrawAndRechargeLists() {
		String phone = P + "03";
		MainActivity main = me(phone, 0);
		click(main, tv_withdraw_tab_wealth);
		WithdrawActivity withdraw = follow(main, WithdrawActivity.class);
		// With no card bound, the withdraw row reads 未绑定 and opens the add form.
		waitFor(() -> text(withdraw, tv_withdraw_bank_card_activity_withdraw).equals("未绑定"));
		click(withdraw, tv_withdraw_bank_card_activity_withdraw);
		AddBankCardActivity add = follow(withdraw, AddBankCardActivity.class);
		waitFor(() -> add.findViewById(et_card_holder_activity_add_bankcard).isEnabled());
		fillCard(add, "张三", phone);
		click(add, tv_submit_activity_add_bankcard);
		waitFor(add::isFinishing);
		assertEquals("恭喜您，添加成功", toast());
		// The withdraw screen updates once the add form closes, and 3445 is the end of CARD.
		waitFor(() -> text(withdraw, tv_withdraw_bank_card_activity_withdraw).equals("中国工商银行 尾号3445"));
		click(main, tv_recharge_tab_wealth);
		RechargeActivity recharge = follow(main, RechargeActivity.class);
		// The recharge view may be inflated later, so the wait checks that the field exists before
		// reading it.
		waitFor(() -> recharge.findViewById(et_bankcard_number_view_first_recharge) != null
				&& text(recharge, et_bankcard_number_view_first_recharge).equals("中国工商银行 尾号3445"));
	}

	@Test
	public void payPasswordIsSetFromThePersonalDetail() {
		String phone = P + "04";
		MainActivity main = me(phone, 0);
		click(main, tv_personal_detail_tab_wealth);
		PersonalDetailActivity detail = follow(main, PersonalDetailActivity.class);
		waitFor(() -> text(detail, tv_pay_password_status_activity_personal_detail).equals("未设置"));
		click(detail, rl_pay_password_activity_personal_detail);
		SetInitPayPasswordActivity set = follow(detail, SetInitPayPasswordActivity.class);
		// smsCode presses the get-code button and returns the code sent to phone, which is typed
		// before the passwords.
		type(set, et_verify_code_activity_set_init_pay_password, smsCode(set, tv_get_verify_code_activity_set_init_pay_password, phone));
		type(set, et_init_password_activity_set_init_pay_password, "pay123");
		type(set, et_ensure_password_activity_set_init_pay_password, "pay123");
		click(set, tv_ok_activity_set_init_pay_password);
		waitFor(set::isFinishing);
		assertEquals("恭喜您，设置成功", toast());
		// Once a password is set, the status reads 修改.
		waitFor(() -> text(detail, tv_pay_password_status_activity_personal_detail).equals("修改"));
	}

	/** The personal detail's pay-password row once one is set. */
	private static UpdatePayPwdActivity updatePayPassword() {
		// Waits for 修改, which appears only once a pay password exists, so that the row opens the
		// update screen and not the set screen.
		PersonalDetailActivity detail = launch(PersonalDetailActivity.class, new Intent());
		waitFor(() -> text(detail, tv_pay_password_status_activity_personal_detail).equals("修改"));
		click(detail, rl_pay_password_activity_personal_detail);
		return follow(detail, UpdatePayPwdActivity.class);
	}

	/**
	 * Fills the current, new and confirm fields and submits, leaving the caller to wait either for
	 * success or for a toast.
	 */
	private static UpdatePayPwdActivity change(String old, String password) {
		UpdatePayPwdActivity update = updatePayPassword();
		type(update, et_current_password_tab_update_pay_password, old);
		type(update, et_new_password_tab_update_pay_password, password);
		type(update, et_ensure_password_tab_update_pay_password, password);
		click(update, tv_ok_tab_update_pay_password);
		return update;
	}

	@Test
	public void payPasswordIsChanged() {
		registerAndLogin(P + "05", "abc12345");
		setPayPassword(P + "05", "pay123");
		// The change from pay123 succeeds, so the second change, which still uses pay123, is
		// refused with a toast and the screen stays open.
		waitFor(change("pay123", "pay456")::isFinishing);
		UpdatePayPwdActivity again = change("pay123", "pay789");
		waitFor(() -> "原支付密码错误".equals(toast()));
		assertFalse(again.isFinishing());
	}

	@Test
	public void payPasswordIsResetWithAnSmsCode() {
		String phone = P + "06";
		registerAndLogin(phone, "abc12345");
		setPayPassword(phone, "pay123");
		UpdatePayPwdActivity update = updatePayPassword();
		click(update, rb_reset_activity_update_pay_pwd);
		// The reset tab replaces the old password with an SMS code.
		type(update, et_verify_code_tab_reset_pay_password, smsCode(update, tv_get_verify_code_tab_reset_pay_password, phone));
		type(update, et_new_password_tab_reset_pay_password, "pay456");
		type(update, et_ensure_password_tab_reset_pay_password, "pay456");
		click(update, tv_ok_tab_reset_pay_password);
		waitFor(update::isFinishing);
		// The reset password is proven by changing away from it.
		waitFor(change("pay456", "pay789")::isFinishing);
	}

	private static WithdrawActivity withdraw(MainActivity main, String amount) {
		click(main, tv_withdraw_tab_wealth);
		WithdrawActivity withdraw = follow(main, WithdrawActivity.class);
		// Waits for both the card ending 3445 and the 500元 balance, so the amount is typed and
		// submitted on a fully loaded screen.
		waitFor(() -> text(withdraw, tv_withdraw_bank_card_activity_withdraw).endsWith("3445")
				&& text(withdraw, tv_available_money_activity_withdraw).equals("500元"));
		type(withdraw, et_withdraw_money_activity_withdraw, amount);
		click(withdraw, tv_ok_activity_withdraw);
		return withdraw;
	}

	@Test
	public void withdrawWithoutPayPasswordSendsTheUserToSetIt() {
		MainActivity main = me(P + "07", 500);
		addCard(P + "07");
		WithdrawActivity withdraw = withdraw(main, "200");
		// Without a pay password, submitting opens a dialog whose OK button leads to
		// SetInitPayPasswordActivity.
		waitFor(() -> dialog().findViewById(tv_content_dialog_real_name_verify_status) != null);
		assertEquals("提现操作前请先设置初始支付密码，立即前往。",
				((TextView) dialog().findViewById(tv_content_dialog_real_name_verify_status)).getText().toString());
		dialog().findViewById(tv_ok_dialog_real_name_verify_status).performClick();
		follow(withdraw, SetInitPayPasswordActivity.class);
	}

	@Test
	public void withdrawTakesTheAmountOffTheBalance() {
		MainActivity main = me(P + "08", 500);
		addCard(P + "08");
		setPayPassword(P + "08", "pay123");
		WithdrawActivity withdraw = withdraw(main, "200");
		((TextView) dialog().findViewById(et_pay_password_dialog_check_pay_password)).setText("pay123");
		// With a password set, submitting asks for it in a dialog, and the correct one finishes
		// withdraw and opens the success screen.
		dialog().findViewById(tv_ok_dialog_check_pay_password).performClick();
		waitFor(withdraw::isFinishing);
		WithdrawSuccessActivity success = follow(withdraw, WithdrawSuccessActivity.class);
		// The success screen is expected to close by itself within 2.5 seconds.
		idle(2500);
		assertTrue(success.isFinishing());
		WithdrawActivity again = launch(WithdrawActivity.class, new Intent());
		// 500 minus 200 leaves 300元, and the record must list -200.0元 on CARD as 处理中.
		waitFor(() -> text(again, tv_available_money_activity_withdraw).equals("300元"));
		click(again, tv_right_view_top_blue_bar);
		WithdrawRecordActivity record = follow(again, WithdrawRecordActivity.class);
		waitFor(() -> texts(record).containsAll(asList("-200.0元", "银行卡号：" + CARD, "处理中")));
	}

	@Test
	public void firstRechargeGoesToBaofooAndStaysUnpaid() {
		String phone = P + "09";
		MainActivity main = me(phone, 100);
		click(main, tv_recharge_tab_wealth);
		RechargeActivity recharge = follow(main, RechargeActivity.class);
		// The first-recharge form is used only once it is inflated, enabled and showing the 100元
		// balance.
		waitFor(() -> recharge.findViewById(et_card_holder_view_first_recharge) != null
				&& recharge.findViewById(et_card_holder_view_first_recharge).isEnabled()
				&& text(recharge, tv_available_money_view_first_recharge).equals("100元"));
		type(recharge, et_recharge_money_view_first_recharge, "100");
		pick(recharge, tv_bank_name_view_first_recharge, 1);
		type(recharge, et_bankcard_number_view_first_recharge, CARD);
		type(recharge, et_card_holder_view_first_recharge, "李四");
		type(recharge, et_id_number_view_first_recharge, ID);
		type(recharge, et_phone_number_view_first_recharge, phone);
		click(recharge, tv_ensure_recharge_view_first_recharge);
		// After the payment step returns, the order stays unpaid: the toast is 未支付, the screen
		// stays open, and its record shows +100.0元 as 待支付.
		payWithBaofoo(recharge);
		assertEquals("未支付", toast());
		assertFalse(recharge.isFinishing());
		click(recharge, tv_right_view_top_blue_bar);
		RechargeRecordActivity record = follow(recharge, RechargeRecordActivity.class);
		waitFor(() -> texts(record).containsAll(asList("+100.0元", "待支付")));
	}

	@Test
	public void rechargeWithTheBoundCardGoesToBaofooAndStaysUnpaid() {
		registerAndLogin(P + "10", "abc12345");
		server.credit(P + "10", 80);
		addCard(P + "10");
		RechargeActivity recharge = launch(RechargeActivity.class, new Intent());
		waitFor(() -> recharge.findViewById(et_bankcard_number_view_first_recharge) != null
				&& text(recharge, tv_available_money_view_first_recharge).equals("80元"));
		type(recharge, et_recharge_money_view_first_recharge, "50.5");
		click(recharge, tv_ensure_recharge_view_first_recharge);
		// The payment intent's PAY_TOKEN must start with R.
		assertTrue(payWithBaofoo(recharge).getStringExtra("PAY_TOKEN").startsWith("R"));
		assertEquals("未支付", toast());
	}

	@Test
	public void olderBoundCardRechargeGoesToBaofooAndStaysUnpaid() {
		registerAndLogin(P + "11", "abc12345");
		// The card list arrives as a JSON extra whose CardNo is CARD, and it is shown as the bank
		// name plus the last four digits.
		RechargeBindBankCardActivity recharge = launch(RechargeBindBankCardActivity.class, new Intent().putExtra("recharge_money", "30")
				.putExtra("data", "{ResultData:{List:[{CreateTime:'',Id:'1',BankName:'中国银行',CardNo:'" + CARD + "'}]}}"));
		assertEquals("中国银行 尾号3445", text(recharge, activity_recharge_bank_card_layout_bank_select_text));
		click(recharge, activity_recharge_bank_card_bottom_submit_button);
		payWithBaofoo(recharge);
		assertEquals("未支付", toast());
	}

	@Test
	public void olderNewCardRechargeGoesToBaofooAndStaysUnpaid() {
		String phone = P + "12";
		registerAndLogin(phone, "abc12345");
		RechargeUnbindBankCardActivity recharge = launch(RechargeUnbindBankCardActivity.class, new Intent().putExtra("recharge_money", "30"));
		// Waits for the bank selection to load before the card fields are typed.
		waitFor(() -> text(recharge, activity_recharge_bank_card_layout_bank_select_text).equals("中国工商银行"));
		type(recharge, activity_recharge_bank_card_layout_card_number_input, CARD);
		type(recharge, activity_recharge_bank_card_layout_real_name_input, "王五");
		type(recharge, activity_recharge_bank_card_layout_id_card_input, ID);
		type(recharge, activity_recharge_bank_card_layout_phone_input, phone);
		click(recharge, activity_recharge_bank_card_bottom_submit_button);
		payWithBaofoo(recharge);
		assertEquals("未支付", toast());
	}

	@Test
	public void rechargeSuccessShowsTheAmountAndCloses() {
		// Shows the amount from the extra and is expected to close itself after 2.5 seconds of
		// idle time.
		RechargeSuccessActivity success = launch(RechargeSuccessActivity.class, new Intent().putExtra("recharge_money", "30"));
		assertEquals("成功充值：30元", text(success, tv_recharge_money_activity_recharge_success));
		idle(2500);
		assertTrue(success.isFinishing());
	}
}
