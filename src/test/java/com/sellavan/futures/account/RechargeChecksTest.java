/*
 * Checks the recharge screen's amount and card validation in two states. In the first, the user
 * has no bound card and sees the first-recharge panel with its card fields. In the second, a card
 * was added beforehand. checkAmount holds the three amount-format checks that both tests share.
 * The later steps rely on values typed earlier staying in place, so each message appears only once
 * the checks before it are satisfied.
 */
package com.sellavan.futures.account;

import static com.sellavan.futures.R.id.*;

import android.content.Intent;

import com.sellavan.futures.MoneySupport;
import com.sellavan.futures.activity.RechargeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The amount and card checks of the first recharge panel and of the bound-card recharge view. */
@RunWith(RobolectricTestRunner.class)
public class RechargeChecksTest extends MoneySupport {
	private static final String P = "138550004";
	/**
	 * Both states use the first-recharge amount field and button ids, which lets checkAmount serve
	 * both tests.
	 */
	private static final int AMOUNT = et_recharge_money_view_first_recharge, OK = tv_ensure_recharge_view_first_recharge;

	private static void checkAmount(RechargeActivity recharge) {
		expectToast("充值金额不能为空", recharge, OK);
		expectToast("充值金额不能以小数点开始", recharge, OK, AMOUNT, ".5");
		expectToast("充值金额不能以小数点结尾", recharge, OK, AMOUNT, "5.");
	}

	@Test
	public void firstRechargeChecksTheAmountAndTheCardFields() {
		String phone = P + "01";
		registerAndLogin(phone, "abc12345");
		RechargeActivity recharge = launch(RechargeActivity.class, new Intent());
		int no = et_bankcard_number_view_first_recharge, id = et_id_number_view_first_recharge, mobile = et_phone_number_view_first_recharge;
		// The card fields appear asynchronously, so the wait requires the holder field to exist
		// and be enabled before anything is clicked.
		waitFor(() -> recharge.findViewById(et_card_holder_view_first_recharge) != null
				&& recharge.findViewById(et_card_holder_view_first_recharge).isEnabled());
		checkAmount(recharge);
		// An amount of 100 passes the amount checks, so the missing bank is reported next; pick
		// then chooses the first bank in the list.
		expectToast("请选择银行", recharge, OK, AMOUNT, "100");
		pick(recharge, tv_bank_name_view_first_recharge, 0);
		expectToast("银行卡不能为空", recharge, OK);
		// This card number has 14 digits, one short of the 15-digit minimum.
		expectToast("银行卡长度不能小于15位", recharge, OK, no, "62220202001122");
		expectToast("持卡人姓名不能为空", recharge, OK, no, CARD);
		expectToast("证件号码不能为空", recharge, OK, et_card_holder_view_first_recharge, "李四");
		// A 14-character id number, which the screen rejects as malformed.
		expectToast("证件号码填写不规范", recharge, OK, id, "11010119900101");
		expectToast("手机号码不能为空", recharge, OK, id, ID);
		expectToast("手机号码填写不规范", recharge, OK, mobile, "1385500");
		// With the account's own phone filled in, the amount is the last field to fail: 10.001 has
		// three decimals and 9.99 is below 10.0.
		expectToast("充值金额不能超过两位小数", recharge, OK, mobile, phone, AMOUNT, "10.001");
		expectToast("充值金额不能少于10.0元", recharge, OK, AMOUNT, "9.99");
	}

	@Test
	public void boundCardRechargeChecksTheAmount() {
		registerAndLogin(P + "02", "abc12345");
		addCard(P + "02");
		RechargeActivity recharge = launch(RechargeActivity.class, new Intent());
		// With a bound card, only the amount field is waited for before the checks run.
		waitFor(() -> recharge.findViewById(AMOUNT) != null);
		checkAmount(recharge);
		expectToast("充值金额不能超过两位小数", recharge, OK, AMOUNT, "10.001");
		expectToast("充值金额不能少于10.0元", recharge, OK, AMOUNT, "9.99");
	}
}
