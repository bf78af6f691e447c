/*
 * Tests the promotion page with accounts registered through the app. The first test checks that
 * the clipboard link, the QR dialog and the saved share image all hold the same invite link. The
 * second registers an invitee with the inviter's code and trades as that invitee, then logs the
 * inviter back in to see the invitee and take out the commission. Each account switch first clears
 * the shared preferences, so the next registration or login starts logged out.
 */
package com.sellavan.futures.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.*;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sellavan.futures.R;
import com.sellavan.futures.RewardsSupport;
import com.sellavan.futures.util.StorageDirs;
import com.sellavan.futures.util.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

/** Promotion, its rules and the invited users. */
@RunWith(RobolectricTestRunner.class)
public class TuiGuangTest extends RewardsSupport {

	/**
	 * Returns only once the copy button is enabled, so callers read the page's fields after that
	 * point.
	 */
	static TuiGuangActivity promotion() {
		TuiGuangActivity page = open(tab(2), R.id.ll_tuiguang_tab_discovery, TuiGuangActivity.class);
		waitFor(() -> page.findViewById(R.id.tv_copy_invite_link_activity_tuiguang).isEnabled());
		return page;
	}

	/**
	 * Copies the bitmap's ARGB pixels into a luminance source and decodes it as a QR code. The
	 * PURE_BARCODE hint tells the reader that the image holds nothing but an unrotated code, which
	 * suits a generated bitmap.
	 */
	static String decode(Bitmap bitmap) throws Exception {
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(),
				bitmap.getHeight(), pixels))), Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
	}

	/** The invite link is copied, shown as a QR code and shared with the saved QR image; the rules list the levels. */
	@Test
	public void promotionPageSharesTheInviteLink() throws Exception {
		registerAndLogin("13808500001", "abc12345");
		TuiGuangActivity page = promotion();
		click(page, R.id.tv_copy_invite_link_activity_tuiguang);
		String link = ((ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
		// The invite-code label has a six-character prefix that substring(6) drops; the copied
		// link must end with that code as its code parameter.
		assertTrue(link, link.endsWith("?code=" + text(page, R.id.tv_invite_code_activity_tuiguang).substring(6)));
		click(page, R.id.tv_qrcode_activity_tuiguang);
		ImageView qr = (ImageView) dialogWith(R.id.img_download_qrcode_dialog_scan_qrcode).findViewById(R.id.img_download_qrcode_dialog_scan_qrcode);
		// The QR dialog's image must decode back to the copied link.
		assertEquals(link, decode(((BitmapDrawable) qr.getDrawable()).getBitmap()));
		click(page, R.id.tv_sina_weibo_activity_tuiguang);
		waitFor(() -> "恭喜您分享成功".equals(toast()));
		// Sharing saves the QR image as qrcode.png under the app's root directory, and that file
		// must decode to the same link.
		assertEquals(link, decode(BitmapFactory.decodeFile(new File(StorageDirs.getInstance(page).rootDir, "qrcode.png").getPath())));
		click(page, R.id.tv_take_out_activity_tuiguang);
		// A new promoter has no commission, so the take-out is refused.
		assertEquals("您没有可提取的佣金", toast());
		TuiGuangRulesActivity rules = open(page, R.id.tv_right_view_top_blue_bar, TuiGuangRulesActivity.class);
		assertTrue(texts(rules).containsAll(Arrays.asList("普通推广员", "10%", "黄金推广员", "15%", "钻石推广员", "20%")));
	}

	/** A user registered with the invite code shows in the inviter's list, and its trade's commission is taken out. */
	@Test
	public void inviteeShowsInTheListAndItsTradePaysCommission() {
		registerAndLogin("13808500002", "abc12345");
		String code = text(promotion(), R.id.tv_invite_code_activity_tuiguang).substring(6);
		UserPrefs prefs = UserPrefs.getInstance(RuntimeEnvironment.getApplication());
		// Clearing the preferences logs the app out locally, so the second account can register
		// with the first one's code.
		prefs.preferences.edit().clear().commit();
		registerAndLogin("13908500002", "abc12345", code);
		// Credits the invitee 10000 so that its order can be paid.
		server.credit("13908500002", 10000);
		ContractDetailActivity detail = TradingJobsTest.detail();
		click(detail, R.id.tv_buy_up_activity_contract_detail);
		CreateOrderActivity order = TradingJobsTest.ready(follow(detail, CreateOrderActivity.class));
		// Clears the record of started screens so that the submit below finds the one its order
		// starts.
		shadowOf(order).clearNextStartedActivities();
		TradingJobsTest.submit(order);
		// Switches back to the inviter through the login screen and waits until the preferences
		// report a login.
		prefs.preferences.edit().clear().commit();
		LoginActivity login = launch(LoginActivity.class, new Intent());
		type(login, R.id.et_phone_number_activity_login, "13808500002");
		type(login, R.id.et_login_password_activity_login, "abc12345");
		click(login, R.id.rl_login_activity_login);
		waitFor(() -> prefs.isLogin());
		TuiGuangActivity page = promotion();
		// The commission leaves 0 once the invitee's trade has paid into it.
		waitFor(() -> !"0".equals(text(page, R.id.tv_commission_activity_tuiguang)));
		InvitePeopleListActivity invitees = open(page, R.id.ll_invite_people_count_activity_tuiguang, InvitePeopleListActivity.class);
		// The invitee's phone number shows masked in the list.
		waitFor(() -> texts(invitees).contains("139****0002"));
		assertTrue(texts(invitees).contains("交易手数：1手"));
		click(page, R.id.tv_take_out_activity_tuiguang);
		waitFor(() -> "佣金提取成功".equals(toast()));
		// After the take-out the commission falls back to 0.
		waitFor(() -> "0".equals(text(page, R.id.tv_commission_activity_tuiguang)));
	}
}
