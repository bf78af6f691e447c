/*
 * Exercises the live video screen under Robolectric. openLive starts the app logged in or not,
 * clicks the home tab's live entry and sets up LiveVideoActivity from the recorded intent, then
 * waits for the chat send button to get a listener. On mobile data, a confirm dialog holds the
 * player in loading, play and pause swap the button's drawable, and losing the network shows an
 * error view. On Wi-Fi, playback starts at once and the orientation button toggles full screen. A
 * guest gets a login prompt after five minutes, and logging in there leads back to live video.
 */
package com.sellavan.futures.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sellavan.futures.R;
import com.sellavan.futures.TestSupport;
import com.sellavan.futures.util.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The live video screen, its player skin and the guest's login prompt. */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoActivityTest extends TestSupport {

	/** Opens live video from the home tab (logged in as a new user unless phone is null) once the chat room is joined. */
	public static ActivityController<LiveVideoActivity> openLive(String phone) {
		if (phone == null)
			startApp();
		else
			registerAndLogin(phone, "abc12345");
		MainActivity main = launch(MainActivity.class, new Intent());
		click(main, R.id.tv_live_tab_home);
		final ActivityController<LiveVideoActivity> live = Robolectric.buildActivity(LiveVideoActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		// The send button is looked up twice because it may not exist yet, and a listener on it is
		// taken to mean the chat room has been joined.
		waitFor(() -> live.get().findViewById(R.id.send_chat_message) != null
				&& live.get().findViewById(R.id.send_chat_message).hasOnClickListeners());
		return live;
	}

	/** Joins Wi-Fi: Robolectric only has it switched on, which is not being on Wi-Fi. */
	private static void connectWifi() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Registers a CONNECTED Wi-Fi NetworkInfo, which is the state under which the tests expect
		// playback without the mobile-data dialog.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	private static int icon(LiveVideoActivity live) {
		// Returns the resource the play button's drawable was created from, which is how the tests
		// tell play from pause.
		return shadowOf(((ImageView) live.findViewById(R.id.play_btn)).getDrawable()).getCreatedFromResId();
	}

	private static boolean loading(LiveVideoActivity live) {
		// isShown also requires every parent to be visible, so a hidden container counts as not
		// loading.
		return live.findViewById(R.id.line_loading).isShown();
	}

	@Test
	public void playerStatesShowInSkinOnMobileData() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Keeps the mobile network so it can be restored after the screen has been left with no
		// connection.
		NetworkInfo mobile = cm.getActiveNetworkInfo();
		// With Wi-Fi removed, the screen asks before playing on mobile data.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		final LiveVideoActivity live = openLive("13809000001").get();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_content_dialog_contact_client_server) != null);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("您当前不在wifi环境下观看\n是否继续？", ((TextView) ask.findViewById(R.id.tv_content_dialog_contact_client_server)).getText().toString());
		assertTrue(loading(live));
		// the live info offers the stand-in's rates
		click(live, R.id.choose_rate_type_btn);
		// The rate choices appear in a popup window whose content view is the list.
		ListView rates = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("标清", rates.getAdapter().getItem(0));
		assertEquals("高清", rates.getAdapter().getItem(1));

		ask.findViewById(R.id.tv_ok_dialog_contact_client_server).performClick();
		idle(100);
		// Confirming starts playback: the loading view hides and the button shows pause, and one
		// click then switches it to play.
		assertFalse(loading(live));
		assertEquals(R.drawable.letv_skin_v4_btn_pause, icon(live));
		click(live, R.id.play_btn);
		assertEquals(R.drawable.letv_skin_v4_btn_play, icon(live));

		// With no active network, pressing play shows the notice view with error code 10000
		// instead of loading.
		shadowOf(cm).setActiveNetworkInfo(null);
		click(live, R.id.play_btn);
		assertTrue(live.findViewById(R.id.VideoNoticeView).isShown());
		assertEquals("错误代码:10000", ((TextView) live.findViewById(R.id.tv_error_code)).getText().toString());
		assertFalse(loading(live));
		// After mobile data is restored, replay hides the notice, and a new mobile-data dialog
		// (not the first one) is showing.
		shadowOf(cm).setActiveNetworkInfo(mobile);
		click(live, R.id.tv_error_replay);
		assertFalse(live.findViewById(R.id.VideoNoticeView).isShown());
		assertTrue(ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void onWifiItPlaysAtOnceAndGoesFullScreenAndBack() {
		connectWifi();
		ActivityController<LiveVideoActivity> controller = openLive("13809000002");
		LiveVideoActivity live = controller.get();
		assertEquals(R.drawable.letv_skin_v4_btn_pause, icon(live));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		String[] sides = { "land", "port" };
		// Each click of the orientation button flips the requested orientation, first to landscape
		// and then to portrait.
		int[] requested = { ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT };
		for (int i = 0; i < 2; i++) {
			click(live, R.id.change_orientation_btn);
			assertEquals(requested[i], live.getRequestedOrientation());
			// Robolectric does not rotate on its own, so the qualifier and the configuration
			// change are applied by hand.
			RuntimeEnvironment.setQualifiers("+" + sides[i]);
			controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
			boolean full = i == 0;
			// Landscape means the fullscreen flag is set and the teacher info is gone, and
			// portrait undoes both.
			assertEquals(full, (live.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
			assertEquals(full ? View.GONE : View.VISIBLE, live.findViewById(R.id.rl_teacher_info_activity_live_video).getVisibility());
		}
	}

	@Test
	public void guestIsAskedToLogInAfterFiveMinutes() {
		registerAndLogin("13809000003", "abc12345");
		// Registers and then clears the user, so the account exists for the later login while live
		// video opens as a guest.
		UserPrefs.getInstance(RuntimeEnvironment.getApplication()).clearUser();
		connectWifi();
		LiveVideoActivity live = openLive(null).get();
		// Four minutes pass without a prompt, and the fifth minute brings it.
		idle(4 * 60 * 1000);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		idle(60 * 1000);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("游客只有五分钟发言时间\n如需要畅所欲言，请登录",
				((TextView) prompt.findViewById(R.id.tv_content_dialog_contact_client_server)).getText().toString());
		prompt.findViewById(R.id.tv_ok_dialog_contact_client_server).performClick();
		// The OK button closes live video and opens LoginActivity, and logging in there finishes
		// it and starts live video again.
		assertTrue(live.isFinishing());
		final LoginActivity login = follow(live, LoginActivity.class);
		type(login, R.id.et_phone_number_activity_login, "13809000003");
		type(login, R.id.et_login_password_activity_login, "abc12345");
		click(login, R.id.rl_login_activity_login);
		waitFor(() -> login.isFinishing());
		follow(login, LiveVideoActivity.class);
	}
}
