/*
 * Shows one open futures order and lets the user change how it closes. Scheme one takes
 * stop-profit and stop-loss as point counts and turns them into money amounts; scheme two takes a
 * floating step and a stop-loss price. Order details come from intent extras in initViews, and
 * initData asks for the instrument list, whose reply supplies the unit price that the point
 * conversions need. Quotes arrive in onMessageReceived through the ConnectionManager listener set
 * in onResume; it stores price, previous close and time, then posts message 135 so that
 * handleMessage2 redraws. Confirming validates the checked scheme and calls
 * TradeRequests.modifyStopOrder, and message 127 shows success and closes the screen.
 */
package com.sellavan.futures.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sellavan.common.DialogUtils;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.NetworkUtils;
import com.sellavan.common.ToastUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.base.EmptyBaseActivity;
import com.sellavan.futures.bean.Instrument;
import com.sellavan.futures.net.ConnectionManager;
import com.sellavan.futures.net.ContractApi;
import com.sellavan.futures.net.MessageListener;
import com.sellavan.futures.net.TradeRequests;
import com.sellavan.futures.util.ConfigPrefs;

import java.util.ArrayList;

public class UpdateStopProfitLossActivity extends EmptyBaseActivity   implements MessageListener{
	
	private ImageView baiChe;
	private TextView top_title;
	private TextView topJiaoYi;
	private TextView youbian;
	private TextView danhao;
	private TextView fuzi;
	private TextView qiName;
	private TextView moneySum;
	private TextView dangqian;    
	private TextView yingliName2;
	private LinearLayout fangan1Layout;
	private RadioButton fangan1Radio;
	private EditText yingli;
	private EditText kuisun;
	private LinearLayout fangan2Root;
	private LinearLayout fangan2Layout;
	private RadioButton fangan2Radio;
	private TextView huodongLess;
	private EditText huodongN;
	private TextView huodongAdd;
	private EditText zhisun;
	private TextView kuisunTips;
	private TextView qvxiao;
	private TextView queding;
	private TextView update;
	private View fangan1Shade;
	private View fangan2Shade;
	TextView stopprofitpoint;
	TextView lossprofitpoint;
	private EditText edit_stopprofitpoint;
	private EditText edit_lossprofitpoint;
	TextView stopprofitprice;
	TextView lossprofitprice;
	
	
	/**
	 * Set on any edit of the matching point box; after that, quote refreshes in handleMessage2 use
	 * the typed points instead of the defaults.
	 */
	boolean stopProfitEdited = false;
	boolean lossProfitEdited= false;
	
	private ConfigPrefs userConfig;
	private Intent intent;
	private String dealTime;
	
	
	/**
	 * Last seen connectivity state, so onBroadcastReceived re-queries only when the network goes
	 * from offline to online.
	 */
	private boolean networkConnected = true;
	/**
	 * False between onPause and onResume; a reconnect seen while paused does not re-query orders.
	 */
	private boolean resumed = true;
	
	/**
	 * From the trade_type extra, default 1; 1 labels the order as real trading, and 2 hides the
	 * floating-stop scheme.
	 */
	private int tradeType;
	private double stopProfit;
	/**
	 * Kept as a non-negative amount: initViews negates a negative extra.
	 */
	private double stopLoss;
	/**
	 * Text of the previous close from the latest matching quote; null until one arrives, and
	 * scheme one's confirm refuses to run while it is null.
	 */
	private String prevClose;
	private String contractCode;
	private int orderId;
	/**
	 * 1 means buy-up; the labels, colours and income formulas treat any other value as buy-down.
	 */
	private int buyFlag;
	int volume;
	public double moneyRate;
	public double amount;
	private double openPrice;
	/**
	 * Bound for the scheme-two stop-loss price: the lowest allowed for buy-up orders and the
	 * highest for buy-down orders, as checked on confirm.
	 */
	private double defaultStopLossPrice;
	/**
	 * Starts from the current_price extra and is overwritten by every matching quote.
	 */
	double currentPrice;
	/**
	 * Taken from a quote's twelfth comma field; handleMessage2 shows its last eight characters.
	 */
	private String updateTime;
	private double currentIncome;
	
	double editedPoints; // 编辑框输入出来的倍数;
	double editedLossPoints; // 止损编辑框输入的点数
 	/**
 	 * Both defaults stay null until handleInstrumentList finds the contract, which is why
 	 * handleMessage2 checks them for null before parsing.
 	 */
 	private String defaultProfitPoints; //系统默认的第一种方案止盈点数
	private String defaultLossPoints; //系统默认的第一种方案止损点数
	
	/**
	 * Price of the matching Instrument; zero until the instrument list arrives, and scheme one's
	 * confirm refuses to run while it is zero.
	 */
	private double unitPrice;
	private SharedPreferences preferences;
	/**
	 * The first_select flag from userConfig; true once scheme one has passed its point checks, and
	 * then saved points are restored.
	 */
	private Boolean firstSelect;
	private boolean selectSaved = false;
	
	/**
	 * Filled by each instrument list reply and never cleared.
	 */
	private ArrayList<Instrument> instruments = new ArrayList<Instrument>();

	
	@Override
	public void readExtras(Bundle savedInstanceState) {
		
		// initViews and initListeners use these view fields without null checks, so they depend on
		// this binding having run first.
		setContentView(R.layout.activity_update_stop_profit_loss_copy);
		userConfig = ConfigPrefs.getInstance(this);	
		// The "config" preferences hold the per-deal point texts; the first_select flag lives in
		// userConfig's preferences instead.
		preferences = getSharedPreferences("config", Context.MODE_PRIVATE);
		intent = getIntent();
		
		baiChe = (ImageView) findViewById(R.id.img_left_arrow_view_top_black_bar);
		top_title = (TextView) findViewById(R.id.tv_big_title_view_top_black_bar);
		topJiaoYi = (TextView) findViewById(R.id.tv_small_title_view_top_black_bar);
		youbian = (TextView) findViewById(R.id.tv_right_view_top_black_bar);
		danhao = (TextView) findViewById(R.id.tv_order_number_activity_update_stop_profit_loss);
		fuzi = (TextView) findViewById(R.id.tv_copy_activity_update_stop_profit_loss);
		qiName = (TextView) findViewById(R.id.tv_contract_name_activity_update_stop_profit_loss);
		moneySum = (TextView) findViewById(R.id.tv_buy_hand_count_activity_update_stop_profit_loss);
		dangqian = (TextView) findViewById(R.id.tv_current_price_activity_update_stop_profit_loss);
		yingliName2 = (TextView) findViewById(R.id.tv_profit_loss_activity_update_stop_profit_loss);
		fangan1Layout = (LinearLayout) findViewById(R.id.ll_scheme_one_activity_update_stop_profit_loss);
		fangan1Radio = (RadioButton) findViewById(R.id.rb_scheme_one_activity_update_stop_profit_loss);
		yingli = (EditText) findViewById(R.id.et_profit_money_activity_update_stop_profit_loss);
		kuisun = (EditText) findViewById(R.id.et_loss_money_activity_update_stop_profit_loss);
		fangan2Root = (LinearLayout) findViewById(R.id.ll_scheme_two_root_activity_update_stop_profit_loss);
		fangan2Layout = (LinearLayout) findViewById(R.id.ll_scheme_two_activity_update_stop_profit_loss);
		fangan2Radio = (RadioButton) findViewById(R.id.rb_scheme_two_activity_update_stop_profit_loss);
		huodongLess = (TextView) findViewById(R.id.tv_subtract_float_activity_update_stop_profit_loss);
		huodongN = (EditText) findViewById(R.id.et_float_point_activity_update_stop_profit_loss);
		huodongAdd = (TextView) findViewById(R.id.tv_plus_float_activity_update_stop_profit_loss);
		zhisun = (EditText) findViewById(R.id.et_loss_point_activity_update_stop_profit_loss);
		kuisunTips = (TextView) findViewById(R.id.tv_loss_money_activity_update_stop_profit_loss);
		qvxiao = (TextView) findViewById(R.id.tv_cancel_activity_update_stop_profit_loss);
		queding = (TextView) findViewById(R.id.tv_ok_activity_update_stop_profit_loss);
		update = (TextView) findViewById(R.id.tv_update_time_activity_update_stop_profit_loss);
		fangan1Shade = findViewById(R.id.view_shade_radio_group_one);
		fangan2Shade = findViewById(R.id.view_shade_radio_group_two);
		edit_stopprofitpoint = (EditText) findViewById(R.id.et_stop_profit_point_activity_update_stop_profit_loss);
		edit_lossprofitpoint = (EditText) findViewById(R.id.et_loss_profit_point_activity_update_stop_profit_loss);
		stopprofitpoint = (TextView) findViewById(R.id.stop_profit_reference_price);
		lossprofitpoint = (TextView) findViewById(R.id.loss_profit_reference_price);
		stopprofitprice = (TextView) findViewById(R.id.stop_profit_price);
		lossprofitprice = (TextView) findViewById(R.id.loss_profit_price);
	}

	@Override
	@SuppressLint("DefaultLocale") 
	public void initViews() {

		top_title.setText(getString(R.string.update_stop_profit_loss));
		
		// Suffix of the preference keys under which this order's point values are saved and
		// restored.
		dealTime=intent.getStringExtra("deal_time");
		firstSelect= userConfig.preferences.getBoolean("first_select", false);
		
		
		tradeType = intent.getIntExtra("trade_type", 1);
		
		if (tradeType == 1) {
			topJiaoYi.setText("(实盘)");
		} else {
			topJiaoYi.setText("(模拟)");
		}
		topJiaoYi.setVisibility(View.VISIBLE);
		youbian.setText(getString(R.string.expalain));
		youbian.setVisibility(View.VISIBLE);
		
		// The floating-stop scheme is hidden for simulated orders, so only scheme one can be
		// confirmed there.
		if (tradeType == 2) {
			fangan2Root.setVisibility(View.GONE);
		}
		
		
		orderId = intent.getIntExtra("order_id", 0);
		danhao.setText(intent.getStringExtra("order_code"));
		String name = intent.getStringExtra("commodity");
		contractCode = intent.getStringExtra("contract_code");
		// The contract_code extra is required here because it is upper-cased directly; it is also
		// the key for quote and instrument matching.
		qiName.setText(name + contractCode.toUpperCase());
		
		buyFlag = intent.getIntExtra("isBuy", 0);
		volume = intent.getIntExtra("op_volume", 0);
		moneyRate=intent.getDoubleExtra("moneyRate", 0);
		amount=intent.getDoubleExtra("amount", 0);
		openPrice = intent.getDoubleExtra("op_price", 0);
		if (buyFlag == 1){
			moneySum.setText("买涨" + volume + "手");
			moneySum.setTextColor(getResources().getColor(R.color.dark_red));
		} else {  
			moneySum.setText("买跌" + volume + "手");
			moneySum.setTextColor(getResources().getColor(R.color.dark_green));
		}
		
		currentPrice = intent.getDoubleExtra("current_price", 0);
		dangqian.setText("当前价" + MiscUtils.formatDecimal(currentPrice));
		
		// The sign picks the style: a positive income gets a plus sign, zero shows as is, both in
		// red; a negative income is green.
		double income = intent.getDoubleExtra("income", 0);
		if (income >= 0) {
			if(income > 0){
				yingliName2.setText("盈亏+"+MiscUtils.formatDecimal(income)+"元");
			}else{
				yingliName2.setText("盈亏"+MiscUtils.formatDecimal(income)+"元");
			}
			yingliName2.setTextColor(getResources().getColor(R.color.dark_red));
		} else {
			yingliName2.setText("盈亏"+MiscUtils.formatDecimal(income)+"元");
			yingliName2.setTextColor(getResources().getColor(R.color.dark_green));
		}
		
		stopProfit = intent.getDoubleExtra("stopProfit", 0);
		stopLoss = intent.getDoubleExtra("stopLoss", 0);
		yingli.setText(MiscUtils.formatDecimal(stopProfit));
		// Stored as a magnitude so that the loss field and its money label show a positive amount.
		if (stopLoss < 0) {
			stopLoss = -stopLoss;
		}
		kuisun.setText(MiscUtils.formatDecimal(stopLoss));
		
		// 止损方案 0为常规止损 1为浮动止损
        int stopLossType = intent.getIntExtra("stop_loss_type", 0);
		// Type 0 checks scheme one and locks scheme two's controls; any other value checks scheme
		// two and shades scheme one.
		if (stopLossType == 0) {
			// 方案一
			fangan1Radio.setChecked(true);
			fangan2Shade.setVisibility(View.VISIBLE);
			
			huodongLess.setEnabled(false);
			huodongAdd.setEnabled(false);
			zhisun.setEnabled(false);
			huodongN.setEnabled(false);
		} else { 
			// 方案二
			fangan2Radio.setChecked(true);
			fangan1Shade.setVisibility(View.VISIBLE);
		}
		
		// 浮动点
		int floatPoint = intent.getIntExtra("float_unit", 0);
		// The floating step has a minimum of 5; a lower or missing extra becomes 5 and the minus
		// button is disabled, because subtracting would go below it.
		if (floatPoint < 5) {
			huodongLess.setEnabled(false);
			floatPoint = 5;
		}
		huodongN.setText(String.valueOf(floatPoint));
		
		double lossPrice = intent.getDoubleExtra("stop_loss_price", 0);
		
		defaultStopLossPrice = intent.getDoubleExtra("default_stop_loss_price", 0);
		
		if(buyFlag==1){
			zhisun.setHint("最小值" + MiscUtils.formatDecimal(defaultStopLossPrice));
		}else{
			zhisun.setHint("最大值" + MiscUtils.formatDecimal(defaultStopLossPrice));
		}
		
		
		
		// A positive stop_loss_price extra is shown as the floating stop, otherwise
		// defaultStopLossPrice. Tip example, buy-up: open 3100, stop 3050, amount 10, volume 2,
		// moneyRate 1 gives 50*10*2*1 = 1000.
		if (lossPrice > 0) {
			double tips = 0; 
			if (buyFlag == 1) {
				tips = (openPrice - lossPrice) * amount * volume * moneyRate;
				
			} else {
				tips = (lossPrice - openPrice) * amount * volume * moneyRate;
				
			}
			kuisunTips.setText("亏损金额达到" + MiscUtils.formatDecimal(tips) + "元时，触发卖出\n每盈利对应点数止损价位将提高对应点数");
			zhisun.setText(MiscUtils.formatDecimal(lossPrice));
		} else {
			double tips = 0;
			if (buyFlag == 1) {
				tips = (openPrice - defaultStopLossPrice) * amount * volume * moneyRate;
				
			} else {
				tips = (defaultStopLossPrice - openPrice) * amount * volume * moneyRate;
				
			}
			kuisunTips.setText("亏损金额达到" + MiscUtils.formatDecimal(tips) + "元时，触发卖出\n每盈利对应点数止损价位将提高对应点数");
			zhisun.setText(MiscUtils.formatDecimal(defaultStopLossPrice));
		}
		
		// Initial money labels are the rounded stop amounts; handleInstrumentList and the point
		// watchers replace them later.
		stopprofitprice.setText(String.valueOf(Math.round(stopProfit)));
		lossprofitprice.setText(String.valueOf(Math.round(stopLoss)));
		
	}

	
	@Override
	public void initListeners() {
		
		baiChe.setOnClickListener(this);
		youbian.setOnClickListener(this);
		fuzi.setOnClickListener(this);
		fangan1Layout.setOnClickListener(this);
		fangan2Layout.setOnClickListener(this);
		huodongAdd.setOnClickListener(this);
		huodongLess.setOnClickListener(this);
		qvxiao.setOnClickListener(this);
		queding.setOnClickListener(this);
		fangan1Radio.setOnCheckedChangeListener(this);
		fangan2Radio.setOnCheckedChangeListener(this);
		// Recomputes the loss-amount tip with the same formula as initViews while the stop price
		// is typed; empty text or text with a leading or trailing dot leaves the previous tip.
		zhisun.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				
				String newText = s.toString();
				if(!TextUtils.isEmpty(newText)&&!newText.startsWith(".")&&!newText.endsWith(".")){	
					
					double loss = Double.parseDouble(newText);
					double tips = 0; 
					if (buyFlag == 1) {
						tips = (openPrice - loss) * amount * volume * moneyRate;
						
					} else {
						tips = (loss - openPrice) * amount * volume * moneyRate;
						
					}
					kuisunTips.setText("亏损金额达到" + MiscUtils.formatDecimal(tips) + "元时，触发卖出\n每盈利对应点数止损价位将提高对应点数");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

	}

	@Override
	public void initData() {
		
		try {
			// Empty filter requests the full list; handleMessage2 routes message 134 to
			// handleInstrumentList, where the unit price is set.
			ContractApi.queryCommodity(UpdateStopProfitLossActivity.this, "", handler);
		} catch(Exception e){		
			MiscUtils.logException(e);
		}
		
	}
	
	/**
	 * Builds Instrument objects from ResultData, then for the one whose code equals contractCode
	 * sets unitPrice, fills the point fields and attaches their watchers. Default points are the
	 * money amount divided by moneyRate*volume*amount*unitPrice, rounded: stopProfit 600,
	 * moneyRate 1, volume 2, amount 10, unitPrice 3 gives 600/60 = 10.
	 */
	private void handleInstrumentList(Message msg) {
		JSONArray array = JSONObject.parseObject(msg.obj.toString()).getJSONArray("ResultData");
		if (!array.isEmpty()) {
			int size = array.size();
			for (int i = 0; i < size; i++) {
				JSONObject json = array.getJSONObject(i);
				Instrument instrument = new Instrument(json.getString("InstrumentName"), json.getIntValue("TradeStatus"), json.getString("InstrumentId"),json.getDoubleValue("Cell"));
				instruments.add(instrument);
			}
			for (Instrument instrument : instruments) {
				
				// This match is case-sensitive, unlike the quote match in onMessageReceived.
				if (contractCode.equals(instrument.code)) {
					
					unitPrice = instrument.price;
					// 监听器使用此时的单价
					final double cellPrice = unitPrice;
					defaultProfitPoints = String.valueOf(Math.round(stopProfit / (moneyRate * volume * amount * unitPrice)));
					defaultLossPoints = String.valueOf(Math.round(stopLoss / (moneyRate * volume * amount * unitPrice)));
					
					// With a saved choice, the points saved for this dealTime are restored,
					// falling back to the defaults. Reference price is points*0.01 plus
					// currentPrice, and money is points*cellPrice*amount*volume*moneyRate: 10
					// points with the numbers above give 3100.1 and 600.
					if (firstSelect==true){
						edit_stopprofitpoint.setText(preferences.getString("stopProfitPoint"+dealTime, defaultProfitPoints)); 
						
						double restoredProfitPoints = Double.parseDouble(edit_stopprofitpoint.getText().toString());
						stopprofitpoint.setText(""+MiscUtils.roundToTwoDecimals(restoredProfitPoints*0.01 + currentPrice));
						stopprofitprice.setText(Math.round(restoredProfitPoints*cellPrice*amount*volume*moneyRate)+"");
						edit_lossprofitpoint.setText(preferences.getString("lossProfitPoint"+dealTime, defaultLossPoints));
						
						double restoredLossPoints = Double.parseDouble(edit_lossprofitpoint.getText().toString());
						lossprofitpoint.setText(""+MiscUtils.roundToTwoDecimals(currentPrice - restoredLossPoints*0.01));
						lossprofitprice.setText(Math.round(restoredLossPoints*cellPrice*amount*volume*moneyRate)+"");
					}else{
						// Without a saved choice the money labels keep the rounded amounts set in
						// initViews.
						edit_stopprofitpoint.setText(defaultProfitPoints);
						stopprofitpoint.setText(""+MiscUtils.roundToTwoDecimals(stopProfit / (moneyRate * volume * amount * unitPrice) *0.01 + currentPrice));					
						edit_lossprofitpoint.setText(defaultLossPoints);
						lossprofitpoint.setText(""+MiscUtils.roundToTwoDecimals(currentPrice - stopLoss / (moneyRate * volume * amount * unitPrice)*0.01));
					}
					
					
					// Added only after the fields are filled above, so those setText calls do not
					// set stopProfitEdited; only later edits do. Empty text resets the points to 0
					// and shows the current price; text with a dot updates nothing.
					edit_stopprofitpoint.addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2,int paramInt3) {
							
							stopProfitEdited=true;
							String newText =paramCharSequence.toString();
							if (TextUtils.isEmpty(newText)){
								Log.i("trade", "4-->"+currentPrice);
								stopprofitpoint.setText(currentPrice+"");
								stopprofitprice.setText("0");
								editedPoints=0;
								
							} else if (!newText.contains(".")) {
								
								editedPoints=Double.parseDouble(newText);
								//止盈参考价
								Log.i("trade", "3-->"+MiscUtils.formatNumber(editedPoints*0.01+currentPrice));
								stopprofitpoint.setText(MiscUtils.formatNumber(editedPoints*0.01+currentPrice));
								stopprofitprice.setText(Math.round(editedPoints*cellPrice*amount*volume*moneyRate)+"");
								
							}
							
						}
						
						@Override
						public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2,int paramInt3) {
							
							
						}
						
						@Override
						public void afterTextChanged(Editable paramEditable) {
							
						}
					});
					
					// Mirrors the stop-profit watcher, except that the reference price is
					// currentPrice minus points*0.01.
					edit_lossprofitpoint.addTextChangedListener(new TextWatcher() {
						
						@Override
						public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2,int paramInt3) {
							
							lossProfitEdited=true;
							String newText = paramCharSequence.toString();
						
							if (TextUtils.isEmpty(newText)){
								lossprofitpoint.setText(currentPrice+"");
								lossprofitprice.setText("0");
								editedLossPoints=0;
								
							} else if (!newText.contains(".")) {
								editedLossPoints=Double.parseDouble(newText);
								
								lossprofitpoint.setText(MiscUtils.formatNumber(currentPrice-editedLossPoints*0.01));
								lossprofitprice.setText(Math.round(editedLossPoints*cellPrice*amount*volume*moneyRate)+"");
								
							}
						}
						
						@Override
						public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2,int paramInt3) {
							
							
						}
						
						@Override
						public void afterTextChanged(Editable paramEditable) {
							
							
						}
					});
					
				}
			}
			
		}
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		resumed = true;
		
		// Registers this activity for quote pushes before re-querying the order.
		ConnectionManager.getInstance().setListener(this);
		
		try {
			ContractApi.queryOrder(this, handler, contractCode);
		} catch (Exception e) {	
			MiscUtils.logException(e);
		}
	}
	
	@Override
	protected void onPause() {
		
		super.onPause();
		resumed = false;
	}

	@Override
	public void doClick(View v) {
		
		switch (v.getId()) {
		// 左箭头 取消
		case R.id.img_left_arrow_view_top_black_bar:
		case R.id.tv_cancel_activity_update_stop_profit_loss:
			finish();
			break;
			
		case R.id.tv_right_view_top_black_bar: // 说明
			Intent shuomingIntent=new Intent(this,WebViewHelpActivity.class);
			String url="http://help.example/Guoji/WhatFdzsAPP";
			
			shuomingIntent.putExtra("url", url);
			shuomingIntent.putExtra("title", "说明");
			this.startActivity(shuomingIntent);
			break;

		case R.id.tv_copy_activity_update_stop_profit_loss: // 复制
			// Copies the order number shown in the view, not a stored field.
			MiscUtils.copyToClipboard(this, danhao.getText().toString());
			
			ToastUtils.showToast(this, "当前单号已复制到剪切板");
			break;
			
		// 右箭头 确定
		case R.id.tv_ok_activity_update_stop_profit_loss:
			
			// Scheme one sends the money amounts shown in the labels, not the typed points; the
			// points are only validated and saved.
			if (fangan1Radio.isChecked()) { // 方案一
				
				
				String moneyY=stopprofitprice.getText().toString();
				
				String moneyK=lossprofitprice.getText().toString();
				String point1=edit_stopprofitpoint.getText().toString();
				String point2=edit_lossprofitpoint.getText().toString();
				// Decimal points are rejected before any Integer.parseInt call below sees them.
				if (point1.contains(".")||point2.contains(".")) {
					ToastUtils.showToast(this,"输入点数不能是小数");
					
				} else {
					
					
					// This is the limit-up distance in points, taking the limit as prevClose plus
					// 6%. For example, prevClose 3000, open 3100 and unitPrice 1 give
					// (3180-3100)/1 = 80. prevClose is set only by a quote in onMessageReceived.
					if (prevClose == null || unitPrice == 0) {
						ToastUtils.showToast(this, "行情数据加载中，请稍后再试");
						return;
					}
					// The limit text is cut at the dot instead of rounded: "80.0" becomes "80" and
					// "-12.5" becomes "-12".
					String stopProfitPoint=Double.toString((Double.parseDouble(prevClose)*1.06-openPrice)/unitPrice);
					
					String[] points=stopProfitPoint.split("[.]");
					stopProfitPoint = points[0];
					
				 // Checked in order: above the limit, negative loss, empty profit, non-positive
				 // profit, empty loss, non-positive loss; only the first failing check shows a
				 // toast.
				 if (point1.length() != 0 && Integer.parseInt(point1) > Integer.parseInt(stopProfitPoint)) {
							ToastUtils.showToast(this, "止盈点数不能大于涨停点数" + stopProfitPoint);
							
				 }else if (point2.length() != 0 && Integer.parseInt(point2) < 0) {
						ToastUtils.showToast(this, "止损点数不能小于0");
						
				 } else if (point1.length() == 0) {
						ToastUtils.showToast(this, "止盈点数不能为空");
						
				 } else if (Integer.parseInt(point1) <= 0) {
						ToastUtils.showToast(this, "止盈点数必须大于0");
						
				 } else if (point2.length() == 0) {
						ToastUtils.showToast(this, "止损点数不能为空");
						
				 }else if (Integer.parseInt(point2) <= 0) {
						ToastUtils.showToast(this, "止损点数必须大于0");
						
				 } else {
					// Floating-stop arguments are 0 here; the loading dialog and the confirm view
					// go with the request.
					if(!TextUtils.isEmpty(moneyY)&&!moneyY.startsWith(".")&&!moneyY.endsWith(".")&&!TextUtils.isEmpty(moneyK)&&!moneyK.startsWith(".")&&!moneyK.endsWith(".")){	
						try {		 
			  TradeRequests.modifyStopOrder(UpdateStopProfitLossActivity.this,
			   tradeType, orderId, Double.parseDouble(moneyY), Double.parseDouble(moneyK),
			   0, 0, 0, queding, 
			   DialogUtils.createLoadingDialog(this, 2),
			  handler);
		  } catch (Exception e) {
		   MiscUtils.logException(e);
		  }
			
					 } else if(TextUtils.isEmpty(moneyY)||moneyY.startsWith(".")||moneyY.endsWith(".")){
							
							ToastUtils.showToast(this,"止盈金额填写不规范");
						} else if(TextUtils.isEmpty(moneyK)||moneyK.startsWith(".")||moneyK.endsWith(".")){
						
						
						ToastUtils.showToast(this,"止损金额填写不规范");
						
					 }
						// Runs once the point checks pass, whichever money branch ran above; sets
						// first_select and saves both point texts under keys suffixed with
						// dealTime, for handleInstrumentList to restore next time.
						selectSaved = true;
						SharedPreferences.Editor configEditor = userConfig.preferences.edit();
						configEditor.putBoolean("first_select", selectSaved);
						configEditor.commit();
						
						SharedPreferences.Editor editor = preferences.edit();
						String key1 = "stopProfitPoint" + dealTime;
						String value1 = edit_stopprofitpoint.getText().toString();
						editor.putString(key1, value1);
						String key2 = "lossProfitPoint" + dealTime;
						String value2 = edit_lossprofitpoint.getText().toString();
						editor.putString(key2, value2);
						editor.commit();
				 }
					
				}
			
						
			} else if (fangan2Radio.isChecked()) { // 方案二
				
				// Empty step, or a stop price that is empty or starts or ends with a dot, stops
				// here with a toast for the first bad field.
				String point = huodongN.getText().toString();
				String price = zhisun.getText().toString();
				if (TextUtils.isEmpty(point) || TextUtils.isEmpty(price)||price.startsWith(".")||price.endsWith(".")) {
					if(TextUtils.isEmpty(point)){
						ToastUtils.showToast(this, "浮动点数填写不规范");
					}else if(TextUtils.isEmpty(price)||price.startsWith(".")||price.endsWith(".")){
						ToastUtils.showToast(this, "止损价格填写不规范");
					}
					
					return;
				}
				int floatPoint = Integer.parseInt(point);
				// Typed steps face the same minimum of 5 that initViews enforces.
				if (floatPoint < 5) {
					ToastUtils.showToast(this, "浮动点数最低不能小于5");
					return;
				}
				
				double stopLossPrice = Double.parseDouble(price);
				
				// For buy-up the stop must lie at or above the bound and below the current price:
				// with bound 3000 and current 3100, 3000 to just under 3100 passes.
				if (buyFlag == 1) { // 买涨
					if (stopLossPrice >= currentPrice) {
						ToastUtils.showToast(this, "止损价格必须小于当前价");
						return;
					}
					if (stopLossPrice < defaultStopLossPrice) {
						ToastUtils.showToast(this, "止损价格必须大于最小值" + MiscUtils.formatDecimal(defaultStopLossPrice));
						return;
					}
				}
				// For buy-down the range is reversed: above the current price and no higher than
				// the bound.
				if (buyFlag == 0) { // 买跌
					if (stopLossPrice <= currentPrice) {
						ToastUtils.showToast(this, "止损价格必须大于当前价");
						return;
					}
					if (stopLossPrice > defaultStopLossPrice) {
						ToastUtils.showToast(this, "止损价格必须小于最大值" + MiscUtils.formatDecimal(defaultStopLossPrice));
						return;
					}
				}
				try {
					// The 1 selects the floating stop; the money amounts are sent as 0.
					TradeRequests.modifyStopOrder(this, tradeType, orderId, 0, 0,
							1, floatPoint, stopLossPrice, queding,
							DialogUtils.createLoadingDialog(this, 2), handler);
				} catch (Exception e) {
					MiscUtils.logException(e);
				}
			}
			break;
			
		// Tapping a scheme row checks its radio, and onCompoundChecked then applies that scheme's
		// enabled states and shades.
		case R.id.ll_scheme_one_activity_update_stop_profit_loss: // 方案一
			if (!fangan1Radio.isChecked()) {
				fangan1Radio.setChecked(true);
				fangan2Radio.setChecked(false);
			}
			break;
			
		case R.id.ll_scheme_two_activity_update_stop_profit_loss: // 方案二
			if (!fangan2Radio.isChecked()) {
				fangan2Radio.setChecked(true);
				fangan1Radio.setChecked(false);
			}
			break;
			
		// Adds 5 and moves the cursor to the end; empty text becomes 5. Any successful add
		// re-enables the minus button.
		case R.id.tv_plus_float_activity_update_stop_profit_loss:
			String morePoint = huodongN.getText().toString();
			if (!TextUtils.isEmpty(morePoint)) {
				int n = Integer.parseInt(morePoint) + 5;
				huodongN.setText(String.valueOf(n));
				Editable etext = huodongN.getText();
				Selection.setSelection(etext, etext.length());
				huodongLess.setEnabled(true);
			} else {
				huodongN.setText("5");
			
				Editable etext = huodongN.getText();
				Selection.setSelection(etext, etext.length());
			}
			break;
			
		// Subtracts 5 only from 5 or more, and disables minus once the result is below 5: 7
		// becomes 2 and disables it, while 10 becomes 5 and leaves it enabled.
		case R.id.tv_subtract_float_activity_update_stop_profit_loss:
			String lessPoint = huodongN.getText().toString();
			if (!TextUtils.isEmpty(lessPoint)) {
				int n =Integer.parseInt(lessPoint);
				if (n >= 5) {
					n = n - 5;
					lessPoint = String.valueOf(n);
					if (n < 5) {
						huodongLess.setEnabled(false);
					}
					huodongN.setText(lessPoint);
					Editable etext = huodongN.getText();
					Selection.setSelection(etext, etext.length());
				} else {
					huodongLess.setEnabled(false);
				}
			} else {
				huodongN.setText("5");
				Editable etext = huodongN.getText();
				Selection.setSelection(etext, etext.length());
			}
			break;
		}
	}

	@Override
	public void onCompoundChecked(CompoundButton buttonView, boolean isChecked) {
		
		// Keeps the two radios exclusive by hand and switches the enabled inputs and the shade
		// overlay to match the checked scheme.
		switch (buttonView.getId()) {
		case R.id.rb_scheme_one_activity_update_stop_profit_loss:
			if (isChecked) {
				fangan2Radio.setChecked(false);
				yingli.setEnabled(true);
				kuisun.setEnabled(true);
				fangan1Shade.setVisibility(View.GONE);
				fangan2Shade.setVisibility(View.VISIBLE);
				huodongLess.setEnabled(false);
				huodongAdd.setEnabled(false);
				zhisun.setEnabled(false);
				huodongN.setEnabled(false);
				
				edit_stopprofitpoint.setEnabled(true);
				edit_lossprofitpoint.setEnabled(true);
				
			}
			break;
			
		case R.id.rb_scheme_two_activity_update_stop_profit_loss:
			if (isChecked) {
				fangan1Radio.setChecked(false);
				yingli.setEnabled(false);
				kuisun.setEnabled(false);
				huodongLess.setEnabled(true);
				huodongAdd.setEnabled(true);
				zhisun.setEnabled(true);
				huodongN.setEnabled(true);
				
				edit_stopprofitpoint.setEnabled(false);
				edit_lossprofitpoint.setEnabled(false);
				
				fangan1Shade.setVisibility(View.VISIBLE);
				fangan2Shade.setVisibility(View.GONE);
			}
			break;
		}
	}
	
	@Override
	public void handleMessage2(Message msg) {
		switch (msg.what) {
			case 134: //合约列表
				handleInstrumentList(msg);
				break;
			case 127:
				ToastUtils.showToast(this, "恭喜您，修改成功");
				finish();
				break;/** 接到轮询报文，更新当前价，盈亏 */
			// Message 135 is posted by onMessageReceived after it stores a new price, so all view updates
			// from quotes happen here.
			case 135:
				
				// Income example, buy-up: open 3100, current 3120, amount 10, volume 2, moneyRate
				// 1 gives 20*10*2*1 = 400.
				if (buyFlag == 1) { // 买涨，(卖出价 - 成交价) * 金额比例 *手数
					currentIncome=(currentPrice - openPrice) * amount * volume * moneyRate;
				    
				} else { // 买跌，(成交价 - 买入价)*金额比例*手数
					currentIncome=(openPrice - currentPrice) * amount * volume * moneyRate;
				    
				}
				dangqian.setText("当前价" + MiscUtils.formatDecimal(currentPrice));
				yingliName2.setText("盈亏" + MiscUtils.formatDecimal(currentIncome) + "元");
				
				if (currentIncome >= 0) {
					if(currentIncome > 0){
						yingliName2.setText("盈亏+"+MiscUtils.formatDecimal(currentIncome)+"元");
					}else{
						yingliName2.setText("盈亏"+MiscUtils.formatDecimal(currentIncome)+"元");
					}
					yingliName2.setTextColor(getResources().getColor(R.color.dark_red));
				} else {
					yingliName2.setText("盈亏"+MiscUtils.formatDecimal(currentIncome)+"元");
					yingliName2.setTextColor(getResources().getColor(R.color.dark_green));
				}
				
				// Shows the last eight characters of the quote time; a 135 message only follows a
				// stored quote, so updateTime is set by then.
				update.setText(updateTime.substring(updateTime.length()-8, updateTime.length()));
				
				// Reference prices follow the new current price, using the typed points once
				// edited and the defaults otherwise; before the instrument list arrives neither is
				// set.
				if(stopProfitEdited){
					Log.i("trade", "5-->"+MiscUtils.formatNumber(editedPoints*0.01+currentPrice));
					stopprofitpoint.setText(MiscUtils.formatNumber(editedPoints*0.01+currentPrice));
				}else if(defaultProfitPoints!=null){
					Log.i("trade", "6-->"+MiscUtils.formatNumber(Double.parseDouble(defaultProfitPoints)*0.01+currentPrice));
					
					stopprofitpoint.setText(MiscUtils.formatNumber(Double.parseDouble(defaultProfitPoints)*0.01+currentPrice));
				}
				
				if(lossProfitEdited){
					lossprofitpoint.setText(MiscUtils.formatNumber(currentPrice-editedLossPoints*0.01));
					
				}else if(defaultLossPoints!=null){					
					lossprofitpoint.setText(MiscUtils.formatNumber(currentPrice - Double.parseDouble(defaultLossPoints)*0.01));
					
				}
				
				
				break;
			default:
				break;
		}
	}

	@Override
	public void onBroadcastReceived(Intent intent) {
		
		// Reacts only to connectivity changes; on reconnect while resumed, the connection's queue
		// is cleared before the order query is sent again.
		if (intent.getAction().equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)) {
			if (NetworkUtils.isNetworkAvailable(this)) {
				if (!networkConnected) {
					networkConnected = true;
					try {
						if (resumed) {
							ConnectionManager.getInstance().clearQueue();
							ContractApi.queryOrder(this, handler, contractCode);
						}
					} catch (Exception e) {
						MiscUtils.logException(e);
					}
				}
			} else {
				networkConnected = false;
			}
		}
	}
	
	@Override
	public void onMessageReceived(String content) {
		
		// Handles only messages whose Method is "200"; an IsQuit of 1 triggers an order query
		// instead of a quote update.
		JSONObject map;
		try {
			map = JSONObject.parseObject(content);

			String method = map.getString("Method");
			MiscUtils.logVerbose("修改止盈止损", map.toJSONString());

			if (!method.equals("200")) {
				return;
			}
			if (map.getIntValue("IsQuit") == 1) {
				ContractApi.queryOrder(this, handler, contractCode);
				return;
			}
		} catch (Exception e) {	
			MiscUtils.logException(e);
			return;
		}
		JSONArray array;
		try {
			// A message without a usable Data array is dropped without logging.
			array = map.getJSONArray("Data");
		} catch (Exception e) {
			return;
		}
		try {
			if (!array.isEmpty()) {
				int size = array.size();
				for (int i = 0; i < size; i++) {
					JSONObject jsonMapDate = array.getJSONObject(i);
					String content2 = jsonMapDate.getString("d");  
                        																	
					// Each item's "d" field is comma separated: field 0 is matched to the contract
					// case-insensitively, field 1 is the price, field 6 the previous close and
					// field 11 the time.
					String[] commmoditys=content2.split(",");
					if (commmoditys[0].equalsIgnoreCase(contractCode)) {
						currentPrice = Double.parseDouble(commmoditys[1]);
						updateTime=commmoditys[11];  // 更新时间
						prevClose=commmoditys[6];
						// View updates are left to the handler, which redraws under message 135 in
						// handleMessage2.
						handler.sendEmptyMessage(135);
					}
				}
			}
		} catch (Exception e) {	
			MiscUtils.logException(e);
		}
	}
	
}
