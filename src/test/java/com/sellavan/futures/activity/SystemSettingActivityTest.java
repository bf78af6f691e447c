/*
 * Opens the settings screen through the me tab and checks its rows. The Wi-Fi tip leads to the
 * system Wi-Fi settings, and the rows open their own screens or pages. The update check follows
 * the version the test server reports, and the cache size is read from files the test writes and
 * then emptied. Dialog text is read from ShadowDialog's latest dialog, and started screens come
 * from the shadow's queue in the order they were opened.
 */
package com.sellavan.futures.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.sellavan.futures.R;
import com.sellavan.futures.TestSupport;
import com.sellavan.futures.net.UpdateChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;

/** The settings screen (push, feedback and log out: see MyPushMessageReceiverTest, FeedBackTest, AccountJobsTest), its update check and cache size. */
@RunWith(RobolectricTestRunner.class)
public class SystemSettingActivityTest extends TestSupport {

	/** Opens the settings from the "me" tab. */
	static SystemSettingActivity openSettings() {
		startApp();
		MainActivity main = launch(MainActivity.class, new Intent());
		// Child 3 of the bottom bar is the me tab, which holds the settings row.
		main.tabRadioGroup.getChildAt(3).performClick();
		click(main, R.id.rl_system_setting_tab_wealth);
		return follow(main, SystemSettingActivity.class);
	}

	/**
	 * Reads a text view of whatever dialog was shown last, so call it right after the click that
	 * opens the dialog.
	 */
	private static String dialogText(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	private static void assertStarts(Activity from, int id, Class<?> cls) {
		click(from, id);
		// getNextStartedActivity takes the intent off the queue, so calls in a row each check the
		// screen their own click opened.
		assertEquals(cls.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wifiTipLeadsToTheSystemSettingAndRowsOpenTheirScreens() {
		SystemSettingActivity settings = openSettings();
		click(settings, R.id.rl_wifi_always_open_activity_system_setting);
		// Opening the tip also hides the new-function marker on the row.
		assertEquals(View.GONE, settings.findViewById(R.id.tv_new_function_activity_system_setting).getVisibility());
		assertTrue(dialogText(R.id.tv_content_dialog_contact_client_server).startsWith("在休眠状态下保持WiFi始终连接"));
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok_dialog_contact_client_server).performClick();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());

		assertStarts(settings, R.id.tv_about_us_activity_system_setting, AboutUsActivity.class);
		assertStarts(settings, R.id.tv_personal_detail_activity_system_setting, PersonalDetailActivity.class);
		click(settings, R.id.tv_service_agreement_activity_system_setting);
		// The agreement is a bundled asset page, passed as the url extra.
		assertEquals("file:///android_asset/service_agreement.html", shadowOf(settings).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void newerVersionIsDownloadedForTheInstallerAndTheSameOneIsTheNewest() {
		server();
		// Version 26 is newer than the app, so the label offers the update; the finally block puts
		// 25 back even if an assertion fails.
		server.setUpdateVersion(26, "2.6.0");
		try {
			final SystemSettingActivity settings = openSettings();
			final TextView label = (TextView) settings.findViewById(R.id.tv_check_update_activity_system_setting);
			waitFor(() -> label.getText().toString().equals("(可以更新到V2.6.0)"));
			click(settings, R.id.ll_check_update_activity_system_setting);
			final Dialog update = ShadowDialog.getLatestDialog();
			assertEquals("最新版本：2.6.0", dialogText(R.id.tv_new_version_name_dialog_update_app));
			update.findViewById(R.id.tv_update_now_dialog_update_app).performClick();
			// The dialog closes once the download is done, and the installer intent is then
			// queued.
			waitFor(() -> !update.isShowing());
			Intent install = shadowOf(settings).getNextStartedActivity();
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The file path comes from the intent's data URI; it must be a non-empty .apk.
			File apk = new File(install.getData().getPath());
			assertTrue(apk.getName().endsWith(".apk") && apk.length() > 0);

			server.setUpdateVersion(25, "2.5.0");
			final SystemSettingActivity again = launch(SystemSettingActivity.class, new Intent());
			// A new screen checks again. The wait makes sure the shared UpdateChecker holds the
			// reply for 25 before the click, or the click could act on the stale version 26.
			waitFor(() -> UpdateChecker.getInstance(again).updateInfo.versionCode == 25);
			click(again, R.id.ll_check_update_activity_system_setting);
			assertEquals("当前已是最新版本", toast());
		} finally {
			// Restores the version the check treats as current, so later tests see no update.
			server.setUpdateVersion(25, "2.5.0");
		}
	}

	/**
	 * Creates the parent folders, then sets the length without writing, giving a file of exactly
	 * size bytes.
	 */
	private static void grow(File file, long size) throws Exception {
		file.getParentFile().mkdirs();
		RandomAccessFile out = new RandomAccessFile(file, "rw");
		out.setLength(size);
		out.close();
	}

	@Test
	public void cacheSizeIsSummedScaledAndEmptied() throws Exception {
		SystemSettingActivity settings = openSettings();
		// The first clear empties whatever the cache held before, so the sizes below start from
		// zero.
		click(settings, R.id.tv_clear_cache_activity_system_setting);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok_dialog_contact_client_server).performClick();
		File cache = settings.getCacheDir();
		// Pairs of a running total in bytes and its expected label. 1000 bytes shows as 0K, 1536
		// as 1.50KB, and 3145728 as 3.00MB.
		Object[] sizes = { 1000L, "0K", 1536L, "1.50KB", 3 * 1024 * 1024L, "3.00MB" };
		for (int i = 0; i < sizes.length; i += 2) {
			// Each new file holds only the difference from the previous total, so the folder sums
			// to sizes[i]. For example, at i=2 the file is 1536 - 1000 = 536 bytes. Nested folders
			// check that the size is summed through subfolders.
			grow(new File(cache, "a/b/part" + i), (Long) sizes[i] - (i == 0 ? 0 : (Long) sizes[i - 2]));
			click(settings, R.id.tv_clear_cache_activity_system_setting);
			assertEquals("缓存大小：" + sizes[i + 1], dialogText(R.id.tv_content_dialog_contact_client_server));
			// Cancel keeps the files for the next, larger step.
			ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel_dialog_contact_client_server).performClick();
		}
		click(settings, R.id.tv_clear_cache_activity_system_setting);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok_dialog_contact_client_server).performClick();
		assertEquals("清空成功", toast());
		// Clearing removes the whole tree the test made, not just the files in it.
		assertFalse(new File(cache, "a").exists());
	}
}
