package com.sellavan.futures.net;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Process;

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
			throw new IllegalStateException("process ended");
		}
	}

	/** The handler the application installed saves an uncaught exception, sends it and ends the process; the reports list it. */
	@Test
	public void crashIsSavedSentAndListed() {
		startApp();
		CrashHandler handler = CrashHandler.getInstance();
		assertSame(RuntimeEnvironment.getApplication(), handler.context);
		File dir = new File(StorageDirs.getInstance(handler.context).crashReportDir);
		int saved = dir.list().length;
		try {
			handler.uncaughtException(Thread.currentThread(), new IllegalStateException("测试崩溃一"));
			fail("the process goes on");
		} catch (IllegalStateException e) {
			assertEquals("process ended", e.getMessage());
		}
		assertEquals(saved + 1, dir.list().length);
		CrashReportActivity reports = open(launch(AdvancedFunctionActivity.class, new Intent()),
				R.id.tv_crash_report_activity_advanced_function, CrashReportActivity.class);
		waitFor(() -> texts(reports).toString().contains("测试崩溃一"));
	}
}
