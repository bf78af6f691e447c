package com.sellavan.futures.customview;

import android.os.Handler;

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
			// The first quote after reset only sets the open. Its price does not enter high or
			// low.
			if (openPrice == 0) {
				openPrice = quote.lastPrice;
			} else {
				if (highPrice < quote.lastPrice) {
					highPrice = quote.lastPrice;
				}
				if (lowPrice > quote.lastPrice) {
					lowPrice = quote.lastPrice;
				}
				long timestamp = removeBreakTime(parseTime(quote.updateTime));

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
}
