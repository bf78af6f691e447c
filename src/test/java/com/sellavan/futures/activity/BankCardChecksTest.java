/*
 * Walks two bank-card forms through their field checks. Each expectToast call types the listed
 * field/value pairs, presses submit and expects the given toast. The first test then submits a
 * valid card and reopens the form to find the holder and ID masked and the ID locked. It is
 * refused the same card again, and binds a second number. The second test covers the older
 * new-card recharge form and stops at its phone check.
 */
package com.sellavan.futures.activity;

import static com.sellavan.futures.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.sellavan.futures.MoneySupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The card and ID checks of the bank card forms, the app's and the stand-in's. */
@RunWith(RobolectricTestRunner.class)
public class BankCardChecksTest extends MoneySupport {
	/**
	 * Phone prefix to which each test appends two digits, so every test registers its own user.
	 */
	private static final String P = "138550002";
	private static final int HOLDER = et_card_holder_activity_add_bankcard, NO = et_bankcard_number_activity_add_bankcard,
			IDNO = et_id_number_activity_add_bankcard, PHONE = et_phone_number_activity_add_bankcard, OK = tv_submit_activity_add_bankcard;

	@Test
	public void addBankCardChecksEachFieldThenTheStandInChecksIdCardAndHolder() {
		String phone = P + "01";
		registerAndLogin(phone, "abc12345");
		AddBankCardActivity add = launch(AddBankCardActivity.class, new Intent());
		// The form is filled only after the holder field becomes enabled.
		waitFor(() -> add.findViewById(HOLDER).isEnabled());
		expectToast("请选择银行", add, OK);
		// From here each call sets the field that failed last to a good value and breaks the next
		// field, so the toasts follow the form's check order.
		fillCard(add, "", phone);
		expectToast("持卡人不能为空", add, OK);
		expectToast("持卡人姓名不能含有空格", add, OK, HOLDER, "张 三");
		expectToast("银行卡不能为空", add, OK, HOLDER, "张三", NO, "");
		expectToast("银行卡长度不能小于15位", add, OK, NO, "62220202001122");
		expectToast("手机号码不能为空", add, OK, NO, CARD, PHONE, "");
		expectToast("手机号码填写不规范", add, OK, PHONE, "1385500");
		expectToast("身份证号码不能为空", add, OK, PHONE, phone, IDNO, "");
		expectToast("身份证号码填写不规范", add, OK, IDNO, "11010119900101");
		expectToast("身份证号码格式有误", add, OK, IDNO, "11010119900101123A");
		assertFalse(add.isFinishing());
		type(add, IDNO, ID);
		click(add, OK);
		waitFor(add::isFinishing);
		AddBankCardActivity again = launch(AddBankCardActivity.class, new Intent());
		// Once a card is bound, the form reopens with the holder masked after its first character
		// and the ID masked between its first and last digits.
		waitFor(() -> text(again, HOLDER).equals("张*"));
		assertEquals("1****************4", text(again, IDNO));
		assertFalse(again.findViewById(IDNO).isEnabled());
		pick(again, tv_bank_name_activity_add_bankcard, 2);
		// The same CARD number is refused as already bound, while the different number typed next
		// goes through.
		expectToast("该银行卡已绑定", again, OK, NO, CARD, PHONE, phone);
		type(again, NO, "6222020200112233446");
		click(again, OK);
		waitFor(again::isFinishing);
	}

	@Test
	public void olderNewCardRechargeChecksTheCardAndHolder() {
		registerAndLogin(P + "02", "abc12345");
		RechargeUnbindBankCardActivity recharge = launch(RechargeUnbindBankCardActivity.class, new Intent().putExtra("recharge_money", "30"));
		// ok and no hold the submit button and the card-number input of this older layout.
		int ok = activity_recharge_bank_card_bottom_submit_button, no = activity_recharge_bank_card_layout_card_number_input;
		expectToast("银行卡填写不规范", recharge, ok, no, "622202020011223");
		expectToast("持卡人姓名不能为空", recharge, ok, no, CARD);
		expectToast("证件号码不能为空", recharge, ok, activity_recharge_bank_card_layout_real_name_input, "王五");
		expectToast("手机号码填写不规范", recharge, ok, activity_recharge_bank_card_layout_id_card_input, ID,
				activity_recharge_bank_card_layout_phone_input, "1385500");
	}
}
