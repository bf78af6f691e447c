/*
 * Lists the users the current user has invited, with counts of registered and trading invitees
 * taken from intent extras. initViews decides between the list and an empty layout from the invite
 * count. When there are invitees and the network is up, it posts a request whose reply, message
 * 150, is parsed in handleMessage2 into InvitedUser objects shown by the adapter. The back arrow
 * and the "invite now" button both close the screen.
 */
package com.sellavan.futures.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sellavan.common.DialogUtils;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.NetworkUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.adapter.InvitePeopleAdapter;
import com.sellavan.futures.base.EmptyBaseActivity;
import com.sellavan.futures.bean.InvitedUser;
import com.sellavan.futures.net.ApiClient;

import java.util.ArrayList;

/**
 * 查看已邀请人数,可以查看已邀请交易人数和已邀请注册人数
 */
public class InvitePeopleListActivity extends EmptyBaseActivity {


	private ImageView backArrow;
	private TextView titleText;
	//包起整个布局
	private LinearLayout dataLayout;
	//已交易人数
	private TextView tradeCountText;
	//已注册人数
	private TextView registerCountText;
	//显示所有用户的列表
	private ListView listView;
	//空数据布局
	private LinearLayout emptyLayout;
	//去邀请
	private TextView inviteNowButton;
	//用户列表
	private ArrayList<InvitedUser> invitees = new ArrayList<InvitedUser>();
	//自定义适配器
	private InvitePeopleAdapter adapter;

	@Override
	public final void readExtras(Bundle savedInstanceState) {
		// Finds every view that initViews and initData use, so this must run before them.
		setContentView(R.layout.activity_invite_people_list);
		backArrow = (ImageView) findViewById(R.id.img_left_arrow_view_top_blue_bar);
		titleText = (TextView) findViewById(R.id.tv_title_view_top_blue_bar);
		dataLayout = (LinearLayout) findViewById(R.id.ll_has_data_activity_invite_people_list);
		tradeCountText = (TextView) findViewById(R.id.tv_trade_user_count_activity_invite_people_list);
		registerCountText = (TextView) findViewById(R.id.tv_register_count_activity_invite_people_list);
		listView = (ListView) findViewById(R.id.lv_data_activity_invite_people_list);
		emptyLayout = (LinearLayout) findViewById(R.id.ll_no_data_activity_invite_people_list);
		inviteNowButton = (TextView) findViewById(R.id.tv_invite_now_activity_invite_people_list);
	}

	@Override
	public final void initViews() {
		titleText.setText(getString(R.string.my_invite_people));
		Intent intent = getIntent();
		String inviteCount = intent.getStringExtra("invite_people_count");
		// invite_people_count must be a decimal integer string, since Integer.parseInt throws on
		// null or non-numeric text. A count of 0 or less shows the empty layout and sends no
		// request.
		if (Integer.parseInt(inviteCount) > 0) {
			registerCountText.setText(inviteCount);
			tradeCountText.setText(intent.getStringExtra("trade_people_count"));
			try {
				// The dialog is passed into postRequest along with the handler, so the request
				// call controls when it shows and hides.
				Dialog progLoadingDialog = DialogUtils.createLoadingDialog(InvitePeopleListActivity.this, 1);
				if (NetworkUtils.isNetworkAvailable(InvitePeopleListActivity.this)) {
					// Offline, nothing is sent and the list stays empty, though the counts from
					// the extras are still shown.
					ApiClient.getInstance().postRequest(InvitePeopleListActivity.this, "wqb/myinviteuser", null, true, 150, null, progLoadingDialog, handler);
				}
			} catch (Exception ex) {
				MiscUtils.logException(ex);
			}
			// The adapter is attached after the request is sent, but it wraps invitees, so a later
			// reply on message 150 still reaches it.
			adapter = new InvitePeopleAdapter(this, invitees);
			listView.setAdapter(adapter);
		} else {
			dataLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void initData() {
		backArrow.setOnClickListener(this);
		inviteNowButton.setOnClickListener(this);
	}

	@Override
	public void doClick(View view) {
		switch (view.getId()) {
		// Both buttons just close this screen and return to the one that opened it.
		case R.id.img_left_arrow_view_top_blue_bar:
		case R.id.tv_invite_now_activity_invite_people_list:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 处理接收到的网络消息
	 */
	@Override
	public final void handleMessage2(Message msg) {
		switch (msg.what) {
		// Clears invitees before parsing, so each reply replaces the list instead of appending to
		// it.
		case 150:
			try {
				invitees.clear();
				JSONObject map = JSONObject.parseObject(msg.obj.toString());
				JSONArray jsonArray = map.getJSONArray("ResultData");
				// An empty ResultData array leaves the list cleared and refreshes the adapter so
				// no stale rows remain.
				if (jsonArray.isEmpty()) {
					adapter.notifyDataSetChanged();
					return;
				}
				int length = jsonArray.size();
				for (int index = 0; index < length; index++) {
					JSONObject jsonObject = jsonArray.getJSONObject(index);
					// Builds each row from TradeVolume, UserID, UserName and RegTime; getIntValue
					// turns a missing TradeVolume into 0.
					InvitedUser man = new InvitedUser(jsonObject.getIntValue("TradeVolume"), jsonObject.getString("UserID"), jsonObject.getString("UserName"),
							jsonObject.getString("RegTime"));
					invitees.add(man);
				}
				adapter.notifyDataSetChanged();
				return;
			} catch (Exception ex) {
				MiscUtils.logException(ex);
			}
			break;
		default:
			break;
		}
	}
}
