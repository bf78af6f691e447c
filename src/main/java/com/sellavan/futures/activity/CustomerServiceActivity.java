/*
 * Contact page offering two phone lines and an online chat link, each opened in another app when
 * its text view is tapped; the back arrow closes the page.
 */
package com.sellavan.futures.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellavan.futures.R;
import com.sellavan.futures.base.EmptyBaseActivity;

public class CustomerServiceActivity extends EmptyBaseActivity {
	
	private TextView hotline;
	private TextView nightline;
	private TextView qqOnline;
	
	private TextView titleView;
	private ImageView backButton;
	private ImageView customServiceImage;

	/**
	 * Numbers are stored with dashes for reading and stripped of them when the dial URI is built.
	 */
	private static final String hotlineNum = "4000-000-000";
	private static final String nightlineNum = "010-00000000";

	@Override
	public final void readExtras(Bundle bundle) {
		setContentView(R.layout.activity_customer_service);
		
		titleView = (TextView) findViewById(R.id.tv_title_view_top_blue_bar);
		titleView.setText(getString(R.string.cs_tv_title));
		
		customServiceImage = (ImageView) findViewById(R.id.img_custom_service);
		
		backButton = (ImageView) findViewById(R.id.img_left_arrow_view_top_blue_bar);
		hotline = (TextView) findViewById(R.id.tv_hotline);
		nightline = (TextView) findViewById(R.id.tv_nightline);
		qqOnline = (TextView) findViewById(R.id.tv_qq_online);
	}

	@Override
	public final void initData() {
		hotline.setOnClickListener(this);
		nightline.setOnClickListener(this);
		qqOnline.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	@Override
	public void doClick(View v) {
		Intent intent;
		// ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
		// no call permission is needed. ACTION_VIEW hands the chat link to whatever app handles
		// web URLs.
		switch (v.getId()) {
			case R.id.img_left_arrow_view_top_blue_bar:
				CustomerServiceActivity.this.finish();
				break;
			case R.id.tv_hotline:
				// Removing every dash leaves a plain digit string after the tel: scheme.
				intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + hotlineNum.replace("-", "")));
		    	startActivity(intent);
				break;
			case R.id.tv_nightline:
				intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + nightlineNum.replace("-", "")));
		        startActivity(intent); 
				break;
			case R.id.tv_qq_online:
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://wpa.b.qq.com/cgi/wpa.php?ln=2&uin=4000000000"));
				startActivity(intent);
				break;
		}
	}
}
