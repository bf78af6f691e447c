package com.sellavan.futures;

import android.app.Activity;
import android.view.View;
import android.support.v4.view.ViewPager;

import com.sellavan.futures.activity.GuideActivity;
import com.sellavan.futures.activity.MainActivity;
import com.sellavan.futures.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The README's start command (mvn test -Dtest=AppStart): plays the host. It starts the backend
 * stand-in, launches StartActivity, lets its countdown run, follows each screen it opens (the guide
 * on a first run) into MainActivity and its four tabs, then starts again (the ad shows, then the
 * main screen), and prints each screen's texts and writes its PNG to target/screens/. Left out of
 * the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart extends TestSupport {

	@Test
	public void start() throws Exception {
		StartActivity start = startApp();
		show(start, "1-start");
		idle(5000);
		GuideActivity guide = follow(start, GuideActivity.class);
		for (int page = 0; page < 3; page++) {
			((ViewPager) guide.findViewById(R.id.vp_guide_activity_guide)).setCurrentItem(page);
			idle(500);
			show(guide, "2-guide-" + (page + 1));
		}
		guide.findViewById(R.id.img_enter_activity_guide).performClick();
		showTabs(follow(guide, MainActivity.class), "3-main-");

		// A later start: the ad saved by the first one is shown during the countdown.
		start = Robolectric.buildActivity(StartActivity.class).setup().get();
		pause(1000);
		show(start, "4-start-ad");
		idle(5000);
		showTabs(follow(start, MainActivity.class), "5-main-");
	}

	/** Shows each tab of the main screen once its data has come, and the home tab's news list. */
	private static void showTabs(final MainActivity main, String prefix) throws Exception {
		waitFor(() -> main.quotes.size() > 0);
		pause(3000);
		String[] names = { "home", "trade", "discovery", "wealth" };
		for (int i = 3; i >= 0; i--) {
			main.tabRadioGroup.getChildAt(i).performClick();
			pause(1500);
			show(main, prefix + names[i]);
		}
		main.homeTab.refreshScrollView.getRefreshableView().fullScroll(View.FOCUS_DOWN);
		pause(500);
		show(main, prefix + "home-news");
	}

	/** Lets real time pass, so that replies, pictures and quote pushes arrive. */
	private static void pause(long millis) {
		final long end = System.currentTimeMillis() + millis;
		waitFor(() -> System.currentTimeMillis() >= end);
	}

	private static void show(Activity activity, String name) throws Exception {
		idle(300);
		System.out.println("== " + activity.getClass().getSimpleName() + " (" + name + ")");
		for (String text : texts(activity))
			System.out.println("   " + text.replace('\n', ' '));
		screenshot(activity, name);
	}
}
