/*
 * Opens the first contract in the trade tab's list and checks the three charts on its detail
 * screen: the time-sharing chart with its cross-line overlay, minute candles at five intervals,
 * and day candles. The draw helper renders a chart view and its overlay into bitmaps, so that
 * overlay pixels can be tested and, when a name is given, the composite is saved as a PNG. The
 * 360×640 dp qualifier gives the views a definite size to draw at.
 */
package com.sellavan.futures.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.sellavan.futures.R;
import com.sellavan.futures.TestSupport;
import com.sellavan.futures.activity.ContractDetailActivity;
import com.sellavan.futures.activity.MainActivity;
import com.sellavan.futures.customview.KLineMinuteCandleView;
import com.sellavan.futures.util.ConfigPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/** The contract's charts drawn from the stand-in's minute and day bars. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ContractKLineFragmentTest extends TestSupport {

	/** Draws the chart view and the overlay above it (each a SurfaceView) into target/screens/NAME.png. */
	private static Bitmap draw(View chart, View overlay, String name) throws Exception {
		// Both bitmaps take the chart's size, so the overlay is assumed to cover the same area.
		// createBitmap throws on a zero width or height, so draw only works once the views have
		// been laid out.
		Bitmap bitmap = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
		Bitmap top = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
		chart.draw(new Canvas(bitmap));
		overlay.draw(new Canvas(top));
		// The composite is only written to the file. The overlay bitmap alone is returned, so a
		// transparent pixel means the overlay drew nothing there, whatever the chart shows.
		new Canvas(bitmap).drawBitmap(top, 0, 0, null);
		if (name != null) {
			new File("target/screens").mkdirs();
			FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png");
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
		return top;
	}

	@Test
	public void chartsShowTheStandInsMinuteAndDayBars() throws Exception {
		startApp();
		final MainActivity main = launch(MainActivity.class, new Intent());
		// The detail screen is opened from the list, so both the quotes and the stored
		// "instruments" preference must be present first.
		waitFor(() -> main.quotes.size() > 0 && ConfigPrefs.getInstance(main).preferences.contains("instruments"));
		// Child 1 of the tab group is the second tab, which holds lv_contract_tab_trade.
		main.tabRadioGroup.getChildAt(1).performClick();
		idle(100);
		ListView list = (ListView) main.findViewById(R.id.lv_contract_tab_trade);
		list.performItemClick(list.getChildAt(0), 0, 0);
		final ContractDetailActivity detail = follow(main, ContractDetailActivity.class);
		final ContractKLineFragment chart = (ContractKLineFragment) detail.getFragmentManager().findFragmentByTag("KLineFragment");
		final View loading = chart.getView().findViewById(R.id.progressBar_activity_contract_detail);
		// A non-null minuteLoader together with a hidden progress bar marks the end of the first
		// load; the assertions read the loaded data.
		waitFor(() -> chart.minuteLoader != null && loading.getVisibility() == View.GONE);

		// time-sharing: with the cross-line button on, a touch shows the cross line
		View line = detail.findViewById(R.id.lineChatView), cross = detail.findViewById(R.id.tspView);
		// The cross line shows on touch only while this button is on, so it is switched on before
		// touching.
		click(detail, R.id.iv_cross_control);
		int x = line.getWidth() / 2, y = line.getHeight() / 2;
		// The overlay's centre pixel must be empty before the touch. After ACTION_DOWN at the same
		// point, the same pixel must be drawn.
		assertEquals(Color.TRANSPARENT, draw(line, cross, null).getPixel(x, y));
		cross.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0));
		assertNotEquals(Color.TRANSPARENT, draw(line, cross, "chart-time-sharing").getPixel(x, y));

		// minute candles at each interval
		KLineMinuteCandleView candles = (KLineMinuteCandleView) detail.findViewById(R.id.klv_kline_minute);
		int[] tabs = { R.id.rl_3minute_kline_fragment, R.id.rl_5minute_kline_fragment, R.id.rl_15minute_kline_fragment,
				R.id.rl_30minute_kline_fragment, R.id.rl_60minute_kline_fragment };
		// The loop runs from 60 minutes down to 3 minutes, so each interval is compared with the
		// longer one already loaded. For example, the 3-minute list must hold more bars than the
		// 5-minute list. Index 4, the 60-minute list, only has to be non-empty.
		for (int i = tabs.length - 1; i >= 0; i--) {
			click(detail, tabs[i]);
			// assertSame requires the view to hold the fragment's own list for that interval, not
			// a copy.
			assertSame(chart.periodDatas[i], candles.datas);
			assertTrue(i == 4 ? candles.datas.size() > 0 : candles.datas.size() > chart.periodDatas[i + 1].size());
		}
		draw(candles, detail.findViewById(R.id.ktv), "chart-3-minutes");

		// day candles
		click(detail, R.id.rl_day_kline_fragment);
		final KLineMinuteCandleView days = (KLineMinuteCandleView) detail.findViewById(R.id.klv_kline_day);
		// Day bars load separately after their tab is clicked, so the test waits for them before
		// drawing.
		waitFor(() -> days.datas != null && days.datas.size() > 0);
		draw(days, detail.findViewById(R.id.ktv), "chart-day");
	}
}
