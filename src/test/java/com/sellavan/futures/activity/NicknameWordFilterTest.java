/*
 * Registers a new user up to the nickname step and tries two nicknames against the word filter.
 * The first must be refused with a dialog, an emptied field and no login; the second must go
 * through and log the user in.
 */
package com.sellavan.futures.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.sellavan.futures.R;
import com.sellavan.futures.TestSupport;
import com.sellavan.futures.util.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The word filter (common/WordFilter, assets/FWords.txt) where the app uses it, the new user's nickname. */
@RunWith(RobolectricTestRunner.class)
public class NicknameWordFilterTest extends TestSupport {

	/** A listed word inside the nickname refuses it; the start of a listed word does not (AccountChecksTest has one at the start). */
	@Test
	public void aListedWordInsideIsRefusedAndTheStartOfOneIsNot() {
		startApp();
		LoginActivity login = launch(LoginActivity.class, new Intent());
		click(login, R.id.rl_register_activity_login);
		RegisterActivity register = follow(login, RegisterActivity.class);
		type(register, R.id.et_phone_number_activity_register, "13809000021");
		// smsCode presses the get-code button for this number and returns the code that was sent,
		// so registration can pass the verify step.
		type(register, R.id.et_verify_code_activity_register, smsCode(register, R.id.tv_get_verify_code_activity_register, "13809000021"));
		type(register, R.id.et_login_password_activity_register, "abc12345");
		click(register, R.id.tv_register_activity_next_step);
		final RegisterNickNameActivity nickname = follow(register, RegisterNickNameActivity.class);
		type(nickname, R.id.et_register_nickname, "专业代开发票");
		click(nickname, R.id.rl_register_activity_register);
		// The refusal shows as a dialog rather than a toast, and the field is then cleared.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("", ((TextView) nickname.findViewById(R.id.et_register_nickname)).getText().toString());
		// Runs the clock on so that a registration sent late in the background would have logged
		// the user in before the check below.
		idle(1000);
		assertFalse(UserPrefs.getInstance(nickname).isLogin());
		// Holds only the start of a listed word, so the filter lets it through and registration
		// ends logged in.
		type(nickname, R.id.et_register_nickname, "赌神开发");
		click(nickname, R.id.rl_register_activity_register);
		waitFor(() -> UserPrefs.getInstance(nickname).isLogin());
	}
}
