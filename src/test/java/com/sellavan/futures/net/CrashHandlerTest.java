package com.sellavan.futures.net;

import static org.junit.Assert.*;

import android.content.Intent;

import com.sellavan.futures.R;
import com.sellavan.futures.RewardsSupport;
import com.sellavan.futures.activity.AdvancedFunctionActivity;
import com.sellavan.futures.activity.CrashReportActivity;
import com.sellavan.futures.util.StorageDirs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.security.Permission;

/** Issue 8: crash reports. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest extends RewardsSupport {

	/**
	 * The handler the application installed saves an uncaught exception to a file and sends it, and the crash
	 * report screen lists it. The handler then ends the process: this test keeps the JVM by refusing the exit.
	 */
	@Test
	@SuppressWarnings("removal")
	public void crashIsSavedSentAndListed() throws Exception {
		startApp();
		CrashHandler handler = CrashHandler.getInstance();
		assertSame(RuntimeEnvironment.getApplication(), handler.context);
		File dir = new File(StorageDirs.getInstance(handler.context).crashReportDir);
		int saved = dir.list().length;
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			handler.uncaughtException(Thread.currentThread(), new IllegalStateException("测试崩溃一"));
			fail("the process goes on");
		} catch (SecurityException e) {
			assertEquals("exit 1", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		assertEquals(saved + 1, dir.list().length);
		CrashReportActivity reports = open(launch(AdvancedFunctionActivity.class, new Intent()),
				R.id.tv_crash_report_activity_advanced_function, CrashReportActivity.class);
		waitFor(() -> texts(reports).toString().contains("测试崩溃一"));
	}
}
