/*
 * Shows the user's referral screen. It requests the promotion details and fills in the
 * withdrawable commission, invite count, invite code and link from the JSON reply, then offers
 * copy, share, QR-code and SMS actions built on that link. readExtras binds every view and starts
 * ShareSDK, so it has to run before initViews and initListeners touch the fields, and onDestroy
 * stops the SDK again. initData disables the data-dependent controls and sends the request.
 * handleMessage2 parses the reply into the shared fields and re-enables those controls, and
 * doClick reads the same fields, so the share actions do nothing until a reply has set inviteLink.
 */
package com.sellavan.futures.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSONObject;
import com.sellavan.common.DialogCloseListener;
import com.sellavan.common.DialogUtils;
import com.sellavan.common.ImageFileUtils;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.NetworkUtils;
import com.sellavan.common.ScreenUtil;
import com.sellavan.common.StringUtils;
import com.sellavan.common.ToastUtils;
import com.sellavan.common.ViewUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.base.EmptyBaseActivity;
import com.sellavan.futures.net.ApiClient;
import com.sellavan.futures.net.TradeRequests;
import com.sellavan.futures.i.QrCodeEncoder;
import com.sellavan.futures.util.InviteCodeUtils;

import java.util.HashMap;

public class TuiGuangActivity extends EmptyBaseActivity {
	private ImageView leftArrow;
	private TextView titleView;
	private TextView rightTextView;

	private TextView commissionView;
	private TextView takeOutView;
	private TextView commissionPercentView;
	private LinearLayout invitePeopleCountLayout;
	private TextView invitePeopleCountView;
	private TextView inviteCodeView;
	private TextView copyInviteCodeView;
	private TextView copyInviteLinkView;
	private TextView wechatFriendView;
	private TextView wechatMomentView;
	private TextView qqView;
	private TextView qrCodeView;
	private TextView sinaWeiboView;
	private TextView sendMessageView;
	private LinearLayout shareLayout;

	/**
	 * Raw JSON text of the last promotion-detail reply, handed unparsed to the rules screen; it
	 * stays empty until a reply has been handled.
	 */
	private String rules = "";
	private String inviteCode = "";
	/**
	 * Withdrawable commission from the last reply; it is zero until then, so the withdraw button
	 * only shows a toast before any data arrives.
	 */
	private double canWithdrawMoney;
	private String myUserCount = "";
	private String tradeUserCount = "";
	/**
	 * Link that every copy and share action uses; it is empty until a reply is parsed, and each
	 * share case in doClick returns early while it is empty.
	 */
	private String inviteLink = "";

	@Override
	public final void readExtras(Bundle savedInstanceState) {
		setContentView(R.layout.activity_tuiguang);
		// Started here and stopped in onDestroy; the share cases in doClick call
		// ShareSDK.getPlatform and need it running.
		ShareSDK.initSDK(this);
		leftArrow = (ImageView) findViewById(R.id.img_left_arrow_view_top_blue_bar);
		titleView = (TextView) findViewById(R.id.tv_title_view_top_blue_bar);
		rightTextView = (TextView) findViewById(R.id.tv_right_view_top_blue_bar);

		commissionView = (TextView) findViewById(R.id.tv_commission_activity_tuiguang);
		takeOutView = (TextView) findViewById(R.id.tv_take_out_activity_tuiguang);
		commissionPercentView = (TextView) findViewById(R.id.tv_commission_percent_activity_tuiguang);
		invitePeopleCountLayout = (LinearLayout) findViewById(R.id.ll_invite_people_count_activity_tuiguang);
		invitePeopleCountView = (TextView) findViewById(R.id.tv_invite_people_count_activity_tuiguang);
		inviteCodeView = (TextView) findViewById(R.id.tv_invite_code_activity_tuiguang);
		copyInviteCodeView = (TextView) findViewById(R.id.tv_copy_invite_code_activity_tuiguang);
		copyInviteLinkView = (TextView) findViewById(R.id.tv_copy_invite_link_activity_tuiguang);
		wechatFriendView = (TextView) findViewById(R.id.tv_wechat_friend_activity_tuiguang);
		wechatMomentView = (TextView) findViewById(R.id.tv_wechat_moment_activity_tuiguang);
		qqView = (TextView) findViewById(R.id.tv_qq_activity_tuiguang);
		qrCodeView = (TextView) findViewById(R.id.tv_qrcode_activity_tuiguang);
		sinaWeiboView = (TextView) findViewById(R.id.tv_sina_weibo_activity_tuiguang);
		sendMessageView = (TextView) findViewById(R.id.tv_send_message_activity_tuiguang);

		shareLayout = (LinearLayout) findViewById(R.id.ll_share_activity_tuiguang);
	}

	@Override
	public final void initViews() {
		titleView.setText(getString(R.string.tuiguang));
		rightTextView.setText(getString(R.string.rules));
		commissionView.setText("0");
		invitePeopleCountView.setText("0");
		// When a locally stored invite code exists, the rate is fixed at 10% and the sharing row
		// is hidden; otherwise 0% shows until the reply supplies the real rate.
		if (!TextUtils.isEmpty(InviteCodeUtils.getInviteCode(this))) {
			commissionPercentView.setText("10%");
			shareLayout.setVisibility(View.GONE);
		} else {
			commissionPercentView.setText("0%");
		}
	}

	@Override
	public final void initData() {
		try {
			// These controls depend on reply data, so they stay disabled until handleMessage2
			// parses it; tapping them earlier would copy or pass empty values.
			takeOutView.setEnabled(false);
			invitePeopleCountLayout.setEnabled(false);
			copyInviteCodeView.setEnabled(false);
			copyInviteLinkView.setEnabled(false);
			TradeRequests.requestPromoDetail(this, DialogUtils.createLoadingDialog(this, 1), handler);
		} catch (Exception e) {
			MiscUtils.logException(e);
		}
	}

	@Override
	public final void initListeners() {
		leftArrow.setOnClickListener(this);
		rightTextView.setOnClickListener(this);
		takeOutView.setOnClickListener(this);
		invitePeopleCountLayout.setOnClickListener(this);
		copyInviteCodeView.setOnClickListener(this);
		copyInviteLinkView.setOnClickListener(this);
		wechatFriendView.setOnClickListener(this);
		wechatMomentView.setOnClickListener(this);
		qqView.setOnClickListener(this);
		qrCodeView.setOnClickListener(this);
		sinaWeiboView.setOnClickListener(this);
		sendMessageView.setOnClickListener(this);
	}

	@Override
	public final void handleMessage2(Message msg) {
		switch (msg.what) {
		// The reply text is kept whole in rules and its ResultData object supplies every other
		// field. Malformed JSON or a missing object throws, which is logged here. Controls
		// re-enabled before the failing step stay enabled, and later ones stay disabled.
		case 149:
			try {
				rules = msg.obj.toString();
				JSONObject rp = JSONObject.parseObject(rules);
				rp = rp.getJSONObject("ResultData");
				inviteCode = rp.getString("InviteCode");
				inviteCodeView.setText("我的邀请码：" + inviteCode);
				// With a stored invite code, the link is just the code and the 10% rate from
				// initViews is kept; without one, both the link and CommissionRate come from the
				// reply.
				if (TextUtils.isEmpty(InviteCodeUtils.getInviteCode(this))) {
					inviteLink = rp.getString("InviteLink");
					commissionPercentView.setText(MiscUtils.formatDecimal(rp.getDouble("CommissionRate")) + "%");
				} else {
					inviteLink = "" + inviteCode;
				}
				copyInviteCodeView.setEnabled(true);
				copyInviteLinkView.setEnabled(true);

				canWithdrawMoney = rp.getDouble("CanWithdrawMoney");
				commissionView.setText(MiscUtils.formatDecimal(canWithdrawMoney));
				takeOutView.setEnabled(true);

				myUserCount = rp.getString("MyUser");
				invitePeopleCountView.setText(myUserCount);
				tradeUserCount = rp.getString("TradeUser");
				invitePeopleCountLayout.setEnabled(true);

				rightTextView.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				MiscUtils.logException(e);
			}
			break;
		// Matches the code passed with the withdraw request in doClick. The detail is fetched
		// again so the shown balance reflects the withdrawal.
		case 151:
			ToastUtils.showToast(this, "佣金提取成功");
			try {
				TradeRequests.requestPromoDetail(this, DialogUtils.createLoadingDialog(this, 1), handler);
			} catch (Exception e) {
				MiscUtils.logException(e);
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with ShareSDK.initSDK in readExtras.
		ShareSDK.stopSDK();
	}

	@Override
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.img_left_arrow_view_top_blue_bar:
			finish();
			break;
		case R.id.tv_right_view_top_blue_bar:
			Intent intent = new Intent(this, TuiGuangRulesActivity.class);
			// Passes the raw reply JSON for the rules screen to parse itself; before any reply
			// this is an empty string.
			intent.putExtra("rules", rules);
			startActivity(intent);
			break;

		case R.id.tv_take_out_activity_tuiguang:
			// Example: a balance of 0 only shows the no-commission toast, while 12.5 goes on to
			// the network check and the request whose success comes back to handleMessage2 as
			// message 151.
			if (canWithdrawMoney > 0) {
				try {
					Dialog loadingDialog = DialogUtils.createLoadingDialog(this, 1);
					if (NetworkUtils.isNetworkAvailable(this)) {
						// No request body is sent; 151 is the message code that handleMessage2
						// treats as a successful withdrawal.
						ApiClient.getInstance().postRequest(this, "wqb/fetchreward", null, true, 151, null, loadingDialog, handler);
					} else {
						ToastUtils.showToast(this, "当前网络已断开，请检查网络设置");
					}
				} catch (Exception e) {
					MiscUtils.logException(e);
				}
			} else {
				ToastUtils.showToast(this, "您没有可提取的佣金");
			}
			break;
		case R.id.ll_invite_people_count_activity_tuiguang:
			Intent intent2 = new Intent(this, InvitePeopleListActivity.class);
			// Both counts are the strings taken from the reply, and they are empty if no reply was
			// parsed.
			intent2.putExtra("invite_people_count", myUserCount);
			intent2.putExtra("trade_people_count", tradeUserCount);
			startActivity(intent2);
			break;
		case R.id.tv_copy_invite_code_activity_tuiguang:
			MiscUtils.copyToClipboard(this, inviteCode);
			ToastUtils.showToast(this, "邀请码已复制到剪切板");
			break;
		case R.id.tv_copy_invite_link_activity_tuiguang:
			MiscUtils.copyToClipboard(this, inviteLink);
			ToastUtils.showToast(this, "邀请链接已复制到剪切板");
			break;
		case R.id.tv_wechat_friend_activity_tuiguang:
			// Like every share case below, this returns without sharing while no reply has set the
			// link.
			if (StringUtils.isNullOrEmpty(inviteLink)) {
				return;
			}
			ShareParams sp = new ShareParams();
			// Shared as a web page: the link is the target URL, the saved logo file is the image,
			// and the promo text embeds the link in brackets.
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setTitle("邀请您马上注册-" + this.getString(R.string.app_name));
			sp.setText(this.getString(R.string.app_name) + "，掌上期货交易神器！！1分钟注册，随时随地操盘投资，史上最低准入门槛，仅需160元保证金，8元手续费即可开启期货之旅。现注册就送160元操盘券，邀请好友操盘还可享受30%佣金提成，还在犹豫什么？马上下载！！链接：[" + inviteLink
					+ "]");
			sp.setImagePath(ImageFileUtils.saveLogoImage(this));
			sp.setUrl(inviteLink);
			Platform wx = ShareSDK.getPlatform(Wechat.NAME);
			wx.setPlatformActionListener(platformActionListener);
			wx.share(sp);
			break;
		case R.id.tv_wechat_moment_activity_tuiguang:
			if (StringUtils.isNullOrEmpty(inviteLink)) {
				return;
			}
			// The Moments share carries only a title, the logo and the link, with no body text.
			ShareParams sp2 = new ShareParams();
			sp2.setShareType(Platform.SHARE_WEBPAGE);
			sp2.setTitle("邀请您马上注册-" + this.getString(R.string.app_name));
			sp2.setImagePath(ImageFileUtils.saveLogoImage(this));
			sp2.setUrl(inviteLink);
			Platform wm = ShareSDK.getPlatform(WechatMoments.NAME);
			wm.setPlatformActionListener(platformActionListener);
			wm.share(sp2);
			break;
		case R.id.tv_qq_activity_tuiguang:
			if (StringUtils.isNullOrEmpty(inviteLink)) {
				return;
			}
			ShareParams sp3 = new ShareParams();
			sp3.setTitle("邀请您马上注册-" + this.getString(R.string.app_name));
			sp3.setText(this.getString(R.string.app_name) + "，掌上期货交易神器！！1分钟注册，随时随地操盘投资，史上最低准入门槛，仅需160元保证金，8元手续费即可开启期货之旅。现注册就送160元操盘券，邀请好友操盘还可享受30%佣金提成，还在犹豫什么？马上下载！！链接：[" + inviteLink
					+ "]");
			// QQ takes the link through setTitleUrl rather than setUrl and sets no share type.
			sp3.setTitleUrl(inviteLink);
			sp3.setImagePath(ImageFileUtils.saveLogoImage(this));
			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			qq.setPlatformActionListener(platformActionListener);
			qq.share(sp3);
			break;
		case R.id.tv_qrcode_activity_tuiguang:
			if (StringUtils.isNullOrEmpty(inviteLink)) {
				return;
			}
			final Dialog scanQrCodeDialog = new Dialog(this, R.style.CustomDialogStyle);
			View scanQrCodeView = LayoutInflater.from(this).inflate(R.layout.dialog_scan_qrcode, null);
			ImageView downloadImgView = (ImageView) ViewUtils.findViewCached(scanQrCodeView, R.id.img_download_qrcode_dialog_scan_qrcode);
			ImageView closeImgView = (ImageView) ViewUtils.findViewCached(scanQrCodeView, R.id.img_close_dialog_scan_qrcode);
			// The QR bitmap is square at the screen width, and the dialog window is stretched to
			// the full display size. The close icon dismisses the dialog through
			// DialogCloseListener.
			Bitmap qrCode = QrCodeEncoder.encodeQrCode(inviteLink, ScreenUtil.getScreenWidth(this), ScreenUtil.getScreenWidth(this));
			downloadImgView.setImageBitmap(qrCode);
			closeImgView.setOnClickListener(new DialogCloseListener(scanQrCodeDialog));
			scanQrCodeDialog.setContentView(scanQrCodeView);
			Window dialogWindow01 = scanQrCodeDialog.getWindow();
			dialogWindow01.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams lp01 = dialogWindow01.getAttributes();
			lp01.width = getResources().getDisplayMetrics().widthPixels;
			lp01.height = getResources().getDisplayMetrics().heightPixels;
			dialogWindow01.setAttributes(lp01);
			scanQrCodeDialog.show();
			break;
		case R.id.tv_sina_weibo_activity_tuiguang:
			if (StringUtils.isNullOrEmpty(inviteLink)) {
				return;
			}
			ShareParams sp4 = new ShareParams();
			sp4.setText(this.getString(R.string.app_name) + "，掌上期货交易神器！！1分钟注册，随时随地操盘投资，史上最低准入门槛，仅需160元保证金，8元手续费即可开启期货之旅。现注册就送160元操盘券，邀请好友操盘还可享受30%佣金提成，还在犹豫什么？马上下载！！链接：[" + inviteLink
					+ "]");
			// Weibo attaches a saved QR-code image of the link instead of the logo.
			sp4.setImagePath(ImageFileUtils.saveQrCodeImage(this, inviteLink));
			Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
			sina.setPlatformActionListener(platformActionListener);
			sina.share(sp4);
			break;
		case R.id.tv_send_message_activity_tuiguang:
			if (StringUtils.isNullOrEmpty(inviteLink)) {
				return;
			}
			// An smsto URI with no number opens the SMS composer with the recipient left blank,
			// and sms_body prefills the promo text containing the link.
			Uri smsToUri = Uri.parse("smsto:");
			Intent intent3 = new Intent(Intent.ACTION_SENDTO, smsToUri);
			intent3.putExtra("sms_body", this.getString(R.string.app_name) + "，掌上期货交易神器！！1分钟注册，随时随地操盘投资，史上最低准入门槛，仅需160元保证金，8元手续费即可开启期货之旅。现注册就送160元操盘券，邀请好友操盘还可享受30%佣金提成，还在犹豫什么？马上下载！！链接：[" + inviteLink + "]");
			startActivity(intent3);
			break;
		}
	}

	/**
	 * One listener serves the WeChat, Moments, QQ and Weibo shares. Every outcome is reported
	 * through the UI-thread toast helper rather than a direct toast.
	 */
	private PlatformActionListener platformActionListener = new PlatformActionListener() {

		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			ToastUtils.showToastOnUiThread(1, TuiGuangActivity.this, "分享出错", null);
		}

		@Override
		public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
			ToastUtils.showToastOnUiThread(1, TuiGuangActivity.this, "恭喜您分享成功", null);
		}

		@Override
		public void onCancel(Platform arg0, int arg1) {
			ToastUtils.showToastOnUiThread(1, TuiGuangActivity.this, "已取消分享", null);
		}
	};

}
