package com.sellavan.futures.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellavan.futures.R;
import com.sellavan.futures.TestSupport;
import com.sellavan.futures.util.ConfigPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Issue 7: choose trade types, open, hold, change stops, close, revoke, settlements and records, simulated trading. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class TradingJobsTest extends TestSupport {
	static int users;

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The first text view under root with the given id (0: any) and text. */
	static TextView find(View root, int id, String text) {
		if (root instanceof TextView && (id == 0 || root.getId() == id) && ((TextView) root).getText().toString().equals(text))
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
		waitFor(() -> find(main.getWindow().getDecorView(), R.id.tv_own_select_trade_type_name, "美原油") != null);
		return main;
	}

	/** The contract detail of 美原油, opened from the home tab. */
	static ContractDetailActivity detail() {
		MainActivity main = main();
		View v = find(main.getWindow().getDecorView(), R.id.tv_own_select_trade_type_name, "美原油");
		while (!v.hasOnClickListeners())
			v = (View) v.getParent();
		v.performClick();
		final ContractDetailActivity d = follow(main, ContractDetailActivity.class);
		waitFor(() -> text(d, R.id.tv_available_balance_activity_contract_detail).endsWith("元"));
		return d;
	}

	/** A new user with 10000 on the real account, on the order screen of 美原油 (buy up or down). */
	static CreateOrderActivity order(String phone, int buttonId) {
		registerAndLogin(phone, "abc12345");
		server.credit(phone, 10000);
		ContractDetailActivity d = detail();
		click(d, buttonId);
		final CreateOrderActivity co = follow(d, CreateOrderActivity.class);
		waitFor(() -> co.findViewById(R.id.tv_ensure_activity_create_order).isEnabled()
				&& co.findViewById(R.id.tv_coupon_activity_create_order).getTag() != null);
		return co;
	}

	static HoldPositionActivity submit(final CreateOrderActivity co) {
		click(co, R.id.tv_ensure_activity_create_order);
		waitFor(() -> shadowOf(co).peekNextStartedActivity() != null);
		assertEquals("恭喜您，提交成功", toast());
		final HoldPositionActivity hp = follow(co, HoldPositionActivity.class);
		waitFor(() -> rows(hp) > 0);
		return hp;
	}

	/** A held buy-up position of one lot of 美原油 for a new user. */
	static HoldPositionActivity buyUp() {
		return submit(order("138770" + (10000 + users++), R.id.tv_buy_up_activity_contract_detail));
	}

	static int rows(Activity a) {
		ListView l = null;
		for (int id : new int[] { R.id.lv_data_activity_hold_position, R.id.lv_data_activity_settlement, R.id.lv_data_activity_trade_record })
			if (a.findViewById(id) != null)
				l = ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
		return l.getAdapter() == null ? 0 : l.getChildCount() == 0 ? 0 : l.getAdapter().getCount();
	}

	/** Clicks the OK button of the latest dialog after checking its title. */
	static void confirm(String title) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(title, ((TextView) dialog.findViewById(R.id.tv_title_dialog_contact_client_server)).getText());
		dialog.findViewById(R.id.tv_ok_dialog_contact_client_server).performClick();
		idle(100);
	}

	static double number(String s) {
		return Double.parseDouble(s.replaceAll("[^-.0-9]", ""));
	}

	static void touch(RecyclerView rv, int action, float x, float y, long down) {
		MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		rv.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Drags the point (x, y) of the list by (dx, dy) in steps. */
	static void gesture(RecyclerView rv, float x, float y, float dx, float dy) {
		long down = SystemClock.uptimeMillis();
		touch(rv, MotionEvent.ACTION_DOWN, x, y, down);
		for (int i = 1; i <= 10; i++) {
			idle(50);
			touch(rv, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, down);
		}
		touch(rv, MotionEvent.ACTION_UP, x + dx, y + dy, down);
		idle(1000);
	}

	@Test
	public void choosesSortsAndDropsTradeTypes() {
		startApp();
		MainActivity main = main();
		click(main, R.id.iv_trade_type_edit);
		ChooseTradeTypeActivity choose = follow(main, ChooseTradeTypeActivity.class);
		RecyclerView rv = choose.findViewById(R.id.rv_choose_trade_type);
		idle(100);
		View row = rv.getChildAt(3);
		assertEquals("恒生指数", ((TextView) row.findViewById(R.id.tv_name_item_trade_type)).getText());
		row.performClick();
		int h = rv.getChildAt(0).getHeight();
		gesture(rv, rv.getWidth() / 2, h / 2, rv.getWidth() * 0.9f, 0);
		View handle = rv.getChildAt(0).findViewById(R.id.iv_drag_item_trade_type);
		gesture(rv, handle.getLeft() + handle.getWidth() / 2, h / 2, 0, 2.3f * h);
		click(choose, R.id.tv_confirm_trade_type);
		assertTrue(choose.isFinishing());
		assertEquals(Arrays.asList("美黄金", "恒生指数", "美白银"), ConfigPrefs.getInstance(choose).getTradeTypes());
	}
}
