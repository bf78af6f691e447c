/*
 * Shows one message whose title, content and send time arrive as intent extras, and lets the user
 * copy each line with a long press. readExtras binds the views and initViews fills them. When the
 * content is a network URL it is shown in blue and a tap opens it in WebViewHelpActivity, with the
 * decrypted token appended if the URL ends in "?" or "&".
 */
package com.sellavan.futures.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellavan.common.CryptoUtils;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.ToastUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.base.EmptyBaseActivity;
import com.sellavan.futures.util.UserPrefs;

/**
 * 消息中心详情页面
 */
public class MessageDetailActivity extends EmptyBaseActivity {

	/**返回箭头按钮*/
	private ImageView backArrow;
	/**标题文本*/
	private TextView titleText;
	/**标题栏文本框*/
	private TextView messageTitleText;
	/**内容文本框*/
	private TextView contentText;
	/**时间文本框*/
	private TextView timeText;
	/**消息标题*/
	private String messageTitle;
	/**消息内容*/
	private String messageContent;
	
	/**
	 * The label prefixes are part of the displayed text, so copies made in onViewLongClicked
	 * include them; a missing extra is shown as "null".
	 */
	@Override
	public void initViews() {
		this.titleText.setText(getString(R.string.message_detail));
		Intent intent = this.getIntent();
		
		this.messageTitle = intent.getStringExtra("msgTitle");
		this.messageTitleText.setText("标题：" + messageTitle);
		
		this.messageContent = intent.getStringExtra("msgContent");
		// URLUtil.isNetworkUrl accepts only http or https URLs; such content is shown coloured via
		// Html.fromHtml, and anything else as plain text.
		if (URLUtil.isNetworkUrl(messageContent)) {
			this.contentText.setText(Html.fromHtml("内容：<font color='#1d9afe'>" + messageContent + "</font>"));
		} else {
			this.contentText.setText("内容：" + messageContent);
		}
		
		this.timeText.setText("接收时间：" + intent.getStringExtra("sendTime"));
	}
	

	@Override
	public void readExtras(Bundle savedInstanceSate) {
		setContentView(R.layout.activity_message_detail);
		this.backArrow = (ImageView) this.findViewById(R.id.img_left_arrow_view_top_blue_bar); //返回
		this.titleText = (TextView) this.findViewById(R.id.tv_title_view_top_blue_bar); //标题
		this.messageTitleText = (TextView) this.findViewById(R.id.tv_title_activity_message_detail); //消息标题
		this.contentText = (TextView) this.findViewById(R.id.tv_content_activity_message_detail); //内容框
		this.timeText = (TextView) this.findViewById(R.id.tv_time_activity_message_detail); //接收时间
	}

	@Override
	public void initData() {
		backArrow.setOnClickListener(this); //返回
		contentText.setOnClickListener(this); //内容框
		
		messageTitleText.setOnLongClickListener(this);
		contentText.setOnLongClickListener(this);
		timeText.setOnLongClickListener(this);
	}
	
	/**
	 * Returns true for every view, which consumes the long press; on contentText this keeps the
	 * following click from also opening the URL.
	 */
	@Override
	public boolean onViewLongClicked(View v) {
		switch (v.getId()) {
			case R.id.tv_title_activity_message_detail:
				MiscUtils.copyToClipboard(MessageDetailActivity.this, messageTitleText.getText().toString());
				ToastUtils.showToast(MessageDetailActivity.this, "标题已复制到剪切板");
				break;
			case R.id.tv_content_activity_message_detail:
				MiscUtils.copyToClipboard(MessageDetailActivity.this, contentText.getText().toString());
				ToastUtils.showToast(MessageDetailActivity.this, "内容已复制到剪切板");
				break;
			case R.id.tv_time_activity_message_detail:
				MiscUtils.copyToClipboard(MessageDetailActivity.this, timeText.getText().toString());
				ToastUtils.showToast(MessageDetailActivity.this, "接收时间已复制到剪切板");
				break;
		}
		return true;
	}

	@Override
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.img_left_arrow_view_top_blue_bar: //返回
			finish();
			break;
		case R.id.tv_content_activity_message_detail: //消息内容
			// A tap does nothing unless the content is a network URL, so plain-text messages are
			// left alone.
			if (URLUtil.isNetworkUrl(messageContent)) {
				if (messageContent.endsWith("?") || messageContent.endsWith("&")) {
					try {
						Intent intent = new Intent(MessageDetailActivity.this, WebViewHelpActivity.class);
						UserPrefs userManager = UserPrefs.getInstance(this);
						String token = CryptoUtils.decryptDes(userManager.getAuthToken());
						
						// A URL ending in "?a=1&" with token "T" ends in
						// "?a=1&token=T&ver=android"; if reading or decrypting the token throws,
						// it is logged and nothing opens.
						intent.putExtra("url", messageContent + "token=" + token + "&ver=android");
						intent.putExtra("title", messageTitle);
						startActivity(intent);
					} catch (Exception e) {
						MiscUtils.logException(e);
					}
				} else {
					// URLs without a trailing "?" or "&" are opened as given, with no token added.
					Intent intent = new Intent(MessageDetailActivity.this, WebViewHelpActivity.class);
					intent.putExtra("url", messageContent);
					intent.putExtra("title", messageTitle);
					startActivity(intent);
				}
			}
			break;

		}
	}
}
