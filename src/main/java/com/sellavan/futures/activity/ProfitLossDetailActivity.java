/*
 * Shows one closed trade, built entirely from Intent extras supplied by the caller. onCreate looks
 * up the views, copies the extras into them and colours each signed value. Points are derived here
 * from the two prices, while the amount shown in 元 comes directly from the profit_loss extra. The
 * trade id is kept in a package-visible field next to a click listener built with this activity.
 */
package com.sellavan.futures.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.StringUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.application.MyApplication;

/**
 * 平仓详情
 *
 */
@SuppressLint("DefaultLocale")
public class ProfitLossDetailActivity extends Activity {
	/** 返回按钮 */
	private ImageView backButton;
	/** 交易单号 */
	private TextView tradeIdView;
	private TextView shareButton;
	/** 合约名称 */
	private TextView contractNameView;
	/** 买入方向 */
	private TextView directionView;
	/** 持有手数 */
	private TextView handCountView;
	/** 建仓价格 */
	private TextView purchasePriceView;
	/** 交易时间 */
	private TextView tradeTimeView;
	/** 平仓价格 */
	private TextView closePriceView;
	/** 盈亏点数 */
	private TextView pointsView;
	/** 盈亏金额 */
	private TextView profitLossView;
	/** 平仓理由布局 */
	private LinearLayout reasonLayout;
	/** 平仓理由 */
	private TextView reasonView;
	/**
	 * Holds the trade_id extra after onCreate. It stays null until onCreate has run.
	 */
	String tradeId; // 交易单号
	
	private View.OnClickListener clickListener = new ProfitLossDetailClickListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profit_loss_detail);
		MyApplication.getInstance().addActivity(this);
		
		backButton = (ImageView) findViewById(R.id.back_btn);
		tradeIdView = (TextView) findViewById(R.id.trade_id_view);
		shareButton = (TextView) findViewById(R.id.share_button);
		contractNameView = (TextView) findViewById(R.id.contract_name_view);
		directionView = (TextView) findViewById(R.id.direction_view);
		handCountView = (TextView) findViewById(R.id.hand_count_view);
		purchasePriceView = (TextView) findViewById(R.id.purchase_price_view);
		closePriceView = (TextView) findViewById(R.id.close_price_view);
		tradeTimeView = (TextView) findViewById(R.id.trade_time_view);
		pointsView = (TextView) findViewById(R.id.points_view);
		profitLossView = (TextView) findViewById(R.id.profit_loss_view);
		
		reasonView = (TextView) findViewById(R.id.reason_view);
		reasonLayout = (LinearLayout) findViewById(R.id.reason_layout);
		
		// 获取数据
		Intent data = getIntent();
		tradeId = data.getStringExtra("trade_id");
		tradeIdView.setText(tradeId);
		// The caller must supply contract_name, because toUpperCase is called on it directly. The
		// conversion uses the default locale.
		contractNameView.setText(data.getStringExtra("contract_name").toUpperCase());
		
		
		// A missing buy_type defaults to 0, which falls into the 买跌 branch.
		if (data.getIntExtra("buy_type", 0) == 1) {
			directionView.setText("买涨");//买入
			directionView.setTextColor(Color.parseColor("#f24624"));//买入为红
		} else {//否则买跌
			directionView.setText("买跌");
			directionView.setTextColor(Color.parseColor("#11dfa0"));//买跌为绿
		}
		
		// A missing hand_count shows as 0手.
		handCountView.setText(data.getIntExtra("hand_count", 0) + "手");
		double pp = data.getDoubleExtra("purchase_price", 0);
		purchasePriceView.setText(MiscUtils.formatNumber(pp));
		double cp = data.getDoubleExtra("close_position_price", 0);
		closePriceView.setText(MiscUtils.formatNumber(cp));
		// The extra key is read exactly as trad_time.
		tradeTimeView.setText(data.getStringExtra("trad_time"));
		
		// Points are the close price minus the open price for "买涨", and the reverse for "买跌".
		// With close 3510 and open 3500 a "买跌" trade shows -10点 in green.
		double points = data.getIntExtra("buy_type", 0) == 1 ? cp-pp : pp-cp;
		// Zero counts as non-negative, so 0点 is shown in red.
		if (points >= 0) {
			pointsView.setTextColor(Color.parseColor("#f24624"));
		} else {
			pointsView.setTextColor(Color.parseColor("#11dfa0"));
		}
		pointsView.setText(MiscUtils.formatNumber(points) + "点");
		
		// The money amount is taken as given and not recomputed from prices or hand count. A
		// missing extra shows 0元 in red.
		double pl = data.getDoubleExtra("profit_loss", 0);
		if (pl >= 0) {
			profitLossView.setTextColor(Color.parseColor("#f24624"));
		} else {
			profitLossView.setTextColor(Color.parseColor("#11dfa0"));
		}
		profitLossView.setText(MiscUtils.formatNumber(pl) + "元");
		
		String reason = data.getStringExtra("close_position_reason");
		// The reason row is made visible only for a non-empty reason. Otherwise its visibility is
		// left as the layout sets it.
		if (!StringUtils.isNullOrEmpty(reason)) {
			reasonLayout.setVisibility(View.VISIBLE);
			reasonView.setText(reason);
		}
		
		// 设置事件监听器
		backButton.setOnClickListener(clickListener);
		shareButton.setOnClickListener(clickListener);
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(ProfitLossDetailActivity.this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(ProfitLossDetailActivity.this);
	}
	
}
