/*
 * Drives the screen that sets the first pay password, then the change and reset tabs of the
 * pay-password update screen, through their input checks, and asserts the toast each bad entry
 * raises. Each test first registers and logs in its own number built from P, so the two tests
 * never share an account. The expectToast steps pass field and value pairs and build on one
 * another. A step names only the field it changes, while values typed earlier stay in the form.
 * This way the checks are reached one after another, in the order the screen runs them.
 */
package com.sellavan.futures.account;

import static com.sellavan.futures.R.id.*;

import android.content.Intent;

import com.sellavan.futures.MoneySupport;
import com.sellavan.futures.activity.SetInitPayPasswordActivity;
import com.sellavan.futures.activity.UpdatePayPwdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pay password flow's checks (set, change, reset), the app's and the stand-in's. */
@RunWith(RobolectricTestRunner.class)
public class PayPasswordChecksTest extends MoneySupport {
	/**
	 * Phone prefix that each test completes with two digits; for example, P + "01" gives the
	 * 11-digit number 13855000501.
	 */
	private static final String P = "138550005";

	@Test
	public void setPayPasswordChecksTheCodeAndThePasswords() {
		registerAndLogin(P + "01", "abc12345");
		SetInitPayPasswordActivity set = launch(SetInitPayPasswordActivity.class, new Intent());
		// Resource ids of the set screen's button and of its code, password and confirmation
		// fields, kept in short locals so each step fits on one line.
		int ok = tv_ok_activity_set_init_pay_password, code = et_verify_code_activity_set_init_pay_password,
				pwd = et_init_password_activity_set_init_pay_password, confirm = et_ensure_password_activity_set_init_pay_password;
		expectToast("验证码不能为空", set, ok);
		expectToast("初始密码不能为空", set, ok, code, "000000");
		expectToast("初始密码不能含有中文字符", set, ok, pwd, "支付1");
		expectToast("确认密码不能为空", set, ok, pwd, "pay123");
		expectToast("确认密码不能含有中文字符", set, ok, confirm, "支付1");
		expectToast("初始密码不能含有加号", set, ok, pwd, "pay+123", confirm, "pay+123");
		expectToast("初始密码两次输入不一致", set, ok, pwd, "pay123", confirm, "pay124");
		// Both passwords now match, so the made-up code 000000 is the thing rejected next.
		expectToast("验证码错误", set, ok, confirm, "pay123");
		// A real code is fetched for this number so the last step gets past the code check. The
		// four-character password "pay1" then fails the format rule.
		String sms = smsCode(set, tv_get_verify_code_activity_set_init_pay_password, P + "01");
		expectToast("支付密码格式有误", set, ok, code, sms, pwd, "pay1", confirm, "pay1");
	}

	@Test
	public void changeAndResetCheckThePasswords() {
		registerAndLogin(P + "02", "abc12345");
		// A pay password must exist first, so the change tab has a current password to check
		// against.
		setPayPassword(P + "02", "pay123");
		UpdatePayPwdActivity update = launch(UpdatePayPwdActivity.class, new Intent());
		int ok = tv_ok_tab_update_pay_password, old = et_current_password_tab_update_pay_password,
				pwd = et_new_password_tab_update_pay_password, confirm = et_ensure_password_tab_update_pay_password;
		expectToast("原来密码不能为空", update, ok);
		expectToast("原来密码不能含有中文字符", update, ok, old, "原来");
		expectToast("新的密码不能为空", update, ok, old, "pay123");
		expectToast("新的密码不能含有中文字符", update, ok, pwd, "新的");
		expectToast("确认密码不能为空", update, ok, pwd, "pay456");
		expectToast("确认密码不能含有中文字符串", update, ok, confirm, "确认");
		expectToast("原来密码不能含有正斜杠/", update, ok, old, "pay/123", confirm, "pay456");
		expectToast("新的密码两次输入不一致", update, ok, old, "pay123", confirm, "pay457");
		// Switches to the reset tab of the same activity. The ids below are that tab's button and
		// fields.
		click(update, rb_reset_activity_update_pay_pwd);
		ok = tv_ok_tab_reset_pay_password;
		pwd = et_new_password_tab_reset_pay_password;
		confirm = et_ensure_password_tab_reset_pay_password;
		expectToast("验证码填写有误", update, ok);
		expectToast("新的密码不能为空", update, ok, et_verify_code_tab_reset_pay_password, "000000");
		expectToast("确认密码填写不规范", update, ok, pwd, "pay456");
		expectToast("新的密码两次输入不一致", update, ok, confirm, "pay457");
		// 000000 passes the field check but is not an issued code. With the passwords now
		// matching, the last step fails on the code.
		expectToast("验证码错误", update, ok, confirm, "pay456");
	}
}
