/*
 * Embeds the "trade" tab of a TempActivity inside this screen: it starts TempActivity as a child
 * of the local activity manager, selects that tab in the child's TabHost, moves the tab's view
 * into its own container, and forwards pause, resume and destroy to the child so it follows this
 * screen's lifecycle.
 */
package com.sellavan.futures.activity;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.sellavan.futures.R;

/**
 * 交易容器：启动 TempActivity，取出其中 "trade" 标签页的视图并放入本界面。
 */
public class TradeActivity extends ActivityGroup {
	private ImageView backArrow;
	private RelativeLayout tradeContainer;
	private LocalActivityManager activityManager;
	private Window mainWindow;
	private View tradeView;
	private ViewGroup tradeParent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trade);

		activityManager = getLocalActivityManager();
		mainWindow = activityManager.startActivity("main", new Intent(this, TempActivity.class));
		TabHost tabHost = (TabHost) mainWindow.getDecorView().findViewById(android.R.id.tabhost);
		// The tab must be selected before getCurrentView, which returns the view of whichever tab
		// is current.
		tabHost.setCurrentTabByTag("trade");
		tradeView = tabHost.getCurrentView();

		backArrow = (ImageView) findViewById(R.id.iv_trade_back_left_arrow);
		tradeContainer = (RelativeLayout) findViewById(R.id.rl_tradeview_container);
		// 视图需先从原父容器中移除才能添加到本界面
		tradeParent = (ViewGroup) tradeView.getParent();
		if (tradeParent != null) {
			tradeParent.removeView(tradeView);
		}
		tradeContainer.addView(tradeView);

		backArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TradeActivity.this.finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Passes true as the finishing flag, so the embedded TempActivity is destroyed along with
		// this screen.
		activityManager.dispatchDestroy(true);
	}

	@Override
	protected void onPause() {
		super.onPause();

		activityManager.dispatchPause(true);
	}

	@Override
	protected void onResume() {
		super.onResume();

		activityManager.dispatchResume();
	}
}
