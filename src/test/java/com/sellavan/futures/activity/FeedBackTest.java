/*
 * Tests the feedback form and its list. submit() types the content and contact, presses submit and
 * returns the latest toast. One test sends feedback from settings and finds it in the list reached
 * from the advanced screen. The other hits the on-phone checks and the submit limit that follows
 * from setting CryptoUtils.retryCount.
 */
package com.sellavan.futures.activity;

import static org.junit.Assert.*;

import android.content.Intent;

import com.sellavan.common.CryptoUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.RewardsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Feedback and its list. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackTest extends RewardsSupport {

	/**
	 * Reads the toast right after the click, so only checks made on the phone show here, and a
	 * server reply needs a waitFor.
	 */
	static String submit(FeedBackActivity screen, String content, String contact) {
		type(screen, R.id.et_content_activity_feedback, content);
		type(screen, R.id.et_contact_info_activity_feedback, contact);
		click(screen, R.id.tv_submit_activity_feedback);
		return toast();
	}

	/** Feedback sent from the settings shows in the feedback list. */
	@Test
	public void feedbackIsSentAndListed() {
		startApp();
		SystemSettingActivity settings = open(tab(3), R.id.rl_system_setting_tab_wealth, SystemSettingActivity.class);
		FeedBackActivity screen = open(settings, R.id.tv_feedback_activity_system_setting, FeedBackActivity.class);
		submit(screen, "行情刷新太慢了", "13808600001");
		waitFor(() -> String.valueOf(toast()).startsWith("提交成功"));
		// A successful submit clears the content, so the counter falls back to 0/500.
		assertEquals("0/500", text(screen, R.id.tv_text_length_activity_feedback));
		FeedBackListActivity list = open(launch(AdvancedFunctionActivity.class, new Intent()),
				R.id.tv_feedback_activity_advanced_function, FeedBackListActivity.class);
		waitFor(() -> texts(list).contains("内容：行情刷新太慢了"));
		assertTrue(texts(list).contains("联系电话：13808600001"));
	}

	/** Empty feedback and a contact number not 11 long are refused, and so are submits past the run's limit. */
	@Test
	public void feedbackChecks() {
		startApp();
		FeedBackActivity screen = launch(FeedBackActivity.class, new Intent());
		assertEquals("请将您的反馈内容填写完整", submit(screen, "   ", ""));
		assertEquals("联系电话填写不规范，请重新填写", submit(screen, "很好用", "1380860"));
		// The refused submits keep the text, and 很好用 is three characters long, hence 3/500.
		assertEquals("3/500", text(screen, R.id.tv_text_length_activity_feedback));
		// With retryCount at 1, the test expects one more submit to pass and the next one to be
		// refused as too frequent.
		CryptoUtils.retryCount = 1;
		submit(screen, "很好用", "");
		waitFor(() -> String.valueOf(toast()).startsWith("提交成功"));
		assertEquals("您的提交次数太频繁，请退出软件后再试，谢谢", submit(screen, "很好用", ""));
	}
}
