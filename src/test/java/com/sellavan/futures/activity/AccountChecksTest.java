/*
 * Checks the input validation of the account screens: register, login, security check, password
 * reset and change, nickname, real-name and phone change. Most steps click a button and compare
 * the toast that follows, through the shared toastAfter helper. text and user come from
 * AccountJobsTest. Each test registers its own number first. Several tests depend on that
 * registration: an already-registered number, the default nickname, or a logged-in user whose
 * state must stay the same.
 */
package com.sellavan.futures.activity;

import static com.sellavan.futures.activity.AccountJobsTest.text;
import static com.sellavan.futures.activity.AccountJobsTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sellavan.futures.R;
import com.sellavan.futures.TestSupport;
import com.sellavan.futures.net.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The code countdown and the input checks of the account screens, with their toasts. */
@RunWith(RobolectricTestRunner.class)
public class AccountChecksTest extends TestSupport {

	/** Clicks and returns the toast shown, waiting for it when the stand-in answers. */
	static String toastAfter(Activity a, int id) {
		// Recorded toasts are cleared first, so the wait ends on a toast raised by this click and
		// not on one left over from an earlier step.
		ShadowToast.reset();
		click(a, id);
		waitFor(() -> toast() != null);
		return toast();
	}

	@Test
	public void codeButtonCountsDownFromSixtySecondsThenOffersANewCode() throws Exception {
		startApp();
		RegisterActivity register = launch(RegisterActivity.class, new Intent());
		TextView label = (TextView) register.findViewById(R.id.tv_get_verify_code_activity_register);
		type(register, R.id.et_phone_number_activity_register, "13804000101");
		click(register, R.id.tv_get_verify_code_activity_register);
		// While disabled, the label counts down once per second, and the two waits see 59s and
		// then 58s in turn.
		waitFor(() -> label.getText().toString().equals("重新获取(59s)"));
		assertFalse(label.isEnabled());
		waitFor(() -> label.getText().toString().equals("重新获取(58s)"));
		// Calling startCountdown again with 2 seconds puts the label back to its idle text and
		// enables it. The asserts that follow check this right away, without waiting.
		ApiClient.getInstance().startCountdown(register, label, 2);
		assertEquals("获取验证码", label.getText().toString());
		assertTrue(label.isEnabled());
	}

	@Test
	public void registerChecksPhoneCodePasswordNicknameAndTheStandInsAnswers() {
		// This number is registered first, so asking a code for it later is refused as already
		// registered.
		registerAndLogin("13804000102", "pw1234");
		RegisterActivity r = launch(RegisterActivity.class, new Intent());
		assertEquals("手机号码不能为空", toastAfter(r, R.id.tv_get_verify_code_activity_register));
		// Ten digits, one short of a valid phone number.
		type(r, R.id.et_phone_number_activity_register, "1380400010");
		assertEquals("手机号码填写不规范", toastAfter(r, R.id.tv_get_verify_code_activity_register));
		type(r, R.id.et_phone_number_activity_register, "13804000102");
		assertEquals("该手机号已注册", toastAfter(r, R.id.tv_get_verify_code_activity_register));
		// A new number with no code typed gives the code message. Typing abcdef gets past that
		// check, so the password rules come next.
		type(r, R.id.et_phone_number_activity_register, "13804000103");
		assertEquals("验证码填写有误", toastAfter(r, R.id.tv_register_activity_next_step));
		type(r, R.id.et_verify_code_activity_register, "abcdef");
		assertEquals("登录密码不能为空", toastAfter(r, R.id.tv_register_activity_next_step));
		// Each row pairs a password with the toast it must raise. Each password breaks exactly one
		// rule: a Chinese character, a space, a slash or a plus.
		String[][] passwords = { { "密码pw12", "登录密码不能含有中文字符" }, { "pw 12", "登录密码不能含有空格" },
				{ "pw/12", "登录密码不能含有正斜杠/" }, { "pw+12", "登录密码不能含有加号" } };
		for (String[] p : passwords) {
			type(r, R.id.et_login_password_activity_register, p[0]);
			assertEquals(p[1], toastAfter(r, R.id.tv_register_activity_next_step));
		}
		type(r, R.id.et_login_password_activity_register, "pw1234");
		click(r, R.id.tv_register_activity_next_step);
		RegisterNickNameActivity n = follow(r, RegisterNickNameActivity.class);
		assertEquals("昵称不能为空,请输入昵称", toastAfter(n, R.id.rl_register_activity_register));
		// A name with a space and '!', and a name the app refuses as sensitive, must each open a
		// dialog and leave the field empty.
		for (String bad : new String[] { "a b!", "赌博高手" }) {
			type(n, R.id.et_register_nickname, bad);
			click(n, R.id.rl_register_activity_register);
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			ShadowDialog.getLatestDialog().dismiss();
			assertEquals("", text(n, R.id.et_register_nickname));
		}
		type(n, R.id.et_register_nickname, "阿福");
		// The first click clears the agreement box and gives the unticked message. The second
		// click ticks it again, so the made-up code abcdef is what fails.
		n.findViewById(R.id.cb_agree_service_agreement_activity_register).performClick();
		assertEquals("服务协议未勾选", toastAfter(n, R.id.rl_register_activity_register));
		n.findViewById(R.id.cb_agree_service_agreement_activity_register).performClick();
		assertEquals("验证码错误", toastAfter(n, R.id.rl_register_activity_register));
	}

	@Test
	public void loginChecksEmptyFieldsAndShowsTheStandInsMessage() {
		registerAndLogin("13804000104", "pw1234");
		// Logging the new user out leaves a login screen for an account that is known to exist.
		user().clearUser();
		LoginActivity login = launch(LoginActivity.class, new Intent());
		type(login, R.id.et_phone_number_activity_login, "");
		assertEquals("请将手机号码填写完整", toastAfter(login, R.id.rl_login_activity_login));
		type(login, R.id.et_phone_number_activity_login, "13804000104");
		assertEquals("请将登录密码填写完整", toastAfter(login, R.id.rl_login_activity_login));
		type(login, R.id.et_login_password_activity_login, "pw 1234");
		assertEquals("登录密码不能含有空格", toastAfter(login, R.id.rl_login_activity_login));
		// A wrong password must be refused by the backend, which leaves the user logged out and
		// the login screen open.
		type(login, R.id.et_login_password_activity_login, "wrong1");
		assertEquals("用户名或密码错误", toastAfter(login, R.id.rl_login_activity_login));
		assertFalse(user().isLogin());
		assertFalse(login.isFinishing());
	}

	@Test
	public void passwordScreensCheckTheirFields() {
		registerAndLogin("13804000105", "pw1234");
		SecurityCheckActivity check = launch(SecurityCheckActivity.class, new Intent());
		assertEquals("手机号码不能为空", toastAfter(check, R.id.tv_get_verify_code_activity_security_check));
		type(check, R.id.et_phone_number_activity_security_check, "13804000105");
		assertEquals("验证码填写有误", toastAfter(check, R.id.tv_next_step_activity_security_check));
		type(check, R.id.et_verify_code_activity_security_check, "abcdef");
		assertEquals("验证码错误", toastAfter(check, R.id.tv_next_step_activity_security_check));

		FindLoginPwdActivity reset = launch(FindLoginPwdActivity.class, new Intent());
		// Each row holds a new password, its confirmation and the expected toast. Both fields are
		// retyped on every row, so no value carries over.
		String[][] resets = { { "", "", "登录密码不能为空" }, { "新密码1", "", "登录密码不能含有中文字符" },
				{ "new456", "", "确认密码不能为空" }, { "new456", "new457", "两次输入的密码不一致" } };
		for (String[] p : resets) {
			type(reset, R.id.et_login_password_activity_find_login_pwd, p[0]);
			type(reset, R.id.et_ensure_login_password_activity_find_login_pwd, p[1]);
			assertEquals(p[2], toastAfter(reset, R.id.tv_submit_activity_find_login_pwd));
		}

		UpdateLoginPwdActivity update = launch(UpdateLoginPwdActivity.class, new Intent());
		// Each row holds the current, new and confirmation passwords and the toast. The last row
		// has valid new passwords but a wrong current one, so it checks the backend's refusal.
		String[][] updates = { { "", "new456", "new456", "原来密码不能为空" }, { "pw1234", "新的", "新的", "新的密码不能含有中文字符" },
				{ "pw1234", "new456", "new457", "新的密码两次输入不一致" }, { "wrong1", "new456", "new456", "原登录密码错误" } };
		for (String[] p : updates) {
			type(update, R.id.et_current_password_activity_update_login_pwd, p[0]);
			type(update, R.id.et_new_password_activity_update_login_pwd, p[1]);
			type(update, R.id.et_ensure_password_activity_update_login_pwd, p[2]);
			assertEquals(p[3], toastAfter(update, R.id.tv_ok_activity_update_login_pwd));
		}
		// None of the refused changes logged the user out.
		assertTrue(user().isLogin());
	}

	@Test
	public void nicknameChecksEmptyRuleBreakingSensitiveAndLongNames() {
		registerAndLogin("13804000106", "pw1234");
		SetNickNameActivity set = launch(SetNickNameActivity.class, new Intent());
		idle(10);
		View warn = set.findViewById(R.id.tv_warn_prompt);
		assertEquals("请输入昵称", toastAfter(set, R.id.tv_confirm_set_nickname));
		// Twenty Chinese characters, over the screen's length limit.
		type(set, R.id.et_set_personal_nickname, "一二三四五六七八九十一二三四五六七八九十");
		assertEquals("昵称长度过长", toastAfter(set, R.id.tv_confirm_set_nickname));
		for (String bad : new String[] { "a b!", "赌博高手" }) {
			// The warning is hidden before each try, so finding it visible proves this click
			// showed it.
			warn.setVisibility(View.GONE);
			type(set, R.id.et_set_personal_nickname, bad);
			click(set, R.id.tv_confirm_set_nickname);
			assertEquals(View.VISIBLE, warn.getVisibility());
		}
		// The default nickname, 新手 plus the number's last four digits (0106 here), is unchanged,
		// so no refused name was saved.
		assertEquals("新手0106", user().getNickName());
	}

	@Test
	public void realNameAndPhoneScreensCheckTheirFields() {
		registerAndLogin("13804000107", "pw1234");
		RealNameVerifyActivity verify = launch(RealNameVerifyActivity.class, new Intent());
		assertEquals("用户真实姓名不能为空", toastAfter(verify, R.id.submit_button));
		type(verify, R.id.username_input, "李四");
		assertEquals("身份证号码不能为空", toastAfter(verify, R.id.submit_button));
		// Five digits fail the id format. The 18-character number typed next is accepted.
		type(verify, R.id.id_card_id_input, "12345");
		assertEquals("身份证号码格式有误", toastAfter(verify, R.id.submit_button));
		type(verify, R.id.id_card_id_input, "110105194912310021");
		assertEquals("恭喜您，审核通过", toastAfter(verify, R.id.submit_button));
		RealNameDetailActivity detail = launch(RealNameDetailActivity.class, new Intent());
		// The accepted name is shown masked, so 李四 becomes 李*.
		waitFor(() -> text(detail, R.id.tv_real_name_activity_real_name_detail).equals("李*"));

		// The phone-change screens are launched directly. The old-number screen refuses an empty
		// code. The new-number screen runs the same phone checks as register, and this user's own
		// number counts as already registered.
		UpdatePhoneNumberActivity old = launch(UpdatePhoneNumberActivity.class, new Intent());
		assertEquals("验证码不能为空", toastAfter(old, R.id.tv_next_step_activity_update_phone_number));
		SubmitNewPhoneNumberActivity submit = launch(SubmitNewPhoneNumberActivity.class, new Intent());
		assertEquals("手机号码不能为空", toastAfter(submit, R.id.tv_get_verify_code_activity_submit_new_phone_number));
		type(submit, R.id.et_phone_number_activity_submit_new_phone_number, "1380400010");
		assertEquals("手机号码填写不规范", toastAfter(submit, R.id.tv_get_verify_code_activity_submit_new_phone_number));
		type(submit, R.id.et_phone_number_activity_submit_new_phone_number, "13804000107");
		assertEquals("该手机号已注册", toastAfter(submit, R.id.tv_get_verify_code_activity_submit_new_phone_number));
		assertEquals("验证码不能为空", toastAfter(submit, R.id.tv_ok_activity_submit_new_phone_number));
	}
}
