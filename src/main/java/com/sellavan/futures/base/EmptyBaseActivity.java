/*
 * Registers every screen with MyApplication and a broadcast receiver in onCreate, and undoes both
 * in onDestroy. The receiver listens for connectivity changes and the app's own action names.
 * Listener callbacks, handler messages and broadcasts reach overridable hooks, in the fixed order
 * given by each forwarding method. Where two or three hooks share an event, all of them run.
 */
package com.sellavan.futures.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.sellavan.futures.application.MyApplication;

/**
 * Base of the app's screens. onCreate runs the set-up hooks in one order that serves both naming
 * families: readExtras/initView (content view and views), initViews, initData, initListeners/
 * initListener, loadData. The listener interfaces, the public handler and the app's broadcasts are
 * forwarded to hooks that subclasses override; every hook is empty here.
 */
public class EmptyBaseActivity extends Activity implements View.OnClickListener, View.OnLongClickListener,
		View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * Each name gets the "com.sellavan.futures." prefix when the filter is built.
	 */
	private static final String[] ACTIONS = { "ACTION_DESTROY_ACTIVITY", "ACTION_EXIT_ACCOUNT", "ACTION_GO_REAL_FUTURES",
			"ACTION_LOGIN_SUCCESS", "ACTION_NETWORK_INTERRUPTION", "ACTION_REFRESH_AVAILABLE_BALANCE",
			"ACTION_REFRESH_BANK_CARD_COUNT", "ACTION_REFRESH_BEST_COUPON", "ACTION_REFRESH_PAY_PASSWORD_STATUS",
			"ACTION_REFRESH_PHONE_NUMBER", "ACTION_REFRESH_POINT", "ACTION_UPDATE_PORTRAIT",
			"ACTION_UPDATE_PORTRAIT_SUCCESS" };

	/**
	 * All five message hooks run for every message, in this order; overriding one does not stop
	 * the others.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			handleMessage2(msg);
			onHandleMessage(msg);
			processMessage(msg);
			// Qualified so the activity's handleMessage hook is called rather than the Handler's
			// own.
			EmptyBaseActivity.this.handleMessage(msg);
			handlerMessageStatus2(msg);
		}
	};

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onBroadcastReceived(intent);
			onReceiveBroadcast(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		for (String action : ACTIONS)
			filter.addAction("com.sellavan.futures." + action);
		// From API 33 a receiver for app broadcasts must state its export flag; not exported here.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(receiver, filter);
		// Hooks run after the receiver is registered, so a broadcast can arrive once the screen is
		// set up.
		readExtras(savedInstanceState);
		initView(savedInstanceState);
		initViews();
		initData();
		initListeners();
		initListener();
		loadData();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate.
		unregisterReceiver(receiver);
		// Drops queued messages so no hook runs after the screen is destroyed.
		handler.removeCallbacksAndMessages(null);
		MyApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	public void readExtras(Bundle savedInstanceState) {
	}

	public void initView(Bundle savedInstanceState) {
	}

	public void initViews() {
	}

	public void initData() {
	}

	public void initListeners() {
	}

	public void initListener() {
	}

	public void loadData() {
	}

	public void handleMessage2(Message msg) {
	}

	public void onHandleMessage(Message msg) {
	}

	public void processMessage(Message msg) {
	}

	public void handleMessage(Message msg) {
	}

	public void handlerMessageStatus2(Message msg) {
	}

	public void onBroadcastReceived(Intent intent) {
	}

	public void onReceiveBroadcast(Intent intent) {
	}

	public void doClick(View v) {
	}

	public boolean onViewLongClicked(View v) {
		return false;
	}

	public void onViewFocusChange(View v, boolean hasFocus) {
	}

	public void onViewFocusChanged(View v, boolean hasFocus) {
	}

	public void onCompoundChecked(CompoundButton buttonView, boolean isChecked) {
	}

	public void onButtonChecked(CompoundButton buttonView, boolean isChecked) {
	}

	public void onRadioChecked(int checkedId) {
	}

	public void onItemClicked(int position) {
	}

	public void onListItemClick(int position) {
	}

	public void onListItemClicked(int position) {
	}

	public boolean onItemLongClicked(int position) {
		return false;
	}

	public boolean onListItemLongClick(int position) {
		return false;
	}

	@Override
	public void onClick(View v) {
		doClick(v);
	}

	@Override
	public boolean onLongClick(View v) {
		return onViewLongClicked(v);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Both focus hooks run, one after the other.
		onViewFocusChange(v, hasFocus);
		onViewFocusChanged(v, hasFocus);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		onCompoundChecked(buttonView, isChecked);
		onButtonChecked(buttonView, isChecked);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		onRadioChecked(checkedId);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// All three click hooks run for each item click.
		onItemClicked(position);
		onListItemClick(position);
		onListItemClicked(position);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Non-short-circuit |: both hooks always run, and the click counts as consumed if either
		// returns true.
		return onItemLongClicked(position) | onListItemLongClick(position);
	}
}
