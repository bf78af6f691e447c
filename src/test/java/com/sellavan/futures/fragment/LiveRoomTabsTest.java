/*
 * Exercises the four tabs of the live video room against the test server: chat, operate guide,
 * share orders and course schedule. openTab opens the room through LiveVideoActivityTest.openLive
 * and checks one tab's radio button. shows tests the collected screen texts against a regex. shown
 * gathers the ShareOrder rows of a pull-to-refresh list. openAndClose opens and then closes a
 * one-lot buy through the HTTP API with the user's decrypted token. Each test uses its own phone
 * number.
 */
package com.sellavan.futures.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellavan.common.CryptoUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.TestSupport;
import com.sellavan.futures.activity.LiveVideoActivity;
import com.sellavan.futures.activity.LiveVideoActivityTest;
import com.sellavan.futures.bean.ShareOrder;
import com.sellavan.futures.util.UserPrefs;

import io.rong.imkit.model.UIMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** The live room's chat, operate guide, share orders and course schedule. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTabsTest extends TestSupport {

	/**
	 * The phone number is passed straight to openLive; shareOrdersListAClosedOrder passes null
	 * because it has already registered and logged in itself.
	 */
	private static LiveVideoActivity openTab(String phone, int tab) {
		LiveVideoActivity live = LiveVideoActivityTest.openLive(phone).get();
		((RadioButton) live.findViewById(tab)).setChecked(true);
		// The idle gives the checked tab time to build its content before the caller reads texts
		// from it.
		idle(100);
		return live;
	}

	/**
	 * String.matches must match the whole text, so each regex has to cover an entire line of text,
	 * not just part of it.
	 */
	private static boolean shows(LiveVideoActivity live, String regex) {
		for (String text : texts(live))
			if (text.matches(regex))
				return true;
		return false;
	}

	@Test
	public void typedMessageIsSentAndShownButAnEmptyOneCannotBe() {
		final LiveVideoActivity live = openTab("13809000011", R.id.rb_interactive_chat_activity_live_video);
		type(live, R.id.input_chat_message, "");
		assertFalse(live.findViewById(R.id.send_chat_message).isEnabled());
		type(live, R.id.input_chat_message, "老师好，今天原油怎么看？");
		assertTrue(live.findViewById(R.id.send_chat_message).isEnabled());
		click(live, R.id.send_chat_message);
		// Sending is asynchronous, so the test waits until the message list holds exactly the one
		// sent message.
		waitFor(() -> ((ListView) live.findViewById(R.id.frag_msg_list)).getCount() == 1);
		assertEquals("老师好，今天原油怎么看？", ((ListView) live.findViewById(R.id.frag_msg_list)).getItemAtPosition(0).toString());
		assertEquals("", ((TextView) live.findViewById(R.id.input_chat_message)).getText().toString());
		assertFalse(live.findViewById(R.id.send_chat_message).isEnabled());
		// reopened, the room's history is drawn by the app's own message view: the user's message in the right-hand bubble
		final LiveVideoActivity again = Robolectric.buildActivity(LiveVideoActivity.class, live.getIntent()).setup().get();
		waitFor(() -> again.findViewById(R.id.message_content) != null);
		TextView bubble = again.findViewById(R.id.message_content);
		assertEquals("老师好，今天原油怎么看？", bubble.getText().toString());
		// The right-hand bubble resource marks the message as the user's own.
		assertEquals(R.drawable.rc_ic_bubble_right, shadowOf(bubble.getBackground()).getCreatedFromResId());
		// its sender is the user's id, not the name
		UIMessage history = (UIMessage) ((ListView) again.findViewById(R.id.frag_msg_list)).getItemAtPosition(0);
		assertEquals(history.getUserInfo().getUserId(), history.getSenderUserId());
	}

	@Test
	public void operateGuideListsTheTutorsAdvices() {
		final LiveVideoActivity live = openTab("13809000012", R.id.rb_operate_guide_activity_live_video);
		// The second regex requires a full advice line that names a tutor and contains both 现报 and
		// 走势, not just the section title.
		waitFor(() -> shows(live, "今日操作指导") && shows(live, ".+老师:.+现报.+走势.+"));
	}

	@Test
	public void shareOrdersListAClosedOrder() throws Exception {
		// setup: a user's order on US crude, opened and closed through the stand-in's HTTP
		registerAndLogin("13809000013", "abc12345");
		// Credit is added so that the open request has a balance to draw on.
		server.credit("13809000013", 10000);
		// The stored token is DES-encrypted and is decrypted here for the direct HTTP calls.
		String token = CryptoUtils.decryptDes(UserPrefs.getInstance(RuntimeEnvironment.getApplication()).getAuthToken());
		String order = openAndClose(token, "CL");
		// The greedy leading .* makes the regex take the last opPrice in the reply. That price is
		// formatted to two decimals, so 60.5 is expected as 进场点位:60.50.
		final String entry = String.format("方向:买涨,进场点位:%.2f,.+平仓点位:.+", Double.parseDouble(order.replaceAll(".*\"opPrice\":([\\d.]+).*", "$1")));
		final LiveVideoActivity live = openTab(null, R.id.rb_share_order_activity_live_video);
		waitFor(() -> shows(live, "美原油") && shows(live, entry));
		// gold's tab: an order closed while the room is open joins the two shown on a pull-down; the total is their sum as
		// the app prints numbers (each round trip at an unmoved price loses one 0.1 tick: -0.3, not -0.30000000000000004)
		openAndClose(token, "GC");
		openAndClose(token, "GC");
		View orders = null;
		// If several ShareOrderFragments exist, the last one wins; if there are none, orders stays
		// null and the next line throws.
		for (Fragment f : live.getSupportFragmentManager().getFragments())
			if (f instanceof ShareOrderFragment)
				orders = f.getView();
		((RadioButton) ((RadioGroup) orders.findViewById(R.id.rg_type_share_order_list)).getChildAt(2)).setChecked(true);
		View gold = ((TabHost) orders.findViewById(android.R.id.tabhost)).getCurrentView();
		PullToRefreshListView pull = (PullToRefreshListView) gold.findViewById(R.id.lv_data_share_order);
		// The two GC orders closed before this point are expected as soon as the tab loads.
		waitFor(() -> shown(pull).size() == 2);
		openAndClose(token, "GC");
		// setRefreshing triggers the pull-down reload that must pick up the third order.
		pull.setRefreshing();
		waitFor(() -> shown(pull).size() == 3);
		BigDecimal sum = BigDecimal.ZERO;
		for (ShareOrder row : shown(pull))
			sum = sum.add(new BigDecimal(row.profitLoss));
		// The expected total puts "+" only before a positive sum, gives zero and negatives no
		// added sign, strips trailing zeros, and never uses exponent notation.
		assertEquals("总和:" + (sum.signum() > 0 ? "+" : "") + sum.stripTrailingZeros().toPlainString(),
				((TextView) gold.findViewById(R.id.tv_share_order_sum_point)).getText().toString());
	}

	private static List<ShareOrder> shown(PullToRefreshListView pull) {
		List<ShareOrder> rows = new ArrayList<>();
		// Only ShareOrder items are counted, so any other items the list holds are skipped.
		for (int i = 0; i < pull.getRefreshableView().getCount(); i++)
			if (pull.getRefreshableView().getItemAtPosition(i) instanceof ShareOrder)
				rows.add((ShareOrder) pull.getRefreshableView().getItemAtPosition(i));
		return rows;
	}

	private static String openAndClose(String token, String contract) throws Exception {
		// Opens a buy of volume 1 on the contract, with a stop loss of −300.
		post("wqb/open", token, "{\"Contract\":\"" + contract + "\",\"Volume\":1,\"StopLoss\":-300,\"IsBuy\":1,\"TradeType\":1}");
		String order = post("wqb/scheme", token, "{\"TradeType\":1,\"SchemeSort\":1}");
		// As at 279, the greedy regex picks the last "id" in the scheme reply, and that order is
		// the one closed.
		post("wqb/close", token, "{\"OrderId\":" + order.replaceAll(".*\"id\":(\\d+).*", "$1") + "}");
		return order;
	}

	@Test
	public void courseScheduleShowsTheChosenDaysCourses() {
		final LiveVideoActivity live = openTab("13809000014", R.id.rb_course_schedule_activity_live_video);
		click(live, R.id.tuesday_course_schedule);
		waitFor(() -> shows(live, "09:00-12:00 周二早盘策略") && shows(live, "李老师"));
	}
}
