/*
 * Shows one contract's market chart under a tab strip that switches between a time-share line
 * chart, five intraday candle periods and a daily candle chart. lazyLoad sends a minute request.
 * When the cached instrument list has a trading-session string for instrumentId, it also builds
 * the two loaders that turn the minute reply into line-chart data and into the candle lists in
 * periodDatas. Replies come into onHandlerMessage keyed by request code: 146 for minutes, 147 for
 * days, and 183 redraws the candle view for selectedPeriod. Tab clicks decide which chart views
 * are visible. Candle callbacks fill the detail and MA legend text views on the UI thread, and
 * onDestroy stops the day loader's executor and frees the view bitmaps.
 */
package com.sellavan.futures.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.NetworkUtils;
import com.sellavan.common.ToastUtils;
import com.sellavan.common.ViewUtils;
import com.sellavan.futures.bean.ContractBean;
import com.sellavan.futures.bean.KLineViewBean;
import com.sellavan.futures.customview.ContractChatView;
import com.sellavan.futures.customview.CrossLineAndPriceView;
import com.sellavan.futures.customview.DayDataLoader;
import com.sellavan.futures.customview.KLineDayCandleView;
import com.sellavan.futures.customview.KLineMinuteCandleView;
import com.sellavan.futures.customview.KLineTextView;
import com.sellavan.futures.customview.MinuteKlineBuilder;
import com.sellavan.futures.h.Dismissible;
import com.sellavan.futures.h.ImageCallback;
import com.sellavan.futures.h.SelectionCallback;
import com.sellavan.futures.h.ValueListener;
import com.sellavan.futures.net.ApiClient;
import com.sellavan.futures.util.ConfigPrefs;
import com.sellavan.futures.util.TextSizeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品K线子界面
 */
public class ContractKLineFragment extends KlineBaseFragment implements ValueListener, ImageCallback, SelectionCallback, Dismissible {

    /**
     * One candle view serves all five intraday periods; showPeriod and the 183 message swap its
     * data list instead of using separate views.
     */
    private KLineMinuteCandleView minuteCandleView;		//分钟蜡烛图视图
    private KLineDayCandleView dayCandleView;			//日蜡烛图视图
    /**
     * Gets the bitmaps of both candle views through setDrawBitmapListener in afterInit and is
     * shown along with either candle chart.
     */
    private KLineTextView textView;						//文字生成View
    private ImageView crossControlButton;				//是否展示十字线按钮
    private ImageView fullScreenButton;					//全屏按钮
    private TextView descriptionView; 					//蜡烛图下方描述条
    /**
     * Linked to lineChatView in initView. It also gets the images passed to onImageReady, and its
     * active flag is inverted together with the candle view's cross line.
     */
    private CrossLineAndPriceView crossLineView; 		//十字线，价格
    /**
     * Must be set before lazyLoad runs, because it is sent as the Contract parameter and compared
     * with each InstrumentId in the cached list through instrumentId.equals.
     */
    public String instrumentId; 						//合约Id
    /**
     * Built in lazyLoad only when a trading-session string is found, so onHandlerMessage and
     * onDestroy check it for null.
     */
    public DayDataLoader dayLoader;

    /**
     * Tab for the time-share line chart, marked as selected at the end of initView.
     */
    private RelativeLayout minuteLayout; //分钟

    private RelativeLayout minute3Layout; //3分钟
    private RelativeLayout minute5Layout; //5分钟
    private RelativeLayout minute15Layout;
    private RelativeLayout minute30Layout;
    private RelativeLayout minute60Button;
    private RelativeLayout dayLayout; //日

    private View minuteIndicator;
    private View minute3Indicator;
    private View minute5Indicator;
    private View minute15Indicator;
    private View minute30Indicator;
    private View minute60Indicator;
    private View dayIndicator;

    private TextView minuteLabel;
    private TextView minute3Label;
    private TextView minute5Label;
    private TextView minute15Label;
    private TextView minute30Label;
    private TextView minute60Label;
    private TextView dayLabel;

    //分钟级别的周期
    public int[] periods = {
            180 * 1000,    //3分钟
            300 * 1000,    //5分钟
            900 * 1000,    //15分钟
            1800 * 1000,  //30分钟
            3600 * 1000    //60分钟k线
    };

    /**
     * Backing lists for the candle charts. periodDatas holds them in this order: minuteDatas,
     * dayDatas, minute3Datas, minute5Datas, minute15Datas. The periods array is in milliseconds,
     * e.g. 180 * 1000 = 180000 for three minutes, and is passed with periodDatas to
     * minuteLoader.getData. showPeriod and the 183 message pick indexes 0 to 4 of periodDatas in
     * the same order as the periods entries.
     */
    private List<KLineViewBean> minuteDatas = new ArrayList<KLineViewBean>();
    private List<KLineViewBean> dayDatas = new ArrayList<KLineViewBean>();
    private List<KLineViewBean> minute3Datas = new ArrayList<KLineViewBean>();
    private List<KLineViewBean> minute5Datas = new ArrayList<KLineViewBean>();
    private List<KLineViewBean> minute15Datas = new ArrayList<KLineViewBean>();

    //分钟级别的k线数据
    public List<KLineViewBean>[] periodDatas = new List[]{
            minuteDatas, dayDatas, minute3Datas, minute5Datas, minute15Datas

    };
    private String tag = getClass().getSimpleName();
    /**
     * Built in lazyLoad from the session string and chartType. Until then it is null, and minute
     * replies skip candle building.
     */
    public MinuteKlineBuilder minuteLoader;
    private String minuteInterval; 							//交易时间段
    private ProgressBar progressBar; 						//进度条
    /**
     * Shown only for the time-share tab; its two bitmaps are recycled in onDestroy.
     */
    private ContractChatView lineChatView; 					//分时图View
    /**
     * Copied into minuteLoader.timeMode when the loader is built, so a change after lazyLoad does
     * not reach that loader.
     */
    public int chartType = 1; 								//图表样式
    private int selectedColor = Color.argb(255, 249, 227, 51); //黄色
    private int normalColor = Color.argb(255, 154, 154, 154);
    /**
     * Period in milliseconds of the shown intraday candle tab, set only by showPeriod. It stays 0
     * until one of those tabs is chosen, and a 183 message then redraws nothing but still hides
     * the progress bar.
     */
    private long selectedPeriod;							//当前k线图

    @Override
    protected final void initView(View view) {
        // Looks up every view once. The tab, indicator and label fields are used without null
        // checks in selectPeriodTab and onViewClicked, so the layout has to provide all of these
        // ids.
        minuteCandleView = (KLineMinuteCandleView) ViewUtils.findViewCached(view, com.sellavan.futures.R.id.klv_kline_minute);
        dayCandleView = (KLineDayCandleView) ViewUtils.findViewCached(view, com.sellavan.futures.R.id.klv_kline_day);
        textView = (KLineTextView) ViewUtils.findViewCached(view, com.sellavan.futures.R.id.ktv);
        crossControlButton = (ImageView) ViewUtils.findViewCached(view, com.sellavan.futures.R.id.iv_cross_control);
        fullScreenButton = (ImageView) ViewUtils.findViewCached(view, com.sellavan.futures.R.id.iv_full_screen);
        descriptionView = (TextView) ViewUtils.findViewCached(view, com.sellavan.futures.R.id.tv_description);
        beanDetailsView = (TextView) ViewUtils.findViewCached(view, com.sellavan.futures.R.id.tv_bean_details);

        progressBar = (ProgressBar) ViewUtils.findViewCached(view, com.sellavan.futures.R.id.progressBar_activity_contract_detail);

       /********************** Menu Tab **********************/
        minuteLayout = (RelativeLayout) ViewUtils.findViewCached(view, com.sellavan.futures.R.id.rl_minute_kline_fragment);
        dayLayout = (RelativeLayout) ViewUtils.findViewCached(view, com.sellavan.futures.R.id.rl_day_kline_fragment);
        minute3Layout = (RelativeLayout) ViewUtils.findViewCached(view, com.sellavan.futures.R.id.rl_3minute_kline_fragment);
        minute5Layout = (RelativeLayout) ViewUtils.findViewCached(view, com.sellavan.futures.R.id.rl_5minute_kline_fragment);
        minute15Layout = (RelativeLayout) ViewUtils.findViewCached(view, com.sellavan.futures.R.id.rl_15minute_kline_fragment);
        minute30Layout = (RelativeLayout) ViewUtils.findViewCached(view, com.sellavan.futures.R.id.rl_30minute_kline_fragment);
        minute60Button = (RelativeLayout) ViewUtils.findViewCached(view, com.sellavan.futures.R.id.rl_60minute_kline_fragment);

        minuteIndicator = ViewUtils.findViewCached(view, com.sellavan.futures.R.id.rl_minute_indicator_kline_fragment);
        dayIndicator = ViewUtils.findViewCached(view, com.sellavan.futures.R.id.rl_day_indicator_kline_fragment);
        minute3Indicator = ViewUtils.findViewCached(view, com.sellavan.futures.R.id.rl_3minute_indicator_kline_fragment);
        minute5Indicator = ViewUtils.findViewCached(view, com.sellavan.futures.R.id.rl_5minute_indicator_kline_fragment);
        minute15Indicator = ViewUtils.findViewCached(view, com.sellavan.futures.R.id.rl_15minute_indicator_kline_fragment);
        minute30Indicator = ViewUtils.findViewCached(view, com.sellavan.futures.R.id.rl_30minute_indicator_kline_fragment);
        minute60Indicator = ViewUtils.findViewCached(view, com.sellavan.futures.R.id.rl_60minute_indicator_kline_fragment);

        minuteLabel = (TextView) ViewUtils.findViewCached(view, com.sellavan.futures.R.id.tv_minute_kline_fragment);
        dayLabel = (TextView) ViewUtils.findViewCached(view, com.sellavan.futures.R.id.tv_day_kline_fragment);
        minute3Label = (TextView) ViewUtils.findViewCached(view, com.sellavan.futures.R.id.tv_3minute_kline_fragment);
        minute5Label = (TextView) ViewUtils.findViewCached(view, com.sellavan.futures.R.id.tv_5minute_kline_fragment);
        minute15Label = (TextView) ViewUtils.findViewCached(view, com.sellavan.futures.R.id.tv_15minute_kline_fragment);
        minute30Label = (TextView) ViewUtils.findViewCached(view, com.sellavan.futures.R.id.tv_30minute_kline_fragment);
        minute60Label = (TextView) ViewUtils.findViewCached(view, com.sellavan.futures.R.id.tv_60minute_kline_fragment);

        lineChatView = (ContractChatView) ViewUtils.findViewCached(view, com.sellavan.futures.R.id.lineChatView);
        //设置分时图和十字线组合view的数据来源
        crossLineView = (CrossLineAndPriceView) ViewUtils.findViewCached(view, com.sellavan.futures.R.id.tspView);
        crossLineView.setChartView(lineChatView);

        //业务相关
        minuteIndicator.setVisibility(View.VISIBLE);
        minuteLabel.setTextColor(selectedColor);
    }

    @Override
    protected final void afterInit() {
        // onViewClicked has a branch for each of these ids except the full-screen button.
        crossControlButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);

        minuteLayout.setOnClickListener(this);
        dayLayout.setOnClickListener(this);
        minute3Layout.setOnClickListener(this);
        minute5Layout.setOnClickListener(this);
        minute15Layout.setOnClickListener(this);
        minute30Layout.setOnClickListener(this);
        minute60Button.setOnClickListener(this);

        // Both candle views report to this fragment through the listener interfaces it implements
        // and send their drawn bitmaps to textView, so they share the same detail box, legend and
        // text view.
        minuteCandleView.setDrawMATextListener(this);
        minuteCandleView.setDrawBeanListener(this);
        minuteCandleView.setLongPressListener(this);
        minuteCandleView.setDrawBitmapListener(textView);
        dayCandleView.setDrawMATextListener(this);
        dayCandleView.setDrawBeanListener(this);
        dayCandleView.setLongPressListener(this);
        dayCandleView.setDrawBitmapListener(textView);
    }

    /**
     * Resets all seven indicators and labels to the unselected look, then highlights only the tab
     * whose id matches the clicked view. An id outside the seven leaves every tab unselected.
     */
    private void selectPeriodTab(View view) {
        minuteIndicator.setVisibility(View.INVISIBLE);
        dayIndicator.setVisibility(View.INVISIBLE);
        minute3Indicator.setVisibility(View.INVISIBLE);
        minute5Indicator.setVisibility(View.INVISIBLE);
        minute15Indicator.setVisibility(View.INVISIBLE);
        minute30Indicator.setVisibility(View.INVISIBLE);
        minute60Indicator.setVisibility(View.INVISIBLE);

        minuteLabel.setTextColor(normalColor);
        dayLabel.setTextColor(normalColor);
        minute3Label.setTextColor(normalColor);
        minute5Label.setTextColor(normalColor);
        minute15Label.setTextColor(normalColor);
        minute30Label.setTextColor(normalColor);
        minute60Label.setTextColor(normalColor);

        switch (view.getId()) {
            case com.sellavan.futures.R.id.rl_minute_kline_fragment:
                minuteIndicator.setVisibility(View.VISIBLE);
                minuteLabel.setTextColor(selectedColor);
                break;
            case com.sellavan.futures.R.id.rl_day_kline_fragment:
                dayIndicator.setVisibility(View.VISIBLE);
                dayLabel.setTextColor(selectedColor);
                break;
            case com.sellavan.futures.R.id.rl_3minute_kline_fragment:
                minute3Indicator.setVisibility(View.VISIBLE);
                minute3Label.setTextColor(selectedColor);
                break;
            case com.sellavan.futures.R.id.rl_5minute_kline_fragment:
                minute5Indicator.setVisibility(View.VISIBLE);
                minute5Label.setTextColor(selectedColor);
                break;
            case com.sellavan.futures.R.id.rl_15minute_kline_fragment:
                minute15Indicator.setVisibility(View.VISIBLE);
                minute15Label.setTextColor(selectedColor);
                break;
            case com.sellavan.futures.R.id.rl_30minute_kline_fragment:
                minute30Indicator.setVisibility(View.VISIBLE);
                minute30Label.setTextColor(selectedColor);
                break;
            case com.sellavan.futures.R.id.rl_60minute_kline_fragment:
                minute60Indicator.setVisibility(View.VISIBLE);
                minute60Label.setTextColor(selectedColor);
                break;
        }
    }

    /**
     * Switches to the intraday candle layout and loads one list into minuteCandleView. The case
     * values have to equal the periods entries exactly; e.g. showPeriod(900 * 1000) loads
     * periodDatas[2]. Any other value shows the candle layout with its previous data but still
     * sets selectedPeriod.
     */
    private void showPeriod(int period) {
        crossControlButton.setVisibility(View.VISIBLE);
        lineChatView.setVisibility(View.GONE);
        crossLineView.setVisibility(View.GONE);
        minuteCandleView.setVisibility(View.VISIBLE);
        textView.setVisibility(View.VISIBLE);
        dayCandleView.setVisibility(View.GONE);
        descriptionView.setVisibility(View.VISIBLE);

        switch (period) {
            case 180 * 1000:
                minuteCandleView.setDatasAndRefresh(periodDatas[0]);
                break;
            case 300 * 1000:
                minuteCandleView.setDatasAndRefresh(periodDatas[1]);
                break;
            case 900 * 1000:
                minuteCandleView.setDatasAndRefresh(periodDatas[2]);
                break;
            case 1800 * 1000:
                minuteCandleView.setDatasAndRefresh(periodDatas[3]);
                break;
            case 3600 * 1000:
                minuteCandleView.setDatasAndRefresh(periodDatas[4]);
                break;
        }
        selectedPeriod = period;
    }

    @Override
    public final void onImageReady(Bitmap bitmap, float height, float margin, String name) {
        // Passes the image on unchanged to the cross-line overlay.
        crossLineView.onImageReady(bitmap, height, margin, name);
    }

    /**
     * Assigned in initView. Shows the price details of the bean passed to onValueChanged and is
     * hidden when that bean is null.
     */
    TextView beanDetailsView;

    @Override
    public final void onValueChanged(Object bean, final float filledSize) {
        // A null bean hides the detail box. Otherwise the method builds an HTML block with the
        // time, the four prices, the change and the change percent. Both paths go through
        // runOnUiThread so the views are only touched on the UI thread, whichever thread calls;
        // getActivity must be non-null at that point.
        final KLineViewBean bean1 = (KLineViewBean) bean;
        if (bean1 == null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    beanDetailsView.setVisibility(View.GONE);
                }
            });
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    String result = "<font color='white'> 时间：<br>" + bean1.updateTime + "<br>";
                    result += "收盘价：" + MiscUtils.formatDecimal(bean1.closePrice) + "<br>";
                    result += "开盘价：" + MiscUtils.formatDecimal(bean1.openPrice) + "<br>";
                    result += "最高价：" + MiscUtils.formatDecimal(bean1.highestPrice) + "<br>";
                    result += "最低价：" + MiscUtils.formatDecimal(bean1.lowestPrice) + "</font><br>";
                    // Change percent is measured against the open. With open 100 and close 102,
                    // difference is 2 and up = 2 * 100 / 100 = 2.0, shown in red. A close equal to
                    // or below the open takes the green branch, so an unchanged bar shows 0 in
                    // green.
                    double up = (bean1.closePrice - bean1.openPrice) * 100.00 / bean1.openPrice;
                    double difference = bean1.closePrice - bean1.openPrice;
                    if (difference > 0) {
                        result += "<font color='red'>涨跌：" + MiscUtils.formatDecimal(difference) + "<br>";
                        result += "涨跌幅：" + MiscUtils.formatNumber(up) + "%</font>";
                    } else {
                        result += "<font color='green'>涨跌：" + MiscUtils.formatDecimal(difference) + "<br>";
                        result += "涨跌幅：" + MiscUtils.formatNumber(up) + "%</font>";
                    }

                    beanDetailsView.setText(Html.fromHtml(result));
                    // filledSize is scaled by TextSizeUtil for the activity before it is applied,
                    // the same way as the legend text.
                    beanDetailsView.setTextSize(TextSizeUtil.getScaledSize(getActivity(), filledSize));
                    beanDetailsView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public final void onSelected(final String title, final String ma5Color, final String ma10Color, final String ma20Color, final float size) {
        // Builds the legend under the candles: the title in yellow, then MA5, MA10 and MA20
        // labels, each in its given color. TextUtils.isEmpty treats null and an empty string
        // alike, so either leaves that label out.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                String descriptionText = "<font color='yellow'><b>" + title + "</b></font> ";
                if (!TextUtils.isEmpty(ma5Color)) {
                    descriptionText += "<font color='" + ma5Color + "'><b> MA5 </b></font> ";
                }
                if (!TextUtils.isEmpty(ma10Color)) {
                    descriptionText += "<font color='" + ma10Color + "'><b> MA10 </b></font> ";
                }
                if (!TextUtils.isEmpty(ma20Color)) {
                    descriptionText += "<font color='" + ma20Color + "'><b> MA20 </b></font> ";
                }
                descriptionView.setText(Html.fromHtml(descriptionText));
                descriptionView.setTextSize(TextSizeUtil.getScaledSize(getActivity(), size));
            }
        });
    }

    @Override
    public final void lazyLoad() {
        // The minute request is sent first. A failure there only shows a toast, and the method
        // still reads the contract settings and builds the loaders.
        try {
            doGetMinute(instrumentId);
        } catch (Exception e) {
            ToastUtils.showToast(getActivity(), "未能获取到分钟行情！");
        }
        // Requires the contractBean extra on the activity's intent; its closePrice becomes the
        // line chart's reference price through setYesterdaySettlementPrice.
        double yesterdaySettlementPrice = ((ContractBean) getActivity().getIntent().getSerializableExtra("contractBean")).closePrice;
        SharedPreferences sharedPreferences = ConfigPrefs.getInstance(getActivity()).preferences;
        // The cached instruments value is read as a JSON array of objects. The first entry whose
        // InstrumentId equals instrumentId supplies MinuteInterval, and the loop stops there.
        JSONArray instruments = JSONArray.parseArray(sharedPreferences.getString("instruments", ""));
        for (int i = 0, j = instruments.size(); i < j; i++) {
            String iid = instruments.getJSONObject(i).getString("InstrumentId");
            if (instrumentId.equals(iid)) {
                minuteInterval = instruments.getJSONObject(i).getString("MinuteInterval");
                break;
            }
        }
        // Without a non-empty session string neither loader is built, so later minute replies
        // update nothing and onDestroy skips the executor shutdown.
        if (minuteInterval != null && minuteInterval.length() > 0) {
            dayLoader = new DayDataLoader(lineChatView);
            dayLoader.chartView.setYesterdaySettlementPrice((float) yesterdaySettlementPrice);
            dayLoader.interval = minuteInterval;
            minuteLoader = new MinuteKlineBuilder();
            minuteLoader.tradingSessions = minuteInterval;
            minuteLoader.timeMode = chartType;
        }
        // The base lazyLoad runs only after the loaders have been set up.
        super.lazyLoad();
    }

    /**
     * 获取日级别数据
     */
    private void doGetDay(String instrumentId) {
        // Posts the day request with code 147, which onHandlerMessage turns into day candles. With
        // no network nothing is sent and the chart keeps its old data. It is called on every tap
        // of the day tab, so every tap sends a new request.
        try {
            Activity activity = getActivity();
            if (NetworkUtils.isNetworkAvailable(activity)) {
                JSONObject params = new JSONObject();
                params.put("Contract", instrumentId);
                ApiClient.getInstance().postRequest(activity, "wqb/day", params, false, 147, null, null, handler);
            }
        } catch (Exception e) {
            ToastUtils.showToast(getActivity(), "未能获取到日行情！");
        }
    }

    /**
     * 获取分钟数据
     */
    private void doGetMinute(String instrumentID) throws Exception {
        // Posts the minute request with code 146 and the fragment's handler for the reply.
        // Exceptions are passed up to lazyLoad, which shows a toast.
        Activity activity = getActivity();
        if (NetworkUtils.isNetworkAvailable(activity)) {
            JSONObject params = new JSONObject();
            params.put("Contract", instrumentID);
            ApiClient.getInstance().postRequest(activity, "wqb/minute", params, false, 146, null, null, handler);
        }
    }

    @Override
    public final void onHandlerMessage(Message message) {
        // Dispatches on message.what. 146 hands the reply to the loaders, 147 builds the day
        // candles here, and 183 redraws the intraday candle view and hides the progress bar.
        switch (message.what) {
            case 183:
                // selectedPeriod is a long but holds at most 3600 * 1000 = 3600000, which fits in
                // an int, so the cast keeps the value.
                switch ((int) selectedPeriod) {
                    case 180 * 1000:
                        minuteCandleView.setDatasAndRefresh(periodDatas[0]);
                        break;
                    case 300 * 1000:
                        minuteCandleView.setDatasAndRefresh(periodDatas[1]);
                        break;
                    case 900 * 1000:
                        minuteCandleView.setDatasAndRefresh(periodDatas[2]);
                        break;
                    case 1800 * 1000:
                        minuteCandleView.setDatasAndRefresh(periodDatas[3]);
                        break;
                    case 3600 * 1000:
                        minuteCandleView.setDatasAndRefresh(periodDatas[4]);
                        break;
                }
                progressBar.setVisibility(View.GONE);
                break;
            case 147:
                // One day bar per ResultData row after the first (the day so far, as in the minute
                // reply), with the minute rows' fields: 1 last, 3 close, 4 high, 5 low, 6 open, 11 date.
                List<KLineViewBean> days = new ArrayList<KLineViewBean>();
                // Row 0 is skipped. Each remaining row needs a d string with at least 12
                // comma-separated fields and numeric prices, or the split index or parseDouble
                // throws.
                JSONArray rows = JSONObject.parseObject(message.obj.toString()).getJSONArray("ResultData");
                for (int i = 1; i < rows.size(); i++) {
                    String[] d = rows.getJSONObject(i).getString("d").split(",");
                    KLineViewBean bar = new KLineViewBean();
                    bar.lastPrice = Double.parseDouble(d[1]);
                    bar.closePrice = Double.parseDouble(d[3]);
                    bar.highestPrice = Double.parseDouble(d[4]);
                    bar.lowestPrice = Double.parseDouble(d[5]);
                    bar.openPrice = Double.parseDouble(d[6]);
                    bar.updateTime = d[11];
                    days.add(bar);
                }
                // Replaces the day view's data with the list just built each time a day reply
                // arrives.
                dayCandleView.setDatasAndRefresh(days);
                break;
            case 146:
                // Both loaders read the same reply. minuteLoader gets the raw string together with
                // periodDatas, periods and the handler, while dayLoader gets only the parsed
                // ResultData array.
                if (minuteLoader != null) {
                    minuteLoader.getData(message.obj.toString(), periodDatas, periods, handler);
                }
                if (dayLoader != null) {
                    JSONArray resultData = JSONObject.parseObject(message.obj.toString()).getJSONArray("ResultData");
                    dayLoader.getData(resultData);
                }
                break;
        }
    }

    @Override
    protected final void onViewClicked(View view) {
        // Each tab branch first updates the tab highlight, then sets which views are visible. The
        // line-chart and day branches set visibility themselves instead of calling showPeriod, so
        // they leave selectedPeriod unchanged and do not make crossControlButton visible.
        switch (view.getId()) {
            case com.sellavan.futures.R.id.rl_minute_kline_fragment:
                selectPeriodTab(view);
                lineChatView.setVisibility(View.VISIBLE);
                crossLineView.setVisibility(View.VISIBLE);
                minuteCandleView.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
                dayCandleView.setVisibility(View.GONE);
                // INVISIBLE, unlike GONE, keeps the legend's space in the layout.
                descriptionView.setVisibility(View.INVISIBLE);
                break;
            case com.sellavan.futures.R.id.rl_3minute_kline_fragment:
                selectPeriodTab(view);
                showPeriod(180 * 1000);
                break;
            case com.sellavan.futures.R.id.rl_5minute_kline_fragment:
                selectPeriodTab(view);
                showPeriod(300 * 1000);
                break;
            case com.sellavan.futures.R.id.rl_15minute_kline_fragment:
                selectPeriodTab(view);
                showPeriod(900 * 1000);
                break;
            case com.sellavan.futures.R.id.rl_30minute_kline_fragment:
                selectPeriodTab(view);
                showPeriod(1800 * 1000);
                break;
            case com.sellavan.futures.R.id.rl_60minute_kline_fragment:
                selectPeriodTab(view);
                showPeriod(3600 * 1000);
                break;
            case com.sellavan.futures.R.id.rl_day_kline_fragment:
                selectPeriodTab(view);
                //线图
                lineChatView.setVisibility(View.GONE);
                crossLineView.setVisibility(View.GONE);
                //蜡烛图
                minuteCandleView.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                dayCandleView.setVisibility(View.VISIBLE);
                descriptionView.setVisibility(View.VISIBLE);
                // The day view keeps its previous data until the new reply's 147 message arrives.
                doGetDay(instrumentId);
                break;
            case com.sellavan.futures.R.id.iv_cross_control:
                // Each flag is inverted on its own rather than set from the other, and the icon
                // follows minuteCandleView's flag.
                minuteCandleView.showCrossLine = !minuteCandleView.showCrossLine;
                crossLineView.active = !crossLineView.active;
                crossControlButton.setImageResource(minuteCandleView.getShowCrossLine() ? com.sellavan.futures.R.drawable.img_cross_control_bg_enabled
                        : com.sellavan.futures.R.drawable.img_cross_control_bg_normal);
                break;
        }
    }

    @Override
    public final void dismiss() {
        // Turns the cross line on by calling performClick on the cross button, which goes through
        // the click listener set in afterInit. If the line is already showing, nothing changes.
        if (!minuteCandleView.getShowCrossLine()) {
            // 十字线未打开时，打开十字线
            crossControlButton.performClick();
        }
    }

    @Override
    public void onDestroy() {
        // shutdownNow stops the day loader's executor and interrupts its running tasks. Each view
        // bitmap is then recycled and its field set to null, so a later check sees null instead of
        // a recycled bitmap; super.onDestroy runs last.
        if (dayLoader != null) {
            if (dayLoader.executor != null) {
                dayLoader.executor.shutdownNow();
            }
        }
        // 释放各视图的位图缓存
        if (minuteCandleView.cacheBitmap != null) {
            minuteCandleView.cacheBitmap.recycle();
            minuteCandleView.cacheBitmap = null;
            System.gc();
        }
        if (minuteCandleView.axisBitmap != null) {
            minuteCandleView.axisBitmap.recycle();
            minuteCandleView.axisBitmap = null;
            System.gc();
        }
        // A null token removes every pending callback and message of the candle view's handler.
        minuteCandleView.handler.removeCallbacksAndMessages(null);
        if (lineChatView.chartBitmap != null) {
            lineChatView.chartBitmap.recycle();
            lineChatView.chartBitmap = null;
            System.gc();
        }
        if (lineChatView.cachedBitmap != null) {
            lineChatView.cachedBitmap.recycle();
            lineChatView.cachedBitmap = null;
            System.gc();
        }
        if (crossLineView.chartBitmap != null) {
            crossLineView.chartBitmap.recycle();
            crossLineView.chartBitmap = null;
            System.gc();
        }
        if (textView.bitmap != null) {
            textView.bitmap.recycle();
            textView.bitmap = null;
            System.gc();
        }
        super.onDestroy();
    }
}
