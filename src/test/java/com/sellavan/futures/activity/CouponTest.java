package com.sellavan.futures.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.sellavan.futures.R;
import com.sellavan.futures.RewardsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Coupon codes, my coupons and the unused coupon list. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest extends RewardsSupport {

	/** Sends a code; returns the toast, or null when the success dialog opened. */
	static String exchange(CouponExchangeActivity screen, String code) {
		ShadowToast.reset();
		type(screen, R.id.et_coupon_code_activity_coupon_exchange, code);
		click(screen, R.id.tv_ensure_exchange_activity_coupon_exchange);
		waitFor(() -> toast() != null || dialogWith(R.id.tv_ok_dialog_contact_client_server) != null);
		return toast();
	}

	/** An exchanged code's coupon shows among my unused coupons, and the unused list an order opens returns it when picked. */
	@Test
	public void exchangedCodeShowsInMyCouponsAndCanBePicked() {
		registerAndLogin("13808300001", "abc12345");
		CouponExchangeActivity screen = open(tab(2), R.id.ll_coupon_exchange_tab_discovery, CouponExchangeActivity.class);
		assertNull(exchange(screen, "NEWUSER10"));
		Dialog done = dialogWith(R.id.tv_ok_dialog_contact_client_server);
		assertEquals("兑换成功", ((TextView) done.findViewById(R.id.tv_title_dialog_contact_client_server)).getText());
		done.findViewById(R.id.tv_ok_dialog_contact_client_server).performClick();
		MyCouponActivity mine = follow(screen, MyCouponActivity.class);
		waitFor(() -> texts(mine).contains("10元现金券"));
		UnusedCouponListActivity unused = launch(UnusedCouponListActivity.class, new Intent().putExtra("tradeFee", 7.0).putExtra("code", "CL"));
		ListView coupons = list(unused, R.id.lv_data_activity_unused_coupon_list);
		waitFor(() -> coupons.getAdapter().getCount() == 2);
		tapRow(coupons, 1);
		click(unused, R.id.img_left_arrow_view_top_black_bar);
		assertEquals(Activity.RESULT_OK, shadowOf(unused).getResultCode());
		assertEquals(10.0, shadowOf(unused).getResultIntent().getDoubleExtra("money", 0), 0);
	}

	/** Empty codes and spaces are refused on the phone, unknown and used codes by the server. */
	@Test
	public void codeChecks() {
		registerAndLogin("13808300003", "abc12345");
		CouponExchangeActivity screen = open(tab(3), R.id.tv_coupon_exchange_tab_wealth, CouponExchangeActivity.class);
		assertEquals("优惠码不能为空", exchange(screen, ""));
		assertEquals("优惠码不能含有空格", exchange(screen, "VIP 50"));
		assertEquals("兑换码不存在", exchange(screen, "NOSUCH"));
		assertNull(exchange(screen, "VIP50"));
		dialogWith(R.id.tv_cancel_dialog_contact_client_server).findViewById(R.id.tv_cancel_dialog_contact_client_server).performClick();
		assertEquals("该兑换码已使用", exchange(screen, "vip50"));
	}

	/** The list, opened logged out so that it sends nothing itself, gets a page of coupons under message 165. */
	private static void replyPage(UnusedCouponListActivity unused, int total, int from, int rows) {
		StringBuilder list = new StringBuilder();
		for (int i = from; i < from + rows; i++)
			list.append(list.length() == 0 ? "" : ",").append("{\"Id\":" + i + ",\"CashName\":\"" + i + "元现金券\",\"Money\":" + i + ",\"StopLoss\":0,\"StopProfit\":0}");
		unused.handler.obtainMessage(165, "{\"ResultData\":{\"Total\":" + total + ",\"List\":[" + list + "]}}").sendToTarget();
		idle(100);
	}

	/** A coupon update reloads the first page, pages on from it, and lets go of a row picked further down. */
	@Test
	public void couponUpdateStartsPagingAgainAndDropsThePick() {
		UnusedCouponListActivity unused = launch(UnusedCouponListActivity.class, new Intent().putExtra("tradeFee", 7.0));
		ListView coupons = list(unused, R.id.lv_data_activity_unused_coupon_list);
		replyPage(unused, 15, 1, 10);
		coupons.setSelection(10);
		pullUp(unused.findViewById(R.id.lv_data_activity_unused_coupon_list));
		replyPage(unused, 15, 11, 5);
		tapRow(coupons, 13);
		unused.sendBroadcast(new Intent("com.sellavan.futures.ACTION_REFRESH_BEST_COUPON"));
		idle(100);
		assertEquals(1, unused.pageIndex);
		assertFalse(unused.noMoreData);
		replyPage(unused, 3, 1, 3);
		assertEquals(4, coupons.getAdapter().getCount());
		unused.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(0, shadowOf(unused).getResultIntent().getIntExtra("CouponId", -1));
	}
}
