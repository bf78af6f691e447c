package com.sellavan.futures;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sellavan.common.CryptoUtils;
import com.sellavan.futures.activity.LoginActivity;
import com.sellavan.futures.activity.RegisterActivity;
import com.sellavan.futures.activity.RegisterNickNameActivity;
import com.sellavan.futures.activity.StartActivity;
import com.sellavan.futures.net.ApiClient;
import com.sellavan.futures.net.ConnectionManager;
import com.sellavan.futures.net.CrashHandler;
import com.sellavan.futures.util.AppConfig;
import com.sellavan.futures.util.ConfigPrefs;
import com.sellavan.futures.util.InviteCodeUtils;
import com.sellavan.futures.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

import backend.BackendServer;

/** Runs the app's screens under Robolectric against the backend stand-in on this machine. */
public abstract class TestSupport {
	protected static BackendServer server;

	/**
	 * App singletons outlive a test's context: each test starts from empty preferences. The app's
	 * crash handler ends the process, so tests put the default one back.
	 */
	@Before
	public void clearPreferences() {
		Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance().defaultHandler);
		// Until a test starts the app, its addresses are those StartActivity takes from the setting,
		// so that no screen reaches for the first commit's hosts.
		server();
		InviteCodeUtils.apiBaseUrl = server.baseUrl();
		AppConfig.serverHost = "127.0.0.1";
		AppConfig.serverPort = server.socketPort();
		Application app = RuntimeEnvironment.getApplication();
		ConfigPrefs.getInstance(app).preferences.edit().clear().commit();
		UserPrefs.getInstance(app).preferences.edit().clear().commit();
		// Native graphics set themselves up on first use: on the test's thread, before the app's
		// image threads decode anything.
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).recycle();
	}

	/** The app's per-process limits on code requests, registrations and logins start afresh, as in a new process. */
	@Before
	public void resetLimits() {
		CryptoUtils.maxCount = 50;
		CryptoUtils.retryDelay = 10;
		CryptoUtils.pageSize = 20;
		CryptoUtils.retryCount = 10;
	}

	/**
	 * The quote socket outlives a test: its pushes must not reach a finished test's screen while
	 * Robolectric sets up the next one.
	 */
	@After
	public void detachQuoteListener() {
		ConnectionManager.getInstance().setListener(null);
	}

	/**
	 * The app's replies come on its own threads: a test ends only once the requests that it started
	 * have been answered and handled, so that none of them runs in the next test's setup.
	 */
	@After
	public void awaitRepliesAtEnd() {
		awaitReplies();
	}

	/** Runs the main looper until no request of the app is out and the replies that came are handled. */
	protected static void awaitReplies() {
		do {
			waitFor(() -> !requestOut());
			ShadowLooper.idleMainLooper();
		} while (requestOut());
	}

	/** Whether a thread of ApiClient's pool is in a request (the code button's countdown, which only relabels it, aside). */
	private static boolean requestOut() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			boolean request = false, countdown = false;
			for (StackTraceElement frame : stack) {
				request |= frame.getClassName().startsWith(ApiClient.class.getName() + "$");
				countdown |= frame.getMethodName().equals("startCountdown");
			}
			if (request && !countdown)
				return true;
		}
		return false;
	}

	/** Starts the stand-in once and points the app at it through the "futures.server" setting. */
	protected static BackendServer server() {
		if (server == null)
			server = BackendServer.start();
		// Each Robolectric sandbox (e.g. native graphics) has its own stand-in: point the app at this one.
		System.setProperty("futures.server", "127.0.0.1:" + server.baseUrl().replaceAll(".*:(\\d+)/$", "$1")
				+ ":" + server.socketPort());
		return server;
	}

	/** Starts the app the way its launcher does, so that the setting is applied. */
	protected static StartActivity startApp() {
		server();
		return Robolectric.buildActivity(StartActivity.class).setup().get();
	}

	protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Follows the screen that the given one started. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !expected.getName().equals(next.getComponent().getClassName()))
			throw new AssertionError("expected " + expected.getSimpleName() + " but got " + next);
		return (T) Robolectric.buildActivity(expected, next).setup().get();
	}

	/** Lets the main looper and the app's background threads run for the given time. */
	protected static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper until the condition holds, waiting for real replies (at most 10 s). */
	protected static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end)
					throw new AssertionError("timed out");
				Thread.sleep(20);
				ShadowLooper.idleMainLooper();
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Taps the code button and returns the new SMS code. */
	protected static String smsCode(Activity activity, int button, String phone) {
		String old = server.smsCode(phone);
		click(activity, button);
		waitFor(() -> !Objects.equals(server.smsCode(phone), old));
		return server.smsCode(phone);
	}

	/** Registers a new user (with an invite code, if given) through the app's own screens, which also log it in; returns the nickname screen. */
	protected static RegisterNickNameActivity registerAndLogin(String phone, String password, String... inviteCode) {
		startApp();
		LoginActivity login = launch(LoginActivity.class, new Intent());
		click(login, R.id.rl_register_activity_login);
		final RegisterActivity register = follow(login, RegisterActivity.class);
		type(register, R.id.et_phone_number_activity_register, phone);
		type(register, R.id.et_verify_code_activity_register, smsCode(register, R.id.tv_get_verify_code_activity_register, phone));
		type(register, R.id.et_login_password_activity_register, password);
		click(register, R.id.tv_register_activity_next_step);
		final RegisterNickNameActivity nickname = follow(register, RegisterNickNameActivity.class);
		type(nickname, R.id.et_register_nickname, "新手" + phone.substring(7));
		if (inviteCode.length > 0)
			type(nickname, R.id.et_register_invite_code, inviteCode[0]);
		click(nickname, R.id.rl_register_activity_register);
		waitFor(() -> UserPrefs.getInstance(nickname).isLogin());
		return nickname;
	}

	/** Makes the app an invite-code build: its package holds the entry META-INF/channel_test_invitecode_CODE. */
	protected static void inviteBuild(String code) throws Exception {
		File apk = File.createTempFile("channel", ".apk");
		java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new FileOutputStream(apk));
		zip.putNextEntry(new java.util.zip.ZipEntry("META-INF/channel_test_invitecode_" + code));
		zip.close();
		RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = apk.getPath();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The text of the latest toast (the app's own toasts hold a text view in their layout). */
	protected static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null)
			return null;
		return toast.getView() == null ? ShadowToast.getTextOfLatestToast() : viewText(toast);
	}

	/** Whether one of the app's toasts showed the text, though a later one (a reply that crossed it) may cover it. */
	protected static boolean toastShown(String text) {
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts())
			if (toast.getView() != null && text.equals(viewText(toast)))
				return true;
		return false;
	}

	private static String viewText(Toast toast) {
		List<String> out = new ArrayList<String>();
		collect(toast.getView(), out);
		return out.isEmpty() ? null : out.get(0);
	}

	/** The texts of the visible text views of a screen, in layout order. */
	protected static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.add(((TextView) view).getText().toString().trim());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out);
	}

	/** Draws the screen into target/screens/NAME.png (tests that call it use native graphics). */
	protected static void screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** Drags a pull-to-refresh list up from its end by hand (once laid out). */
	protected static void pullUp(View view) {
		idle(100);
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 11; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 10, 400 - i * 30, 0));
		idle(10);
	}

	/** Posts the app's request body for the path straight to the stand-in and returns its reply. */
	protected static String post(String path, String token, String data) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("[{\"Token\":\"" + token + "\",\"Data\":" + data + "}]").getBytes(StandardCharsets.UTF_8));
		InputStream in = c.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int b; (b = in.read()) >= 0;)
			out.write(b);
		return out.toString("UTF-8");
	}
}
