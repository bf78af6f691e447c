/*
 * Checks the home tab's customer-service icon in two builds. In the normal build it opens
 * CustomerServiceActivity, where each of three rows starts an activity with a fixed data string.
 * After inviteBuild, the icon shows a hotline dialog instead, and its OK places a call.
 */
package com.sellavan.futures.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.sellavan.futures.R;
import com.sellavan.futures.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The home tab's customer service: the contacts screen, or the hotline dialog in an invite-code build. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceActivityTest extends TestSupport {

	@Test
	public void homeOffersTheContactsOrInAnInviteBuildTheHotlineDialog() throws Exception {
		startApp();
		MainActivity main = launch(MainActivity.class, new Intent());
		click(main, R.id.img_official_number_tab_home);
		CustomerServiceActivity service = follow(main, CustomerServiceActivity.class);
		int[] rows = { R.id.tv_hotline, R.id.tv_nightline, R.id.tv_qq_online };
		// targets[i] is the data that a click on rows[i] must carry, so both arrays must keep the
		// same order.
		String[] targets = { "tel:4000000000", "tel:01000000000", "http://wpa.b.qq.com/cgi/wpa.php?ln=2&uin=4000000000" };
		for (int i = 0; i < rows.length; i++) {
			click(service, rows[i]);
			assertEquals(targets[i], shadowOf(service).getNextStartedActivity().getDataString());
		}

		// Switches to an invite-code build, so a new MainActivity is launched to see the changed
		// behaviour.
		inviteBuild("AB12CD");
		main = launch(MainActivity.class, new Intent());
		click(main, R.id.img_official_number_tab_home);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("电话：4000-000-000", ((TextView) dialog.findViewById(R.id.tv_content_dialog_contact_client_server)).getText().toString());
		dialog.findViewById(R.id.tv_ok_dialog_contact_client_server).performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		// Action and data are joined so that one assertion checks both: a direct ACTION_CALL to
		// the hotline number.
		assertEquals(Intent.ACTION_CALL + " tel:4000000000", call.getAction() + " " + call.getDataString());
	}
}
