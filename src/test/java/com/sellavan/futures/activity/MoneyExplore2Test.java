package com.sellavan.futures.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.baofoo.sdk.vip.BaofooPayActivity;
import com.sellavan.futures.R;
import com.sellavan.futures.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoneyExplore2Test extends TestSupport {
	@Test
	public void explore() throws Exception {
		String phone = "13855000002";
		registerAndLogin(phone, "abc12345");
		MainActivity main = launch(MainActivity.class, new Intent());
		main.tabRadioGroup.getChildAt(3).performClick();
		idle(100);
		click(main, R.id.tv_recharge_tab_wealth);
		RechargeActivity r = follow(main, RechargeActivity.class);
		final TextView holder = (TextView) r.findViewById(R.id.et_card_holder_view_first_recharge);
		waitFor(() -> holder != null || r.findViewById(R.id.et_card_holder_view_first_recharge) != null);
		TextView h = (TextView) r.findViewById(R.id.et_card_holder_view_first_recharge);
		waitFor(() -> h.isEnabled());
		System.out.println("R: " + texts(r));
		screenshot(r, "t5-recharge-first");
		type(r, R.id.et_recharge_money_view_first_recharge, "100");
		click(r, R.id.tv_bank_name_view_first_recharge);
		Dialog d = ShadowDialog.getLatestDialog();
		shadowOf((ListView) d.findViewById(R.id.lv_data_dialog_bank)).performItemClick(0);
		type(r, R.id.et_bankcard_number_view_first_recharge, "6222020200112233445");
		type(r, R.id.et_card_holder_view_first_recharge, "李四");
		type(r, R.id.et_id_number_view_first_recharge, "110101199001011234");
		type(r, R.id.et_phone_number_view_first_recharge, phone);
		click(r, R.id.tv_ensure_recharge_view_first_recharge);
		waitFor(() -> shadowOf(r).peekNextStartedActivityForResult() != null);
		Intent pay = shadowOf(r).getNextStartedActivityForResult().intent;
		System.out.println("PAY " + pay.getExtras());
		Activity b = Robolectric.buildActivity(BaofooPayActivity.class, pay).setup().get();
		shadowOf(r).receiveResult(pay, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
		System.out.println("toast " + toast());
		click(r, R.id.tv_right_view_top_blue_bar);
		RechargeRecordActivity rr = follow(r, RechargeRecordActivity.class);
		waitFor(() -> texts(rr).toString().contains("待支付"));
		System.out.println("RR: " + texts(rr));
		screenshot(rr, "t5-recharge-record");
		// second time with card
		RechargeActivity r2 = launch(RechargeActivity.class, new Intent());
		waitFor(() -> r2.findViewById(R.id.et_bankcard_number_view_first_recharge) != null && ((TextView) r2.findViewById(R.id.et_bankcard_number_view_first_recharge)).getText().length() > 0);
		waitFor(() -> ((TextView) r2.findViewById(R.id.tv_available_money_view_first_recharge)).getText().toString().contains("元"));
		System.out.println("R2: " + texts(r2));
		screenshot(r2, "t5-recharge-card");
		type(r2, R.id.et_recharge_money_view_first_recharge, "50");
		click(r2, R.id.tv_ensure_recharge_view_first_recharge);
		waitFor(() -> shadowOf(r2).peekNextStartedActivityForResult() != null);
		// money detail
		for (int i = 1; i <= 12; i++) server.credit(phone, i);
		click(main, R.id.tv_money_detail_tab_wealth);
		MoneyDetailActivity md = follow(main, MoneyDetailActivity.class);
		ListView lv = ((com.handmark.pulltorefresh.library.PullToRefreshListView) md.findViewById(R.id.lv_data_activity_money_detail)).getRefreshableView();
		idle(500);
		System.out.println("MD count " + lv.getAdapter().getCount() + " " + texts(md));
		screenshot(md, "t5-money-detail");
		// withdraw record
		WithdrawRecordActivity wr = launch(WithdrawRecordActivity.class, new Intent());
		idle(500);
		System.out.println("WR: " + texts(wr));
		// older screens
		Intent bi = new Intent().putExtra("recharge_money", "30").putExtra("data", "{\"ResultData\":{\"List\":[{\"CreateTime\":\"x\",\"Id\":\"1\",\"BankName\":\"中国银行\",\"CardNo\":\"6222020200112233445\"}]}}");
		RechargeBindBankCardActivity rb = launch(RechargeBindBankCardActivity.class, bi);
		System.out.println("RB: " + texts(rb));
		screenshot(rb, "t5-recharge-bind");
		RechargeUnbindBankCardActivity ru = launch(RechargeUnbindBankCardActivity.class, new Intent().putExtra("recharge_money", "30"));
		idle(500);
		System.out.println("RU: " + texts(ru));
		screenshot(ru, "t5-recharge-unbind");
		RechargeSuccessActivity rs = launch(RechargeSuccessActivity.class, new Intent().putExtra("recharge_money", "30"));
		System.out.println("RS: " + texts(rs));
		screenshot(rs, "t5-recharge-success");
		UpdatePayPwdActivity up = launch(UpdatePayPwdActivity.class, new Intent());
		System.out.println("UP: " + texts(up));
		screenshot(up, "t5-update-pay");
		up.findViewById(R.id.rb_reset_activity_update_pay_pwd).performClick();
		idle(100);
		System.out.println("UP2: " + texts(up));
		screenshot(up, "t5-reset-pay");
	}
}
