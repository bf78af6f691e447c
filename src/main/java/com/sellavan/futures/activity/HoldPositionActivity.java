/*
 * Shows the user's open futures positions and keeps their floating profit current. readExtras and
 * initViews set up the list from intent extras: trade type, contract index, commodity code and an
 * optional fee. A 1-second pollTask re-requests the position list while refreshEnabled is true.
 * Replies arrive in handleMessage2, which rebuilds positions and then subscribes once to order
 * data for the collected contract codes. Pushed messages in onMessageReceived update prices and
 * income in place. Both paths lock positions. onPause and onResume stop and restart polling, and a
 * connectivity broadcast re-queries after the network comes back.
 */
package com.sellavan.futures.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellavan.common.DialogUtils;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.NetworkUtils;
import com.sellavan.common.ToastUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.adapter.HoldPositionAdapter;
import com.sellavan.futures.base.EmptyBaseActivity;
import com.sellavan.futures.bean.ContractBean;
import com.sellavan.futures.bean.HoldPositionBean;
import com.sellavan.futures.db.DatabaseHelper;
import com.sellavan.futures.db.MarketDataDao;
import com.sellavan.futures.net.ConnectionManager;
import com.sellavan.futures.net.ContractApi;
import com.sellavan.futures.net.HeartbeatThread;
import com.sellavan.futures.net.MessageListener;
import com.sellavan.futures.net.TradeRequests;
import com.sellavan.futures.util.UserPrefs;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 持仓界面
 */
public class HoldPositionActivity extends EmptyBaseActivity implements MessageListener {

	private ImageView backArrow;
	//顶部标题
	private TextView titleText;
	//顶部的副标题
	private TextView subtitleText;
	//右上角的按钮
	private TextView rightText;
	//下拉刷新的ListView
	private PullToRefreshListView refreshList;
	//列表View
	private ListView listView;
	//空数据View
	private RelativeLayout emptyLayout;
	//数据适配器
	private HoldPositionAdapter adapter;
	//对本用户持仓的商品的描述
	private ArrayList<HoldPositionBean> positions = new ArrayList<HoldPositionBean>();
	//交易类型
	private int tradeType;
	//当前所有交易合约代码的拼接
	private String contractCodes;
	//用户信息
	private UserPrefs session;
	//当前网络是否可用
	private boolean networkOk = true;
	//当前界面是否可用
	private boolean active = true;
	//是否允许开始发送数据
	private boolean refreshEnabled = false;
	//是否为本页接收到的第一批数据
	private boolean firstLoad = true;
	//上一次更新时间
	private long lastPollTime = System.currentTimeMillis();
	//Intent对象
	private Intent intent;
	//等待对话框
	private Dialog loadingDialog;
	//是否订阅
	private boolean subscribed = false;
	//合约索引
	private double contractIndex;
	//手续费，-1表示需要重新请求
	private double tradeFee;
	//当前商品的代码
	private String code;

	/**
	 * Finds the top-bar and list views and opens the contract cache; initViews and initData use
	 * these fields, so this must run before them.
	 */
	@Override
	public final void readExtras(Bundle savedInstanceState) {
		setContentView(R.layout.activity_hold_position);
		session = UserPrefs.getInstance(this);
		priceCache = new MarketDataDao(DatabaseHelper.getInstance(this));
		intent = getIntent();
		backArrow = (ImageView) findViewById(R.id.img_left_arrow_view_top_black_bar);
		titleText = (TextView) findViewById(R.id.tv_big_title_view_top_black_bar);
		subtitleText = (TextView) findViewById(R.id.tv_small_title_view_top_black_bar);
		rightText = (TextView) findViewById(R.id.tv_right_view_top_black_bar);
		refreshList = (PullToRefreshListView) findViewById(R.id.lv_data_activity_hold_position);
		emptyLayout = (RelativeLayout) findViewById(R.id.rl_empty_activity_hold_position);
	}

	@Override
	public final void initViews() {
		titleText.setText(getString(R.string.hold_position));
		// A trade_type of 1 labels the screen "实盘"; any other value, including the default 0,
		// labels it "模拟".
		tradeType = intent.getIntExtra("trade_type", 0);
		if (tradeType == 1) {
			subtitleText.setText("(实盘)");
		} else {
			subtitleText.setText("(模拟)");
		}
		subtitleText.setVisibility(View.VISIBLE);
		rightText.setText(getString(R.string.settlement));
		rightText.setVisibility(View.VISIBLE);
		
		// Starts empty and is filled only once, from the first non-empty position reply in
		// handleMessage2.
		contractCodes = "";
		contractIndex = intent.getDoubleExtra("contract_index", 0);
		code = intent.getStringExtra("code");
		// A missing tradeFee extra leaves the -1 marker, which makes initListeners request the
		// fee.
		tradeFee = intent.getDoubleExtra("tradeFee", -1);
		//创建加载对话框
		loadingDialog = DialogUtils.createLoadingDialog(this, 2);
		// The dialog stays up until a position reply arrives and case 132 dismisses it.
		loadingDialog.show();
		refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// 设置头布局提示文案
		ILoadingLayout startLabels = refreshList.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉进行刷新");
		startLabels.setRefreshingLabel("正在请求数据");
		startLabels.setReleaseLabel("释放立即刷新");
		listView = refreshList.getRefreshableView();
		listView.setCacheColorHint(0);
		// 使用透明的选择器
		listView.setSelector(new ColorDrawable(0));
		//设置适配器
		adapter = new HoldPositionAdapter(this, positions, tradeType);
		refreshList.setAdapter(adapter);
		refreshList.setEmptyView(emptyLayout);
	}

	@Override
	public final void initListeners() {
		try {
			// Requests the fee only while it is still unknown, so a pull-to-refresh, which calls
			// this again, does not re-fetch a fee already received.
			if(tradeFee==-1) {
				TradeRequests.requestCommodityFee(this, this.handler, this.code);
			}
		} catch (Exception ex) {
			MiscUtils.logException(ex);
		}
	}

	@Override
	public void doClick(View view) {
		switch (view.getId()) {
		//点击顶部返回箭头
		case R.id.img_left_arrow_view_top_black_bar:
			finish();
			break;
		// 点击结算按钮
		case R.id.tv_right_view_top_black_bar:
			// Hands contract index, trade type, code and the current fee to the settlement screen,
			// then closes this one.
			intent = new Intent(this, SettlementActivity.class);
			intent.putExtra("contract_index", contractIndex);
			intent.putExtra("trade_type", tradeType);
			intent.putExtra("code", code);
			intent.putExtra("tradeFee", tradeFee);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 处理网络请求
	 */
	@Override
	public final void handleMessage2(Message msg) {
		switch (msg.what) {
		// Both replies show the same toast and re-enable polling, so pollTask's next tick requests
		// positions again.
		case 130:
			ToastUtils.showToast(this, "恭喜您，提交成功");
			refreshEnabled = true;
			break;
		case 131:
			ToastUtils.showToast(this, "恭喜您，提交成功");
			refreshEnabled = true;
			break;
		// Stores ResultData as the fee. New beans pick it up on the next position reply; beans
		// already in the list keep the fee they were built with.
		case 148:
			try {
				JSONObject mapData = JSONObject.parseObject(msg.obj.toString());
				this.tradeFee = mapData.getDoubleValue("ResultData");
			} catch (Exception e) {
				MiscUtils.logException(e);
			}

			break;
		//获取当前所有正在持仓的商品
		case 132:
			//如果正在进行刷新，停止刷新
			if (refreshList.isRefreshing()) {
				// Holding the lock for the whole rebuild means a price push cannot see a
				// half-cleared list.
				refreshList.onRefreshComplete();
			}
			// Locked on positions, as the price updates in onMessageReceived are, so the list is not
			// swapped out while those beans are being changed.
			synchronized (positions) {
				try {
					//读取数据前，去掉等待进度对话框
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					//解析数据并用于更新主界面显示
					JSONObject mapData = JSONObject.parseObject(msg.obj.toString());
					// A reply without ResultData, or with an empty array, empties the list. The
					// return leaves before the subscribe step.
					if (!mapData.containsKey("ResultData")) {
						positions.clear();
						adapter.notifyDataSetChanged();
						return;
					}
					JSONArray jsonArray = mapData.getJSONArray("ResultData");
					int length = jsonArray.size();
					if (length <= 0) {
						positions.clear();
						adapter.notifyDataSetChanged();
						return;
					}
					ArrayList<HoldPositionBean> result = new ArrayList<HoldPositionBean>();
					ArrayList<String> res = new ArrayList<String>();
					for (int i = 0; i < length; i++) {

						JSONObject jo = jsonArray.getJSONObject(i);
						String contractCode = jo.getString("contCode");
						// Collects each contract code once, even when several orders share it, so
						// the joined code string has no repeats.
						if(!res.contains(contractCode)) {
							res.add(contractCode);
						}
						
						int buyNumber = jo.getIntValue("opVolume");
						double openPrice = jo.getDoubleValue("opPrice");
						
						//订单方向，1为买
						int tradeType2 = jo.getIntValue("isBuy");
						HoldPositionBean bean = new HoldPositionBean(jo.getIntValue("id"), jo.getString("orderCode"), jo.getString("commodity"), jo.getString("contCode"), tradeType2,
								openPrice, jo.getDoubleValue("price"), buyNumber, jo.getIntValue("tradeStatus"), jo.getString("statusDesc"), jo.getDoubleValue("stopProfit"), jo.getDoubleValue("stopLoss"),
								jo.getString("time"), jo.getString("settleTime"), jo.getDoubleValue("CashMoney"), jo.getDoubleValue("price"), jo.getIntValue("volume"), jo.getIntValue("LossType"), jo.getIntValue("FloatUnit"),
								jo.getDoubleValue("FloatMarketPrice"), jo.getDoubleValue("FloatLossPrice"), jo.getDoubleValue("DefaultLossPrice"),this.tradeFee,"");

						//每点金额和汇率取自行情缓存
						ContractBean contract = priceCache.queryByContractCode(bean.contractCode);
						// A contract missing from the cache leaves amount and moneyRate at the
						// bean's defaults, and income computed from them comes out at those
						// values.
						if (contract != null) {
							bean.amount = contract.amount;
							bean.moneyRate = contract.moneyRate;
						}
						//保留已有订单的行情数据
						for (HoldPositionBean oldTradeData : positions) {
							// Carries the last pushed price and income over to the rebuilt bean
							// with the same order code, so a reload does not blank them until the
							// next push.
							if (oldTradeData.orderCode.equalsIgnoreCase(bean.orderCode)) {
								bean.currentPrice = oldTradeData.currentPrice;
								bean.income = oldTradeData.income;
							}
						}
						result.add(bean);
					}
					// For replies with contracts A, B and A, res is [A, B]. The loop builds "A,B,"
					// and the substring trims the trailing comma to "A,B".
					if(TextUtils.isEmpty(this.contractCodes)) {
						for(String var:res) {
							this.contractCodes = this.contractCodes + var + ",";
						}
						this.contractCodes = this.contractCodes.substring(0, this.contractCodes.length()-1);
					}
					positions.clear();
					positions.addAll(result);
					// Sorting uses HoldPositionBean's own ordering, so the adapter shows the list
					// in that order.
					Collections.sort(positions);
					adapter.notifyDataSetChanged();
					// Subscribes once per activity instance; later rebuilds reuse the existing
					// subscription.
					if (!subscribed) {
						ContractApi.queryOrder(this, handler, contractCodes);
						subscribed = true;
					}
				} catch (Exception ex) {
					MiscUtils.logException(ex);
				}
			}
			break;
		//更新界面
		case 135:
			MiscUtils.logVerbose("JSONArray", "刷新了");
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * 处理客户端接收到的推送数据
	 */
	@Override
	public final void onMessageReceived(String data) {
		// Parses each pushed message and branches on its Method field. Any parse or field error is
		// caught and logged, so a bad message is dropped.
		try {
			JSONObject jsonObject = JSONObject.parseObject(data);
			String messageType = jsonObject.getString("Method");
			MiscUtils.logVerbose("持仓", jsonObject.toJSONString());
			// Method "300" records its arrival time in lastPollTime, which delays pollTask's
			// forced re-enable.
			if (messageType.equals("300")) {
				lastPollTime = System.currentTimeMillis();
				if (jsonObject.getIntValue("IsQuit") == 1) {
					refreshEnabled = true;
					//查询用户的账户情况
					ContractApi.queryAccountInfo(this, handler);
				} else {
					//交易失败，允许请求继续发送
					if (jsonObject.getIntValue("Success") == 0) {
						refreshEnabled = true;
					} else {
						String token1 = "";
						String key1 = "";
						if (jsonObject.containsKey("Key")) {
							token1 = jsonObject.getString("Key");
						}
						
						if(jsonObject.containsKey("MoniKey")) {
							key1 = jsonObject.getString("MoniKey");
						}
						// When either Key or MoniKey differs from the values HeartbeatThread
						// holds, positions have changed. Polling is paused, one position request
						// is sent, and the new values are stored so the same pair does not trigger
						// again.
						if (!HeartbeatThread.token.equals(token1) || !HeartbeatThread.key.equals(key1)) {
							refreshEnabled = false;
							//重新请求持仓数据
							TradeRequests.requestScheme(this, "", tradeType, 1, 1, 10, null, handler);
							HeartbeatThread.token = token1;
							HeartbeatThread.key = key1;
						}
					}
				}
			} else if (messageType.equals("200")) {
				//如果用户已登录且为该界面收到的第一次消息
				if (firstLoad && session.isLogin()) {
					firstLoad = false;
					//查询账户基本信息
					ContractApi.queryAccountInfo(this, handler);
				}
				//IsQuit为1时重新查询订单
				if (jsonObject.getIntValue("IsQuit") == 1) {
					// Re-queries order data with the joined contract codes from the first position
					// reply.
					ContractApi.queryOrder(this, handler, this.contractCodes);
				} else {
					JSONArray jsonArray1 = null;
					try {
						jsonArray1 = jsonObject.getJSONArray("Data");
					} catch (Exception ignored) {
						return;
					}
					// Price pushes are applied only when there are positions to update and the
					// user is logged in.
					if (!jsonArray1.isEmpty() && positions.size() > 0) {
						if (session.isLogin()) {
							int length = jsonArray1.size();
							//遍历更新positions数据集
							for (int index = 0; index < length; index++) {
								// Each entry's "d" is a comma list: field 0 is the contract code,
								// field 1 the price and field 11 the update time. Fewer than 12
								// fields throws and is logged by the outer catch.
								String[] ds = jsonArray1.getJSONObject(index).getString("d").split(",");
								String code = ds[0];
								MiscUtils.logVerbose("JSONArray", "contractID=" + code
										+ ",updateTime=" + ds[11]);
								synchronized (positions) {
									for (HoldPositionBean position : positions) {
										if (!position.contractCode.equalsIgnoreCase(code)) {
											continue;
										}
										position.currentPrice = Double.parseDouble(ds[1]);
										position.updateTime = ds[11];
										// A pending order (status below 4) has no open price yet, so it has no
										// floating profit.
										if (position.tradeStatus < 4) {
											continue;
										}
										// Example: opPrice 100, price 105, amount 10, opVolume 2,
										// moneyRate 1 gives 100 for a buy (isBuy 1), and the sell
										// branch gives -100.
										if (position.isBuy == 1) {
											position.income = (position.currentPrice - position.opPrice) * position.amount * position.opVolume * position.moneyRate;
										} 
										else {
											position.income = (position.opPrice - position.currentPrice)  * position.amount * position.opVolume * position.moneyRate;
										}
									}
									// Sends one 135 message per data entry, so the adapter refresh
									// runs through handleMessage2 rather than in this callback.
									handler.sendEmptyMessage(135);
								}
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			MiscUtils.logException(ex);
		}
	}

	/**
	 * 复制订单号到剪切板中
	 */
	@Override
	public final boolean onItemLongClicked(int position) {
		// Copies the order code of the bean at the clicked index in positions.
		MiscUtils.copyToClipboard(this, positions.get(position).orderCode);
		ToastUtils.showToast(this, "当前单号已复制到剪切板");
		return true;
	}

	/**
	 * Registers the click, long-click and pull-to-refresh listeners on the views found in
	 * readExtras.
	 */
	@Override
	public final void initData() {
		//返回键
		backArrow.setOnClickListener(this);
		//结算
		rightText.setOnClickListener(this);
		//长按订单号
		listView.setOnItemLongClickListener(this);
		refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public final void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull re-requests the fee if it is still unknown, then asks for positions.
				// Offline, the header is closed after 2000 ms and a toast is shown.
				if (NetworkUtils.isNetworkAvailable(HoldPositionActivity.this)) {
					initListeners();
					try {
						TradeRequests.requestScheme(HoldPositionActivity.this, "", tradeType, 1, 1, 10, null, handler);
					} catch (Exception ex) {
						MiscUtils.logException(ex);
					}
				} else {
					refreshList.postDelayed(new Runnable() {
						@Override
						public final void run() {
							refreshList.onRefreshComplete();
							ToastUtils.showToast(HoldPositionActivity.this, "当前网络已断开，请检查网络设置");
						}
					}, 2000);
				}

			}
		});
	}

	/**
	 * 暂停界面
	 */
	@Override
	protected void onPause() {
		// Clearing active makes onBroadcastReceived skip its re-query while the screen is paused.
		super.onPause();
		//停止发送请求
		refreshEnabled = false;
		active = false;
		//移除轮询请求
		handler.removeCallbacks(pollTask);
	}
	
	/**
	 * 重新启动界面
	 */
	@Override
	protected void onResume() {
		// Registers as the ConnectionManager listener, so pushes reach onMessageReceived while
		// visible. It re-enables polling and resets firstLoad so the next "200" push re-queries
		// the account.
		super.onResume();
		refreshEnabled = true;
		active = true;
		ConnectionManager.getInstance().setListener(this);
		try {
			//重新设置轮询请求
			handler.removeCallbacks(pollTask);
			// The pending task is removed first, so only one pollTask chain runs even after
			// repeated resumes.
			handler.post(pollTask);
			//手动查询订单
			firstLoad = true;
			ContractApi.queryOrder(this, handler, contractCodes);
		} catch (Exception ex) {
			MiscUtils.logException(ex);
		}
	}

	/**
	 * 网络监听器，如果网络无效，修改标识参数。如果网络可用，重新发送请求获取数据
	 */
	@Override
	public final void onBroadcastReceived(Intent intent) {
		// Acts only on the change from offline to online, tracked by networkOk. It re-queries only
		// while active, after clearing the ConnectionManager queue.
		if (intent.getAction().equalsIgnoreCase(
				ConnectivityManager.CONNECTIVITY_ACTION)) {
			if (NetworkUtils.isNetworkAvailable(this)) {
				if (!networkOk) {
					networkOk = true;
					try {
						if (active) {
							refreshEnabled = true;
							ConnectionManager.getInstance().clearQueue();
							firstLoad = true;
							ContractApi.queryOrder(this, handler, contractCodes);
						}
					} catch (Exception ex) {
						MiscUtils.logException(ex);
					}
				}
			} else {
				networkOk = false;
			}
		}
	}

	/**
	 * 合约数据缓存
	 */
	MarketDataDao priceCache;

	/**
	 * 轮询请求运行任务
	 */
	private Runnable pollTask = new Runnable() {
		@Override
		public final void run() {
			// Sends a position request only while refreshEnabled is true; handleMessage2 and
			// onMessageReceived turn it back on after replies.
			if (refreshEnabled) {
				try {
					TradeRequests.requestScheme(HoldPositionActivity.this, "", tradeType, 1, 1, 10, null, handler);
				} catch (Exception ex) {
					MiscUtils.logException(ex);
				}
			}
			// Reschedules itself every 1000 ms until onPause removes it.
			handler.postDelayed(this, 1000);
			//如果请求未能顺利发送出去
			if (!refreshEnabled) {
				long now = System.currentTimeMillis();
				// Stops polling from staying off forever. Example: lastPollTime 0 and still
				// disabled at 6000 ms, so polling is re-enabled and lastPollTime becomes 6000.
				if (now - lastPollTime > 1000 * 5) {
					refreshEnabled = true;
					lastPollTime = now;
				}
			}
		}
	};
}
