package com.sellavan.futures.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.sellavan.futures.R;
import com.sellavan.futures.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoneyExploreTest extends TestSupport {
	@Test
	public void explore() throws Exception {
		String phone = "13855000001";
		registerAndLogin(phone, "abc12345");
		server.credit(phone, 1234.5);
		MainActivity main = launch(MainActivity.class, new Intent());
		main.tabRadioGroup.getChildAt(3).performClick();
		idle(100);
		final TextView money = (TextView) main.findViewById(R.id.tv_account_money_tab_wealth);
		waitFor(() -> money.getText().toString().contains("1234.5"));
		System.out.println("ME: " + texts(main));
		screenshot(main, "t5-me");
		// add card via withdraw
		click(main, R.id.tv_withdraw_tab_wealth);
		WithdrawActivity w = follow(main, WithdrawActivity.class);
		final TextView card = (TextView) w.findViewById(R.id.tv_withdraw_bank_card_activity_withdraw);
		waitFor(() -> card.getText().toString().equals("未绑定"));
		System.out.println("W: " + texts(w));
		screenshot(w, "t5-withdraw");
		click(w, R.id.tv_withdraw_bank_card_activity_withdraw);
		AddBankCardActivity add = follow(w, AddBankCardActivity.class);
		waitFor(() -> add.findViewById(R.id.et_card_holder_activity_add_bankcard).isEnabled());
		click(add, R.id.tv_bank_name_activity_add_bankcard);
		Dialog d = ShadowDialog.getLatestDialog();
		ListView banks = (ListView) d.findViewById(R.id.lv_data_dialog_bank);
		shadowOf(banks).performItemClick(1);
		type(add, R.id.et_bankcard_number_activity_add_bankcard, "6222020200112233445");
		type(add, R.id.et_card_holder_activity_add_bankcard, "张三");
		type(add, R.id.et_id_number_activity_add_bankcard, "110101199001011234");
		type(add, R.id.et_phone_number_activity_add_bankcard, phone);
		System.out.println("ADD: " + texts(add));
		screenshot(add, "t5-addcard");
		click(add, R.id.tv_submit_activity_add_bankcard);
		waitFor(() -> add.isFinishing());
		System.out.println("toast " + toast());
		waitFor(() -> card.getText().toString().contains("尾号3445"));
		System.out.println("W2: " + texts(w));
		type(w, R.id.et_withdraw_money_activity_withdraw, "200");
		click(w, R.id.tv_ok_activity_withdraw);
		waitFor(() -> ShadowDialog.getLatestDialog() != d && ShadowDialog.getLatestDialog().isShowing());
		Dialog d2 = ShadowDialog.getLatestDialog();
		screenshot(w, "t5-nopay");
		d2.findViewById(R.id.tv_ok_dialog_real_name_verify_status).performClick();
		SetInitPayPasswordActivity set = follow(w, SetInitPayPasswordActivity.class);
		click(set, R.id.tv_get_verify_code_activity_set_init_pay_password);
		waitFor(() -> server.smsCode(phone) != null);
		type(set, R.id.et_verify_code_activity_set_init_pay_password, server.smsCode(phone));
		type(set, R.id.et_init_password_activity_set_init_pay_password, "pay123");
		type(set, R.id.et_ensure_password_activity_set_init_pay_password, "pay123");
		screenshot(set, "t5-setpay");
		click(set, R.id.tv_ok_activity_set_init_pay_password);
		waitFor(() -> set.isFinishing());
		System.out.println("toast " + toast());
		click(w, R.id.tv_ok_activity_withdraw);
		Dialog d3 = ShadowDialog.getLatestDialog();
		System.out.println("dialog " + d3 + " " + d3.isShowing());
		((TextView) d3.findViewById(R.id.et_pay_password_dialog_check_pay_password)).setText("pay123");
		d3.findViewById(R.id.tv_ok_dialog_check_pay_password).performClick();
		waitFor(() -> w.isFinishing());
		WithdrawSuccessActivity ws = follow(w, WithdrawSuccessActivity.class);
		screenshot(ws, "t5-withdrawok");
		System.out.println("WS: " + texts(ws));
	}
}
