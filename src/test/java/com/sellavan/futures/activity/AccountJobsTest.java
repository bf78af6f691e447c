/*
 * Runs each account job end to end through the app's screens: register, login, logout, password
 * reset and change, nickname, portrait, real-name, phone change and the agreement page. It checks
 * both the screens and what UserPrefs holds afterwards. login fills the login form and waits for
 * that screen to close. meTab and personalDetail open the main screen's fourth tab and the profile
 * reached from it. next waits until a screen has really started the expected activity. Gallery is
 * a content provider that answers album queries with two rows pointing at one test picture.
 */
package com.sellavan.futures.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sellavan.common.CryptoUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.TestSupport;
import com.sellavan.futures.customview.CircleView;
import com.sellavan.futures.util.ConfigPrefs;
import com.sellavan.futures.util.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The account jobs, each driven through the app's screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends TestSupport {

	/**
	 * Reads a view's text; the view must be a TextView or the cast fails.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static UserPrefs user() {
		// The app's user preferences, looked up through the test application, so tests can read
		// login state without an activity.
		return UserPrefs.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Logs in on the login screen and waits until it closes. */
	static LoginActivity login(String phone, String password) {
		LoginActivity login = launch(LoginActivity.class, new Intent());
		type(login, R.id.et_phone_number_activity_login, phone);
		type(login, R.id.et_login_password_activity_login, password);
		click(login, R.id.rl_login_activity_login);
		waitFor(login::isFinishing);
		return login;
	}

	/** The main screen on its "me" tab. */
	static MainActivity meTab() {
		MainActivity main = launch(MainActivity.class, new Intent());
		// The tab group's fourth child is clicked to select that tab.
		main.tabRadioGroup.getChildAt(3).performClick();
		return main;
	}

	static <T extends Activity> T next(Activity from, Class<T> cls) {
		// Some screens start their next activity only after an asynchronous answer, so this waits
		// until the pending start is of the wanted class before following it.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null
				&& cls.getName().equals(shadowOf(from).peekNextStartedActivity().getComponent().getClassName()));
		return follow(from, cls);
	}

	static PersonalDetailActivity personalDetail() {
		MainActivity main = meTab();
		click(main, R.id.rl_personal_information_tab_wealth);
		return follow(main, PersonalDetailActivity.class);
	}

	@Test
	public void registerLogsInAndCanSkipThePortrait() {
		RegisterNickNameActivity nickname = registerAndLogin("13804000001", "pw1234");
		// The phone is stored encrypted and is compared after decryption. The default nickname is
		// 新手 plus the last four digits, 0001 here.
		assertEquals("13804000001", decrypt(user().getUserMobilePhone()));
		assertEquals("新手0001", user().getNickName());
		RegisterUploadPortraitActivity portrait = follow(nickname, RegisterUploadPortraitActivity.class);
		click(portrait, R.id.tv_register_upload_portrait_skip);
		follow(portrait, RegisterSuccessedActivity.class);
	}

	@Test
	public void loginShowsNicknamePortraitAndBalanceOnTheMeTab() {
		registerAndLogin("13804000002", "pw1234");
		// The credit and the logout happen before the tab opens, so the tab is already showing
		// when the login completes.
		server.credit("13804000002", 1234.5);
		user().clearUser();
		MainActivity main = meTab();
		login("13804000002", "pw1234");
		assertEquals("恭喜您，登录成功", toast());
		// The stored token differs from its own decryption, which shows it is kept encrypted.
		assertNotEquals(user().getAuthToken(), decrypt(user().getAuthToken()));
		// What the tab needs: a portrait file that decodes.
		waitFor(() -> BitmapFactory.decodeFile(portraitFile("13804000002").getPath()) != null);
		((PullToRefreshBase<?>) main.findViewById(R.id.pull_refresh_scrollview_tab_wealth)).setRefreshing();
		// The forced refresh makes the tab fetch the balance credited above, shown as 1234.5.
		waitFor(() -> text(main, R.id.tv_account_money_tab_wealth).equals("资产总值: 1234.5元"));
		assertEquals("我的昵称: 新手0002", text(main, R.id.tv_user_nickname_tab_wealth));
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_personal_portrait_tab_wealth).getVisibility());
	}

	@Test
	public void logoutFromSettingsShowsTheMeTabLoggedOut() {
		registerAndLogin("13804000003", "pw1234");
		MainActivity main = meTab();
		assertEquals("我的昵称: 新手0003", text(main, R.id.tv_user_nickname_tab_wealth));
		click(main, R.id.rl_system_setting_tab_wealth);
		SystemSettingActivity settings = follow(main, SystemSettingActivity.class);
		click(settings, R.id.tv_exit_activity_system_setting);
		waitFor(settings::isFinishing);
		// The main screen's account query may cross the logout and toast its expired token after it.
		assertTrue(toastShown("恭喜您，退出成功"));
		follow(settings, LoginActivity.class);
		assertFalse(user().isLogin());
		// Gives the main screen time to react to the logout before its nickname and default
		// portrait are checked.
		idle(100);
		assertEquals("我的昵称: 未设置", text(main, R.id.tv_user_nickname_tab_wealth));
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_default_portrait_tab_wealth).getVisibility());
	}

	@Test
	public void forgottenPasswordIsResetWithACode() {
		registerAndLogin("13804000004", "old123");
		LoginActivity login = launch(LoginActivity.class, new Intent());
		click(login, R.id.tv_forget_login_password_activity_login);
		SecurityCheckActivity check = follow(login, SecurityCheckActivity.class);
		type(check, R.id.et_phone_number_activity_security_check, "13804000004");
		// The code is fetched through the screen's own get-code button for this number, then typed
		// in.
		type(check, R.id.et_verify_code_activity_security_check,
				smsCode(check, R.id.tv_get_verify_code_activity_security_check, "13804000004"));
		click(check, R.id.tv_next_step_activity_security_check);
		// next rather than follow, because the reset screen starts only once the code is accepted.
		FindLoginPwdActivity reset = next(check, FindLoginPwdActivity.class);
		type(reset, R.id.et_login_password_activity_find_login_pwd, "new456");
		type(reset, R.id.et_ensure_login_password_activity_find_login_pwd, "new456");
		click(reset, R.id.tv_submit_activity_find_login_pwd);
		next(reset, FindLoginPwdSuccessActivity.class);
		// A reset leaves the user logged out, so the new password is proven by logging in with it.
		assertFalse(user().isLogin());
		login("13804000004", "new456");
		assertTrue(user().isLogin());
	}

	@Test
	public void loginPasswordIsChangedFromThePersonalDetails() {
		registerAndLogin("13804000005", "old123");
		PersonalDetailActivity detail = personalDetail();
		click(detail, R.id.rl_login_password_activity_personal_detail);
		UpdateLoginPwdActivity update = follow(detail, UpdateLoginPwdActivity.class);
		type(update, R.id.et_current_password_activity_update_login_pwd, "old123");
		type(update, R.id.et_new_password_activity_update_login_pwd, "new456");
		type(update, R.id.et_ensure_password_activity_update_login_pwd, "new456");
		click(update, R.id.tv_ok_activity_update_login_pwd);
		waitFor(update::isFinishing);
		assertEquals("恭喜您，修改成功", toast());
		// A successful change also closes the profile and sends the user to the login screen.
		assertTrue(detail.isFinishing());
		follow(update, LoginActivity.class);
		assertFalse(user().isLogin());
		login("13804000005", "new456");
		assertTrue(user().isLogin());
	}

	@Test
	public void nicknameIsSetAndKeptByTheServer() {
		registerAndLogin("13804000006", "pw1234");
		MainActivity main = meTab();
		click(main, R.id.rl_personal_information_tab_wealth);
		// Built through a controller so the test can later take the profile through pause, stop
		// and destroy itself.
		ActivityController<PersonalDetailActivity> detail = Robolectric.buildActivity(PersonalDetailActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		click(detail.get(), R.id.rl_modified_nickname_activity_personal_detail);
		SetNickNameActivity set = follow(detail.get(), SetNickNameActivity.class);
		type(set, R.id.et_set_personal_nickname, "小明_01");
		click(set, R.id.tv_confirm_set_nickname);
		ModifyNickNameActivity done = follow(set, ModifyNickNameActivity.class);
		assertEquals("恭喜你,昵称设置成功", text(done, R.id.set_success));
		detail.pause().stop().destroy(); // the closed profile has the "me" tab show the new nickname
		waitFor(() -> text(main, R.id.tv_user_nickname_tab_wealth).equals("我的昵称: 小明_01"));
		user().clearUser();
		// clearUser drops the local nickname, so the nickname seen after login comes from the
		// server. Login is repeated inside the wait until the nickname matches.
		waitFor(() -> { login("13804000006", "pw1234"); return "小明_01".equals(user().getNickName()); });
	}

	/** The device's gallery: one album of two pictures at the path a test sets. */
	public static class Gallery extends ContentProvider {
		/**
		 * Path that every row's picture column points at. It is set by the test before the
		 * provider is registered.
		 */
		static String picture;
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(columns);
			// Queries whose URI mentions thumbnails get an empty cursor. All others get two rows,
			// with ids 1 and 2 and names p1.png and p2.png. Each row has eight values, so a caller
			// must ask for eight columns or MatrixCursor.addRow throws.
			for (int i = 1; !uri.toString().contains("thumbnails") && i <= 2; i++)
				c.addRow(new Object[] { "" + i, "b1", null, picture, "p" + i + ".png", "p" + i, "100", "相机" });
			return c;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void portraitIsUploadedAndShownAgainAfterARestart() throws Exception {
		registerAndLogin("13804000007", "pw1234");
		// A 400x300 solid orange picture, whose colour is checked again on the main screen at the
		// end.
		Bitmap orange = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		orange.eraseColor(Color.rgb(255, 128, 0));
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			orange.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Gallery.picture = picture.getPath();
		// Registers Gallery under the media authority so the app's album queries reach it.
		Robolectric.setupContentProvider(Gallery.class, "media");

		PersonalDetailActivity detail = personalDetail();
		click(detail, R.id.rl_set_portrait_activity_personal_detail);
		ModifyPortraitActivity modify = follow(detail, ModifyPortraitActivity.class);
		click(modify, R.id.tv_upload_portrait);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_from_album).performClick();
		ShowPictureActivity albums = follow(modify, ShowPictureActivity.class);
		GridView albumGrid = (GridView) albums.findViewById(R.id.gv_show_picture);
		// Opens the only album, then picks the second of its two images.
		albumGrid.performItemClick(albumGrid.getChildAt(0), 0, 0);
		ImageGridActivity images = follow(albums, ImageGridActivity.class);
		GridView imageGrid = (GridView) images.findViewById(R.id.gv_image_grid);
		assertEquals(2, imageGrid.getAdapter().getCount());
		imageGrid.performItemClick(imageGrid.getChildAt(1), 1, 1);
		CutPictureActivity cut = follow(images, CutPictureActivity.class);
		idle(100);
		// the picture, wider than the circle, is scaled to one and a half times its width
		CircleView circle = (CircleView) cut.findViewById(R.id.circle_view);
		// Width compared within one pixel.
		assertEquals(1.5 * circle.getWidth(), circle.sourceBitmap.getWidth(), 1);
		click(cut, R.id.tv_cut_photo_complete);
		waitFor(cut::isFinishing);
		idle(100);
		click(modify, R.id.tv_submit_portrait);
		follow(modify, RevisePortraitActivity.class);

		// The app is marked as already used, then restarted, so the start screen moves on to the
		// main screen. The portrait there must be the uploaded one, orange at its centre.
		ConfigPrefs.getInstance(modify).markNotFirstUse();
		StartActivity start = startApp();
		idle(5000);
		MainActivity main = follow(start, MainActivity.class);
		main.tabRadioGroup.getChildAt(3).performClick();
		ImageView portrait = (ImageView) main.findViewById(R.id.iv_personal_portrait_tab_wealth);
		assertEquals(View.VISIBLE, portrait.getVisibility());
		Bitmap shown = ((BitmapDrawable) portrait.getDrawable()).getBitmap();
		assertEquals(Color.rgb(255, 128, 0), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
	}

	@Test
	public void realNameIsVerifiedAndShownMasked() {
		registerAndLogin("13804000008", "pw1234");
		RealNameVerifyActivity verify = launch(RealNameVerifyActivity.class, new Intent());
		type(verify, R.id.username_input, "张三丰");
		// The id ends in a lowercase x that is shown uppercase. The masked id keeps the first and
		// last characters around 16 stars, and the name keeps its first and last characters around
		// one star.
		type(verify, R.id.id_card_id_input, "11010519491231002x");
		click(verify, R.id.submit_button);
		waitFor(verify::isFinishing);
		assertEquals("恭喜您，审核通过", toast());
		PersonalDetailActivity detail = personalDetail();
		waitFor(() -> text(detail, R.id.tv_real_name_verify_status_activity_personal_detail).equals("已认证"));
		click(detail, R.id.rl_real_name_verify_activity_personal_detail);
		RealNameDetailActivity shown = follow(detail, RealNameDetailActivity.class);
		waitFor(() -> text(shown, R.id.tv_real_name_activity_real_name_detail).equals("张*丰"));
		assertEquals("1****************X", text(shown, R.id.tv_id_number_activity_real_name_detail));
	}

	@Test
	public void phoneNumberIsChangedAndTheNewOneLogsIn() {
		registerAndLogin("13804000009", "pw1234");
		PersonalDetailActivity detail = personalDetail();
		click(detail, R.id.rl_bind_phone_number_activity_personal_detail);
		UpdatePhoneNumberActivity old = follow(detail, UpdatePhoneNumberActivity.class);
		// The old number is shown masked, keeping the first three and last four digits.
		assertEquals("原手机号码：138****0009", text(old, R.id.tv_old_phone_number_activity_update_phone_number));
		type(old, R.id.et_verify_code_activity_update_phone_number,
				smsCode(old, R.id.tv_get_verify_code_activity_update_phone_number, "13804000009"));
		click(old, R.id.tv_next_step_activity_update_phone_number);
		SubmitNewPhoneNumberActivity submit = next(old, SubmitNewPhoneNumberActivity.class);
		type(submit, R.id.et_phone_number_activity_submit_new_phone_number, "13804000019");
		type(submit, R.id.et_verify_code_activity_submit_new_phone_number,
				smsCode(submit, R.id.tv_get_verify_code_activity_submit_new_phone_number, "13804000019"));
		click(submit, R.id.tv_ok_activity_submit_new_phone_number);
		next(submit, UpdatePhoneNumberSuccessActivity.class);
		assertEquals("13804000019", decrypt(user().getUserMobilePhone()));
		user().clearUser();
		login("13804000019", "pw1234");
		assertTrue(user().isLogin());
	}

	@Test
	public void serviceAgreementShowsItsPage() {
		// The screen takes its URL and title from these intent extras.
		Intent intent = new Intent().putExtra("url", "file:///android_asset/service_agreement.html").putExtra("title", "服务协议");
		ServiceAgreementActivity agreement = launch(ServiceAgreementActivity.class, intent);
		assertEquals("服务协议", text(agreement, R.id.activity_service_agreement_top_bar_title_text));
		WebView web = (WebView) agreement.findViewById(R.id.activity_service_agreement_layout_web_view);
		assertEquals("file:///android_asset/service_agreement.html", shadowOf(web).getLastLoadedUrl());
		click(agreement, R.id.activity_service_agreement_top_bar_back_button);
		assertTrue(agreement.isFinishing());
	}

	static File portraitFile(String phone) {
		// Where the tests look for a phone's portrait: portrait/<phone>.png under external
		// storage.
		return new File(android.os.Environment.getExternalStorageDirectory(), "portrait/" + phone + ".png");
	}

	static String decrypt(String value) {
		// Wraps the checked exception, so the helper can be used inside asserts and wait lambdas.
		try {
			return CryptoUtils.decryptDes(value);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
