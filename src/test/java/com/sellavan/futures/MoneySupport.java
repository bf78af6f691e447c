package com.sellavan.futures;

import static com.sellavan.futures.R.id.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.baofoo.sdk.vip.BaofooPayActivity;
import com.sellavan.futures.activity.AddBankCardActivity;
import com.sellavan.futures.activity.MainActivity;
import com.sellavan.futures.activity.SetInitPayPasswordActivity;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Steps the money tests share, each through the app's own screens. */
public abstract class MoneySupport extends TestSupport {
	protected static final String CARD = "6222020200112233445", ID = "110101199001011234";

	/** Registers a user, puts money on the account (as tests may) and opens the "me" tab. */
	protected static MainActivity me(String phone, double money) {
		registerAndLogin(phone, "abc12345");
		if (money > 0)
			server.credit(phone, money);
		MainActivity main = launch(MainActivity.class, new Intent());
		main.tabRadioGroup.getChildAt(3).performClick();
		idle(100);
		return main;
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Picks a row of the list dialog the view opens, tapping it again while the list is still loading. */
	protected static void pick(Activity activity, int id, int row) {
		Dialog before = dialog();
		waitFor(() -> {
			if (dialog() == before)
				click(activity, id);
			return dialog() != before;
		});
		shadowOf((ListView) dialog().findViewById(lv_data_dialog_bank)).performItemClick(row);
	}

	protected static void fillCard(AddBankCardActivity add, String holder, String phone) {
		pick(add, tv_bank_name_activity_add_bankcard, 0);
		type(add, et_bankcard_number_activity_add_bankcard, CARD);
		type(add, et_card_holder_activity_add_bankcard, holder);
		type(add, et_id_number_activity_add_bankcard, ID);
		type(add, et_phone_number_activity_add_bankcard, phone);
	}

	protected static void addCard(String phone) {
		AddBankCardActivity add = launch(AddBankCardActivity.class, new Intent());
		waitFor(() -> add.findViewById(et_card_holder_activity_add_bankcard).isEnabled());
		fillCard(add, "张三", phone);
		click(add, tv_submit_activity_add_bankcard);
		waitFor(add::isFinishing);
	}

	protected static void setPayPassword(String phone, String password) {
		SetInitPayPasswordActivity set = launch(SetInitPayPasswordActivity.class, new Intent());
		type(set, et_verify_code_activity_set_init_pay_password,
				smsCode(set, tv_get_verify_code_activity_set_init_pay_password, phone));
		type(set, et_init_password_activity_set_init_pay_password, password);
		type(set, et_ensure_password_activity_set_init_pay_password, password);
		click(set, tv_ok_activity_set_init_pay_password);
		waitFor(set::isFinishing);
	}

	/** Runs the Baofoo screen the activity started and hands its answer back; returns the payment intent. */
	protected static Intent payWithBaofoo(Activity activity) {
		Intent[] pay = { null };
		waitFor(() -> {
			for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null;)
				if (next.intent.getComponent().getClassName().equals(BaofooPayActivity.class.getName()))
					pay[0] = next.intent;
			return pay[0] != null;
		});
		for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null && !pay[0].filterEquals(next);)
			;
		Activity baofoo = Robolectric.buildActivity(BaofooPayActivity.class, pay[0]).setup().get();
		shadowOf(activity).receiveResult(pay[0], shadowOf(baofoo).getResultCode(), shadowOf(baofoo).getResultIntent());
		return pay[0];
	}

	/** Types the (id, text) pairs, taps the button and waits for the toast (consecutive checks expect different toasts). */
	protected static void expectToast(String expected, Activity activity, int button, Object... fields) {
		for (int i = 0; i < fields.length; i += 2)
			type(activity, (Integer) fields[i], (String) fields[i + 1]);
		click(activity, button);
		try {
			waitFor(() -> expected.equals(toast()));
		} catch (AssertionError e) {
			Assert.assertEquals(expected, toast());
		}
	}
}
