/*
 * Sets the version the test server advertises to codes below, equal to and above the installed 25,
 * and checks that checkUpdate reports an update only for higher codes. updateInfo must hold the
 * served version name in every case. Afterwards the server's version is put back.
 */
package com.sellavan.futures.net;

import static org.junit.Assert.assertEquals;

import com.sellavan.futures.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The update check offers only a version code above the installed one (25). */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest extends TestSupport {

	@Test
	public void onlyAHigherVersionCodeIsAnUpdate() throws Exception {
		startApp();
		UpdateChecker checker = UpdateChecker.getInstance(RuntimeEnvironment.getApplication());
		int[] codes = { 24, 25, 26, 100 };
		boolean[] newer = { false, false, true, true };
		try {
			for (int i = 0; i < codes.length; i++) {
				server.setUpdateVersion(codes[i], "v" + codes[i]);
				// A code equal to the installed 25 is not an update.
				assertEquals("version " + codes[i], newer[i], checker.checkUpdate());
				assertEquals("v" + codes[i], checker.updateInfo.versionName);
			}
		} finally {
			// Restoring in finally keeps a failed assertion from leaving a higher version
			// advertised for other tests.
			server.setUpdateVersion(25, "2.5.0");
		}
	}
}
