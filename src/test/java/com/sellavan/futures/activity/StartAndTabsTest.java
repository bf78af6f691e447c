/*
 * Checks the two ways from StartActivity to MainActivity: through the guide pages on first use, or
 * straight there once first use is marked. It also checks that each bottom-bar button brings up
 * its own tab in MainActivity's tab host.
 */
package com.sellavan.futures.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sellavan.futures.R;
import com.sellavan.futures.TestSupport;
import com.sellavan.futures.util.ConfigPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start reaches MainActivity, and the bottom bar switches the four tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartAndTabsTest extends TestSupport {

	@Test
	public void firstRunGoesThroughTheGuideToMain() {
		StartActivity start = startApp();
		// Runs the clock past the start screen's countdown so it opens its next screen.
		idle(5000);
		GuideActivity guide = follow(start, GuideActivity.class);
		View enter = guide.findViewById(R.id.img_enter_activity_guide);
		((ViewPager) guide.findViewById(R.id.vp_guide_activity_guide)).setCurrentItem(2);
		// The enter button only shows once the pager reaches page 2.
		assertEquals(View.VISIBLE, enter.getVisibility());
		enter.performClick();
		follow(guide, MainActivity.class);
	}

	@Test
	public void laterRunGoesStraightToMain() {
		// Marking first use as done is what skips the guide.
		ConfigPrefs.getInstance(RuntimeEnvironment.getApplication()).markNotFirstUse();
		StartActivity start = startApp();
		idle(5000);
		follow(start, MainActivity.class);
	}

	@Test
	public void bottomBarShowsEachTab() {
		startApp();
		MainActivity main = launch(MainActivity.class, new Intent());
		String[] tags = { "home", "trade", "discovery", "wealth" };
		// Walking the tabs backwards means each click moves away from the tab the previous click
		// chose. The tag at index i must match the tab that the i-th radio button opens.
		for (int i = tags.length - 1; i >= 0; i--) {
			main.tabRadioGroup.getChildAt(i).performClick();
			assertEquals(tags[i], main.tabHost.getCurrentTabTag());
			assertTrue(main.tabHost.getCurrentView().isShown());
		}
	}
}
