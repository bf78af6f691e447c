package com.sellavan.futures.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushManager;
import com.sellavan.common.CryptoUtils;
import com.sellavan.common.MiscUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.RewardsSupport;
import com.sellavan.futures.activity.*;
import com.sellavan.futures.util.ConfigPrefs;
import com.sellavan.futures.util.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Push notifications through the Baidu push stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyPushMessageReceiverTest extends RewardsSupport {

	/** The push server hands a notification over; returns the one posted, or null. */
	static Notification deliver(String title, String content) {
		Application app = RuntimeEnvironment.getApplication();
		int before = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size();
		PushManager.deliverNotification(app, title, content, null);
		idle(100);
		List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		return posted.size() > before ? posted.get(posted.size() - 1) : null;
	}

	/** Taps the notification; returns the screen it starts. */
	static Intent tap(Notification notification) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		notification.contentIntent.send();
		idle(100);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static void assertShows(MessageDetailActivity detail, String title, String content) {
		assertEquals("标题：" + title, text(detail, R.id.tv_title_activity_message_detail));
		assertEquals("内容：" + content, text(detail, R.id.tv_content_activity_message_detail));
	}

	/** Push binds from the settings switch (nothing arrives while off), and a tapped notification opens its message. */
	@Test
	public void tappedNotificationOpensTheMessage() throws Exception {
		startApp();
		SystemSettingActivity settings = open(tab(3), R.id.rl_system_setting_tab_wealth, SystemSettingActivity.class);
		click(settings, R.id.cb_push_message_activity_system_setting);
		assertNull(deliver("关闭后", "收不到"));
		click(settings, R.id.cb_push_message_activity_system_setting);
		assertNotNull(ConfigPrefs.getInstance(settings).preferences.getString("channelId", null));
		assertShows(launch(MessageDetailActivity.class, tap(deliver("通知标题", "通知内容"))), "通知标题", "通知内容");
	}

	/** A tap after the app has ended starts it with the push's extras, and the main screen opens the message. */
	@Test
	public void tapAfterTheAppEndedStartsItAndShowsTheMessage() throws Exception {
		startApp();
		MiscUtils.isDebug = false;
		StartActivity start = launch(StartActivity.class, tap(deliver("冷启动", "冷启动内容")));
		idle(5000);
		assertShows(follow(follow(start, MainActivity.class), MessageDetailActivity.class), "冷启动", "冷启动内容");
	}

	/** A link opens the web page; one asking for the token goes to the login first, or gets the token when logged in. */
	@Test
	public void linkNotificationsOpenTheWebPage() throws Exception {
		startApp();
		Intent web = tap(deliver("活动", "http://promo.example/a"));
		assertEquals(WebViewHelpActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://promo.example/a", web.getStringExtra("url"));
		assertEquals(LoginActivity.class.getName(), tap(deliver("活动", "http://promo.example/a?")).getComponent().getClassName());
		registerAndLogin("13808200001", "abc12345");
		String token = CryptoUtils.decryptDes(UserPrefs.getInstance(RuntimeEnvironment.getApplication()).getAuthToken());
		assertEquals("http://promo.example/a?token=" + token + "&ver=android", tap(deliver("活动", "http://promo.example/a?")).getStringExtra("url"));
	}
}
