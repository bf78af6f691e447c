/*
 * Shows the user's real name and ID number in masked form. initData uses the copy cached in
 * UserPrefs when an ID number is present, and otherwise requests it. Reply 113 passes both values
 * through CryptoUtils.encryptDes into UserPrefs before displaying them. showMaskedInfo expects
 * those encrypted strings, decrypts them with decryptDes, and replaces the middle characters with
 * "*".
 */
package com.sellavan.futures.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sellavan.common.CryptoUtils;
import com.sellavan.common.DialogUtils;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.StringUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.base.EmptyBaseActivity;
import com.sellavan.futures.net.ApiRequests;
import com.sellavan.futures.util.UserPrefs;

/**
 * 实名认证详情
 *
 */
public class RealNameDetailActivity extends EmptyBaseActivity {
	private ImageView backArrow;
	private TextView titleView, realNameView, idNumberView;

	/**
	 * Holds both values as encryptDes output, which is the form showMaskedInfo takes.
	 */
	private UserPrefs userInfo;

	@Override
	public final void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_real_name_detail);

		userInfo = UserPrefs.getInstance(this);

		// 初始化布局
		backArrow = (ImageView) findViewById(R.id.img_left_arrow_view_top_blue_bar);
		titleView = (TextView) findViewById(R.id.tv_title_view_top_blue_bar);
		realNameView = (TextView) findViewById(R.id.tv_real_name_activity_real_name_detail);
		idNumberView = (TextView) findViewById(R.id.tv_id_number_activity_real_name_detail);
	}

	@Override
	public final void initListener() {
		// 为按钮添加事件
		backArrow.setOnClickListener(this);
	}

	@Override
	public final void initData() {
		titleView.setText(getString(R.string.real_name_detail));

		try {
			String idNumber = userInfo.getIdentificationNumber();
			// Only the ID number decides whether to query; a null or empty one triggers the
			// request, whose reply is handled under 113.
			if (StringUtils.isNullOrEmpty(idNumber)) {
				ApiRequests.queryRealNameInfo(this,
						DialogUtils.createLoadingDialog(this, 1),
						handler);
			} else {
				showMaskedInfo(userInfo.getUserRealName(), idNumber);
			}
		} catch (Exception ex) {
			MiscUtils.logException(ex);
		}
	}

	// 统一在这里为控件设置事件
	@Override
	public void doClick(View v) {
		switch (v.getId()) {
			case R.id.img_left_arrow_view_top_blue_bar:
				finish();
				break;
			default:
				break;
		}
	}

	// 页面数据回调
	@Override
	public final void processMessage(Message msg) {
		switch (msg.what) {
			case 113:
				try {
					JSONObject obj = JSONObject.parseObject(msg.obj.toString());
					obj = obj.getJSONObject("ResultData");

					String tempString = obj.getString("RealName");
					userInfo.setUserRealName(CryptoUtils.encryptDes(tempString));

					tempString = obj.getString("IDCardNo");
					userInfo.setIdentificationNumber(CryptoUtils.encryptDes(tempString));

					// Reads the values back from UserPrefs, so the same encrypted form reaches
					// showMaskedInfo as on the cached path.
					showMaskedInfo(userInfo.getUserRealName(), userInfo.getIdentificationNumber());
				} catch (Exception ex) {
					MiscUtils.logException(ex);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 对姓名和身份证号进行模糊处理
	 */
	private void showMaskedInfo(String realName, String idNumber)
		throws Exception {
		String temp = CryptoUtils.decryptDes(realName);
		int len = temp.length();
		// Names longer than two characters pass range 1 to len-1 to replaceRange, for example 1 to
		// 3 for a four-character name, so the first and last stay visible; two-character names
		// pass 1 to 2, their second character; shorter names are shown as they are.
		if (len > 2) {
			temp = CryptoUtils.replaceRange(temp, 1, len - 1, "*");
			realNameView.setText(temp);
		} else if (len == 2) {
			temp = CryptoUtils.replaceRange(temp, 1, len, "*");
			realNameView.setText(temp);
		} else {
			realNameView.setText(temp);
		}

		temp = CryptoUtils.decryptDes(idNumber);
		len = temp.length();
		// The ID number always passes range 1 to len-1, for example 1 to 17 for an 18-character
		// number, with no separate short-length branch like the name has.
		temp = CryptoUtils.replaceRange(temp, 1, len - 1, "*");
		idNumberView.setText(temp);
	}
}
