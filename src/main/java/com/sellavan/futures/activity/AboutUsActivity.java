/*
 * Shows the app's version and, when an invite code is stored, hides the app-name image and turns
 * the contact line into a tappable customer-service entry. readExtras must run first, because
 * initViews and initData use the views it binds. Tapping the logo eight or more times fills three
 * hidden rows with the channel name, the stored channel id and the invite code. Long-pressing any
 * of those rows copies its current text to the clipboard. All click and long-click events come
 * back through doClick and onViewLongClicked.
 */
package com.sellavan.futures.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellavan.common.DeviceUtils;
import com.sellavan.common.DialogUtils;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.StringUtils;
import com.sellavan.common.ToastUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.base.EmptyBaseActivity;
import com.sellavan.futures.util.ChannelUtils;
import com.sellavan.futures.util.ConfigPrefs;
import com.sellavan.futures.util.InviteCodeUtils;

public class AboutUsActivity extends EmptyBaseActivity {

	private ImageView backButton;
	private TextView titleView;
	private ImageView logoView;
	private ImageView appNameView;
	private TextView appVersionView;

	private TextView channelNameView;
	private TextView channelIdView;
	private TextView inviteCodeView;
	private TextView contactServerView;

	/**
	 * Counts logo taps for the life of this activity and is never reset, so once it reaches 8
	 * every later tap fills the rows again.
	 */
	private int logoClickCount = 0;

	@Override
	public final void readExtras(Bundle savedInstanceState) {
		setContentView(R.layout.activity_about_us);
		backButton = (ImageView) findViewById(R.id.img_left_arrow_view_top_blue_bar);
		titleView = (TextView) findViewById(R.id.tv_title_view_top_blue_bar);
		logoView = (ImageView) findViewById(R.id.img_logo_activity_about_us);
		appNameView = (ImageView) findViewById(R.id.img_app_name_activity_about_us);
		appVersionView = (TextView) findViewById(R.id.tv_app_version_activity_about_us);

		channelNameView = (TextView) findViewById(R.id.tv_channel_name_activity_about_us);
		channelIdView = (TextView) findViewById(R.id.tv_channel_id_activity_about_us);
		inviteCodeView = (TextView) findViewById(R.id.tv_invite_code_activity_about_us);
		contactServerView = (TextView) findViewById(R.id.tv_contact_server_client_activity_about_us);
	}

	@Override
	public final void initViews() {
		titleView.setText(getString(R.string.about_us));
		appVersionView.setText("版本:" + DeviceUtils.getVersionName(this));

		// 有邀请码时隐藏app名称图片并显示客服电话
		String inviteCode = InviteCodeUtils.getInviteCode(this);
		// The contact row gets a click listener only in this branch, so the contact case in
		// doClick can fire only when an invite code exists.
		if (!TextUtils.isEmpty(inviteCode)) {
			appNameView.setVisibility(View.GONE);
			contactServerView.setText("客服热线：4000-000-000");
			contactServerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.s16));
			contactServerView.setOnClickListener(this);
		}
	}

	@Override
	public final void initData() {
		backButton.setOnClickListener(this);
		logoView.setOnClickListener(this);
		channelNameView.setOnLongClickListener(this);
		channelIdView.setOnLongClickListener(this);
		inviteCodeView.setOnLongClickListener(this);
	}

	@Override
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.img_left_arrow_view_top_blue_bar: // 返回
			finish();
			break;
		case R.id.img_logo_activity_about_us: // 连续点击logo,8次后显示渠道名、渠道id等信息
			this.logoClickCount++;
			// Taps 1 to 7 do nothing visible; the 8th tap and every tap after it fill the rows.
			if (this.logoClickCount >= 8) {
				String channelName = ChannelUtils.getChannel(this, "examplechannel");
				channelNameView.setText("channelName=" + channelName);

				// The channel id row and the invite code row keep their layout text when their
				// value is missing, so only the rows that have data change.
				String channelId = ConfigPrefs.getInstance(this).preferences.getString("channelId", null);
				if (!StringUtils.isNullOrEmpty(channelId)) {
					channelIdView.setText("channelId=" + channelId);
				}

				String inviteCode = InviteCodeUtils.getInviteCode(this);
				if (!TextUtils.isEmpty(inviteCode)) {
					inviteCodeView.setText("inviteCode=" + inviteCode);
				}
			}
			break;
		case R.id.tv_contact_server_client_activity_about_us: // 联系客服
			DialogUtils.showCustomerServiceDialog((Context) this);
			break;
		default:
			break;
		}
	}

	@Override
	public final boolean onViewLongClicked(View v) {
		switch (v.getId()) {
		case R.id.tv_channel_name_activity_about_us: // 复制渠道名
			// Copies whatever the row shows now, including the "channelName=" prefix, or the
			// layout's own text if the logo has not yet been tapped eight times.
			MiscUtils.copyToClipboard(this, this.channelNameView.getText().toString());
			ToastUtils.showToast(this, "渠道名已复制到剪切板");
			break;
		case R.id.tv_channel_id_activity_about_us: // 复制设备id
			MiscUtils.copyToClipboard(this, this.channelIdView.getText().toString());
			ToastUtils.showToast(this, "设备id已复制到剪切板");
			break;
		case R.id.tv_invite_code_activity_about_us: // 复制邀请码
			MiscUtils.copyToClipboard(this, this.inviteCodeView.getText().toString());
			ToastUtils.showToast(this, "邀请码已复制到剪切板");
			break;

		default:
			break;
		}
		// Returns true in every case, even for unknown views, so the long press counts as handled.
		return true;
	}
}
