/*
 * Keeps the points of a one-day price chart and pushes them into a ContractChatView. getData
 * rebuilds all points from a minute-data response. LoadTask merges one live tick into the last
 * minute or adds a new one. Both then call refresh, which recomputes the axis range and labels.
 * All changes to the point list take a lock on ContractChatView.class, and the chart holds the
 * same list.
 */
package com.sellavan.futures.customview;

import com.alibaba.fastjson.JSONArray;
import com.sellavan.futures.bean.MarketChatBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * 分时图数据：wqb/minute 的分钟行情转成 ContractChatView 的点（每分钟一个），实时行情（LoadTask）更新当前分钟的点或追加新的一分钟。
 * 纵轴以昨日结算价为中心上下对称。
 */
public final class DayDataLoader {
	public ContractChatView chartView;
	/** 交易时段 "HH:mm,HH:mm;HH:mm,HH:mm"，其各时刻作为横轴标签 */
	public String interval;
	public ExecutorService executor;
	/**
	 * The very list the chart draws (dataList), so it is only changed under the class lock.
	 */
	final List<MarketChatBean> points = new ArrayList<>();
	/**
	 * Captured once when the loader is created and used for every time-only value.
	 */
	private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	public DayDataLoader(ContractChatView chartView) {
		this.chartView = chartView;
	}

	/** rows: the ResultData of wqb/minute, {"d":"code,last,...,time(11)"}; the first row is dropped, as in MinuteKlineBuilder. */
	public void getData(JSONArray rows) {
		synchronized (ContractChatView.class) {
			points.clear();
			// Starts at 1, skipping the first row.
			for (int i = 1; i < rows.size(); i++) {
				String[] d = rows.getJSONObject(i).getString("d").split(",");
				// Field 11 is the time and field 1 the last price.
				points.add(new MarketChatBean(normalize(d[11]), Float.parseFloat(d[1])));
			}
			refresh(true);
		}
	}

	/** "HH:mm:ss" gets today's date; "yyyy-MM-ddHH:mm:ss" gets its space: the result is "yyyy-MM-dd HH:mm:ss". */
	String normalize(String time) {
		// A time under 12 characters, such as "09:30:00", becomes today's date, a space, then the
		// time.
		if (time.length() < 12) {
			return today + " " + time;
		}
		// A longer value with no space at index 10 gets one inserted there, giving the
		// 19-character form.
		return time.charAt(10) == ' ' ? time : time.substring(0, 10) + " " + time.substring(10);
	}

	/** Sets the labels and a y range symmetric about the settlement price (2 decimals), then asks the chart to redraw. */
	void refresh(boolean grown) {
		if (points.isEmpty()) {
			return;
		}
		float max = -Float.MAX_VALUE, min = Float.MAX_VALUE;
		for (MarketChatBean p : points) {
			max = Math.max(max, p.lastPrice);
			min = Math.min(min, p.lastPrice);
		}
		float base = chartView.yesterdaySettlementPrice;
		if (base > 0) {
			float d = Math.max(Math.abs(max - base), Math.abs(min - base));
			// When every price equals the base, the range is 1% each way, e.g. base 300 gives 297
			// to 303.
			d = d == 0 ? base / 100 : d;
			max = base + d;
			min = base - d;
		} else if (max == min) {
			max += 1;
			min -= 1;
		}
		// Rounds to two decimals, e.g. 303.456 becomes 303.46.
		chartView.setyMaxValue(Math.round(max * 100) / 100f);
		chartView.setyMinValue(Math.round(min * 100) / 100f);
		// interval must be set before the first refresh; each of its times becomes a label.
		chartView.setxLabels(new ArrayList<>(Arrays.asList(interval.split("[,;]"))));
		// setLastValues runs only when a point was added and the chart already has a size.
		if (grown && chartView.viewWidth * chartView.viewHeight > 0) {
			chartView.setLastValues(points);
		}
		chartView.dataList = points;
		chartView.cachedBitmap = null;
		chartView.needsRedraw = true;
	}

	/** 一条实时行情：同一分钟内更新最后一个点，否则追加一个点 */
	public class LoadTask implements Runnable {
		public String date;
		public float value;

		@Override
		public void run() {
			synchronized (ContractChatView.class) {
				String time = normalize(date);
				MarketChatBean last = points.isEmpty() ? null : points.get(points.size() - 1);
				// The first 16 characters are "yyyy-MM-dd HH:mm", so ticks in the same minute
				// update the last point in place.
				if (last != null && last.time.regionMatches(0, time, 0, 16)) {
					last.time = time;
					last.lastPrice = value;
					refresh(false);
				} else {
					points.add(new MarketChatBean(time, value));
					refresh(true);
				}
			}
		}
	}
}
