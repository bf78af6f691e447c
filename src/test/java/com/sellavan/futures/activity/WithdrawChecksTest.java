/*
 * Tests the withdraw screen's amount and card checks and its pay-password dialog. The MoneySupport
 * helpers register the user, add a card, set a pay password and credit the balance. Each test
 * builds its phone number from the nine-digit prefix plus a two-digit suffix.
 */
package com.sellavan.futures.activity;

import static com.sellavan.futures.R.id.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.sellavan.futures.MoneySupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The withdraw amount checks, the fee notice, the pay-password dialog and the stand-in's refusals. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawChecksTest extends MoneySupport {
	private static final String P = "138550003";
	/**
	 * Short names for the amount field and the OK button that every check types into and clicks.
	 */
	private static final int AMOUNT = et_withdraw_money_activity_withdraw, OK = tv_ok_activity_withdraw;

	/**
	 * Waits until the card label ends with the given text: the no-card text before a card is
	 * bound, or the card's last digits after.
	 */
	private static WithdrawActivity withdraw(String card) {
		WithdrawActivity withdraw = launch(WithdrawActivity.class, new Intent());
		waitFor(() -> text(withdraw, tv_withdraw_bank_card_activity_withdraw).endsWith(card));
		return withdraw;
	}

	@Test
	public void withdrawChecksTheAmountAndTheCard() {
		registerAndLogin(P + "01", "abc12345");
		expectToast("未查询到银行卡", withdraw("未绑定"), OK, AMOUNT, "100");
		addCard(P + "01");
		WithdrawActivity withdraw = withdraw("3445");
		expectToast("提现金额不能为空", withdraw, OK, AMOUNT, "");
		expectToast("提现金额不能以小数点开始", withdraw, OK, AMOUNT, ".5");
		expectToast("提现金额不能以小数点结束", withdraw, OK, AMOUNT, "5.");
		expectToast("提现金额不能超过两位小数", withdraw, OK, AMOUNT, "1.234");
		expectToast("提现金额必须大于0元", withdraw, OK, AMOUNT, "0.00");
		// 99.99 passes every format check, and because it is under 100 it brings up a notice of
		// the 2元 fee instead of a toast.
		type(withdraw, AMOUNT, "99.99");
		click(withdraw, OK);
		assertEquals("单次提现金额小于100元\n将收取2元手续费，确定提现？",
				((TextView) dialog().findViewById(tv_content_dialog_contact_client_server)).getText().toString());
	}

	/**
	 * Fills in the pay-password dialog, confirms it and waits for the expected toast.
	 */
	private static void payPassword(String password, String expected) {
		((TextView) dialog().findViewById(et_pay_password_dialog_check_pay_password)).setText(password);
		dialog().findViewById(tv_ok_dialog_check_pay_password).performClick();
		waitFor(() -> expected.equals(toast()));
	}

	@Test
	public void withdrawIsRefusedOverTheBalanceOrWithAWrongPayPassword() {
		registerAndLogin(P + "02", "abc12345");
		server.credit(P + "02", 150);
		addCard(P + "02");
		setPayPassword(P + "02", "pay123");
		WithdrawActivity withdraw = withdraw("3445");
		// 150.01 is one cent over the 150 credited; the balance refusal comes only after the pay
		// password passes its own checks.
		type(withdraw, AMOUNT, "150.01");
		click(withdraw, OK);
		payPassword("", "支付密码不能为空");
		payPassword("支付", "支付密码不能含有中文字符");
		payPassword("pay123", "提现金额不能大于可用余额");
		// At exactly the balance, only the wrong password is refused.
		type(withdraw, AMOUNT, "150");
		click(withdraw, OK);
		payPassword("pay999", "支付密码错误");
		click(withdraw, OK);
		// Cancelling the pay-password dialog must open the pay-password update screen.
		dialog().findViewById(tv_cancel_dialog_check_pay_password).performClick();
		follow(withdraw, UpdatePayPwdActivity.class);
	}
}
