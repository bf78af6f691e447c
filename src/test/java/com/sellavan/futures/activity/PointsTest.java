package com.sellavan.futures.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.sellavan.futures.R;
import com.sellavan.futures.RewardsSupport;
import com.sellavan.futures.base.EmptyBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** The task center, my points and the points exchange. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest extends RewardsSupport {

	/** Collects the registration task's 100 points: only a finished task can be collected, and once. */
	static TaskCenterActivity collectRegistrationPoints() {
		TaskCenterActivity tasks = open(tab(2), R.id.ll_task_center_tab_discovery, TaskCenterActivity.class);
		ListView list = list(tasks, R.id.lv_data_activity_task_center);
		waitFor(() -> list.getAdapter() != null);
		assertFalse(row(list, 1).findViewById(R.id.img_receive_item_task).isEnabled());
		View collect = row(list, 0).findViewById(R.id.img_receive_item_task);
		assertTrue(collect.isEnabled());
		collect.performClick();
		waitFor(() -> dialogWith(R.id.tv_ok_dialog_receive_ok) != null
				&& !row(list, 0).findViewById(R.id.img_receive_item_task).isEnabled());
		return tasks;
	}

	/** The exchange of the first coupon type, at 5元 for 50 points. */
	static PointExchangeActivity exchangeScreen() {
		PointExchangeAreaActivity area = open(tab(2), R.id.ll_point_center_tab_discovery, PointExchangeAreaActivity.class);
		ListView types = list(area, R.id.lv_data_activity_point_exchange_area);
		waitFor(() -> types.getAdapter().getCount() > 0);
		row(types, 0).findViewById(R.id.tv_exchange_item_point_exchange).performClick();
		PointExchangeActivity screen = follow(area, PointExchangeActivity.class);
		waitFor(() -> "5元".equals(text(screen, R.id.tv_exchange_denomination_activity_point_exchange)));
		return screen;
	}

	/** Both task types list, and the collected points show in my points with their record. */
	@Test
	public void taskPointsAreCollectedIntoMyPoints() {
		registerAndLogin("13808400001", "abc12345");
		TaskCenterActivity tasks = collectRegistrationPoints();
		click(tasks, R.id.rb_daily_task_activity_task_center);
		waitFor(() -> texts(tasks).contains("每日登录"));
		MyPointActivity points = open(tab(3), R.id.tv_my_point_tab_wealth, MyPointActivity.class);
		waitFor(() -> texts(points).contains("完成任务：完成注册"));
		assertEquals("100", text(points, R.id.tv_available_point_activity_my_point));
	}

	/**
	 * The button works only while the count's points are at hand; two coupons for the 100 points show in my coupons,
	 * the points go down and one more is refused; the count stops at the stock.
	 */
	@Test
	public void pointsBuyCouponsThatShowInMyCoupons() {
		registerAndLogin("13808400002", "abc12345");
		collectRegistrationPoints();
		PointExchangeActivity screen = exchangeScreen();
		View now = screen.findViewById(R.id.tv_exchange_now_activity_point_exchange);
		click(screen, R.id.img_plus_activity_point_exchange);
		click(screen, R.id.img_plus_activity_point_exchange);
		assertEquals("需要150积分", text(screen, R.id.tv_need_point_activity_point_exchange));
		assertFalse(now.isEnabled());
		click(screen, R.id.img_subtract_activity_point_exchange);
		assertEquals("需要100积分", text(screen, R.id.tv_need_point_activity_point_exchange));
		assertTrue(now.isEnabled());
		click(screen, R.id.tv_exchange_now_activity_point_exchange);
		waitFor(() -> "恭喜您，兑换成功".equals(toast()));
		MyCouponActivity mine = follow(screen, MyCouponActivity.class);
		waitFor(() -> Collections.frequency(texts(mine), "5元现金券") == 2);
		waitFor(() -> "可用积分：0".equals(text(screen, R.id.tv_available_point_activity_point_exchange)));
		click(screen, R.id.tv_exchange_now_activity_point_exchange);
		waitFor(() -> "积分不足".equals(toast()));
		for (int i = 2; i <= 10; i++)
			click(screen, R.id.img_plus_activity_point_exchange);
		assertEquals("最多只能选择10张现金券", toast());
		assertEquals("10", text(screen, R.id.et_exchange_count_activity_point_exchange));
		click(screen, R.id.tv_exchange_denomination_activity_point_exchange); // another denomination, with its own condition
		ListView denominations = (ListView) dialogWith(R.id.lv_data_dialog_bank).findViewById(R.id.lv_data_dialog_bank);
		denominations.performItemClick(null, 2, 2);
		assertEquals(Arrays.asList("20元", "1", "需要200积分", "充值200元以上"), Arrays.asList(text(screen, R.id.tv_exchange_denomination_activity_point_exchange),
				text(screen, R.id.et_exchange_count_activity_point_exchange), text(screen, R.id.tv_need_point_activity_point_exchange),
				text(screen, R.id.tv_use_condition_activity_point_exchange)));
		assertFalse(now.isEnabled());
	}

	/** Hands the screen, opened logged out so that it sends nothing itself, a reply under the message code. */
	private static void reply(EmptyBaseActivity screen, int what, String resultData) {
		screen.handler.obtainMessage(what, "{\"ResultData\":" + resultData + "}").sendToTarget();
		idle(100);
	}

	/** A tab or a refresh whose reply lists nothing shows no rows, not those of the other tab or of before. */
	@Test
	public void emptyRepliesEmptyTheLists() {
		TaskCenterActivity tasks = launch(TaskCenterActivity.class, new Intent());
		ListView list = list(tasks, R.id.lv_data_activity_task_center);
		reply(tasks, 155, "{\"List\":[{\"Id\":1,\"Title\":\"完成注册\",\"Point\":\"+100\"}]}");
		assertEquals(1, list.getCount());
		click(tasks, R.id.rb_daily_task_activity_task_center);
		reply(tasks, 156, "{\"List\":[]}");
		assertEquals(0, list.getCount());
		click(tasks, R.id.rb_new_task_activity_task_center);
		assertEquals(1, list.getCount());

		PointExchangeAreaActivity area = launch(PointExchangeAreaActivity.class, new Intent());
		ListView types = list(area, R.id.lv_data_activity_point_exchange_area);
		reply(area, 158, "{\"Gold\":0,\"GoldFrozen\":0,\"List\":[{\"Id\":1,\"CashName\":\"交易现金券\"}]}");
		assertEquals(1, types.getCount());
		reply(area, 158, "{\"Gold\":0,\"GoldFrozen\":0,\"List\":[]}");
		assertEquals(0, types.getCount());
		assertEquals(View.VISIBLE, area.findViewById(R.id.rl_empty_view_activity_point_exchange_area).getVisibility());
	}
}
