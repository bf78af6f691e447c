package com.sellavan.futures.customview;

import android.os.Handler;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.sellavan.common.MiscUtils;
import com.sellavan.futures.bean.ContractBean;
import com.sellavan.futures.bean.KLineViewBean;
import com.sellavan.futures.fragment.ContractKLineFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Builds candlestick bars from minute quotes. Times pass through removeBreakTime, so pauses
 * between sessions do not count toward a bar.
 */
public final class MinuteKlineBuilder {
	public List<ContractBean> quotes;
	public SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public SimpleDateFormat compactDateTimeFormat = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");
	public String tradingSessions;

	public double openPrice = 0;
	public double highPrice = 0;
	/**
	 * Starts above any expected price so the first quote lowers it.
	 */
	public double lowPrice = 100000000;
	public long lastBarTime;

	/**
	 * Fixed when the builder is created. Session times and time-only quotes use this date.
	 */
	String tradeDate = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
	ArrayList<Long> sessionTimes;
	Long earliestTime;
	long latestTime;

	private String tag = getClass().getSimpleName();
	public int timeMode = 1;

	/**
	 * quotes must be non-empty and barSize is in milliseconds. The quote that reaches barSize past
	 * the bar start closes the bar and counts in it. Trailing quotes that never reach it form no
	 * bar.
	 */
	final List<KLineViewBean> buildBars(List<ContractBean> quotes, long barSize) {

		List<KLineViewBean> bars = new ArrayList<KLineViewBean>();
		long barStart = removeBreakTime(parseTime(quotes.get(0).updateTime));
		double barOpen = quotes.get(0).openPrice;
		double barHigh = 0;
		double barLow = 100000000;
		for (int i = 0; i < quotes.size(); i++) {
			ContractBean quote = quotes.get(i);
			if (barHigh < quote.highestPrice) {
				barHigh = quote.highestPrice;
			}
			if (barLow > quote.lowestPrice) {
				barLow = quote.lowestPrice;
			}

			long l = removeBreakTime(parseTime(quote.updateTime));
			if (l - barStart < barSize) {
				continue;
			}
			KLineViewBean newBar = new KLineViewBean();
			newBar.openPrice = barOpen;
			newBar.highestPrice = barHigh;
			newBar.lowestPrice = barLow;
			newBar.closePrice = quote.closePrice;
			newBar.lastPrice = quote.lastPrice;
			newBar.updateTime = quote.updateTime;
			if (quote.contractType == 0) {
				// Keeps the last 9 characters, e.g. " HH:mm:ss" from "yyyy-MM-dd HH:mm:ss".
				newBar.updateTime = quote.updateTime.substring(quote.updateTime.length() - 1 - 8);
			}
			newBar.updateTimeRealMills = removeBreakTime(parseTime(quote.updateTime));
			bars.add(newBar);

			// The next bar opens at this bar's close.
			barOpen = newBar.closePrice;
			barStart = newBar.updateTimeRealMills;
			barHigh = 0;
			barLow = 100000000;
		}

		return bars;
	}

	// Shifts the timestamp back by the gaps between the sessions it has passed.
	final long removeBreakTime(long timestamp) {
		// sessionTimes holds flattened start,end pairs in ascending order and must be set first. A
		// time at or past a later start loses the gap before it: with 09:00–11:30 and 13:30–15:00,
		// 13:45 becomes 11:45.
		long offset = 0;
		for (int i = 2; i < sessionTimes.size(); i = i + 2) {
			if (timestamp >= sessionTimes.get(i)) {
				offset = sessionTimes.get(i) - sessionTimes.get(i - 1) + offset;
			} else {
				break;
			}
		}
		return timestamp - offset;
	}

	public final long parseTime(String d) {
		long result = 0;
		try {
			result = dateTimeFormat.parse(d).getTime();
		} catch (ParseException e) {
			try {
				result = compactDateTimeFormat.parse(d).getTime();
			} catch (ParseException e2) {
				if (result == 0) {
					MiscUtils.logVerbose("futuresapp", "时间转换异常！");
				}
			}
		}
		// Returns 0 when neither format parses.
		return result;
	}

	public final void reset(long timestamp) {
		openPrice = 0;
		highPrice = 0;
		lowPrice = 100000000;
		lastBarTime = timestamp;
	}

	public final void addQuote(ContractBean quote, List<KLineViewBean>[] bars, int[] intervals, Handler updateHandler) {
		// Serializes with any other code holding the lock on ContractKLineFragment.class.
		synchronized (ContractKLineFragment.class) {
			// The first quote after reset sets the open, and high and low start from it.
			if (openPrice == 0) {
				openPrice = highPrice = lowPrice = quote.lastPrice;
			} else {
				if (highPrice < quote.lastPrice) {
					highPrice = quote.lastPrice;
				}
				if (lowPrice > quote.lastPrice) {
					lowPrice = quote.lastPrice;
				}
				// A time-only quote is read on the trade date.
				long timestamp = removeBreakTime(parseTime(quote.updateTime.length() < 12 ? tradeDate + " " + quote.updateTime : quote.updateTime));

				// Waits for one minute (60000 ms) of trading time since the last bar.
				if (timestamp - lastBarTime < 60000) {
					return;
				}

				quote.openPrice = openPrice;
				quote.highestPrice = highPrice;
				quote.lowestPrice = lowPrice;
				quote.closePrice = quote.lastPrice;
				// A time-only value gets today's date. Longer values are read as the compact form
				// and get a space. A parse failure leaves the value unchanged.
				if (quote.updateTime.length() < 12) {
					quote.updateTime = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()) + " " + quote.updateTime;
				} else {
					try {
						quote.updateTime = dateTimeFormat.format(compactDateTimeFormat.parse(quote.updateTime));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				quotes.add(quote);
				// Every bar list is rebuilt from the full quote history.
				for (int i = 0; i < bars.length; i++) {
					List<KLineViewBean> bar = bars[i];
					bar.clear();
					bar.addAll(buildBars(quotes, intervals[i]));
				}
				updateHandler.sendEmptyMessage(183);
				reset(timestamp);
			}
		}
	}

	/**
	 * Parses the wqb/minute reply on a worker thread, builds the trading sessions and every bar
	 * list, then sends 183 to handler.
	 */
	public final void getData(final String json, final List<KLineViewBean>[] bars, final int[] intervals, final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				buildFromReply(json, bars, intervals, handler);
			}
		}.start();
	}

	/**
	 * ResultData rows are {"d":"code,last,average,close,high,low,open,bid,bidVolume,ask,askVolume,time"}; the first row
	 * is dropped.
	 */
	public final void buildFromReply(String json, List<KLineViewBean>[] bars, int[] intervals, Handler handler) {
		JSONArray minuteQuotes = JSONObject.parseObject(json).getJSONArray("ResultData");
		if (!minuteQuotes.isEmpty()) {
			quotes = new ArrayList<ContractBean>();
			for (int i = 0; i < minuteQuotes.size(); i++) {
				// Each entry needs at least 12 comma-separated fields: 1 to 10 numeric and 11 the
				// update time. A short or non-numeric entry throws and ends the parse.
				String[] fields = minuteQuotes.getJSONObject(i).getString("d").split(",");
				double d5 = Double.parseDouble(fields[1]);
				double d7 = Double.parseDouble(fields[3]);
				String updateTime = fields[11];
				// In time mode 0 the field holds only a time, so the trade date is prefixed.
				// contractType 0 then makes buildBars trim it back.
				if (timeMode == 0) {
					updateTime = tradeDate + " " + updateTime;
				}
				final ContractBean contractBean = new ContractBean(i, "", d5, Double.parseDouble(fields[2]), d7, Double.parseDouble(fields[4]), Double.parseDouble(fields[5]),
						Double.parseDouble(fields[6]),
						Double.parseDouble(fields[7]),
						Integer.parseInt(fields[8]), Double.parseDouble(fields[9]),
						Integer.parseInt(fields[10]), updateTime, 0, "", 0.0,
						0.0, "", "",
						timeMode == 0 ? 0 : 1, 0.0, "", 0.0, 0.0,
						Integer.valueOf(0), 0.0, 0.0, 0);
				quotes.add(contractBean);
			}
			quotes.remove(0);
			try {
				long l = dateTimeFormat.parse(quotes.get(quotes.size() - 1).updateTime).getTime();
				// This reset is provisional. It is redone below once sessions exist, because
				// removeBreakTime needs sessionTimes.
				reset(l);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Parse the trading sessions ("start,end;start,end") into today's timestamps.
			{
				sessionTimes = new ArrayList<Long>();
				String break_session[] = tradingSessions.split(";");
				for (int i = 0; i < break_session.length; i++) {
					ArrayList<Long> session_time = new ArrayList<Long>();
					// Each session must hold exactly two "HH:mm" times. ":00" and the trade date
					// complete them.
					String one_sessions[] = break_session[i].split(",");
					for (int j = 0; j < one_sessions.length; j++) {
						long t = parseTime(tradeDate + " " + one_sessions[j] + ":00");
						session_time.add(t);
					}
					sessionTimes.addAll(session_time);
				}
				earliestTime = sessionTimes.get(0);
				latestTime = 0;
				for (int i = 0; i < sessionTimes.size(); i = i + 2) {
					long interLatestTime;
					long sessionendtime = sessionTimes.get(i + 1);
					long sessionstarttime = sessionTimes.get(i);
					interLatestTime = sessionendtime - sessionstarttime;
					// An end before its start crosses midnight, so one day (86400000 ms) is added.
					if (interLatestTime < 0) {
						interLatestTime = interLatestTime + 86400000;
					}
					latestTime = interLatestTime + latestTime;
				}
				// This is the last point on the break-free time axis: earliest start plus total
				// trading time. 09:00–11:30 and 13:30–15:00 give 09:00 + 4 h = 13:00.
				latestTime = earliestTime + latestTime;
				MiscUtils.logVerbose("trace","earliestTime="+new Date(earliestTime).toString());
				MiscUtils.logVerbose("trace","mLatestTime="+new Date(latestTime).toString());
			}
			// Bars are built only after sessionTimes exist.
			for (int j = 0; j < bars.length; j++) {
				List<KLineViewBean> bar = bars[j];
				bar.clear();
				bar.addAll(buildBars(quotes, intervals[j]));
			}
			reset(removeBreakTime(parseTime(quotes.get(quotes.size() - 1).updateTime)));
			handler.sendEmptyMessage(183);
		}
	}
}
