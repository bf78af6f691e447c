/*
 * Lists trade records between a start date and an end date, both held as yyyy-MM-dd text in two
 * views. onCreate sets the end date to today and the start date to one month earlier, binds the
 * records list to the adapter and loads once. The range helpers rewrite only the start date,
 * counting back from the end date, and then reload. loadRecords sends both date strings and the
 * handler to TradeRequests.requestScheme. parseRecords rebuilds records from a Message whose obj
 * is JSON text. The date views, records, adapter and handler are package-visible, and the
 * listeners and handler are built with this activity.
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
import com.sellavan.futures.adapter.DealRecordAdapter;
import com.sellavan.futures.application.MyApplication;
import com.sellavan.futures.bean.TradeRecord;
import com.sellavan.futures.net.TradeRequests;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 成交记录
 *
 */
@SuppressLint("SimpleDateFormat")
public class DealRecordActivity extends Activity {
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
	
	/** 记录列表 */
	private ExpandableListView recordList;
	/** 数据适配器 */
	DealRecordAdapter adapter;
	/** 空视图 */
	private ImageView emptyView;
	
	/** 成交记录 */
	ArrayList records = new ArrayList();
	
	/** 日期格式化实例 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * 加载成交记录
	 */
	final void loadRecords() {
		try {
			// Both dates are read straight from the views, so the views must already hold
			// yyyy-MM-dd text before the first call. 2147483647 is Integer.MAX_VALUE. Any
			// exception from building or sending the request is logged, and the list stays as it
			// was.
			TradeRequests.requestScheme(DealRecordActivity.this, "", 1, 2, startDateView.getText().toString(),
					endDateView.getText().toString(), 1, 2147483647, null, handler);
		} catch (Exception e) {
			MiscUtils.logException(e);
		}
	}
	
	/**
	 * 解析返回的成交记录并刷新列表
	 */
	static void parseRecords(DealRecordActivity activity, Message message) {
		try {
			// Clearing and notifying first means the list ends up empty when ResultData is null or
			// missing, when the array is empty, or when the reply is not valid JSON.
			activity.records.clear();
			activity.adapter.notifyDataSetChanged();
			JSONObject object = new JSONObject(message.obj.toString());
			if (!object.isNull("ResultData")) {
				JSONArray jsonArray = object.getJSONArray("ResultData");
				int length = jsonArray.length();
				if (length > 0) {
					for (int i = 0; i < length; i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						// Each element must carry all sixteen keys. If one is missing, the get
						// call throws, parsing stops and the exception is logged below.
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
	 * Splits the end date at its first and last hyphen, so it needs yyyy-MM-dd text. A month of 07
	 * becomes index 6 because Calendar months start at 0. Calendar.set leaves the current time of
	 * day in place. Malformed text throws from substring or parseInt.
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
	static void selectLastWeek(DealRecordActivity activity) {
		Calendar calendar = activity.getEndDateCalendar();
		// Subtracting one WEEK_OF_MONTH moves back seven days and crosses into the previous month
		// when needed.
		calendar.add(Calendar.WEEK_OF_MONTH, -1);
		activity.startDateView.setText(activity.dateFormat.format(calendar.getTime()));
		activity.loadRecords();
	}
	
	/** 起始日期设为终止日期前一个月并重新加载 */
	static void selectLastMonth(DealRecordActivity activity) {
		Calendar calendar = activity.getEndDateCalendar();
		// Calendar.add clamps the day when the earlier month is shorter. For example, day 31
		// stepped back into a 30-day month becomes day 30.
		calendar.add(Calendar.MONTH, -1);
		activity.startDateView.setText(activity.dateFormat.format(calendar.getTime()));
		activity.loadRecords();
	}
	
	/** 起始日期设为终止日期前三个月并重新加载 */
	static void selectLastThreeMonths(DealRecordActivity activity) {
		Calendar calendar = activity.getEndDateCalendar();
		// Three months are subtracted in one add call, so only the final month's length affects
		// any clamping of the day.
		calendar.add(Calendar.MONTH, -3);
		activity.startDateView.setText(activity.dateFormat.format(calendar.getTime()));
		activity.loadRecords();
	}
	
	/**
	 * These listeners are created during construction, before onCreate has looked up any view.
	 */
	private View.OnClickListener clickListener = new DealRecordClickListener(this);
	
	private CompoundButton.OnCheckedChangeListener checkedListener = new DealRecordCheckedChangeListener(this);
	
	@SuppressLint("HandlerLeak")
	final Handler handler = new DealRecordHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deal_record);
		MyApplication.getInstance().addActivity(this);
		
		// 获取控件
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
		emptyView = ((ImageView)findViewById(R.id.iv_empty));
		
		// 设置页面值
		titleView.setText("成交记录");
		// The second tab is checked before any listener is attached at the end of onCreate, so no
		// listener runs for this initial check.
		secondTabRadio.setChecked(true);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		
		endDateView.setText(dateFormat.format(calendar.getTime())); // 终止日期为当前日期
		
		// The same Calendar is stepped back only after the end date has been formatted. Reversing
		// these steps would put the earlier date in both views.
		calendar.add(Calendar.MONTH, -1);
		startDateView.setText(dateFormat.format(calendar.getTime())); // 起始日期为一個月前日期
		
		// 绑定数据适配器
		adapter = new DealRecordAdapter(this, records);
		recordList.setAdapter(adapter);
		// The ExpandableListView shows emptyView whenever the adapter reports no groups, including
		// after parseRecords clears the list.
		recordList.setEmptyView(emptyView);
		
		// 加载成交记录
		loadRecords();
		
		// 设置事件监听器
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
		// StatService.onPause pairs with the onResume call below for each visible period of this
		// page.
		StatService.onPause(DealRecordActivity.this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(DealRecordActivity.this);
	}
}
