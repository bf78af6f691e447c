/*
 * Shows the order confirmation screen for a futures trade and places the order. Setup runs through
 * readExtras (layout, views, launching intent), initViews (extras, trade type, buy direction),
 * initListeners (balance plus the fee, profit-loss and coupon chain) and initData (listener
 * registration), and each later step reads fields set by an earlier one. Server replies arrive as
 * Messages in handleMessage2, which fills the hand count, stop loss, stop profit, fee, risk
 * deposit, coupon and total views, while quotes received in onMessageReceived refresh the price
 * through message 135. Several amounts are later read back from the TextViews' text, so the
 * displayed strings act as shared state for totals and for the order sent from doClick.
 */
package com.sellavan.futures.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sellavan.common.DialogUtils;
import com.sellavan.common.DismissListener19;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.NetworkUtils;
import com.sellavan.common.StopLossSelectListener;
import com.sellavan.common.StringUtils;
import com.sellavan.common.ToastUtils;
import com.sellavan.common.ViewUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.adapter.BankAdapter;
import com.sellavan.futures.base.EmptyBaseActivity;
import com.sellavan.futures.net.ApiRequests;
import com.sellavan.futures.net.ConnectionManager;
import com.sellavan.futures.net.ContractApi;
import com.sellavan.futures.net.MessageListener;
import com.sellavan.futures.net.TradeRequests;
import com.sellavan.futures.util.InviteCodeUtils;

import java.math.BigDecimal;

/**
 * 创建订单
 */
@SuppressLint("DefaultLocale")
public class CreateOrderActivity extends EmptyBaseActivity implements MessageListener
{
    /**
     * Holds the launching intent after readExtras, but doClick and the success case of
     * handleMessage2 overwrite it with outgoing intents, so initViews and initListeners must read
     * their extras before any of those run.
     */
    private Intent intent;

    //top black bar
    private ImageView leftArrowView;
    private TextView titleText;
    private TextView smallTitleView;
    private TextView rightView;

    private ScrollView scrollView;

    private TextView balanceLabelView;
    private TextView balanceView;
    private TextView rechargeView;
    private TextView contractNameView;
    private TextView closeTimeView;
    private TextView handCountView;
    private TextView stopLossView;
    private TextView stopProfitView;
    private TextView currentPriceView;
    private RadioButton currentPriceRadio;
    private LinearLayout limitedPriceLayout;
    private EditText limitedPriceEdit;
    private RadioButton limitedPriceRadio;
    private TextView tradeFeeView;
    private LinearLayout couponLayout;
    private TextView couponView;
    private TextView exchangeView;
    private TextView riskMoneyView;
    private TextView totalView;
    private TextView ensureView;

    private String contractCode;
    private String contractName;
    /**
     * Forwarded to HoldPositionActivity; starts from the launching extra and is replaced by field
     * 1 of each matching pushed quote.
     */
    private double contractIndex;
    private String closeTime;
    /**
     * Read only from the launching intent and forwarded to HoldPositionActivity, like moneyRate.
     */
    private double amount;
    /**
     * Filled by applyVolumeData from volume_list and null until then, which is why the hand-count
     * click checks it before opening the picker.
     */
    private String[] volumeList;
    /**
     * Per-hand stop-loss amounts; entry 0 times the hand count gives the shown stop loss, and its
     * absolute value is the base of the risk deposit.
     */
    private String[] stopLossList;
    /**
     * Per-hand stop-profit amounts; only the last entry is forwarded to HoldPositionActivity.
     */
    private String[] stopProfitList;
    /**
     * Quote time text from field 11 of a pushed quote, read when message 135 is handled.
     */
    private String timeText;
    /**
     * bidPrice and askPrice start from the extras and are replaced by pushed quotes; buy-up orders
     * show the ask price, all others the bid price.
     */
    private double bidPrice;
    private double askPrice;
    /**
     * 1 means buy up (ask price, red button, "确定买涨"); any other value is treated as buy down.
     */
    private int buyType;
    /**
     * Multiplier on the absolute stop loss that gives the risk deposit, e.g. a loss of -300 with
     * riskRate 1.2 gives 360.
     */
    private double riskRate;

    /**
     * Per-hand trade fee; a value of -1 after initListeners means the extra was missing and the
     * fee must be requested, and every total multiplies it by the hand count.
     */
    private double tradeFee;
    private double moneyRate;
    /**
     * Product code sent with every fee, profit-loss, coupon and order request.
     */
    public String code;

    /**
     * Cached profit-loss JSON from the extras; when present applyVolumeData uses it instead of a
     * request.
     */
    private String profitLoss;
    /**
     * 1 for a real-money account, 2 for a simulated one; initViews defaults it to 1 when the extra
     * is absent.
     */
    private int tradeType;
    /**
     * Remembers whether the last connectivity broadcast had a network, so a requery only happens
     * on the change from down to up.
     */
    private boolean networkOk = true;
    /**
     * True between onResume and onPause; a network recovery only requeries while the screen is in
     * front.
     */
    private boolean active = true;
    /**
     * True while a coupon with its own hand count (Volume > 0) is applied; it locks the hand-count
     * and stop-loss pickers.
     */
    private boolean useCoupon = false;
    /**
     * Cached best-coupon JSON from the extras, used instead of queryOptimalCashCoupon when
     * present.
     */
    private String bestCouponData;
    /**
     * Coupon value last set by applyCouponData or onActivityResult; subtracted in the totals and
     * passed to both pickers.
     */
    private double couponMoney;

    /**
     * Dispatches replies by msg.what, expecting JSON text in msg.obj for cases that read it; the
     * fee case 148 leads on to applyVolumeData, directly or via requestProfitLoss, and
     * applyVolumeData can in turn lead to coupon data handled by case 161.
     */
    @Override
    public final void handleMessage2(Message msg)
    {
        switch (msg.what)
        {
            case 108:
            {
                String data = msg.obj.toString();
                applyBalance(data);
                break;
            }

            case 128:
            {
                applyVolumeData(msg.obj.toString());
                break;
            }

            case 161:
            {
                applyCouponData(msg.obj.toString());
                break;
            }

            case 129:
            {
                // Order accepted: for a real-money trade the best-coupon action, the same one
                // onBroadcastReceived handles, is broadcast; then the hold-position screen opens
                // and this one closes.
                ToastUtils.showToast(this, "恭喜您，提交成功");

                if (tradeType == 1)
                {
                    // 发广播刷新优惠券
                    intent = new Intent("com.sellavan.futures.ACTION_REFRESH_BEST_COUPON");
                    sendBroadcast(intent);
                }

                intent = new Intent(this, HoldPositionActivity.class);
                intent.putExtra("contract_index", contractIndex);
                intent.putExtra("contract_code", contractCode);
                intent.putExtra("amount", amount);
                intent.putExtra("trade_type", tradeType);
                intent.putExtra("moneyRate", moneyRate);
                intent.putExtra("code", code);
                // Only the last stop-profit entry is forwarded, read from the list that
                // applyVolumeData filled.
                intent.putExtra("stop_profit_list", stopProfitList[stopProfitList.length - 1]);
                startActivity(intent);
                finish();
                break;
            }

            case 148:
            {
                try
                {
                    // ResultData holds the per-hand fee; once it is known, the same step as in
                    // initListeners follows, either the cached profit-loss data or a new request.
                    tradeFee = JSONObject.parseObject(msg.obj.toString()).getDouble("ResultData");

                    if (StringUtils.isNullOrEmpty(profitLoss))
                        TradeRequests.requestProfitLoss(this, code, handler);
                    else
                        applyVolumeData(profitLoss);
                }
                catch (Exception ex)
                {
                    MiscUtils.logException(ex);
                }
                break;
            }

            case 135:
            {
                // Redraws the price from the quote just stored by onMessageReceived, with the same
                // ask/bid choice as initViews.
                if (buyType == 1)
                    currentPriceView.setText(MiscUtils.formatDecimal(askPrice));
                else
                    currentPriceView.setText(MiscUtils.formatDecimal(bidPrice));

                // Appends the last 8 characters of timeText in parentheses; a timeText ending in
                // "09:30:15" gives "(09:30:15)". timeText is only set in onMessageReceived just before
                // message 135 is sent, and text shorter than 8 characters throws.
                currentPriceView.append("(" + timeText.substring(timeText.length() - 8, timeText.length()) + ")");
                break;
            }
        }
    }

    /**
     * Shows the available balance from JSON whose ResultData.Balance is a numeric string; used
     * both for a balance passed as an extra and for a server reply.
     */
    private void applyBalance(String response)
    {
        try
        {
            JSONObject data = JSONObject.parseObject(response);
            String balance = data.getJSONObject("ResultData").getString("Balance");
            double tempBalance = Double.parseDouble(balance);
            // The shortest decimal form of the double is rounded half-up to 2 places, e.g.
            // 1234.5678 gives 1234.57 and 2.675 gives 2.68.
            balance = MiscUtils.trimTrailingZeros(BigDecimal.valueOf(tempBalance).setScale(2, BigDecimal.ROUND_HALF_UP).toString());

            balanceView.setText(balance + "元");
        }
        catch (Exception ex)
        {
            MiscUtils.logException(ex);
        }
    }

    /**
     * Fills the picker lists and the default order from ResultData's three lists, always using the
     * first entry of each, and returns at the first empty list before ensureView is enabled.
     * Example: volume 1, stop loss -300, fee 10, riskRate 1.2 give stop loss -300, fee 10, deposit
     * 360 and total 1 × (10 + 360) = 370元.
     */
    private void applyVolumeData(String response)
    {
        try
        {
            int i;
            JSONObject params = JSONObject.parseObject(response);
            JSONObject rp1 = params.getJSONObject("ResultData");
            JSONArray jsonArray = rp1.getJSONArray("volume_list");
            int count = jsonArray.size();
            int handCount;

            if (count > 0)
            {
                volumeList = new String[count];

                for (i = 0; i < count; i++)
                {
                    String volume = jsonArray.getString(i);
                    volumeList[i] = volume;
                }

                handCountView.setText(volumeList[0]);
                // The first volume must parse as an int; it multiplies every per-hand amount
                // below.
                handCount = Integer.parseInt(volumeList[0]);
            }
            else
                return;

            // The stop-loss and stop-profit lists are read the same way, and each shown value is
            // the first per-hand entry times the hand count, keeping its sign.
            JSONArray stopLossArray = rp1.getJSONArray("stop_loss_list");
            count = stopLossArray.size();

            if (count > 0)
            {
                stopLossList = new String[count];

                for (i = 0; i < count; i++)
                {
                    String stopLoss = stopLossArray.getString(i);
                    stopLossList[i] = stopLoss;
                }

                double stopLoss = Double.parseDouble(stopLossList[0]);
                stopLossView.setText(MiscUtils.formatDecimal(stopLoss * handCount));
            }
            else
                return;

            JSONArray stopProfitArray = rp1.getJSONArray("stop_profit_list");
            count = stopProfitArray.size();

            if (count > 0)
            {
                stopProfitList = new String[count];

                for (i = 0; i < count; i++)
                {
                    String stopProfit = stopProfitArray.getString(i);
                    stopProfitList[i] = stopProfit;
                }

                double stopProfit = Double.parseDouble(stopProfitList[0]);
                stopProfitView.setText(MiscUtils.formatDecimal(stopProfit * handCount));
            }
            else
                return;

            //交易手续费
            tradeFeeView.setText(MiscUtils.formatDecimal(tradeFee * handCount));

            //风险预存金=|亏损额|*加价倍率*手数
            double loss = Double.parseDouble(stopLossList[0]);
            // Only the absolute stop loss counts, so a negative list entry still gives a positive
            // deposit.
            riskMoneyView.setText(MiscUtils.formatDecimal(Math.abs(loss) * riskRate * handCount));

            totalView.setText(MiscUtils.formatDecimal(handCount * (tradeFee + Math.abs(loss) * riskRate)) + "元");
            // The order can be placed only from here on, once every amount is shown.
            ensureView.setEnabled(true);

            //如果选择的是模拟交易，则不需要取优惠券数据
            String inviteCode = InviteCodeUtils.getInviteCode(this);
            // Coupons are fetched only for real-money trades by users without an invite code, the
            // same users for whom initViews keeps the coupon row visible.
            if (tradeType != 1 || !TextUtils.isEmpty(inviteCode))
                return;

            //如果没有存储的优惠券数据，则从服务器获取一次
            if (StringUtils.isNullOrEmpty(bestCouponData))
                ApiRequests.queryOptimalCashCoupon(this, tradeFee, code, handler);
            else
                applyCouponData(bestCouponData);
        }
        catch (Exception ex)
        {
            MiscUtils.logException(ex);
        }
    }

    /**
     * Applies a coupon reply and stores CashId in couponView's tag, which doClick reads for a
     * real-money order; a CashStatus other than 0, 1 or 2 leaves the row unchanged and only
     * updates the tag and totals.
     */
    private void applyCouponData(String response)
    {
        try
        {
            JSONObject rp = JSONObject.parseObject(response);
            JSONObject rp1 = rp.getJSONObject("ResultData");
            String cashName = rp1.getString("CashName");
            int cashId = rp1.getIntValue("CashId");
            int statusCode = rp1.getIntValue("CashStatus");
            int volume = rp1.getIntValue("Volume");
            // couponMoney is stored before the status check, so whatever CashCoupon holds feeds
            // the totals below for every status.
            couponMoney = rp1.getDoubleValue("CashCoupon");

            //status = 0 表示优惠劵状态检测OK
            if (statusCode == 0)
            {
                exchangeView.setVisibility(View.GONE);
                couponLayout.setEnabled(true);

                if (volume > 0) //表示，有可用的朋友优惠券
                    couponView.setText("已选用" + MiscUtils.formatDecimal(couponMoney) + "元实盘券");
                else //表示，有可用的现金券
                    couponView.setText("已选用" + MiscUtils.formatDecimal(couponMoney) + "元现金券");
                couponView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_right_arrow, 0);
            }
            //status = 1 表示优惠券不可用，即没有可用的现金券，也没有可用的朋友优惠
            else if (statusCode == 1)
            {
                couponLayout.setEnabled(false);
                exchangeView.setVisibility(View.VISIBLE);
            }
            //status == 2 有可用的现金券，但是系统认为现在用的是最优选
            else if (statusCode == 2)
            {
                exchangeView.setVisibility(View.GONE);
                couponLayout.setEnabled(true);
                couponView.setText(cashName);
                couponView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_right_arrow, 0);
            }

            couponView.setTag(cashId);

            //如果有可用的朋友优惠券，则刷新界面的手数，止损金额等。
            if (volume > 0)
            {
                // Volume > 0 brings its own hand count and stop amounts, used as given and not
                // multiplied by volume, so useCoupon locks the pickers. Example: fee 10, volume 2,
                // StopLoss -600, riskRate 1.2 and coupon 800 give 20 + 720 − 800 = −60, shown as
                // 0元.
                useCoupon = true;
                handCountView.setText(String.valueOf(volume));
                double stopLoss = rp1.getDoubleValue("StopLoss");
                double stopProfit = rp1.getDoubleValue("StopProfit");
                stopLossView.setText(MiscUtils.formatDecimal(stopLoss));
                stopProfitView.setText(MiscUtils.formatDecimal(stopProfit));
                tradeFeeView.setText(MiscUtils.formatDecimal(tradeFee * volume));
                riskMoneyView.setText(MiscUtils.formatDecimal(Math.abs(riskRate * stopLoss)));
                // Here the full coupon amount is subtracted, and a total below zero shows as 0, as
                // it does when the coupon is picked from the list.
                double total = tradeFee * volume + Math.abs(stopLoss * riskRate) - couponMoney;
                totalView.setText(MiscUtils.formatDecimal(Math.max(0d, total)) + "元");
            }
            else
            {
                useCoupon = false;
                // Otherwise the total is rebuilt from the fee and deposit text set by
                // applyVolumeData, and the coupon offsets at most the fee: fee 10 with coupon 15
                // counts 10, so deposit 360 gives 360元; with coupon 5 it gives 365元.
                double risk = Double.parseDouble(riskMoneyView.getText().toString());
                double chargeFee = Double.parseDouble(tradeFeeView.getText().toString());
                double coupon = (chargeFee < couponMoney) ? chargeFee : couponMoney;
                totalView.setText(MiscUtils.formatDecimal((chargeFee + Math.abs(risk) - coupon))+"元");
            }
        }
        catch (Exception ex)
        {
            MiscUtils.logException(ex);
        }
    }

    /**
     * Must run first: it sets the layout, keeps the launching intent and looks up every view that
     * the other setup methods and the reply handlers use.
     */
    @Override
    public final void readExtras(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_create_order);
        intent = getIntent();

        leftArrowView = (ImageView) findViewById(R.id.img_left_arrow_view_top_black_bar);
        titleText = (TextView) findViewById(R.id.tv_big_title_view_top_black_bar);
        smallTitleView = (TextView) findViewById(R.id.tv_small_title_view_top_black_bar);
        rightView = (TextView) findViewById(R.id.tv_right_view_top_black_bar);
        scrollView = (ScrollView) findViewById(R.id.sv_content_activity_create_order);
        balanceLabelView = (TextView) findViewById(R.id.tv_available_balance_text_activity_create_order);
        balanceView = (TextView) findViewById(R.id.tv_available_balance_activity_create_order);
        rechargeView = (TextView) findViewById(R.id.tv_recharge_activity_create_order);
        contractNameView = (TextView) findViewById(R.id.tv_contract_name_activity_create_order);
        closeTimeView = (TextView) findViewById(R.id.tv_close_time_activity_create_order);
        handCountView = (TextView) findViewById(R.id.tv_hand_count_activity_create_order);
        stopLossView = (TextView) findViewById(R.id.tv_stop_loss_money_activity_create_order);
        stopProfitView = (TextView) findViewById(R.id.tv_stop_profit_money_activity_create_order);
        currentPriceView = (TextView) findViewById(R.id.tv_current_price_activity_create_order);
        currentPriceRadio = (RadioButton) findViewById(R.id.rb_current_price_activity_create_order);
        limitedPriceLayout = (LinearLayout) findViewById(R.id.ll_limited_price_activity_create_order);
        limitedPriceEdit = (EditText) findViewById(R.id.et_limited_price_activity_create_order);
        limitedPriceRadio = (RadioButton) findViewById(R.id.rb_limited_price_activity_create_order);
        tradeFeeView = (TextView) findViewById(R.id.tv_trade_fee_activity_create_order);
        couponLayout = (LinearLayout) findViewById(R.id.ll_coupon_activity_create_order);
        couponView = (TextView) findViewById(R.id.tv_coupon_activity_create_order);
        exchangeView = (TextView) findViewById(R.id.tv_exchange_now_activity_create_order);
        riskMoneyView = (TextView) findViewById(R.id.tv_risk_money_activity_create_order);
        totalView = (TextView) findViewById(R.id.tv_total_activity_create_order);
        ensureView = (TextView) findViewById(R.id.tv_ensure_activity_create_order);
    }

    /**
     * Reads the launching extras into fields and shapes the screen for the trade type and buy
     * direction; tradeType and buyType set here decide later coupon fetching, order parameters and
     * price display.
     */
    @Override
    public final void initViews()
    {
        // set the text of the black bar
        titleText.setText(getString(R.string.ensure_create_order));

        tradeType = intent.getIntExtra("trade_type", 1);
        if (tradeType == 1)
            smallTitleView.setText("(实盘)");
        else
            smallTitleView.setText("(模拟)");

        smallTitleView.setVisibility(View.VISIBLE);
        rightView.setText(getString(R.string.hold_position));
        rightView.setVisibility(View.VISIBLE);

        //保证ScrollView停留在布局的最上面
        scrollView.post(new Runnable()
        {
            @Override
            public final void run()
            {
                scrollView.scrollTo(0, 0);
            }
        });

        // 获取传递过来的数据
        contractName = intent.getStringExtra("contract_name");
        contractCode = intent.getStringExtra("contract_code");

        // Missing numeric extras default to 0, so a screen opened without prices shows 0 until a
        // quote arrives.
        bidPrice = intent.getDoubleExtra("bidPrice", 0d);
        askPrice = intent.getDoubleExtra("askPrice", 0d);
        closeTime = intent.getStringExtra("closeTime");
        amount = intent.getDoubleExtra("amount", 0d);
        contractIndex = intent.getDoubleExtra("contract_index", 0d);
        moneyRate = intent.getDoubleExtra("moneyRate", 0d);
        buyType = intent.getIntExtra("buyType", 0);
        code = intent.getStringExtra("code");
        riskRate = intent.getDoubleExtra("riskRate", 0d);


        // Only types 1 and 2 adjust the layout; any other value keeps the defaults.
        if (tradeType == 1)
        {
            balanceLabelView.setText("实盘账户资金：");

            // 获取当前用户的邀请码，如果绑定过邀请码则隐藏"优惠券"布局
            String inviteCode = InviteCodeUtils.getInviteCode(this);
            // Users with an invite code never see the coupon row, and applyVolumeData and doClick
            // skip coupons for them too.
            if (!TextUtils.isEmpty(inviteCode))
                couponLayout.setVisibility(View.GONE);
        }
        else if (tradeType == 2)
        {
            balanceLabelView.setText("模拟账户资金：");
            // Simulated accounts get no recharge link, no price choice and no coupon row.
            rechargeView.setVisibility(View.INVISIBLE);

            //模拟交易，不让选现价和限价
            currentPriceView.setEnabled(false);
            currentPriceRadio.setVisibility(View.INVISIBLE);
            limitedPriceLayout.setVisibility(View.GONE);

            //模拟交易，也没有优惠券
            couponLayout.setVisibility(View.GONE);
        }

        // contractCode must be present in the extras, since toUpperCase is called on it directly.
        contractNameView.setText(contractName + contractCode.toUpperCase());
        closeTimeView.setText("持仓至" + closeTime + "自动平仓");

        // Placeholders until applyVolumeData fills real values; a hand count of 0 also blocks
        // ordering in doClick.
        handCountView.setText("0");
        stopLossView.setText("0");
        stopProfitView.setText("0");

        if (buyType == 1)
        {
            currentPriceView.setText(MiscUtils.formatDecimal(askPrice));
            ensureView.setText("确定买涨");
            ensureView.setBackgroundColor(getResources().getColor(R.color.dark_red));
        }
        else
        {
            currentPriceView.setText(MiscUtils.formatDecimal(bidPrice));
            ensureView.setText("确定买跌");
            ensureView.setBackgroundColor(getResources().getColor(R.color.dark_green));
        }
    }

    /**
     * Starts data loading: the balance from the extra or a query, then the fee, profit-loss and
     * volume chain; the coupon row and order button stay disabled until applyVolumeData enables
     * the button and applyCouponData the row.
     */
    @Override
    public final void initListeners()
    {
        try
        {
            // A balance extra must have the same JSON shape as the server reply, since both go
            // through applyBalance.
            String balance = intent.getStringExtra("available_balance");

            //如果没有传递数据过来，则从服务器获取可用余额。
            if (StringUtils.isNullOrEmpty(balance))
                ApiRequests.queryAccountBalance(this, tradeType, null, handler);
            else
                applyBalance(balance);

            //数据获取完成前禁用优惠券和确认按钮
            couponLayout.setEnabled(false);
            ensureView.setEnabled(false);

            // -1 marks a missing fee extra and triggers requestCommodityFee, whose reply continues
            // the chain in handleMessage2 case 148.
            tradeFee = intent.getDoubleExtra("tradeFee", -1);
            bestCouponData = intent.getStringExtra("bestCouponData");
            profitLoss = intent.getStringExtra("profit_loss");

            if (tradeFee == -1)
                TradeRequests.requestCommodityFee(this, handler, code);
            else
            {
                if (StringUtils.isNullOrEmpty(profitLoss))
                    TradeRequests.requestProfitLoss(this, code, handler);
                else
                    applyVolumeData(profitLoss);
            }
        }
        catch (Exception ex)
        {
            MiscUtils.logException(ex);
        }
    }

    /**
     * Registers this activity as the click, check-change and focus listener for the screen's
     * controls.
     */
    @Override
    public final void initData()
    {
        leftArrowView.setOnClickListener(this);
        rechargeView.setOnClickListener(this);
        handCountView.setOnClickListener(this);
        stopLossView.setOnClickListener(this);
        ensureView.setOnClickListener(this);

        currentPriceRadio.setOnCheckedChangeListener(this);
        limitedPriceRadio.setOnCheckedChangeListener(this);
        limitedPriceEdit.setOnFocusChangeListener(this);

        currentPriceView.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        exchangeView.setOnClickListener(this);
        rightView.setOnClickListener(this);
    }

    /**
     * Handles each clickable control by view id; the pickers and coupon list work on the shared
     * lists and on the text of the amount views, and the order button sends those same texts as
     * numbers.
     */
    @Override
    public void doClick(View view)
    {
        switch (view.getId())
        {
            //充值
            case R.id.tv_recharge_activity_create_order:
            {
                intent = new Intent(this, RechargeActivity.class);
                startActivity(intent);
                break;
            }

            //选择手数
            case R.id.tv_hand_count_activity_create_order:
            {
                // A coupon with its own volume fixes the hand count; otherwise the picker opens
                // only once applyVolumeData has filled volumeList.
                if (useCoupon)
                    ToastUtils.showToast(this, "当前使用的优惠券不支持更改手数");
                else if (volumeList != null)
                {
                    Dialog dialog = new Dialog(this, R.style.CustomDialogStyle);
                    View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_bank, null);
                    TextView dialogTitle = (TextView) ViewUtils.findViewCached(dialogView, R.id.tv_title_dialog_bank);
                    ListView dialogList = (ListView) ViewUtils.findViewCached(dialogView, R.id.lv_data_dialog_bank);
                    TextView dialogClose = (TextView) ViewUtils.findViewCached(dialogView, R.id.tv_close_dialog_bank);
                    dialogTitle.setText("请选择交易手数");
                    dialogTitle.setBackgroundColor(getResources().getColor(R.color.light_grey));
                    dialogList.setAdapter(new BankAdapter(this, volumeList));
                    // tradeFee, riskRate, tradeType and couponMoney are primitives passed by
                    // value, so the listener keeps the values current when the dialog opened.
                    dialogList.setOnItemClickListener(new StopLossSelectListener(dialog, handCountView, volumeList, stopLossList, stopLossView, stopProfitList, stopProfitView, tradeFee, tradeFeeView, riskMoneyView, riskRate, tradeType, this, couponMoney, totalView, code, handler));
                    dialogClose.setOnClickListener(new DismissListener19(dialog));
                    DialogUtils.showCenteredDialog(dialog, dialogView, this);
                }
                break;
            }

            //预计卖出时的止损金额
            case R.id.tv_stop_loss_money_activity_create_order:
            {
                if (useCoupon)
                    ToastUtils.showToast(this, "当前使用的优惠券不支持更改止损金额");
                else if (stopLossList != null)
                    DialogUtils.showStopLossDialog(this, stopLossList, stopProfitList, handCountView, stopProfitView, stopLossView, tradeFeeView, totalView, riskMoneyView, riskRate, couponMoney, tradeType);
                break;
            }

            //现价购买
            case R.id.tv_current_price_activity_create_order:
            {
                currentPriceRadio.setChecked(true);
                break;
            }

            //优惠券列表
            case R.id.ll_coupon_activity_create_order:
            {
                intent = new Intent(this, UnusedCouponListActivity.class);
                // The coupon list gets the fee shown for the chosen hands, not the per-hand fee,
                // and answers through onActivityResult with request code 5503.
                double charge = Double.parseDouble(tradeFeeView.getText().toString());
                intent.putExtra("tradeFee", charge);
                intent.putExtra("code", code);
                startActivityForResult(intent, 5503);
                break;
            }

            //马上兑换
            case R.id.tv_exchange_now_activity_create_order:
            {
                intent = new Intent(this, PointExchangeAreaActivity.class);
                intent.setAction(CreateOrderActivity.class.getName());
                startActivity(intent);
                break;
            }

            //确认买涨/买跌
            case R.id.tv_ensure_activity_create_order:
            {
                String handCount = handCountView.getText().toString();
                String stopLoss = stopLossView.getText().toString();
                String stopProfit = stopProfitView.getText().toString();
                String limitedPrice = limitedPriceEdit.getText().toString();

                // Amounts come from the displayed text, so whatever the pickers or the coupon last
                // wrote is what is ordered.
                int hands = Integer.parseInt(handCount);
                double loss = Double.parseDouble(stopLoss);
                double profit = Double.parseDouble(stopProfit);
                double payPrice = 0d;

                // A limited price must be a positive number without a leading or trailing dot:
                // "12.5" gives payPrice 12.5, while "", ".5" and "5." are rejected and "0" gets
                // its own message; with the current-price option payPrice stays 0.
                if (limitedPriceRadio.isChecked())
                {
                    boolean isOk = true;
                    if (TextUtils.isEmpty(limitedPrice))
                        isOk = false;
                    else
                    {
                        if (limitedPrice.startsWith("."))
                            isOk = false;
                        else if (limitedPrice.endsWith("."))
                            isOk = false;
                        else
                        {
                            if (Double.parseDouble(limitedPrice) > 0d)
                                payPrice = Double.parseDouble(limitedPrice);
                            else
                            {
                                ToastUtils.showToast(this, "自定义买入价格不能为0，请重新填写");
                                return;
                            }
                        }
                    }

                    if (!isOk)
                    {
                        ToastUtils.showToast(this, "自定义买入价格有误，请重新填写");
                        return;
                    }
                }

                // Zero hands, the initial placeholder, blocks the order.
                if (hands > 0)
                {
                    //如果是实盘
                    if (tradeType == 1)
                    {
                        // 未绑定邀请码时使用所选优惠券的ID
                        int cashId = -1;
                        String inviteCode = InviteCodeUtils.getInviteCode(this);
                        if (TextUtils.isEmpty(inviteCode))
                        {
                            // The tag is the coupon id set by applyCouponData or onActivityResult;
                            // with no tag the order carries -1.
                            String cashIdString = couponView.getTag() == null ? "" : couponView.getTag().toString();
                            if(!TextUtils.isEmpty(cashIdString))
                                cashId = Integer.parseInt(cashIdString);
                        }

                        try
                        {
                            TradeRequests.placeOrder(this, tradeType, code, contractCode, buyType, payPrice, hands, profit, loss, cashId, ensureView, DialogUtils.createLoadingDialog(this, 2), handler);
                        }
                        catch (Exception ex)
                        {
                            MiscUtils.logException(ex);
                        }
                    }
                    //如果是模拟
                    else if (tradeType == 2)
                    {
                        try
                        {
                            // Simulated orders always send -1 as the coupon id.
                            TradeRequests.placeOrder(this, tradeType, code, contractCode, buyType, payPrice, hands, profit, loss, -1, ensureView, DialogUtils.createLoadingDialog(this, 2), handler);
                        }
                        catch (Exception ex)
                        {
                            MiscUtils.logException(ex);
                        }
                    }
                }
                else
                    ToastUtils.showToast(this, "购买手数不能为0，请重新选择");
                break;
            }

            //返回按钮
            case R.id.img_left_arrow_view_top_black_bar:
            {
                finish();
                break;
            }

            //点击持仓
            case R.id.tv_right_view_top_black_bar:
            {
                intent = new Intent(this, HoldPositionActivity.class);
                intent.putExtra("contract_index", contractIndex);
                intent.putExtra("contract_code", contractCode);
                intent.putExtra("amount", amount);
                intent.putExtra("trade_type", tradeType);
                intent.putExtra("moneyRate", moneyRate);
                intent.putExtra("code", code);
                // Unlike the success path in handleMessage2, this also forwards tradeFee and keeps
                // this screen open.
                intent.putExtra("tradeFee", tradeFee);
                // The stop profit extra is only added once applyVolumeData has filled
                // stopProfitList.
                if (stopProfitList != null)
                    intent.putExtra("stop_profit_list", stopProfitList[stopProfitList.length - 1]);
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * Applies the coupon picked in the list for request 5503; CouponId 0 means none, is shown as
     * such, and that 0 also becomes the tag sent with the order.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (data == null)
            return;

        if (requestCode == 5503 && resultCode == RESULT_OK)
        {
            int couponId = data.getIntExtra("CouponId", 0);
            int volume = data.getIntExtra("Volume", 0);
            // Missing extras default to 0, so an absent money extra makes the coupon subtract
            // nothing.
            couponMoney = data.getDoubleExtra("money", 0d);

            if (couponId == 0)
                couponView.setText("未选用现金券");
            else
            {
                if (volume > 0) //表示，有可用的朋友优惠券
                    couponView.setText("已选用" + MiscUtils.formatDecimal(couponMoney) + "元实盘券");
                else //表示，有可用的现金券
                    couponView.setText("已选用" + MiscUtils.formatDecimal(couponMoney) + "元现金券");
            }

            couponView.setTag(couponId);

            //如果有可用的朋友优惠券，则刷新界面的手数，止损金额等。
            if (volume > 0)
            {
                useCoupon = true;
                handCountView.setText(String.valueOf(volume));
                double stopLoss = data.getDoubleExtra("StopLoss", 0d);
                double stopProfit = data.getDoubleExtra("StopProfit", 0d);
                stopLossView.setText(MiscUtils.formatDecimal(stopLoss));
                stopProfitView.setText(MiscUtils.formatDecimal(stopProfit));
                tradeFeeView.setText(MiscUtils.formatDecimal(tradeFee * volume));
                riskMoneyView.setText(MiscUtils.formatDecimal((Math.abs(stopLoss * riskRate))));
                // The total is first shown unclamped, then replaced by 0元 when the rounded coupon
                // value covers fee plus deposit: coupon 800, fee 20 and deposit 720 give 60 ≥ 0,
                // so 0元.
                double total = tradeFee * volume + Math.abs(stopLoss * riskRate) - couponMoney;
                totalView.setText(MiscUtils.formatDecimal(total) + "元");

                double charge = Double.parseDouble(tradeFeeView.getText().toString());
                double risk = Double.parseDouble(riskMoneyView.getText().toString());
                double checkTotal = (Double.parseDouble(MiscUtils.formatDecimal(couponMoney)) - charge - risk);
                if (checkTotal >= 0)
                    totalView.setText("0元");
            }
            else
            {
                useCoupon = false;
                // As in applyCouponData, the coupon offsets at most the shown fee.
                double risk = Double.parseDouble(riskMoneyView.getText().toString());
                double chargeFee = Double.parseDouble(tradeFeeView.getText().toString());
                double coupon = (chargeFee < couponMoney) ? chargeFee : couponMoney;
                totalView.setText(MiscUtils.formatDecimal((chargeFee + Math.abs(risk) - coupon))+"元");
            }
        }
    }

    /**
     * Keeps the two price options exclusive by unchecking the other one; only checked events do
     * anything, so the unchecking done here causes no further work.
     */
    @Override
    public final void onCompoundChecked(CompoundButton buttonView, boolean isChecked)
    {
        if (isChecked)
        {
            switch (buttonView.getId())
            {
                //选中现价
                case R.id.rb_current_price_activity_create_order:
                {
                    //取消选中限价
                    limitedPriceRadio.setChecked(false);

                    // Choosing the current price clears the typed limited price, hides the
                    // keyboard, drops the edit's focus and makes its layout focusable, so tapping
                    // the edit again gains focus and reaches onViewFocusChanged.
                    limitedPriceEdit.setText("");
                    limitedPriceEdit.setHintTextColor(getResources().getColor(R.color.light_white));

                    //隐藏键盘
                    MiscUtils.hideKeyboard(this);

                    limitedPriceEdit.clearFocus();
                    limitedPriceLayout.setFocusable(true);
                    limitedPriceLayout.setFocusableInTouchMode(true);

                    currentPriceView.setTextColor(Color.WHITE);
                    break;
                }

                //选中限价
                case R.id.rb_limited_price_activity_create_order:
                {
                    //取消选中现价
                    currentPriceRadio.setChecked(false);
                    limitedPriceEdit.setHintTextColor(Color.WHITE);
                    currentPriceView.setTextColor(getResources().getColor(R.color.light_white));
                    break;
                }
            }
        }
    }

    /**
     * Focusing the limited-price edit, the only view given this listener, selects the
     * limited-price option; losing focus changes nothing.
     */
    @Override
    public final void onViewFocusChanged(View view, boolean hasFocus)
    {
        if (hasFocus)
        {
            limitedPriceRadio.setChecked(true);
            currentPriceRadio.setChecked(false);

            limitedPriceEdit.setHintTextColor(Color.WHITE);
            currentPriceView.setTextColor(getResources().getColor(R.color.light_white));
        }
    }

    /**
     * Handles text received through ConnectionManager, whose listener onResume sets to this
     * activity; only Method "200" is processed, and IsQuit 1 issues queryOrder instead of reading
     * quotes.
     */
    @Override
    public final void onMessageReceived(String response)
    {
        try
        {
            JSONObject data = JSONObject.parseObject(response);
            String method = data.getString("Method");

            MiscUtils.logVerbose("下单", data.toJSONString());

            if (method.equals("200"))
            {
                boolean isQuit = data.getIntValue("IsQuit") == 1;
                if (isQuit)
                {
                    //需要退出
                    ContractApi.queryOrder(this, handler, contractCode);
                    return;
                }
            }
            else
                return;

            // A Data value that cannot be read as an array ends processing without logging.
            JSONArray array;
            try
            {
                array = data.getJSONArray("Data");
            }
            catch (Exception ex)
            {
                return;
            }

            if (!array.isEmpty())
            {
                int count = array.size();
                for (int i = 0; i < count; i++)
                {
                    // Each entry's d field is comma-separated: field 0 is the contract code,
                    // matched ignoring case, 1 the index, 7 the bid, 9 the ask and 11 the time
                    // text; a match only stores the values and leaves the view update to message
                    // 135.
                    String tempDataString = array.getJSONObject(i).getString("d");
                    String[] tempData = tempDataString.split(",");
                    if (tempData[0].equalsIgnoreCase(contractCode))
                    {
                        contractIndex = Double.parseDouble(tempData[1]);
                        bidPrice = Double.parseDouble(tempData[7]);
                        askPrice = Double.parseDouble(tempData[9]);
                        timeText = tempData[11];
                        handler.sendEmptyMessage(135);
                    }
                }
            }
        }
        catch (Exception ex)
        {
            MiscUtils.logException(ex);
        }
    }

    /**
     * Compares the action with three names, ignoring case; each block runs independently.
     */
    @Override
    public final void onBroadcastReceived(Intent intent)
    {
        String action = intent.getAction();

        //刷新当前的可用余额
        if (action.equalsIgnoreCase("com.sellavan.futures.ACTION_REFRESH_AVAILABLE_BALANCE"))
        {
            try
            {
                // Reruns the same balance query initListeners uses when no balance extra is given.
                ApiRequests.queryAccountBalance(this, tradeType, null, handler);
            }
            catch (Exception ex)
            {
                MiscUtils.logException(ex);
            }
        }

        if (action.equalsIgnoreCase("com.sellavan.futures.ACTION_REFRESH_BEST_COUPON"))
        {
            try
            {
                // The fee sent is the shown fee for the chosen hands, parsed from its text.
                double tradeFee = Double.parseDouble(tradeFeeView.getText().toString());

                // 实盘且未绑定邀请码时刷新最优优惠券
                String inviteCode = InviteCodeUtils.getInviteCode(this);
                if (tradeType == 1 && TextUtils.isEmpty(inviteCode))
                    ApiRequests.queryOptimalCashCoupon(this, tradeFee, code, handler);
            }
            catch (Exception ex)
            {
                MiscUtils.logException(ex);
            }
        }

        //用于检测断网，以及网络恢复
        if (action.equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION))
        {
            // A change from no network to network clears ConnectionManager's queue and requeries
            // the contract, but only while the screen is active.
            boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(this);
            if (isNetworkAvailable)
            {
                if (!networkOk)
                {
                    //表示网络连接刚刚恢复
                    networkOk = true;

                    try
                    {
                        if (active)
                        {
                            // 网络恢复时清空请求队列，再重新请求
                            ConnectionManager.getInstance().clearQueue();
                            ContractApi.queryOrder(this, handler, contractCode);
                        }
                    }
                    catch (Exception ex)
                    {
                        MiscUtils.logException(ex);
                    }
                }
            }
            else
                networkOk = false;
        }
    }

    /**
     * Marks the screen inactive so a network recovery does not requery while it is paused.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        active = false;
    }

    /**
     * On each resume this activity becomes ConnectionManager's listener again and requeries the
     * contract.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        active = true;
        ConnectionManager.getInstance().setListener(this);

        try
        {
            ContractApi.queryOrder(this, handler, contractCode);
        }
        catch (Exception ex)
        {
            MiscUtils.logException(ex);
        }
    }
}
