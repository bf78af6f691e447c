/*
 * Follows the welcome message a new user receives. The discovery tab shows a dot and a badge
 * drawable, and opening the message center clears the badge. Tapping the single unread row opens
 * its detail, after which the row leaves the unread list and shows under the read tab.
 */
package com.sellavan.futures.activity;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;

import com.sellavan.futures.R;
import com.sellavan.futures.RewardsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The message center and the message detail. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends RewardsSupport {

	/** The unread welcome message lights the dot, opens in the detail and moves to the read list. */
	@Test
	public void openingAnUnreadMessageMarksItRead() {
		registerAndLogin("13808100001", "abc12345");
		MainActivity main = tab(2);
		waitFor(() -> main.discoveryDot.getVisibility() == View.VISIBLE);
		// Index 2 is the right-hand compound drawable, which serves as the badge while a message
		// is unread.
		assertNotNull(main.discoveryTab.messageBadge.getCompoundDrawables()[2]);
		MessageListActivity messages = open(main, R.id.ll_message_center_tab_discovery, MessageListActivity.class);
		// Opening the center clears the badge at once, before the list has loaded.
		assertNull(main.discoveryTab.messageBadge.getCompoundDrawables()[2]);
		ListView unread = list(messages, R.id.lv_data_tab_message);
		waitFor(() -> unread.getAdapter().getCount() == 1);
		tapRow(unread, 0);
		MessageDetailActivity detail = follow(messages, MessageDetailActivity.class);
		assertEquals("标题：欢迎加入", text(detail, R.id.tv_title_activity_message_detail));
		assertTrue(text(detail, R.id.tv_content_activity_message_detail).startsWith("内容：欢迎您注册成为平台用户"));
		// Viewing the detail marks the message read, so the unread list empties when it next
		// loads.
		waitFor(() -> unread.getAdapter().getCount() == 0);
		click(messages, R.id.rb_read_message_activity_message_list);
		waitFor(() -> texts(messages).toString().contains("欢迎您注册成为平台用户"));
	}
}
