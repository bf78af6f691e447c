/*
 * Checks two custom views under Robolectric. The first part starts the app and requires the home
 * screen's news list to lay out one child for every adapter row, ending exactly at its own height,
 * as it must when it sits inside a scroll view. The second part uses a bare Activity to check
 * ExpandableTextView: long text starts at two lines with its second child visible, and each click
 * switches between its full line count and two lines, while text that fits hides that child.
 */
package com.sellavan.futures.customview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sellavan.futures.R;
import com.sellavan.futures.TestSupport;
import com.sellavan.futures.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The list that grows to all its rows inside the home tab's scroll view, and the text that expands on a tap. */
@RunWith(RobolectricTestRunner.class)
public class ListAndTextViewsTest extends TestSupport {

	@Test
	public void homeNewsListShowsEveryRowAndLongTextExpandsOnATap() {
		startApp();
		MainActivity main = launch(MainActivity.class, new Intent());
		final ListView news = (ListView) main.findViewById(R.id.lv_import_message_review);
		// More than one row is required, because with a single row a list that laid out only its
		// first child would still pass the count check.
		waitFor(() -> news.getAdapter() != null && news.getAdapter().getCount() > 1);
		idle(100);
		assertEquals(news.getAdapter().getCount(), news.getChildCount());
		// A list height equal to the last row's bottom means no row is clipped and no empty space
		// is left below.
		assertEquals(news.getHeight(), news.getChildAt(news.getChildCount() - 1).getBottom());

		Activity activity = Robolectric.setupActivity(Activity.class);
		ExpandableTextView text = new ExpandableTextView(activity), shortText = new ExpandableTextView(activity);
		// new char[12] gives twelve NUL characters, and replace turns each one into the phrase, so
		// the text is the phrase twelve times, which is enough to wrap past two lines at 300 px.
		text.setText(new String(new char[12]).replace("\0", "结算说明，"));
		shortText.setText("结算说明");
		// The fixed 300 px width makes the wrapping, and so the line counts, the same on every
		// run.
		activity.setContentView(text, new ViewGroup.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
		activity.addContentView(shortText, new ViewGroup.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
		idle(100);
		assertEquals(View.GONE, shortText.getChildAt(1).getVisibility());
		// The line count is read while collapsed and then used as the expected expanded height,
		// lines × line height.
		int line = text.textView.getLineHeight(), lines = text.textView.getLineCount();
		assertEquals(2 * line, text.textView.getHeight());
		assertEquals(View.VISIBLE, text.getChildAt(1).getVisibility());
		text.performClick();
		// The one-second idle lets the height change finish before it is measured.
		idle(1000);
		assertEquals(lines * line, text.textView.getHeight());
		text.performClick();
		idle(1000);
		assertEquals(2 * line, text.textView.getHeight());
	}
}
