package com.sellavan.futures;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.sellavan.futures.activity.GuideActivity;
import com.sellavan.futures.activity.MainActivity;
import com.sellavan.futures.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (mvn test -Dtest=AppStart): plays the host. It starts the backend
 * stand-in, launches StartActivity, lets its countdown run, follows each screen it opens into
 * MainActivity and its four tabs, and prints each screen's texts and writes its PNG to
 * target/screens/. Left out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart extends TestSupport {

	@Test
	public void start() throws Exception {
		StartActivity start = startApp();
		show(start, "1-start");
		idle(5000);
		Activity next;
		if (shadowOf(start).peekNextStartedActivity().getComponent().getClassName().equals(GuideActivity.class.getName())) {
			GuideActivity guide = follow(start, GuideActivity.class);
			for (int page = 0; page < 3; page++) {
				((ViewPager) guide.findViewById(R.id.vp_guide_activity_guide)).setCurrentItem(page);
				idle(500);
				show(guide, "2-guide-" + (page + 1));
			}
			guide.findViewById(R.id.img_enter_activity_guide).performClick();
			next = follow(guide, MainActivity.class);
		} else {
			next = follow(start, MainActivity.class);
		}
		final MainActivity main = (MainActivity) next;
		waitFor(() -> main.quotes.size() > 0);
		idle(3000);
		String[] names = { "home", "trade", "discovery", "wealth" };
		for (int i = 3; i >= 0; i--) {
			main.tabRadioGroup.getChildAt(i).performClick();
			idle(1500);
			show(main, "3-main-" + names[i]);
		}
	}

	private static void show(Activity activity, String name) throws Exception {
		idle(300);
		System.out.println("== " + activity.getClass().getSimpleName() + " (" + name + ")");
		for (String text : texts(activity))
			System.out.println("   " + text.replace('\n', ' '));
		screenshot(activity, name);
	}
}
