/*
 * Lists profit and loss records for a start and end date held as yyyy-MM-dd text. onCreate
 * inflates the deal_record layout, sets the end date to today and the start date to one month
 * earlier, binds records to a ProfitLossRecordAdapter and loads once. The range helpers derive a
 * new start date from the end date and reload. loadRecords passes both dates and the handler to
 * TradeRequests.requestScheme. parseRecords turns the JSON text in a Message into TradeRecord
 * objects. The listeners and handler are built with this activity and reach its package-visible
 * fields.
 */
package com.sellavan.futures.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sellavan.common.MiscUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.adapter.ProfitLossRecordAdapter;
import com.sellavan.futures.application.MyApplication;
import com.sellavan.futures.bean.TradeRecord;
import com.sellavan.futures.net.TradeRequests;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 盈亏记录
 *
 */
@SuppressLint("SimpleDateFormat")
public class ProfitLossRecordActivity extends Activity {
	private ImageView backButton;
	private TextView titleView;
	
	
	private LinearLayout filterLayout;
	/** 起始日期 */
	TextView startDateView;
	
	private LinearLayout allRangeLayout;
	/** 终止日期 */
	TextView endDateView;
	
	private RadioButton firstTabRadio;
	private RadioButton secondTabRadio;
	private RadioButton thirdTabRadio;
	
	/** 盈亏记录列表 */
	private ExpandableListView recordList;
	/** 数据适配器 */
	ProfitLossRecordAdapter adapter;
	/** 空视图 */
	private ImageView emptyView;
	
	/** 盈亏记录 */
	ArrayList records = new ArrayList();
	
	/** 日期格式化 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * 加载盈亏记录
	 */
	final void loadRecords() {
		try {
			// The start and end strings are taken from the views at call time, so the views must
			// hold yyyy-MM-dd text. The constant 2147483647 is Integer.MAX_VALUE. Failures are
			// logged and leave the list unchanged.
			TradeRequests.requestScheme(ProfitLossRecordActivity.this, "", 1, 2,
					startDateView.getText().toString(),
					endDateView.getText().toString(), 1, 2147483647,
					null, handler);
		} catch (Exception e) {
			MiscUtils.logException(e);
		}
	}
	
	/**
	 * 解析返回的记录并刷新列表
	 */
	static void parseRecords(ProfitLossRecordActivity activity, Message message) {
		try {
			// Clearing and notifying happen before parsing, so the list shows empty when
			// ResultData is absent or null, the array has no elements, or the JSON is invalid.
			activity.records.clear();
			activity.adapter.notifyDataSetChanged();
			JSONObject object = new JSONObject(message.obj.toString());
			if (!object.isNull("ResultData")) {
				JSONArray jsonArray = object.getJSONArray("ResultData");
				int length = jsonArray.length();
				if (length > 0) {
					for (int i = 0; i < length; i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						// Every element needs all sixteen keys. A missing key throws, ends the
						// loop and is logged in the catch below.
						TradeRecord record = new TradeRecord(jsonObject.getString("commodity"),
								jsonObject.getString("contCode"), jsonObject.getInt("opVolume"),
								jsonObject.getInt("isBuy"), jsonObject.getDouble("cpPrice"),
								jsonObject.getDouble("opPrice"), jsonObject.getDouble("income"),
								jsonObject.getInt("tradeStatus"), jsonObject.getString("statusDesc"),
								jsonObject.getString("tradeMsg"), jsonObject.getString("time"),
								jsonObject.getString("settleTime"), jsonObject.getDouble("stopProfit"),
								jsonObject.getDouble("stopLoss"), jsonObject.getString("orderCode"),
								jsonObject.getString("settleDesc"));
						activity.records.add(record);
					}
					activity.adapter.notifyDataSetChanged();
					return;
				}
			}
		} catch (Exception e) {
			MiscUtils.logException(e);
		}
	}
	
	/**
	 * Expects yyyy-MM-dd text and splits it at the first and last hyphen. Month 12 becomes
	 * Calendar index 11 because months are zero-based. The returned Calendar keeps the current
	 * time of day, since set only changes year, month and day.
	 */
	final Calendar getEndDateCalendar() {
		String str = endDateView.getText().toString();
		String year = str.substring(0, str.indexOf("-"));
		String month = str.substring(str.indexOf("-") + 1, str.lastIndexOf("-"));
		String day = str.substring(str.lastIndexOf("-") + 1);
		int y = Integer.parseInt(year);
		int m = Integer.parseInt(month) - 1;
		int d = Integer.parseInt(day);
		Calendar calendar = Calendar.getInstance();
		calendar.set(y, m, d);
		return calendar;
	}
	
	/** 起始日期设为终止日期前一周并重新加载 */
	static void selectLastWeek(ProfitLossRecordActivity activity) {
		Calendar calendar = activity.getEndDateCalendar();
		// One WEEK_OF_MONTH back is seven days and can cross into the previous month or year.
		calendar.add(Calendar.WEEK_OF_MONTH, -1);
		activity.startDateView.setText(activity.dateFormat.format(calendar.getTime()));
		activity.loadRecords();
	}
	
	/** 起始日期设为终止日期前一个月并重新加载 */
	static void selectLastMonth(ProfitLossRecordActivity activity) {
		Calendar calendar = activity.getEndDateCalendar();
		// When the target month is shorter, Calendar.add clamps the day. For example, day 31
		// becomes day 30.
		calendar.add(Calendar.MONTH, -1);
		activity.startDateView.setText(activity.dateFormat.format(calendar.getTime()));
		activity.loadRecords();
	}
	
	/** 起始日期设为终止日期前三个月并重新加载 */
	static void selectLastThreeMonths(ProfitLossRecordActivity activity) {
		Calendar calendar = activity.getEndDateCalendar();
		// All three months are subtracted in one add, so the day is clamped only against the final
		// month.
		calendar.add(Calendar.MONTH, -3);
		activity.startDateView.setText(activity.dateFormat.format(calendar.getTime()));
		activity.loadRecords();
	}
	
	/**
	 * This runs during construction, so the listener receives the activity before any view field
	 * is set.
	 */
	private View.OnClickListener clickListener = new ProfitLossRecordClickListener(this);
	
	private CompoundButton.OnCheckedChangeListener checkedListener = new ProfitLossRecordCheckedChangeListener(this);
	
	@SuppressLint("HandlerLeak")
	final Handler handler = new ProfitLossRecordHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This activity uses the deal_record layout, so it looks up the same view ids as the deal
		// record page.
		setContentView(R.layout.deal_record);
		MyApplication.getInstance().addActivity(this);
		
		backButton = (ImageView) findViewById(R.id.back_btn);
		titleView = (TextView) findViewById(R.id.title_view);
		
		filterLayout = (LinearLayout) findViewById(R.id.filter_layout);
		startDateView = (TextView) findViewById(R.id.start_date_view);
		
		allRangeLayout = (LinearLayout) findViewById(R.id.all_range_layout);
		endDateView = (TextView) findViewById(R.id.end_date_view);
		
		firstTabRadio = (RadioButton) findViewById(R.id.first_tab);
		secondTabRadio = (RadioButton) findViewById(R.id.second_tab);
		thirdTabRadio = (RadioButton) findViewById(R.id.third_tab);
		recordList = (ExpandableListView) findViewById(R.id.lv_record);
		emptyView = (ImageView)findViewById(R.id.iv_empty);
		
		// 设置
		titleView.setText("盈亏记录");
		// The second tab is checked while no checked-change listener is attached yet, so this does
		// not trigger a reload.
		secondTabRadio.setChecked(true);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		
		endDateView.setText(dateFormat.format(calendar.getTime()));
		
		// The calendar is stepped back after the end date has been formatted, because the same
		// instance is mutated for the start date.
		calendar.add(Calendar.MONTH, -1);
		startDateView.setText(dateFormat.format(calendar.getTime()));
		
		// 绑定数据适配器
		adapter = new ProfitLossRecordAdapter(this, records);
		recordList.setAdapter(adapter);
		// emptyView is shown whenever the adapter has no groups.
		recordList.setEmptyView(emptyView);
		
		// 加载盈亏记录
		loadRecords();
		
		// 设置监听器
		backButton.setOnClickListener(clickListener);
		filterLayout.setOnClickListener(clickListener);
		allRangeLayout.setOnClickListener(clickListener);
		firstTabRadio.setOnCheckedChangeListener(checkedListener);
		secondTabRadio.setOnCheckedChangeListener(checkedListener);
		thirdTabRadio.setOnCheckedChangeListener(checkedListener);
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the StatService.onResume call below.
		StatService.onPause(ProfitLossRecordActivity.this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(ProfitLossRecordActivity.this);
	}
}
