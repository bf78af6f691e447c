/*
 * Opens the about screen from system settings, checks its version line, then checks the hidden
 * lines that tapping the logo reveals. inviteBuild sets the invite code first, so the revealed
 * inviteCode line has a known value. The channel id is read back from ConfigPrefs rather than
 * fixed in the test. Long-pressing the invite-code line and the channel-id line must each show a
 * toast and put that exact line on the clipboard.
 */
package com.sellavan.futures.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import com.sellavan.futures.R;
import com.sellavan.futures.TestSupport;
import com.sellavan.futures.util.ConfigPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The about screen's version and, after eight taps on the logo, its hidden lines to copy. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest extends TestSupport {

	@Test
	public void eightLogoTapsShowTheLinesThatALongPressCopies() throws Exception {
		inviteBuild("AB12CD");
		SystemSettingActivity settings = SystemSettingActivityTest.openSettings();
		click(settings, R.id.tv_about_us_activity_system_setting);
		AboutUsActivity about = follow(settings, AboutUsActivity.class);
		assertTrue(texts(about).contains("版本:2.5.0"));
		// Seven taps must not reveal anything yet: none of the texts may contain '=', which every
		// hidden line has.
		for (int i = 0; i < 7; i++)
			click(about, R.id.img_logo_activity_about_us);
		assertFalse(texts(about).toString().contains("="));
		// The eighth tap reveals the hidden lines.
		click(about, R.id.img_logo_activity_about_us);
		List<String> lines = texts(about);
		String channelId = ConfigPrefs.getInstance(about).preferences.getString("channelId", null);
		assertTrue(lines.toString(), lines.contains("channelName=examplechannel") && lines.contains("channelId=" + channelId)
				&& lines.contains("inviteCode=AB12CD"));
		about.findViewById(R.id.tv_invite_code_activity_about_us).performLongClick();
		assertEquals("邀请码已复制到剪切板", toast());
		// The clipboard is read after each long press, so the second read also proves the channel
		// line replaced the invite line.
		ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("inviteCode=AB12CD", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		about.findViewById(R.id.tv_channel_id_activity_about_us).performLongClick();
		assertEquals("设备id已复制到剪切板", toast());
		assertEquals("channelId=" + channelId, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}
}
