/*
 * Tests the crash handler and the crash report screen. A Robolectric shadow of Process turns
 * killProcess into an exception, so uncaughtException returns control to the test instead of
 * ending the JVM. The first test checks that a crash adds one report file and appears in the
 * reports list. The second fills the server's log until its count is a whole number of pages, then
 * pulls up page by page until paging stops.
 */
package com.sellavan.futures.net;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellavan.futures.R;
import com.sellavan.futures.RewardsSupport;
import com.sellavan.futures.activity.AdvancedFunctionActivity;
import com.sellavan.futures.activity.CrashReportActivity;
import com.sellavan.futures.util.StorageDirs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;

/** Crash reports. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CrashHandlerTest.EndingProcess.class)
public class CrashHandlerTest extends RewardsSupport {

	/** Ending the process ends the handler's call instead, before its System.exit. */
	@Implements(Process.class)
	public static class EndingProcess extends ShadowProcess {
		@Implementation
		protected static void killProcess(int pid) {
			// Throwing here also skips any code after killProcess in the handler, such as a later
			// System.exit.
			throw new IllegalStateException("process ended");
		}
	}

	/** The handler the application installed saves an uncaught exception, sends it and ends the process; the reports list it. */
	@Test
	public void crashIsSavedSentAndListed() {
		startApp();
		CrashHandler handler = CrashHandler.getInstance();
		// The handler must hold the application as its context, which starting the app sets.
		assertSame(RuntimeEnvironment.getApplication(), handler.context);
		File dir = new File(StorageDirs.getInstance(handler.context).crashReportDir);
		// Files already present are counted first, so the check below needs exactly one new file
		// and does not depend on earlier runs.
		int saved = dir.list().length;
		try {
			handler.uncaughtException(Thread.currentThread(), new IllegalStateException("测试崩溃一"));
			// fail throws AssertionError, which the catch below does not catch, so a handler that
			// returns normally fails the test.
			fail("the process goes on");
		} catch (IllegalStateException e) {
			assertEquals("process ended", e.getMessage());
		}
		assertEquals(saved + 1, dir.list().length);
		CrashReportActivity reports = open(launch(AdvancedFunctionActivity.class, new Intent()),
				R.id.tv_crash_report_activity_advanced_function, CrashReportActivity.class);
		waitFor(() -> texts(reports).toString().contains("测试崩溃一"));
	}

	/** With a total of whole pages (20 or more), paging stops at the last one: the next pull-up is answered on the phone and the rows stay. */
	@Test
	public void pagingStopsAtTheLastWholePage() throws Exception {
		// A page size of 1 is enough to read the total Count from the reply.
		int count = Integer.parseInt(post("Core/queryAppLog", "", "{\"Skip\":1,\"PageSize\":1}").replaceAll(".*\"Count\":(\\d+).*", "$1"));
		// Adds logs until the count is at least 20 and a multiple of 10. For example, 23 becomes
		// 30 and 7 becomes 20.
		for (; count < 20 || count % 10 != 0; count++)
			post("Core/AddAppLog", "", "{\"CrashInfo\":\"测试日志" + count + "\"}");
		CrashReportActivity reports = launch(CrashReportActivity.class, new Intent());
		PullToRefreshListView pull = (PullToRefreshListView) reports.findViewById(R.id.lv_data_activity_feedback_list);
		ListView list = pull.getRefreshableView();
		// Each pass waits for 10, 20, … rows, scrolls to the last one and pulls up. The final pull
		// is made with all rows shown, so it is the one that finds nothing more.
		for (int rows = 10; rows <= count; rows += 10) {
			final int shown = rows;
			waitFor(() -> list.getAdapter().getCount() == shown);
			list.setSelection(shown - 1);
			pullUp(pull);
		}
		// Gives the last pull-up time to be answered before the toast is read.
		idle(2000);
		assertEquals("数据已加载完全", toast());
		// The list container stays visible and the row count is unchanged after the final pull.
		assertEquals(View.VISIBLE, reports.findViewById(R.id.ll_data_activity_feedback_list).getVisibility());
		assertEquals(count, list.getAdapter().getCount());
	}
}
