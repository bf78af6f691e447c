/*
 * Shows received messages in two tabs of a TabHost, unread and read, switched by a radio group
 * rather than by the tab indicators. Each tab's view comes from a MessageListTab built with a
 * different type value, 2 or 3, and onRadioChecked maps the checked button to the matching tab
 * tag.
 */
package com.sellavan.futures.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabHost.TabContentFactory;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.sellavan.futures.R;
import com.sellavan.futures.account.MessageListTab;
import com.sellavan.futures.base.EmptyBaseActivity;

/**
 * 消息列表(未读和已读）页面
 */
public class MessageListActivity extends EmptyBaseActivity {

	/**返回箭头按钮*/
	private ImageView backArrow;
	/**标题文本*/
	private TextView titleText;
	/**类型选择按钮组（未读/已读）*/
	private RadioGroup typeRadioGroup;
	
	/**TabHost对象*/
	private TabHost tabHost;
	/**TabSpec对象*/
	private TabSpec tabSpec;
	
	@Override
	public void initViews() {
		this.titleText.setText(getString(R.string.message_center));
	}

	@Override
	public void readExtras(Bundle savedInstanceSate) {
		setContentView(R.layout.activity_message_list);
		this.backArrow = (ImageView) this.findViewById(R.id.img_left_arrow_view_top_blue_bar); //返回
		this.titleText = (TextView) this.findViewById(R.id.tv_title_view_top_blue_bar); //标题
		this.typeRadioGroup = (RadioGroup) this.findViewById(R.id.rg_type_activity_message_list); //类型选择按钮组
		
		//添加TabHost
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup() must be called before addTab when the TabHost is taken from a layout rather than
		// hosted by a TabActivity.
		tabHost.setup();
		final LayoutInflater inflater = LayoutInflater.from(this);
		
		//未读消息
		{
			tabSpec = tabHost.newTabSpec("unread");
			final MessageListTab unreadTab = new MessageListTab(this, inflater, 2);
			// The factory defers building the list view until TabHost asks for this tab's content.
			tabSpec.setContent(new TabContentFactory() {
				@Override
				public View createTabContent(String tag) {
					return unreadTab.createView();
				}
			});
			tabSpec.setIndicator("unread");
			tabHost.addTab(tabSpec);
		}
		//已读消息
		{
			// tabSpec is reused: the unread spec has already been added, so overwriting the field
			// here loses nothing.
			tabSpec = tabHost.newTabSpec("read");
			final MessageListTab readTab = new MessageListTab(this, inflater, 3);
			tabSpec.setContent(new TabContentFactory() {
				@Override
				public View createTabContent(String tag) {
					return readTab.createView();
				}
			});
			tabSpec.setIndicator("read");
			tabHost.addTab(tabSpec);
		}
		
		// Starts on the unread tab; after that, onRadioChecked keeps the visible tab in step with
		// the radio buttons.
		tabHost.setCurrentTabByTag("unread");
	}

	@Override
	public void initData() {
		backArrow.setOnClickListener(this); //返回
		
		//单选框点击
		typeRadioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onRadioChecked(int radioId) {
		switch (radioId) {
		case R.id.rb_unread_message_activity_message_list:
			tabHost.setCurrentTabByTag("unread");
			break;
		case R.id.rb_read_message_activity_message_list:
			tabHost.setCurrentTabByTag("read");
			break;
		}
	}

	@Override
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.img_left_arrow_view_top_blue_bar: //返回
			finish();
			break;
		}
	}
}
