/*
 * A background worker that parses a JSON payload of minute quotes into ContractBean rows on the
 * outer MinuteKlineBuilder. It then derives the trading window from the session string, refills
 * each caller-supplied bar list, and posts message 183 to the handler. It writes the builder's
 * quotes, sessionTimes, earliestTime and latestTime fields directly, in that order, because bar
 * building and the final reset read them. The string in val$url is parsed as the JSON text itself.
 * If ResultData is empty, nothing changes and no message is sent.
 */
package com.sellavan.futures.customview;

import android.os.Handler;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sellavan.common.MiscUtils;
import com.sellavan.futures.bean.ContractBean;
import com.sellavan.futures.bean.KLineViewBean;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class MinuteKlineBuilder$1 extends Thread {
	final MinuteKlineBuilder this$0;
	final String val$url;
	final List[] val$bars;
	/**
	 * Parallel to val$bars: bar list j is rebuilt at interval intervals[j].
	 */
	final int[] val$intervals;
	final Handler val$handler;

	public MinuteKlineBuilder$1(MinuteKlineBuilder builder, String url, List[] bars, int[] intervals, Handler handler) {
		this.this$0 = builder;
		this.val$url = url;
		this.val$bars = bars;
		this.val$intervals = intervals;
		this.val$handler = handler;
	}

	@Override
	public final void run() {
		JSONArray minuteQuotes = JSONObject.parseObject(this.val$url).getJSONArray("ResultData");
		if (!minuteQuotes.isEmpty()) {
			this.this$0.quotes = new ArrayList<ContractBean>();
			for (int i = 0; i < minuteQuotes.size(); i++) {
				// Each row's d field is a comma list of at least twelve values; index 11 is the
				// update time, 8 and 10 are integers, and the rest are doubles.
				String[] fields = minuteQuotes.getJSONObject(i).getString("d").split(",");
				final MinuteKlineBuilder builder = this.this$0;
				double d5 = Double.parseDouble(fields[1]);
				double d7 = Double.parseDouble(fields[3]);
				String updateTime = fields[11];
				// In timeMode 0 the time is prefixed with tradeDate to form a full date-time and
				// the bean gets flag 0; otherwise the bare time is kept and the flag is 1.
				if (this.this$0.timeMode == 0) {
					updateTime = this.this$0.tradeDate + " " + updateTime;
				}
				final ContractBean contractBean = new ContractBean(i, "", d5, Double.parseDouble(fields[2]), d7, Double.parseDouble(fields[4]), Double.parseDouble(fields[5]),
						Double.parseDouble(fields[6]),
						Double.parseDouble(fields[7]),
						Integer.parseInt(fields[8]), Double.parseDouble(fields[9]),
						Integer.parseInt(fields[10]), updateTime, 0, "", 0.0,
						0.0, "", "",
						this.this$0.timeMode == 0 ? 0 : 1, 0.0, "", 0.0, 0.0,
						Integer.valueOf(0), 0.0, 0.0, 0);
				builder.quotes.add(contractBean);
			}
			// The first parsed row is dropped, so at least two rows are needed for the last-quote
			// lookups below.
			this.this$0.quotes.remove(0);
			try {
				MinuteKlineBuilder minuteKlineBuilder = this.this$0;
				long l = this.this$0.dateTimeFormat.parse(this.this$0.quotes.get(this.this$0.quotes.size() - 1).updateTime).getTime();
				minuteKlineBuilder.reset(l);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Parse the trading sessions ("start,end;start,end") into today's timestamps.
			{
				this.this$0.sessionTimes = new ArrayList<Long>();
				String sessions = this.this$0.tradingSessions;
				String break_session[] = sessions.split(";");
				for (int i = 0; i < break_session.length; i++) {
					ArrayList<Long> session_time = new ArrayList<Long>();
					String one_sessions[] = break_session[i].split(",");
					for (int j = 0; j < one_sessions.length; j++) {
						long t = this.this$0.parseTime(this.this$0.tradeDate + " " + one_sessions[j] + ":00");
						session_time.add(t);
					}
					this.this$0.sessionTimes.addAll(session_time);
				}
				this.this$0.earliestTime = this.this$0.sessionTimes.get(0);
				this.this$0.latestTime = 0;
				// Times come in start,end pairs; a negative span means the session crosses
				// midnight and gains one day in ms, e.g. 21:00 to 02:30 gives -18.5 h + 24 h = 5.5
				// h.
				for (int i = 0; i < this.this$0.sessionTimes.size(); i = i + 2) {
					long interLatestTime;
					long sessionendtime = this.this$0.sessionTimes.get(i + 1);
					long sessionstarttime = this.this$0.sessionTimes.get(i);
					interLatestTime = sessionendtime - sessionstarttime;
					if (interLatestTime < 0) {
						interLatestTime = interLatestTime + 86400000;
					}
					this.this$0.latestTime = interLatestTime + this.this$0.latestTime;
				}
				this.this$0.latestTime = this.this$0.earliestTime + this.this$0.latestTime;
				MiscUtils.logVerbose("trace","earliestTime="+new Date(this.this$0.earliestTime).toString());
				MiscUtils.logVerbose("trace","mLatestTime="+new Date(this.this$0.latestTime).toString());
			}
			for (int j = 0; j < this.val$bars.length; j++) {
				List<KLineViewBean> bar = this.val$bars[j];
				bar.clear();
				bar.addAll(this.this$0.buildBars(this.this$0.quotes, this.val$intervals[j]));
			}
			this.this$0.reset(this.this$0.removeBreakTime(this.this$0.parseTime(this.this$0.quotes.get(this.this$0.quotes.size() - 1).updateTime)));
			this.val$handler.sendEmptyMessage(183);
		}
	}
}
