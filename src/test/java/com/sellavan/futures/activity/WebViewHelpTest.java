/*
 * Opens the web help page from the discovery tab and checks that the URL it loads carries the
 * user's token. The share button stays hidden until the web client reports the load finished,
 * which the test triggers by hand. Each of the five share targets in the dialog must then toast
 * success. A share made through the page's script bridge must reload the page and leave the daily
 * share task ready to collect in the task center.
 */
package com.sellavan.futures.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.sellavan.common.CryptoUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.RewardsSupport;
import com.sellavan.futures.util.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The web help pages and sharing them. */
@RunWith(RobolectricTestRunner.class)
public class WebViewHelpTest extends RewardsSupport {

	static WebView web(WebViewHelpActivity page) {
		return ((PullToRefreshWebView) page.findViewById(R.id.wv_content_activity_webview_help)).getRefreshableView();
	}

	/**
	 * The promotion page opens with the user's token its link asks for; loaded, it shares to each platform the dialog
	 * offers, and its own moments share is logged (the daily share task is then done).
	 */
	@Test
	public void pageGetsTheTokenAndShares() throws Exception {
		registerAndLogin("13808700001", "abc12345");
		WebViewHelpActivity page = open(tab(2), R.id.ll_tab_discovery, WebViewHelpActivity.class);
		// The stored token is DES-encrypted; the loaded URL must carry it decrypted, followed by
		// the android version flag.
		String token = CryptoUtils.decryptDes(UserPrefs.getInstance(page).getAuthToken());
		assertEquals("https://promo.example/Theme/tui2?token=" + token + "&ver=android", shadowOf(web(page)).getLastLoadedUrl());
		assertEquals(View.GONE, page.findViewById(R.id.tv_right_view_top_blue_bar).getVisibility());
		// Robolectric loads no page, so the client's finish callback is called directly.
		shadowOf(web(page)).getWebViewClient().onPageFinished(web(page), shadowOf(web(page)).getLastLoadedUrl());
		assertEquals(View.VISIBLE, page.findViewById(R.id.tv_right_view_top_blue_bar).getVisibility());
		for (int id : new int[] { R.id.tv_wechat_friend_dialog_share, R.id.tv_wechat_moment_dialog_share, R.id.tv_qq_dialog_share,
				R.id.tv_qqzone_dialog_share, R.id.tv_sina_weibo_dialog_share }) {
			// Resetting the toast on each pass makes the check see this platform's toast rather
			// than the previous one.
			ShadowToast.reset();
			click(page, R.id.tv_right_view_top_blue_bar);
			ShadowDialog.getLatestDialog().findViewById(id).performClick();
			idle(100);
			assertEquals("恭喜您分享成功", toast());
		}
		((WebViewHelpActivity.JsBridge) shadowOf(web(page)).getJavascriptInterface("android")).shareActivity("活动", "http://promo.example/act");
		waitFor(() -> shadowOf(web(page)).getReloadInvocations() == 1);
		assertEquals("恭喜您分享成功", toast());
		TaskCenterActivity tasks = open(tab(2), R.id.ll_task_center_tab_discovery, TaskCenterActivity.class);
		click(tasks, R.id.rb_daily_task_activity_task_center);
		waitFor(() -> texts(tasks).contains("每日登录"));
		// Row 2 of the daily tasks can now be collected.
		assertTrue(row(list(tasks, R.id.lv_data_activity_task_center), 2).findViewById(R.id.img_receive_item_task).isEnabled());
	}
}
