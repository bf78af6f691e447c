/*
 * Drives the advanced-function screen under Robolectric. A helper opens the environment dialog and
 * presses one radio and one button in it. The single test first checks that cancelling changes
 * nothing, and that confirming stores the choice, logs the user out and closes the screen. It then
 * checks that the stored mode only reaches AppConfig.mode on the next startApp. Last, it toggles
 * the debug checkbox through its confirmation dialog, once refused and once accepted.
 */
package com.sellavan.futures.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sellavan.futures.R;
import com.sellavan.futures.TestSupport;
import com.sellavan.futures.util.AppConfig;
import com.sellavan.futures.util.ConfigPrefs;
import com.sellavan.futures.util.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The environment modes and the debug switch (the screen is launched: settings offers it to listed phones only). */
@RunWith(RobolectricTestRunner.class)
public class AdvancedFunctionActivityTest extends TestSupport {

	/**
	 * Clicks the environment row, then the given radio and button in the newest dialog, and
	 * returns that dialog so callers can inspect its radios after the click.
	 */
	private static Dialog pickEnvironment(AdvancedFunctionActivity advanced, int radio, int button) {
		click(advanced, R.id.ll_development_environment_activity_advanced_function);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(radio).performClick();
		dialog.findViewById(button).performClick();
		return dialog;
	}

	@Test
	public void environmentIsSavedForTheNextStartAndDebugAsksFirst() {
		registerAndLogin("13809000041", "abc12345");
		AdvancedFunctionActivity advanced = launch(AdvancedFunctionActivity.class, new Intent());
		assertEquals("正式环境", ((TextView) advanced.findViewById(R.id.tv_development_environment_activity_advanced_function)).getText());
		// Test mode is picked and then cancelled. The formal radio is left unchecked, but the
		// stored environment stays 0 and the login survives.
		Dialog dialog = pickEnvironment(advanced, R.id.rb_test_mode_dialog_select_development_environment, R.id.tv_cancel_dialog_select_development_environment);
		assertFalse(((RadioButton) dialog.findViewById(R.id.rb_formal_mode_dialog_select_development_environment)).isChecked());
		assertEquals(0, ConfigPrefs.getInstance(advanced).getDevelopEnvironment());
		assertTrue(UserPrefs.getInstance(advanced).isLogin());
		// Confirming stores 2, clears the login and finishes the screen. AppConfig.mode stays 0
		// until the app starts again.
		pickEnvironment(advanced, R.id.rb_test_mode_dialog_select_development_environment, R.id.tv_ok_dialog_select_development_environment);
		assertEquals(2, ConfigPrefs.getInstance(advanced).getDevelopEnvironment());
		assertFalse(UserPrefs.getInstance(advanced).isLogin());
		assertTrue(advanced.isFinishing());
		assertEquals(0, AppConfig.mode);

		startApp();
		assertEquals(2, AppConfig.mode);
		advanced = launch(AdvancedFunctionActivity.class, new Intent());
		assertEquals("测试环境", ((TextView) advanced.findViewById(R.id.tv_development_environment_activity_advanced_function)).getText());
		CheckBox debug = (CheckBox) advanced.findViewById(R.id.cb_debug_mode_activity_advanced_function);
		// Runs false first and true second, so the cancel pass must leave both the box and the
		// preference off before the accept pass turns both on.
		boolean[] confirm = { false, true };
		for (boolean ok : confirm) {
			click(advanced, R.id.cb_debug_mode_activity_advanced_function);
			TextView content = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content_dialog_contact_client_server);
			assertEquals("是否打开调试模式？\n如果需要，请选择确定。", content.getText().toString());
			ShadowDialog.getLatestDialog().findViewById(ok ? R.id.tv_ok_dialog_contact_client_server : R.id.tv_cancel_dialog_contact_client_server).performClick();
			assertEquals(ok, debug.isChecked());
			assertEquals(ok, ConfigPrefs.getInstance(advanced).isDebugMode());
		}
		// AppConfig.enabled is expected to be true after the accepted pass.
		assertTrue(AppConfig.enabled);
	}
}
