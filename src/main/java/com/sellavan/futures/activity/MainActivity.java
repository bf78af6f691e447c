/*
 * Builds the four tabs, then asks for contracts and instruments; their replies arrive through
 * handleMessage2 keyed by what. Socket pushes reach onMessageReceived only between resumeRefresh
 * and pauseRefresh. Replies, positions and pushes all update the shared quotes list in place. Each
 * of them then sends 135, the local signal that rebuilds the trade tab's filtered list and redraws
 * the home adapter. allCodes links the contract reply to the quote subscription, which
 * resumeRefresh renews on every resume.
 */
package com.sellavan.futures.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.ToastUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.account.ContractTradeTab;
import com.sellavan.futures.account.DiscoveryFragment;
import com.sellavan.futures.account.HomeFragment;
import com.sellavan.futures.account.TabContentView;
import com.sellavan.futures.account.WealthFragment;
import com.sellavan.futures.application.MyApplication;
import com.sellavan.futures.base.EmptyBaseActivity;
import com.sellavan.futures.bean.ContractBean;
import com.sellavan.futures.bean.Instrument;
import com.sellavan.futures.db.DatabaseHelper;
import com.sellavan.futures.db.MarketDataDao;
import com.sellavan.futures.h.Refreshable;
import com.sellavan.futures.net.ConnectionManager;
import com.sellavan.futures.net.ContractApi;
import com.sellavan.futures.net.HeartbeatThread;
import com.sellavan.futures.net.MessageListener;
import com.sellavan.futures.net.TradeRequests;
import com.sellavan.futures.service.WiFiListenerService;
import com.sellavan.futures.util.UserPrefs;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The main screen: a tab host with the home, trade, discovery and wealth tabs switched by the
 * bottom radio group. It loads the real-money contract list (136) and the instruments (134), keeps
 * the quotes moving from the socket's 200 pushes and the open volumes from the positions (132).
 */
public class MainActivity extends EmptyBaseActivity implements MessageListener {

	/**
	 * Lets one outside object follow this activity's resume, pause and destroy; only one listener
	 * is held, and null means none.
	 */
	public interface LifecycleListener {
		void onHostResume();

		void onHostPause();

		void onHostDestroy();
	}

	/**
	 * TAGS and LAYOUTS run in parallel: index i gives a tab's tag and the layout its view
	 * inflates. onRadioChecked picks a tab by the radio button's child index, so the radio group's
	 * order must match these arrays.
	 */
	private static final String[] TAGS = { "home", "trade", "discovery", "wealth" };
	private static final int[] LAYOUTS = { R.layout.tab_home, R.layout.tab_trade, R.layout.tab_discovery,
			R.layout.tab_wealth };

	public TabHost tabHost;
	public RadioGroup tabRadioGroup;
	public View discoveryDot;
	public HomeFragment homeTab;
	public ContractTradeTab tradeTab;
	public DiscoveryFragment discoveryTab;
	public WealthFragment wealthTab;
	/**
	 * Cleared and refilled, never reassigned, so the list object handed to homeTab.setData stays
	 * the one that gets updated.
	 */
	public ArrayList<ContractBean> quotes = new ArrayList<ContractBean>();
	/** National (type 0) and international codes, comma-joined. */
	public String buyCodes = "", sellCodes = "";
	public LifecycleListener lifecycleListener;
	public Refreshable portraitManager;

	private ArrayList<Instrument> instruments = new ArrayList<Instrument>();
	/**
	 * Both code lists joined for queryOrder. It stays empty until a non-empty 136 reply, and while
	 * it is empty resumeRefresh sends no subscription.
	 */
	private String allCodes = "";
	/**
	 * Set on each resume and on account broadcasts. The next 200 push with a logged-in user clears
	 * it and requests the account info just once.
	 */
	private boolean needPositions = true;
	/**
	 * The time of the back press that last showed the exit toast; it starts at 0.
	 */
	private long backPressedTime;

	@Override
	public void readExtras(Bundle savedInstanceState) {
		setContentView(R.layout.activity_main);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabRadioGroup = (RadioGroup) findViewById(R.id.rg_tab_activity_main);
		discoveryDot = findViewById(R.id.tv_discovery_dot_activity_main);
		homeTab = new HomeFragment(this);
		tradeTab = new ContractTradeTab(this);
		discoveryTab = new DiscoveryFragment(this);
		wealthTab = new WealthFragment(this);
		// Kept as a final array so the anonymous factory can reach it; the factory builds a tab's
		// view when TabHost asks for that tab's content.
		final TabContentView[] tabs = { homeTab, tradeTab, discoveryTab, wealthTab };
		tabHost.setup();
		for (int i = 0; i < TAGS.length; i++) {
			final int index = i;
			tabHost.addTab(tabHost.newTabSpec(TAGS[i]).setIndicator(TAGS[i])
					.setContent(new TabHost.TabContentFactory() {
						@Override
						public View createTabContent(String tag) {
							return tabs[index].createView(LayoutInflater.from(MainActivity.this), LAYOUTS[index]);
						}
					}));
		}
	}

	@Override
	public void initData() {
		tabRadioGroup.setOnCheckedChangeListener(this);
		startService(new Intent(this, WiFiListenerService.class));
		try {
			// Replies come back through handler as 136 and 134. If sending fails, the error is
			// only logged, and quotes and instruments stay empty.
			ContractApi.queryContract(this, handler, "");
			ContractApi.queryCommodity(this, "", handler);
		} catch (Exception e) {
			MiscUtils.logException(e);
		}
		// The launching intent is handled here; intents delivered to an existing instance go
		// through onNewIntent.
		openIntentTarget(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		openIntentTarget(intent);
	}

	/** A tapped start-screen ad opens its page; a push that started the app opens the message. */
	private void openIntentTarget(Intent intent) {
		String action = intent.getAction();
		// The ad page opens only for an intent whose action is StartActivity's class name and that
		// carries an activityUrl.
		if (StartActivity.class.getName().equals(action) && intent.getStringExtra("activityUrl") != null) {
			Intent web = new Intent(this, WebViewHelpActivity.class);
			web.putExtra("url", intent.getStringExtra("activityUrl"));
			web.putExtra("title", intent.getStringExtra("activityTitle"));
			startActivity(web);
		} else if (action != null && action.endsWith("MyPushMessageReceiver")) {
			Intent detail = new Intent(this, MessageDetailActivity.class);
			detail.putExtras(intent);
			startActivity(detail);
		}
	}

	@Override
	public void onRadioChecked(int checkedId) {
		// The checked radio button's position among its siblings becomes the tab index, for
		// example the third button gives tab 2, discovery.
		tabHost.setCurrentTab(tabRadioGroup.indexOfChild(findViewById(checkedId)));
	}

	@Override
	public void handleMessage2(Message msg) {
		try {
			switch (msg.what) {
			case 136:
				readQuotes(JSONObject.parseObject(msg.obj.toString()).getJSONArray("ResultData"));
				break;
			case 134:
				JSONArray list = JSONObject.parseObject(msg.obj.toString()).getJSONArray("ResultData");
				// Each 134 reply replaces the list. A bad row throws to the catch below, which
				// leaves the rows read so far.
				instruments.clear();
				for (int i = 0; i < list.size(); i++) {
					JSONObject json = list.getJSONObject(i);
					instruments.add(new Instrument(json.getString("InstrumentName"), json.getIntValue("TradeStatus"),
							json.getString("InstrumentId"), json.getDoubleValue("Cell")));
				}
				// showHome needs both lists, so whichever of 134 and 136 arrives second fills the
				// home tab.
				showHome();
				homeTab.refreshScrollView.onRefreshComplete();
				break;
			case 132:
				readPositions(JSONObject.parseObject(msg.obj.toString()).getJSONArray("ResultData"));
				// New positions change open volumes and profit, so a 135 redraws the trade list
				// and the home adapter.
				handler.sendEmptyMessage(135);
				break;
			case 135:
				// The adapter is null until the trade tab's view exists. contracts then keeps only
				// quotes whose type is above 0 when the international radio is checked, and the
				// others when it isn't.
				if (tradeTab.adapter != null) {
					tradeTab.contracts.clear();
					for (ContractBean contract : quotes)
						if ((contract.contractType > 0) == tradeTab.internationalRadio.isChecked())
							tradeTab.contracts.add(contract);
					tradeTab.adapter.notifyDataSetChanged();
				}
				if (homeTab.tradeTypeAdapter != null)
					homeTab.tradeTypeAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			MiscUtils.logException(e);
		}
	}

	private void showHome() {
		if (quotes.size() > 0 && instruments.size() > 0)
			homeTab.setData(quotes, instruments);
	}

	/** Rows of "wqb/last": code, last, average, close, high, low, open, bid, bid volume, ask, ... */
	private void readQuotes(JSONArray rows) throws Exception {
		// An empty or missing result keeps the previous quotes, codes and subscription.
		if (rows == null || rows.isEmpty())
			return;
		ArrayList<ContractBean> beans = new ArrayList<ContractBean>();
		StringBuilder national = new StringBuilder(), international = new StringBuilder();
		MarketDataDao dao = new MarketDataDao(DatabaseHelper.getInstance(this));
		for (int i = 0; i < rows.size(); i++) {
			// Fields a[0] to a[22] are read by position, so a row needs at least 23 fields.
			// a[a.length - 1] reads the last field whatever the count. A short row throws before
			// quotes is touched.
			String[] a = rows.getJSONObject(i).getString("d").split(",");
			double last = Double.parseDouble(a[1]), close = Double.parseDouble(a[3]);
			int type = Integer.parseInt(a[18]);
			// Change and percent come from last and close: last 105 and close 100 give 5 and 5.0.
			// A close of 0 makes the percent infinite, or NaN if last is also 0.
			ContractBean bean = new ContractBean(i, a[0], last, Double.parseDouble(a[2]), close,
					Double.parseDouble(a[4]), Double.parseDouble(a[5]), Double.parseDouble(a[6]),
					Double.parseDouble(a[7]), Integer.parseInt(a[8]), Double.parseDouble(a[9]), Integer.parseInt(a[10]),
					a[11], Integer.parseInt(a[12]), a[13], Double.parseDouble(a[14]), Double.parseDouble(a[15]), a[16],
					a[17], type, Double.parseDouble(a[19]), a[20], Double.parseDouble(a[21]), Double.parseDouble(a[22]),
					Integer.parseInt(a[a.length - 1]), last - close, (last - close) * 100 / close, 0);
			beans.add(bean);
			(type == 0 ? national : international).append(a[0]).append(',');
			dao.saveMarketData(bean);
		}
		// Sorted by ContractBean's own ordering; the old quotes are swapped out only after every
		// row has parsed.
		Collections.sort(beans);
		quotes.clear();
		quotes.addAll(beans);
		buyCodes = trimComma(national);
		sellCodes = trimComma(international);
		// Example: buyCodes "A,B" and sellCodes "C" give "A,B,C". The joining comma appears only
		// when both lists are non-empty.
		allCodes = buyCodes + (buyCodes.length() > 0 && sellCodes.length() > 0 ? "," : "") + sellCodes;
		ContractApi.queryOrder(this, handler, allCodes);
		showHome();
		handler.sendEmptyMessage(135);
	}

	private static String trimComma(StringBuilder builder) {
		// Drops the one trailing comma: "A,B," gives "A,B", and an empty builder gives "".
		return builder.length() > 0 ? builder.substring(0, builder.length() - 1) : "";
	}

	private void readPositions(JSONArray rows) {
		// Totals are reset first, so a contract with no row shows zero and repeated replies don't
		// pile up; a null reply leaves all totals at zero.
		for (ContractBean bean : quotes) {
			bean.hpHandCount = 0;
			bean.hpProfitLoss = 0;
		}
		if (rows == null)
			return;
		for (int i = 0; i < rows.size(); i++) {
			JSONObject row = rows.getJSONObject(i);
			for (ContractBean bean : quotes) {
				// Codes match ignoring case, and there is no break, so several rows for one
				// contract add up on it.
				if (bean.contractCode.equalsIgnoreCase(row.getString("contCode"))) {
					int volume = row.getIntValue("opVolume");
					double diff = bean.lastPrice - row.getDoubleValue("opPrice");
					bean.hpHandCount += volume;
					// A buy opened at 100 with last 102, amount 10, volume 2 and moneyRate 1 gives
					// 2 × 10 × 2 × 1 = 40; the same sell gives -40.
					bean.hpProfitLoss += (row.getIntValue("isBuy") == 1 ? diff : -diff) * bean.amount * volume
							* bean.moneyRate;
				}
			}
		}
	}

	@Override
	public void onMessageReceived(String result) {
		try {
			JSONObject json = JSONObject.parseObject(result);
			String method = json.getString("Method");
			// Missing Key or MoniKey count as empty. The scheme request runs only when either key
			// differs from what HeartbeatThread holds, so a repeat of the same keys does nothing.
			if ("300".equals(method)) {
				if (json.getIntValue("IsQuit") == 1) {
					ContractApi.queryAccountInfo(this, handler);
				} else if (json.getIntValue("Success") == 1) {
					String key = json.containsKey("Key") ? json.getString("Key") : "";
					String moniKey = json.containsKey("MoniKey") ? json.getString("MoniKey") : "";
					if (!(HeartbeatThread.token.equals(key) && HeartbeatThread.key.equals(moniKey))) {
						HeartbeatThread.token = key;
						HeartbeatThread.key = moniKey;
						TradeRequests.requestScheme(this, "", 1, 1, 1, 10, null, handler);
					}
				}
			} else if ("200".equals(method)) {
				// Clearing the flag first means only one account query goes out per resume or
				// account broadcast, however many pushes follow.
				if (needPositions && UserPrefs.getInstance(this).isLogin()) {
					needPositions = false;
					ContractApi.queryAccountInfo(this, handler);
				}
				// A 200 with IsQuit 1 renews the quote subscription and skips this push's data and
				// redraw.
				if (json.getIntValue("IsQuit") == 1) {
					ContractApi.queryOrder(this, handler, allCodes);
					return;
				}
				JSONArray data = json.getJSONArray("Data");
				// data != null is part of the loop condition, so a push without Data still reaches
				// the 135 redraw.
				for (int i = 0; data != null && i < data.size(); i++) {
					String[] a = data.getJSONObject(i).getString("d").split(",");
					for (ContractBean bean : quotes) {
						// The break stops after the first matching quote; codes that aren't in
						// quotes are dropped.
						if (bean.contractCode.equalsIgnoreCase(a[0])) {
							double last = Double.parseDouble(a[1]), close = Double.parseDouble(a[3]);
							bean.lastPrice = last;
							bean.highestPrice = Double.parseDouble(a[4]);
							bean.lowestPrice = Double.parseDouble(a[5]);
							bean.mdZhangDie = last - close;
							bean.mdZhangDieFu = (last - close) * 100 / close;
							bean.bidPrice = Double.parseDouble(a[7]);
							bean.bidVolume = Integer.parseInt(a[8]);
							bean.askPrice = Double.parseDouble(a[9]);
							bean.askVolume = Integer.parseInt(a[10]);
							bean.updateTime = a[11];
							break;
						}
					}
				}
				handler.sendEmptyMessage(135);
			}
		} catch (Exception e) {
			MiscUtils.logException(e);
		}
	}

	@Override
	public void onBroadcastReceived(Intent intent) {
		String action = intent.getAction();
		if (action.endsWith("ACTION_UPDATE_PORTRAIT_SUCCESS") || action.endsWith("ACTION_UPDATE_PORTRAIT") || action.endsWith("ACTION_LOGIN_SUCCESS")
				|| action.endsWith("ACTION_EXIT_ACCOUNT")) {
			// Set once the wealth tab's views are bound.
			if (portraitManager != null)
				portraitManager.refresh();
			// The next 200 push fetches the account info again for the possibly changed login.
			needPositions = true;
		} else if (action.endsWith("ACTION_GO_REAL_FUTURES")) {
			// Clicking radio child 1 checks it, which switches to the trade tab just as a user tap
			// would.
			tabRadioGroup.getChildAt(1).performClick();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (lifecycleListener != null)
			lifecycleListener.onHostResume();
		resumeRefresh();
	}

	/** ChooseTradeTypeActivity (request 0) saved the chosen trade types: rebuild the home pages. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Neither the request code nor the result code is checked; showHome still does nothing
		// until both lists hold rows.
		showHome();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (lifecycleListener != null)
			lifecycleListener.onHostPause();
		pauseRefresh();
	}

	@Override
	protected void onDestroy() {
		stopService(new Intent(this, WiFiListenerService.class));
		if (lifecycleListener != null)
			lifecycleListener.onHostDestroy();
		super.onDestroy();
	}

	/** Takes the socket's one listener slot and renews the quote subscription. */
	protected void resumeRefresh() {
		// Pairs with pauseRefresh setting null, so pushes are not handled here while the activity
		// is paused.
		ConnectionManager.getInstance().setListener(this);
		needPositions = true;
		if (allCodes.length() > 0) {
			try {
				ContractApi.queryOrder(this, handler, allCodes);
			} catch (Exception e) {
				MiscUtils.logException(e);
			}
		}
	}

	protected void pauseRefresh() {
		ConnectionManager.getInstance().setListener(null);
	}

	/** Finishes every screen of the app. */
	protected void exitApp() {
		MyApplication.getInstance().finishAll();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A press more than 2000 ms after the stored one only toasts and stores its time; a
			// press within 2000 ms exits. The time starts at 0, so the first press always toasts,
			// and true consumes the key either way.
			if (System.currentTimeMillis() - backPressedTime > 2000) {
				backPressedTime = System.currentTimeMillis();
				ToastUtils.showToast(this, "再按一次退出程序");
			} else {
				exitApp();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
