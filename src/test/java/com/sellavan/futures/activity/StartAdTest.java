/*
 * Launches the app twice. The first launch stores the start-page ad's name in ConfigPrefs, and the
 * second shows that ad as the start screen's background; tapping it opens MainActivity and then a
 * help web page for the ad's link.
 */
package com.sellavan.futures.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import com.sellavan.futures.R;
import com.sellavan.futures.TestSupport;
import com.sellavan.futures.util.ConfigPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start screen's ad from home/HomeAndroidStartPic. */
@RunWith(RobolectricTestRunner.class)
public class StartAdTest extends TestSupport {

	@Test
	public void adDownloadedOnOneLaunchIsShownOnTheNextAndOpensItsPage() {
		// The prefs belong to the application, so the value the first launch writes is still there
		// for the second.
		final ConfigPrefs prefs = ConfigPrefs.getInstance(RuntimeEnvironment.getApplication());
		startApp();
		// Until this name is set, the second launch would have no ad to show.
		waitFor(() -> prefs.getStartPageName() != null);
		StartActivity start = startApp();
		// the first launch's countdown has ended meanwhile: drop the screen it opened
		while (shadowOf(start).getNextStartedActivity() != null)
			;
		BitmapDrawable ad = (BitmapDrawable) start.findViewById(R.id.img_bg_activity_start).getBackground();
		// The background is the ad's bitmap, checked by its top-left pixel, not the default start
		// image.
		assertEquals(0xFF1F3A5F, ad.getBitmap().getPixel(0, 0));
		click(start, R.id.img_bg_activity_start);
		MainActivity main = follow(start, MainActivity.class);
		WebViewHelpActivity web = follow(main, WebViewHelpActivity.class);
		assertEquals("期货交易，轻松上手", ((TextView) web.findViewById(R.id.tv_title_view_top_blue_bar)).getText().toString());
		// The page's address is built on the test server's base URL, so the link came from the
		// server's reply.
		assertEquals(server.baseUrl() + "page/start.html", web.getIntent().getStringExtra("url"));
	}
}
