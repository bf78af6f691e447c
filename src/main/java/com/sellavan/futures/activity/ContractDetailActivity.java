/*
 * Shows one contract's live quote, a buy/sell volume bar, a pull-to-refresh web quote page and the
 * user's balance and held volume, and opens the order, position, settlement, guide, recharge and
 * login screens. readExtras binds the views and adds the chart fragment, initViews fills the quote
 * fields from the launching intent, and initListeners and initData set the login-dependent labels
 * and the click handlers. Streamed messages reach onMessageReceived: method 300 replies steer the
 * refreshEnabled flag, and method 200 replies update the quote fields and feed the chart
 * fragment's loaders. Request replies arrive as handler messages in handleMessage2, which repaints
 * views or keeps raw JSON that is later passed to the order screen. While the page is visible,
 * refreshTask re-sends requestScheme once a second whenever refreshEnabled allows it.
 */
package com.sellavan.futures.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.NetworkUtils;
import com.sellavan.common.ToastUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.base.EmptyBaseActivity;
import com.sellavan.futures.bean.ContractBean;
import com.sellavan.futures.customview.DayDataLoader;
import com.sellavan.futures.fragment.ContractKLineFragment;
import com.sellavan.futures.net.ApiRequests;
import com.sellavan.futures.net.ContractApi;
import com.sellavan.futures.net.ConnectionManager;
import com.sellavan.futures.net.HeartbeatThread;
import com.sellavan.futures.net.MessageListener;
import com.sellavan.futures.net.TradeRequests;
import com.sellavan.futures.util.InviteCodeUtils;
import com.sellavan.futures.util.UserPrefs;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executors;

/**
 * 合约详情页
 */
@SuppressLint({"HandlerLeak", "DefaultLocale", "SetJavaScriptEnabled"})
public class ContractDetailActivity extends EmptyBaseActivity implements MessageListener {
    // Holds the launching intent from readExtras until initViews reads its extras. doClick reuses
    // this field for every intent it starts, so after any click it no longer refers to the
    // launching intent.
    private Intent intent;
    private PullToRefreshWebView refreshWebView;
    private WebView webView;
    private TextView bigTitle;
    private TextView smallTitle;
    private TextView downValueText;
    private TextView lastPriceText;
    private TextView downPercentText;
    private TextView buyCountText;
    private TextView sellCountText;
    private ProgressBar progressBar;
    private TextView buyDownButton;
    private TextView availableBalanceText;
    private TextView availableBalanceLabel;
    private TextView holdPositionCountText;
    private TextView buyCountBar;
    private TextView sellCountBar;
    private TextView buyUpButton;
    private RelativeLayout countBarLayout;
    private TextView updateTimeText;
    private TextView rightAction;
    private TextView rechargeButton;
    private TextView refreshButton;
    private TextView settlementButton;
    private ImageView backArrow;
    private FrameLayout holdPositionLayout;
    private DisplayMetrics displayMetrics;

    private UserPrefs userSession;
    private SharedPreferences preferences;

    // Latest quote values. initViews seeds them from intent extras, onMessageReceived overwrites
    // them from matching quote rows, and updatePriceViews and doClick read them.
    private double bidPrice;
    private double askPrice;
    private int bidVolume;
    private int askVolume;
    private double profitLoss;
    private double profitLossPrecent;
    private double contractIndex;

    private int tradeType; // 交易类别 1: 实盘 2: 模拟
    private String contractCode; // 合约代码
    private String contractName;// 合约描述
    private String closeTime; // 交易结束时间
    private String updateTime; // 更新时间
    private int contractType; // 合约类型
    // Read from the extras and only passed on as extras to the position, settlement and order
    // screens.
    private double amount;
    private double moneyRate;
    private double riskRate; // 风险率
    // Commodity code appended to the quote page URL and the guide URL, and sent with the fee,
    // profit-loss and coupon requests. It is separate from contractCode, which is what quote rows
    // are matched against.
    private String code;
    // Starts empty. initViews picks the base URL from contractType and then appends code, so a
    // negative contractType leaves only the code.
    private String tradeUrl = "";
    // Raw reply text that handleMessage2 stores for messages 161, 108 and 128 and that is
    // forwarded as extras to CreateOrderActivity. Each stays an empty string until its reply
    // arrives.
    private String bestCouponData = "";
    private String availableBalanceData = "";
    private String profitLossData = "";
    // Stays -1.0 until message 148 delivers the fee, so screens opened earlier receive -1.0, and
    // so does a coupon query sent from the coupon broadcast.
    private double tradeFee = -1.0; // 交易手续费
    private int screenWidth = 0;

    // Remembers the last connectivity state, so onBroadcastReceived reacts only to a change from
    // disconnected to connected.
    private boolean networkConnected = true;
    private boolean refreshEnabled = false; // 标识位，决定刷新合约行情是否可用
    private boolean resumed = true; // 标识页面是否可见
    private boolean needsReload = true; // 标识页面每次从后台切换到前台时条件满足一次都只请求一次账户余额
    // Time of the last method 300 message. When refreshing is off and more than 5000 ms have
    // passed since this time, refreshTask turns refreshing back on.
    private long lastRefreshTime = System.currentTimeMillis();
    // Taken when the activity is created and taken again from the clock each time it is prefixed
    // to a short quote time.
    private String todayDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    // Created and added in readExtras. initViews sets its chart type and instrument, and
    // onMessageReceived pushes each matching quote into its day and minute loaders.
    private ContractKLineFragment klineFragment;

    // Requires readExtras to have run first, because it reads the intent and every view field.
    // trade_type defaults to 1, so a missing extra shows the real-account label, and contract_code
    // must be present because it is upper-cased here.
    @Override
    public void initViews() {
        contractName = intent.getStringExtra("contract_name");
        contractCode = intent.getStringExtra("contract_code");
        code = intent.getStringExtra("code");
        amount = intent.getDoubleExtra("amount", 0.0);
        contractType = intent.getIntExtra("contract_type", 0);
        contractIndex = intent.getDoubleExtra("contract_index", 0.0);
        bidPrice = intent.getDoubleExtra("bidPrice", 0.0);
        askPrice = intent.getDoubleExtra("askPrice", 0.0);
        bidVolume = intent.getIntExtra("bidVolume", 0);
        askVolume = intent.getIntExtra("askVolume", 0);
        moneyRate = intent.getDoubleExtra("moneyRate", 0.0);
        riskRate = intent.getDoubleExtra("riskRate", 0.0);
        closeTime = intent.getStringExtra("closeTime");
        updateTime = intent.getStringExtra("updateTime");
        tradeType = intent.getIntExtra("trade_type", 1);
        profitLoss = intent.getDoubleExtra("md_profit_loss", 0.0);
        profitLossPrecent = intent.getDoubleExtra("md_profit_loss_percent", 0.0);

        bigTitle.setText(contractName);
        smallTitle.setText(contractCode.toUpperCase());
        smallTitle.setVisibility(View.VISIBLE);
        rightAction.setText(getString(R.string.trade_guide));
        rightAction.setVisibility(View.VISIBLE);
        if (tradeType == 1) {
            availableBalanceLabel.setText("实盘账户资金：");
        } else if (tradeType == 2) {
            availableBalanceLabel.setText("模拟账户资金：");
        }

        // The updateTime extra must have at least 8 characters, because updatePriceViews shows its
        // last 8.
        updatePriceViews(contractIndex, profitLoss, profitLossPrecent, bidVolume, askVolume, bidPrice,
                askPrice, updateTime);

        // screenWidth must be set before updateCountBar runs, because both bar widths are derived
        // from half of it.
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        updateCountBar(bidVolume, askVolume);

        // 构造行情链接
        if (contractType == 0) {
            this.tradeUrl = "https://futures.example/trade/sline?commodity=";
        } else if (contractType > 0) {
            this.tradeUrl = "https://futures.example/guoji/sline?commodity=";
        }

        // Only a pull from the top refreshes, and the listener set in initData reloads tradeUrl.
        refreshWebView.setMode(Mode.PULL_FROM_START);
        ILoadingLayout startLabels = refreshWebView.getLoadingLayoutProxy();
        startLabels.setPullLabel("下拉进行刷新");
        startLabels.setRefreshingLabel("正在请求数据");
        startLabels.setReleaseLabel("释放立即刷新");

        webView = refreshWebView.getRefreshableView();
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // 使用软件层渲染，不走硬件加速
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setWebViewClient(webViewClient);
        // Setting colour 0 and then dark_grey leaves the final background dark grey. onPageStarted
        // repeats the same pair for each page load.
        webView.setBackgroundColor(0);
        webView.setBackgroundColor(getResources().getColor(R.color.dark_grey));
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setDomStorageEnabled(true);
        // The quote page is fetched from the network every time instead of from the cache.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // code is appended only after the base URL was chosen. With no network the page is not
        // loaded here, and the user can pull down to retry.
        this.tradeUrl = this.tradeUrl + code;
        if (NetworkUtils.isNetworkAvailable(this)) {
            webView.loadUrl(tradeUrl);
        }

        // The fragment fields are assigned directly: its chart type follows contractType and its
        // instrument is contractCode, the value quote rows are matched against.
        klineFragment.chartType = contractType;
        klineFragment.instrumentId = contractCode;
    }

    @Override
    public void onBroadcastReceived(Intent intent) {
        // The three actions are checked independently, and each check only reads the action and
        // the current fields.
        String action = intent.getAction();
        // After login, the refresh spinner starts and the fee request is sent. Its reply, handled
        // as message 148, in turn triggers the coupon query.
        if (action.equalsIgnoreCase("com.sellavan.futures.ACTION_LOGIN_SUCCESS")) {
            try {
                refreshButton.setVisibility(View.VISIBLE);
                refreshButton.clearAnimation();
                RotateAnimation rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this,
                        R.anim.anim_loading_anticlockwise);
                refreshButton.startAnimation(rotateAnimation);
                // tradeType 2 hides the recharge button. tradeType 1 changes its text to 充值, and
                // doClick uses that text to decide where a click goes.
                if (tradeType == 1) {
                    rechargeButton.setText("充值");
                } else if (tradeType == 2) {
                    rechargeButton.setVisibility(View.INVISIBLE);
                }

                TradeRequests.requestCommodityFee(this, handler, code);
            } catch (Exception e) {
                MiscUtils.logException(e);
            }
        }

        if (action.equalsIgnoreCase("com.sellavan.futures.ACTION_REFRESH_BEST_COUPON")) {
            try {
                String inviteCode = InviteCodeUtils.getInviteCode(this);
                // Coupons are queried only for tradeType 1 when no invite code is stored, using
                // the current tradeFee, which is still -1.0 if message 148 has not arrived.
                if (tradeType == 1 && TextUtils.isEmpty(inviteCode)) {
                    ApiRequests.queryOptimalCashCoupon(this, tradeFee, code, handler);
                }
            } catch (Exception e) {
                MiscUtils.logException(e);
            }
        }

        if (action.equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                // Only the change from disconnected to connected does anything, so repeated
                // connectivity broadcasts while online are ignored.
                if (!networkConnected) {
                    networkConnected = true;
                    try {
                        if (resumed) {
                            // 如果网络重连并且页面可见重新请求
                            refreshEnabled = true;
                            // On a reconnect while visible, this clears ConnectionManager's queue,
                            // re-enables refreshing and re-arms the one-time account-info query
                            // before asking for orders again.
                            ConnectionManager.getInstance().clearQueue();
                            needsReload = true;
                            ContractApi.queryOrder(this, handler, contractCode);
                        }
                    } catch (Exception e) {
                        MiscUtils.logException(e);
                    }
                }
            } else {
                // Marking the page offline here is what lets the next connected broadcast count as
                // a reconnect.
                networkConnected = false;
            }
        }
    }

    @Override
    public void readExtras(Bundle savedInstanceState) {
        // Must run before initViews, initData and initListeners, which use the intent,
        // preferences, user session and every view looked up here.
        setContentView(R.layout.activity_contract_detail);
        preferences = getSharedPreferences("config", MODE_PRIVATE);
        intent = getIntent();
        userSession = UserPrefs.getInstance(this);
        backArrow = (ImageView) findViewById(R.id.img_left_arrow_view_top_black_bar);
        bigTitle = (TextView) findViewById(R.id.tv_big_title_view_top_black_bar);
        smallTitle = (TextView) findViewById(R.id.tv_small_title_view_top_black_bar);
        rightAction = (TextView) findViewById(R.id.tv_right_view_top_black_bar);
        refreshWebView = (PullToRefreshWebView) findViewById(R.id.webView_activity_contract_detail);
        updateTimeText = (TextView) findViewById(R.id.tv_update_time_activity_contract_detail);
        progressBar = (ProgressBar) findViewById(R.id.progressBar_activity_contract_detail);
        availableBalanceLabel = (TextView) findViewById(R.id.tv_available_balance_text_activity_contract_detail);
        availableBalanceText = (TextView) findViewById(R.id.tv_available_balance_activity_contract_detail);
        refreshButton = (TextView) findViewById(R.id.tv_refresh_activity_contract_detail);
        rechargeButton = (TextView) findViewById(R.id.tv_recharge_activity_contract_detail);
        downValueText = (TextView) findViewById(R.id.tv_down_value_activity_contract_detail);
        lastPriceText = (TextView) findViewById(R.id.atv_last_price_activity_contract_detail);
        downPercentText = (TextView) findViewById(R.id.tv_down_percent_activity_contract_detail);
        buyCountText = (TextView) findViewById(R.id.tv_buy_count_activity_contract_detail);
        sellCountText = (TextView) findViewById(R.id.tv_sell_count_activity_contract_detail);
        countBarLayout = (RelativeLayout) findViewById(R.id.rl_count_bar_activity_contract_detail);
        buyCountBar = (TextView) findViewById(R.id.tv_buy_count_bar_activity_contract_detail);
        sellCountBar = (TextView) findViewById(R.id.tv_sell_count_bar_activity_contract_detail);
        holdPositionLayout = (FrameLayout) findViewById(R.id.fl_hold_position_activity_contract_detail);
        holdPositionCountText = (TextView) findViewById(R.id.tv_hold_position_count_activity_contract_detail);
        settlementButton = (TextView) findViewById(R.id.tv_settlement_activity_contract_detail);
        buyUpButton = (TextView) findViewById(R.id.tv_buy_up_activity_contract_detail);
        buyDownButton = (TextView) findViewById(R.id.tv_buy_down_activity_contract_detail);

        // The fragment is added under the tag KLineFragment into kline_fragment_container. A
        // fragment transaction commit is asynchronous, so the fragment object exists at once even
        // though it may not be attached yet.
        klineFragment = new ContractKLineFragment();
        getFragmentManager().beginTransaction().add(R.id.kline_fragment_container, klineFragment, "KLineFragment")
                .commit();
    }

    /**
     * 更新行情价格显示
     */
    private void updatePriceViews(double contractIndex, double profitLoss, double profitLossPrecent, int bidVolume,
                                  int askVolume, double bidPrice, double askPrice, String updateTime) {
        // Shows the trailing hh:mm:ss of updateTime, its last 8 characters. A string shorter than
        // 8 characters throws here.
        updateTimeText.setText(updateTime.substring(updateTime.length() - 8, updateTime.length()));
        // Only a strictly positive change gets a plus sign. Zero and negative values are shown as
        // formatted.
        if (profitLoss > 0) {
            downValueText.setText("+" + MiscUtils.formatDecimal(profitLoss));
            downPercentText.setText("+" + MiscUtils.formatNumber(profitLossPrecent) + "%");
        } else {
            downValueText.setText(MiscUtils.formatDecimal(profitLoss));
            downPercentText.setText(MiscUtils.formatNumber(profitLossPrecent) + "%");
            // A NaN percent arises, for example, when contractIndex and closePrice are both 0,
            // since 0*100/0 is NaN, and it is shown as 0%.
            if (downPercentText.getText().toString().equalsIgnoreCase("NaN%")) {
                downPercentText.setText("0%");
            }
        }
        lastPriceText.setText(MiscUtils.formatDecimal(contractIndex));
        buyCountText.setText(String.valueOf(bidVolume));
        sellCountText.setText(String.valueOf(askVolume));
        buyUpButton.setText(MiscUtils.formatDecimal(bidPrice) + "\n买涨");
        buyDownButton.setText(MiscUtils.formatDecimal(askPrice) + "\n买跌");
        // A zero change is coloured red like a rise. NaN fails both comparisons, so it is shown in
        // green.
        if (profitLoss >= 0) {
            downValueText.setTextColor(getResources().getColor(R.color.dark_red));
            lastPriceText.setTextColor(getResources().getColor(R.color.dark_red));
            downPercentText.setTextColor(getResources().getColor(R.color.dark_red));
        } else {
            downValueText.setTextColor(getResources().getColor(R.color.dark_green));
            lastPriceText.setTextColor(getResources().getColor(R.color.dark_green));
            downPercentText.setTextColor(getResources().getColor(R.color.dark_green));
        }
    }

    /**
     * 更新买涨跌比值柱状图
     */
    private void updateCountBar(int buyCount, int sellCount) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) buyCountBar.getLayoutParams();
        // Each width is that side's share of buyCount+sellCount times half the screen width minus
        // 10dp, with integer division for screenWidth/2. Example: 1080 px wide at density 3 gives
        // (540-30)=510, so 300 buys against 100 sells give 382 px and 127 px. When both counts are
        // 0, 0f/0 is NaN and the int cast gives 0, so both bars collapse.
        layoutParams.width = (int) ((screenWidth / 2 - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                displayMetrics)) * ((float) buyCount / (buyCount + sellCount)));
        buyCountBar.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams sellCountBarLayoutParams = (RelativeLayout.LayoutParams) sellCountBar
                .getLayoutParams();
        sellCountBarLayoutParams.width = (int) ((screenWidth / 2 - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                displayMetrics)) * ((float) sellCount / (buyCount + sellCount)));
        sellCountBar.setLayoutParams(sellCountBarLayoutParams);
        // postInvalidate asks the container to redraw with the new widths, and it may be called
        // from any thread.
        countBarLayout.postInvalidate();
    }

    /**
     * 更新持仓数量
     */
    private void updateHoldPosition(Message msg) {
        try {
            // Sums opVolume over every ResultData entry and shows the total only when it is
            // positive. A missing ResultData key, an empty array or a zero total hide the count.
            // Example: two entries with opVolume 2 and 3 show 5. Parse errors are logged and leave
            // the view unchanged.
            JSONObject json = JSONObject.parseObject(msg.obj.toString());
            if (json.containsKey("ResultData")) {
                JSONArray results = json.getJSONArray("ResultData");
                int count = results.size();
                if (count > 0) {
                    int total = 0;
                    for (int i = 0; i < count; i++) {
                        total += results.getJSONObject(i).getIntValue("opVolume");
                    }

                    if (total > 0) {
                        if (holdPositionCountText.getVisibility() == View.GONE) {
                            holdPositionCountText.setVisibility(View.VISIBLE);
                        }
                        holdPositionCountText.setText(String.valueOf(total));
                    } else {
                        if (holdPositionCountText.getVisibility() == View.VISIBLE) {
                            holdPositionCountText.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (holdPositionCountText.getVisibility() == View.VISIBLE) {
                        holdPositionCountText.setVisibility(View.GONE);
                    }
                }
            } else {
                if (holdPositionCountText.getVisibility() == View.VISIBLE) {
                    holdPositionCountText.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            MiscUtils.logException(e);
        }
    }

    // Keeps the quote page background dark, hides the progress bar once a load finishes or fails,
    // and cancels any load whose certificate check fails instead of proceeding.
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            view.setBackgroundColor(0);
            view.setBackgroundColor(getResources().getColor(R.color.dark_grey));
            MiscUtils.logVerbose("行情链接", url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }

            // After a load error the view is pointed at "#", the same target initData uses when
            // the device is offline.
            view.loadUrl("#");
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书校验失败时不继续加载
            handler.cancel();
        }
    };

    @Override
    public void handleMessage2(Message msg) {
        // Dispatches by the what code. 135 is sent by onMessageReceived, and the other codes carry
        // request replies in msg.obj, whose text is either parsed or kept as is.
        switch (msg.what) {
            case 135:
                // Repaints from the fields onMessageReceived has just written, so the bar and
                // price views show the latest quote.
                updateCountBar(bidVolume, askVolume);
                updatePriceViews(contractIndex, profitLoss, profitLossPrecent, bidVolume, askVolume,
                        bidPrice, askPrice, updateTime);
                break;

            case 161:
                bestCouponData = msg.obj.toString();
                break;

            case 108:
                // The raw text is stored before parsing, so CreateOrderActivity still receives it
                // if the parsing below fails.
                availableBalanceData = msg.obj.toString();
                try {
                    JSONObject json = JSONObject.parseObject(msg.obj.toString());
                    // BigDecimal.valueOf uses the shortest decimal form of the double before
                    // HALF_UP rounding, so 12.345 becomes 12.35.
                    double availableBalance = Double.parseDouble(json.getJSONObject("ResultData").getString(
                            "Balance"));
                    // The spinner stops only after Balance has parsed. On an exception it keeps
                    // rotating.
                    refreshButton.clearAnimation();
                    availableBalanceText.setText(MiscUtils.trimTrailingZeros(BigDecimal.valueOf(availableBalance)
                            .setScale(2, BigDecimal.ROUND_HALF_UP).toString()) + "元");
                } catch (Exception e) {
                    MiscUtils.logException(e);
                }
                break;

            case 128:
                profitLossData = msg.obj.toString();
                break;

            case 132:
                updateHoldPosition(msg);
                break;

            case 148:
                try {
                    JSONObject json = JSONObject.parseObject(msg.obj.toString());
                    // The fee is stored for the order, position and settlement screens, and then
                    // the same coupon rule as the coupon broadcast is applied.
                    tradeFee = json.getDoubleValue("ResultData");

                    String inviteCode = InviteCodeUtils.getInviteCode(this);
                    if (tradeType == 1 && TextUtils.isEmpty(inviteCode)) {
                        ApiRequests.queryOptimalCashCoupon(this, tradeFee, code, handler);
                    }
                } catch (Exception e) {
                    MiscUtils.logException(e);
                }
                break;
        }
    }

    @Override
    public void onMessageReceived(String message) {
        try {
            JSONObject json = JSONObject.parseObject(message);
            // Method is compared with equals, so a message without a Method field throws and the
            // outer catch only logs it.
            String method = json.getString("Method");
            MiscUtils.logVerbose("合约详情", json.toJSONString());
            if (method.equals("300")) {
                // Every 300 message resets the time that refreshTask compares against before
                // re-enabling refreshing.
                lastRefreshTime = System.currentTimeMillis();
                // IsQuit 1 or Success 0 turn refreshing back on. IsQuit 1 also requests account
                // info.
                if (json.getIntValue("IsQuit") == 1) {
                    refreshEnabled = true;
                    ContractApi.queryAccountInfo(this, handler);
                } else {
                    if (json.getIntValue("Success") == 0) {
                        refreshEnabled = true;
                    } else {
                        // A missing Key or MoniKey counts as an empty string. If either differs
                        // from the pair held in HeartbeatThread, refreshing is switched off,
                        // requestScheme is sent once directly, and the new pair is stored.
                        // Refreshing then stays off until a 300 message with IsQuit 1 or Success 0
                        // arrives, or until refreshTask sees more than 5000 ms without any 300
                        // message.
                        String token = json.containsKey("Key") ? json.getString("Key") : "";
                        String key = json.containsKey("MoniKey") ? json.getString("MoniKey") : "";
                        if (!HeartbeatThread.token.equals(token) || !HeartbeatThread.key.equals(key)) {
                            refreshEnabled = false; // 关闭刷新，等待下一次订阅更新
                            TradeRequests.requestScheme(this, "", tradeType, 1, 1, 10, null, handler);
                            HeartbeatThread.token = token;
                            HeartbeatThread.key = key;
                        }
                    }
                }
            } else if (method.equals("200")) { // 接收行情消息
                if (needsReload && userSession.isLogin()) {
                    // 条件：是否第一次，是否是登录状态 每次从后台切换到前台保证只请求一次，第一次进入直接请求
                    needsReload = false;
                    ContractApi.queryAccountInfo(this, handler);
                }

                // A quote message with IsQuit 1 triggers an order query instead of being parsed as
                // quotes.
                if (json.getIntValue("IsQuit") == 1) {
                    ContractApi.queryOrder(this, handler, contractCode);
                } else { // 从网络获取到合约行情列表
                    JSONArray values = null;
                    try {
                        // Data that cannot be read as an array, or an empty array, ends handling
                        // quietly without touching the quote fields.
                        values = json.getJSONArray("Data");
                    } catch (Exception e1) {
                        return;
                    }
                    if (values.isEmpty()) {
                        return;
                    }

                    int count = values.size();
                    for (int i = 0; i < count; i++) {
                        // Each row's d field is a comma list whose index 0 is the contract code,
                        // matched against contractCode ignoring case. Indices 1 to 12 are read
                        // below, so a matching row needs at least 13 fields, or the outer catch
                        // ends handling of the whole message.
                        String subMessage = values.getJSONObject(i).getString("d");
                        String[] data = subMessage.split(",");
                        if (data[0].equalsIgnoreCase(contractCode)) {
                            contractIndex = Double.parseDouble(data[1]);
                            double closePrice = Double.parseDouble(data[3]);
                            bidPrice = Double.parseDouble(data[7]);
                            bidVolume = Integer.parseInt(data[8]);
                            askPrice = Double.parseDouble(data[9]);
                            askVolume = Integer.parseInt(data[10]);
                            updateTime = data[11];
                            // A time shorter than 12 characters gets the current day's yyyy-MM-dd
                            // prefixed with no separator, so the last 8 characters are still the
                            // time.
                            if (updateTime.length() < 12) {
                                todayDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                                updateTime = todayDate + updateTime;
                            }
                            // The change is measured against data[3]. Example: last price 3050 and
                            // close 3000 give profitLoss 50 and a percent of 50*100/3000, about
                            // 1.67.
                            profitLoss = contractIndex - closePrice;
                            profitLossPrecent = (contractIndex - closePrice) * 100 / closePrice;

                            // No views are touched here. Message 135 makes handleMessage2 repaint
                            // from the fields just set.
                            handler.sendMessage(handler.obtainMessage(135));
                            ContractKLineFragment fragment = this.klineFragment;
                            Float.parseFloat(data[4]);
                            Float.parseFloat(data[5]);
                            float lastPrice = (float) contractIndex;
                            // If the fragment has a day loader, it gets a task with the full
                            // updateTime and the last price. The task runs on the loader's
                            // single-thread executor, created here on first use, so tasks run one
                            // at a time in submission order.
                            if (fragment.dayLoader != null) {
                                DayDataLoader dayLoader = fragment.dayLoader;
                                if (dayLoader.executor == null) {
                                    dayLoader.executor = Executors.newSingleThreadExecutor();
                                }

                                DayDataLoader.LoadTask loadTask = dayLoader.new LoadTask();
                                loadTask.date = updateTime;
                                loadTask.value = lastPrice;
                                dayLoader.executor.execute(loadTask);
                            }
                            // The same row is parsed again into a ContractBean for the minute
                            // loader, with the row index i as the first argument and a final
                            // market flag of 0 for contractType 0 and 1 otherwise.
                            double lastPrice1 = Double.parseDouble(data[1]);
                            double closePrice1 = Double.parseDouble(data[3]);
                            double highPrice = Double.parseDouble(data[2]);
                            double lowestPrice = Double.parseDouble(data[4]);
                            double settlePrice = Double.parseDouble(data[5]);
                            double riseFallRange = Double.parseDouble(data[6]);
                            double sellPrice = Double.parseDouble(data[7]);
                            // These locals hide the fields of the same name, which were already
                            // set from the same row above.
                            int bidVolume = Integer.parseInt(data[8]);
                            double buyPrice = Double.parseDouble(data[9]);
                            int askVolume = Integer.parseInt(data[10]);
                            String currentTime = data[11];
                            ContractBean contractBean = new ContractBean(i, contractCode, lastPrice1,
                                    highPrice, closePrice1, lowestPrice,
                                    settlePrice, riseFallRange, sellPrice, bidVolume, buyPrice, askVolume, currentTime,
                                    Integer.parseInt(data[12]), "", 0, 0, "", "", contractType == 0 ? 0 : 1, 0, "", 0, 0, 0, 0, 0, 0);
                            fragment = this.klineFragment;
                            // Skipped while the fragment has no minute loader. Otherwise the quote
                            // is added together with the fragment's period data, periods and
                            // handler.
                            if (fragment.minuteLoader != null) {
                                fragment.minuteLoader.addQuote(contractBean, fragment.periodDatas, fragment.periods, fragment.handler);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            MiscUtils.logException(e);
        }
    }

    @Override
    public void initData() {
        // 设置监听器
        backArrow.setOnClickListener(this);
        // Every clickable view reports to this activity, and doClick dispatches the clicks by view
        // id.
        rightAction.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
        holdPositionLayout.setOnClickListener(this);
        settlementButton.setOnClickListener(this);
        buyUpButton.setOnClickListener(this);
        buyDownButton.setOnClickListener(this);
        refreshWebView.setOnRefreshListener(new OnRefreshListener<WebView>() {
            @Override
            public void onRefresh(PullToRefreshBase<WebView> refreshView) {
                if (NetworkUtils.isNetworkAvailable(ContractDetailActivity.this)) {
                    webView.loadUrl(tradeUrl);
                } else {
                    // When offline, the refresh spinner is held for 2000 ms, then the refresh is
                    // completed, the progress bar is hidden, the view is pointed at "#" and a
                    // disconnect toast is shown.
                    refreshWebView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshWebView.onRefreshComplete();
                            if (progressBar.getVisibility() == View.VISIBLE) {
                                progressBar.setVisibility(View.GONE);
                            }
                            webView.loadUrl("#");
                            ToastUtils.showToast(ContractDetailActivity.this, "当前网络已断开，请检查网络设置");
                        }
                    }, 2000);
                }
            }
        });
    }

    @Override
    public void initListeners() {
        try {
            // When logged in, the refresh button is shown spinning and the recharge button is set
            // or hidden by tradeType. When logged out, the balance reads 未登录 and the recharge
            // button reads 登录, which doClick turns into a login launch.
            if (userSession.isLogin()) {
                refreshButton.setVisibility(View.VISIBLE);
                if (tradeType == 1) {
                    rechargeButton.setText("充值");
                } else if (tradeType == 2) {
                    rechargeButton.setVisibility(View.INVISIBLE);
                }

                RotateAnimation rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this,
                        R.anim.anim_loading_anticlockwise);
                refreshButton.startAnimation(rotateAnimation);
            } else {
                availableBalanceText.setText("未登录");
                rechargeButton.setText("登录");
            }

            // The fee and profit-loss requests are sent whether or not the user is logged in.
            TradeRequests.requestCommodityFee(this, handler, code);
            TradeRequests.requestProfitLoss(this, code, handler);
        } catch (Exception e) {
            MiscUtils.logException(e);
        }
    }

    @Override
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.img_left_arrow_view_top_black_bar:
                finish();
                break;
            case R.id.tv_right_view_top_black_bar:
                intent = new Intent(this, WebViewHelpActivity.class);
                // Opens the help screen on the guide page for this commodity code.
                intent.putExtra("url", "http://futures.example/home/guide?commodity=" + code);
                intent.putExtra("title", "交易规则");
                startActivity(intent);
                break;
            case R.id.tv_refresh_activity_contract_detail:
                // 刷新账户余额事件
                try {
                    refreshButton.clearAnimation();
                    RotateAnimation rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this,
                            R.anim.anim_loading_anticlockwise);
                    refreshButton.startAnimation(rotateAnimation);
                    ApiRequests.queryAccountBalance(this, tradeType, refreshButton, handler);
                } catch (Exception e) {
                    MiscUtils.logException(e);
                }
                break;
            case R.id.tv_recharge_activity_contract_detail:
                // The destination follows the button's current text, set by initListeners or the
                // login broadcast: 充值 opens recharge, 登录 opens login, and any other text does
                // nothing.
                String value = rechargeButton.getText().toString();
                if (value.equalsIgnoreCase("充值")) {
                    // 充值事件
                    intent = new Intent(this, RechargeActivity.class);
                    startActivity(intent);
                } else if (value.equalsIgnoreCase("登录")) {
                    intent = new Intent(this, LoginActivity.class);
                    // Login is started with this class name as the intent action.
                    intent.setAction(ContractDetailActivity.class.getName());
                    startActivity(intent);
                }
                break;
            case R.id.fl_hold_position_activity_contract_detail:
                // 查看当前持仓事件
                if (userSession.isLogin()) {
                    intent = new Intent(ContractDetailActivity.this, HoldPositionActivity.class);
                    intent.putExtra("contract_index", contractIndex);
                    intent.putExtra("contract_code", contractCode);
                    intent.putExtra("amount", amount);
                    intent.putExtra("trade_type", tradeType);
                    intent.putExtra("moneyRate", moneyRate);
                    intent.putExtra("code", code);
                    intent.putExtra("tradeFee", tradeFee);
                    // maxProfit is the string stored under contractCode in the config preferences,
                    // or null when nothing is stored there.
                    String maxProfitLoss = preferences.getString(contractCode, null);
                    intent.putExtra("maxProfit", maxProfitLoss);
                    startActivity(intent);
                } else {
                    intent = new Intent(this, LoginActivity.class);
                    intent.setAction(ContractDetailActivity.class.getName());
                    startActivity(intent);
                }
                break;

            case R.id.tv_settlement_activity_contract_detail:
                // 查看结算方式事件
                if (userSession.isLogin()) {
                    intent = new Intent(ContractDetailActivity.this, SettlementActivity.class);
                    intent.putExtra("contract_index", contractIndex);
                    intent.putExtra("contract_code", contractCode);
                    intent.putExtra("amount", amount);
                    intent.putExtra("trade_type", tradeType);
                    intent.putExtra("moneyRate", moneyRate);
                    intent.putExtra("code", code);
                    intent.putExtra("tradeFee", tradeFee);
                    startActivity(intent);
                } else {
                    intent = new Intent(this, LoginActivity.class);
                    intent.setAction(ContractDetailActivity.class.getName());
                    startActivity(intent);
                }
                break;

            case R.id.tv_buy_up_activity_contract_detail:
                // 买涨事件
                if (userSession.isLogin()) {
                    // Buy up and buy down pass the same extras to CreateOrderActivity, including
                    // the raw coupon, profit-loss and balance replies, and differ only in buyType,
                    // which is 1 here.
                    intent = new Intent(ContractDetailActivity.this, CreateOrderActivity.class);
                    intent.putExtra("contract_index", contractIndex);
                    intent.putExtra("amount", amount);
                    intent.putExtra("moneyRate", moneyRate);
                    intent.putExtra("contract_code", contractCode);
                    intent.putExtra("contract_name", contractName);
                    intent.putExtra("bidPrice", bidPrice);
                    intent.putExtra("askPrice", askPrice);
                    intent.putExtra("trade_type", tradeType);
                    intent.putExtra("tradeFee", tradeFee);
                    intent.putExtra("bestCouponData", bestCouponData);
                    intent.putExtra("closeTime", closeTime);
                    intent.putExtra("riskRate", riskRate);
                    intent.putExtra("buyType", 1);
                    intent.putExtra("code", code);
                    intent.putExtra("profit_loss", profitLossData);
                    intent.putExtra("available_balance", availableBalanceData);

                    startActivity(intent);
                } else {
                    intent = new Intent(this, LoginActivity.class);
                    intent.setAction(ContractDetailActivity.class.getName());
                    startActivity(intent);
                }
                break;

            case R.id.tv_buy_down_activity_contract_detail:
                // 买跌事件
                if (userSession.isLogin()) {
                    intent = new Intent(ContractDetailActivity.this, CreateOrderActivity.class);
                    intent.putExtra("contract_index", contractIndex);
                    intent.putExtra("amount", amount);
                    intent.putExtra("moneyRate", moneyRate);
                    intent.putExtra("contract_code", contractCode);
                    intent.putExtra("contract_name", contractName);
                    intent.putExtra("bidPrice", bidPrice);
                    intent.putExtra("askPrice", askPrice);
                    intent.putExtra("trade_type", tradeType);
                    intent.putExtra("tradeFee", tradeFee);
                    intent.putExtra("bestCouponData", bestCouponData);
                    intent.putExtra("closeTime", closeTime);
                    intent.putExtra("riskRate", riskRate);
                    // buyType 0 marks buy down, and this is the only extra that differs from the
                    // buy-up branch.
                    intent.putExtra("buyType", 0);
                    intent.putExtra("code", code);
                    intent.putExtra("profit_loss", profitLossData);
                    intent.putExtra("available_balance", availableBalanceData);

                    startActivity(intent);
                } else {
                    intent = new Intent(this, LoginActivity.class);
                    intent.setAction(ContractDetailActivity.class.getName());
                    startActivity(intent);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the repeating refreshTask and marks the page hidden, so a reconnect broadcast does
        // not restart requests while the page is in the background.
        refreshEnabled = false;
        resumed = false;
        handler.removeCallbacks(refreshTask);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshEnabled = true;
        resumed = true;
        // Registers as the ConnectionManager listener again, then queries the balance, restarts
        // refreshTask, re-arms the one-time account-info query and asks for orders.
        ConnectionManager.getInstance().setListener(this);

        // 页面重新显示时，重新查询账户余额并启动定时任务
        try {
            ApiRequests.queryAccountBalance(this, tradeType, null, handler);
            // Removing before posting keeps a single refreshTask chain running.
            handler.removeCallbacks(refreshTask);
            handler.post(refreshTask);
            // With needsReload set, the next quote message while logged in queries account info
            // exactly once.
            needsReload = true;
            ContractApi.queryOrder(this, handler, contractCode);
        } catch (Exception e) {
            MiscUtils.logException(e);
        }
    }

    private Runnable refreshTask = new Runnable() {
        // Runs on the handler every 1000 ms while the page is visible. It sends requestScheme when
        // refreshEnabled is true, reposts itself, and turns refreshing back on once it has been
        // off for more than 5000 ms since lastRefreshTime. Example: after a key change with no
        // later 300 message, about six ticks pass before requests resume.
        public void run() {
            if (refreshEnabled) {
                try {
                    TradeRequests.requestScheme(ContractDetailActivity.this, "", tradeType, 1, 1, 10, null, handler);
                } catch (Exception e) {
                    MiscUtils.logException(e);
                }
            }
            // 重复执行该任务
            handler.postDelayed(this, 1000);
            // 一段时间没有收到消息重新启用
            if (!refreshEnabled) {
                long current = System.currentTimeMillis();
                if (current - lastRefreshTime > 5000L) {
                    refreshEnabled = true;
                    // Resetting the time here means that if refreshing is switched off again, the
                    // next re-enable waits a full 5000 ms more.
                    lastRefreshTime = current;
                }
            }
        }
    };
}
