/*
 * Shows the promotion tiers from the raw promotion-detail JSON passed in the "rules" extra.
 * readExtras binds the views, so it must run before initViews fills them. With a stored invite
 * code, the first two tiers are hidden and the last row shows a fixed 10%, no user limit and a
 * one-year term. Otherwise the three rows come in order from the reply's UserLevel array.
 */
package com.sellavan.futures.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sellavan.common.MiscUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.base.EmptyBaseActivity;
import com.sellavan.futures.util.InviteCodeUtils;

public class TuiGuangRulesActivity extends EmptyBaseActivity {
	private ImageView leftArrow;
	private TextView titleView;
	private LinearLayout normalLayout;
	private TextView normalLevelView;
	private TextView normalPercentView;
	private TextView normalPeopleCountView;
	private LinearLayout goldenLayout;
	private TextView goldenLevelView;
	private TextView goldenPercentView;
	private TextView goldenPeopleCountView;
	private TextView diamondLevelView;
	private TextView diamondPercentView;
	private TextView diamondPeopleCountView;

	@Override
	public final void readExtras(Bundle savedInstanceState) {
		setContentView(R.layout.activity_tuiguang_rules);
		leftArrow = (ImageView) findViewById(R.id.img_left_arrow_view_top_blue_bar);
		titleView = (TextView) findViewById(R.id.tv_title_view_top_blue_bar);
		normalLayout = (LinearLayout) findViewById(R.id.ll_normal_tuiguang_activity_rules);
		normalLevelView = (TextView) findViewById(R.id.tv_normal_tuiguang_activity_rules);
		normalPercentView = (TextView) findViewById(R.id.tv_normal_percent_activity_rules);
		normalPeopleCountView = (TextView) findViewById(R.id.tv_normal_people_count_activity_rules);
		goldenLayout = (LinearLayout) findViewById(R.id.ll_golden_tuiguang_activity_rules);
		goldenLevelView = (TextView) findViewById(R.id.tv_golden_tuiguang_activity_rules);
		goldenPercentView = (TextView) findViewById(R.id.tv_golden_percent_activity_rules);
		goldenPeopleCountView = (TextView) findViewById(R.id.tv_golden_people_count_activity_rules);
		diamondLevelView = (TextView) findViewById(R.id.tv_diamond_tuiguang_activity_rules);
		diamondPercentView = (TextView) findViewById(R.id.tv_diamond_percent_activity_rules);
		diamondPeopleCountView = (TextView) findViewById(R.id.tv_diamond_people_count_activity_rules);
	}

	@Override
	public final void initViews() {
		titleView.setText(getString(R.string.rules));

		// This mirrors the promotion screen: a stored invite code means a fixed 10% rate, whatever
		// the reply says.
		if (!TextUtils.isEmpty(InviteCodeUtils.getInviteCode(this))) {
			normalLayout.setVisibility(View.GONE);
			goldenLayout.setVisibility(View.GONE);
			diamondLevelView.setText("");
			diamondPercentView.setText("10%");
			diamondPeopleCountView.setText("下线交易用户数量无限制"+" 下线有效期：一年");
		} else {
			try {
				// Any parse failure is only logged, leaving the layout's own text in the rows not
				// yet filled; a missing ResultData or UserLevel throws here as well.
				JSONObject rp = JSONObject.parseObject(getIntent().getStringExtra("rules"));
				rp = rp.getJSONObject("ResultData");
				JSONArray ja = rp.getJSONArray("UserLevel");
				// Rows are filled from entries 0, 1 and 2. A list of one or two entries throws at
				// the first missing index after filling the earlier rows, and an empty list skips
				// all three.
				if (!ja.isEmpty()) {
					JSONObject child = ja.getJSONObject(0);
					normalLevelView.setText(child.getString("Level"));
					normalPercentView.setText(child.getString("TradeRate"));
					// Each tier line joins the trading-user count and the validity period after
					// fixed labels, using the entry's strings as given.
					normalPeopleCountView.setText("下线交易用户数量" + child.getString("TradeUserCnt") + " 下线有效期：" + child.getString("EffectiveDate"));
					child = ja.getJSONObject(1);
					goldenLevelView.setText(child.getString("Level"));
					goldenPercentView.setText(child.getString("TradeRate"));
					goldenPeopleCountView.setText("下线交易用户数量" + child.getString("TradeUserCnt") + " 下线有效期：" + child.getString("EffectiveDate"));
					child = ja.getJSONObject(2);
					diamondLevelView.setText(child.getString("Level"));
					diamondPercentView.setText(child.getString("TradeRate"));
					diamondPeopleCountView.setText("下线交易用户数量" + child.getString("TradeUserCnt") + " 下线有效期：" + child.getString("EffectiveDate"));
				}
			} catch (Exception e) {
				MiscUtils.logException(e);
			}
		}
	}

	@Override
	public final void initListeners() {
		// Only the back arrow needs a listener; the screen is read-only.
		leftArrow.setOnClickListener(this);
	}

	@Override
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.img_left_arrow_view_top_blue_bar:
			finish();
			break;
		}
	}
}
