/*
 * Shows futures contracts for simulated trading, split into two groups by contract type, and keeps
 * their prices and held volume current. The lists are first loaded from a local database and then
 * rebuilt from a quotation message (136), after which orders are queried for the joined contract
 * codes. Socket messages with Method "200" update prices in place. Messages with Method "300"
 * decide whether a runnable keeps sending a quotation request every second. Held positions arrive
 * as message 132 and feed each contract's held volume and floating profit. List updates driven by
 * messages go through message 135, and onResume and onPause start and stop the polling loop.
 */
package com.sellavan.futures.activity;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.NetworkUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.adapter.ContractAdapter;
import com.sellavan.futures.base.EmptyBaseActivity;
import com.sellavan.futures.bean.ContractBean;
import com.sellavan.futures.bean.HoldPositionBean;
import com.sellavan.futures.db.DatabaseHelper;
import com.sellavan.futures.db.MarketDataDao;
import com.sellavan.futures.net.ConnectionManager;
import com.sellavan.futures.net.ContractApi;
import com.sellavan.futures.net.HeartbeatThread;
import com.sellavan.futures.net.MessageListener;
import com.sellavan.futures.net.TradeRequests;
import com.sellavan.futures.util.UserPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Implements MessageListener so that, once onResume registers it with ConnectionManager, socket
 * text reaches onMessageReceived.
 */
public class SimulatedFuturesActivity extends EmptyBaseActivity implements MessageListener {

    private ImageView leftArrowImageView;
    private RadioButton internationalRadioButton;// 国际
    private RadioButton nationalRadioButton;// 国内
    private ListView contractListView;
    private RelativeLayout emptyView;

    private ContractAdapter contractAdapter;
    /**
     * Holds every contract regardless of type. Message 136 rebuilds it, and Method "200" messages
     * update its beans in place.
     */
    private ArrayList<ContractBean> allContracts = new ArrayList<>();
    /**
     * The shown subset for the checked radio button; this same list object is handed to the
     * adapter, so it is cleared and refilled, never replaced.
     */
    private ArrayList<ContractBean> shownContracts = new ArrayList<>();
    /**
     * Filled only by message 132 and read whenever held volume or floating profit is summed per
     * contract.
     */
    private ArrayList<HoldPositionBean> positions = new ArrayList<>();// 所有持仓
    /* 国内期货 */
    private String nationalCodes = "";
    /* 国际期货 */
    private String internationalCodes = "";
    /* 全部期货 */
    private String allCodes = "";
    /* 网络是否连接成功 */
    private boolean networkConnected = true;
    /* 界面是否在前台 */
    private boolean isForeground = true;

    /* 是否主界面行情更新 */
    private boolean refreshQuotations = false;
    /* 是否需要获取持仓 */
    private boolean needRequestPositions = true;
    /* 最近一次收到行情表格消息的时间 */
    private long lastSocketTime = System.currentTimeMillis();
    /**
     * Its login check gates all position-based sums, so a logged-out user sees zero held volume
     * and profit.
     */
    private UserPrefs userManager;

    /**
     * Rebuilds the shown list from allContracts: the international button takes contract type
     * above 0, otherwise type 0 is taken, so a negative type would appear in neither group.
     */
    private void filterContracts() {
        shownContracts.clear();

        for (ContractBean activeTradeBean : allContracts) {
            if (internationalRadioButton.isChecked()) {
                if (activeTradeBean.contractType > 0) {
                    shownContracts.add(activeTradeBean);
                }
            } else {
                if (activeTradeBean.contractType == 0) {
                    shownContracts.add(activeTradeBean);
                }
            }
        }

        // The adapter reads shownContracts by reference, so this call alone makes it redraw the
        // refilled list.
        contractAdapter.notifyDataSetChanged();
    }

    @Override
    public final void initData() {
        leftArrowImageView.setVisibility(View.VISIBLE);

        DatabaseHelper dbManager = DatabaseHelper.getInstance(this);
        MarketDataDao bMDao = new MarketDataDao(dbManager);

        allContracts.clear();
        shownContracts.clear();

        // The shown list starts from its own database query rather than from filtering
        // allContracts; filterContracts replaces it once message 135 is handled.
        allContracts.addAll(bMDao.queryByContractType(-1));

        shownContracts.addAll(bMDao.queryByContractType(1));

        // The adapter keeps a reference to shownContracts, which every later clear and refill
        // relies on.
        contractAdapter = new ContractAdapter(this, shownContracts, 2);
        contractListView.setAdapter(contractAdapter);
        // The empty view appears whenever shownContracts has no items, for example before any
        // quotation data arrives.
        contractListView.setEmptyView(emptyView);
    }

    @Override
    public final void onReceiveBroadcast(Intent intent) {
        // Only connectivity changes are handled; other broadcast actions are ignored.
        if (intent.getAction().equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                // Acts only on a change from disconnected to connected. Because networkConnected
                // starts true, a broadcast while already connected does nothing.
                if (!networkConnected) {
                    networkConnected = true;

                    try {
                        // In the background only the flag changes; onResume later re-requests
                        // orders because isForeground is then false.
                        if (isForeground) {
                            refreshQuotations = true;
                            // The pending connection queue is cleared before new requests are
                            // sent, so stale requests are not replayed ahead of them.
                            ConnectionManager.getInstance().clearQueue();
                            needRequestPositions = true;
                            ContractApi.queryOrder(this, handler, allCodes);
                        }
                    } catch (Exception e) {
                        MiscUtils.logException(e);
                    }

                }

            } else {
                networkConnected = false;
            }
        }
    }

    @Override
    public final void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_simulated_futures);
        userManager = UserPrefs.getInstance(this);

        leftArrowImageView = (ImageView) findViewById(R.id.img_left_arrow_tab_trade);
        internationalRadioButton = (RadioButton) findViewById(R.id.rb_international_futures_tab_trade);
        nationalRadioButton = (RadioButton) findViewById(R.id.rb_national_futures_tab_trade);
        contractListView = (ListView) findViewById(R.id.lv_contract_tab_trade);
        emptyView = (RelativeLayout) findViewById(R.id.rl_empty_view_tab_trade);
    }

    @Override
    public final void onHandleMessage(Message msg) {
        switch (msg.what) {
            // 获取持仓
            case 132:
                // Positions are locked while being rebuilt. The break inside this block still
                // exits the switch, so case 132 never falls into case 135.
                synchronized (positions) {
                    try {
                        JSONObject jsonObjectData = JSONObject.parseObject(msg.obj.toString());

                        // Cleared only after the top-level JSON parses, so malformed text leaves
                        // the previous positions in place.
                        positions.clear();
                        MiscUtils.logVerbose("模拟操盘ResultData", jsonObjectData.toString());
                        if (jsonObjectData.containsKey("ResultData")) {
                            JSONArray jsonArrayData = jsonObjectData.getJSONArray("ResultData");
                            if (!jsonArrayData.isEmpty()) {

                                int size = jsonArrayData.size();
                                JSONObject jsonObject;
                                // 合约
                                String contractCode;
                                double optionAmount;
                                // 买卖方向 1 买
                                int contractDirection;
                                // 建仓价格
                                double openPrice;
                                double openProfit;
                                // 手数
                                int optionVolume;
                                String marketNo;
                                double historyProfit;
                                double historyProfitCurrency;
                                double margin;
                                double marginCurrency;
                                double realProfit;

                                HoldPositionBean tradeBean;

                                for (int i = 0; i < size; i++) {
                                    jsonObject = jsonArrayData.getJSONObject(i);

                                    // Only contCode, isBuy, opPrice and opVolume are read from
                                    // each row; every other bean value is set to zero or null.
                                    contractCode = jsonObject.getString("contCode");

                                    optionAmount = 0;

                                    // A value of 1 is treated as a long position by the profit
                                    // formula in onMessageReceived; any other value is treated as
                                    // short.
                                    contractDirection = jsonObject.getIntValue("isBuy");

                                    openPrice = jsonObject.getDouble("opPrice");

                                    openProfit = 0;

                                    optionVolume = jsonObject.getIntValue("opVolume");

                                    marketNo = null;

                                    historyProfit = 0;

                                    historyProfitCurrency = 0;

                                    margin = 0;

                                    marginCurrency = 0;

                                    realProfit = 0;

                                    tradeBean = new HoldPositionBean(0, null, null, contractCode, contractDirection,
                                            openPrice, optionAmount, optionVolume, 0, null, openProfit, realProfit, null, null,
                                            historyProfitCurrency, historyProfit, 0, 0, 0, 0.0, marginCurrency, margin, 0.0, marketNo);
                                    positions.add(tradeBean);
                                }
                            }
                        }
                    } catch (Exception e) {
                        MiscUtils.logException(e);
                    }
                    break;
                }
            // 刷新列表
            case 135:
                filterContracts();
                break;
            // 行情
            case 136:
                try {
                    // The code strings are reset first, so codes from an earlier list do not
                    // linger if this parse fails partway.
                    nationalCodes = "";
                    internationalCodes = "";
                    allCodes = "";
                    JSONObject jsonObjectContract = JSONObject.parseObject(msg.obj.toString());
                    // A missing ResultData ends in an exception that is caught and logged at the
                    // bottom of this case.
                    JSONArray jsonArrayContract = jsonObjectContract.getJSONArray("ResultData");

                    if (!jsonArrayContract.isEmpty()) {
                        StringBuilder mbuilder = new StringBuilder();
                        StringBuilder internationalBuilder = new StringBuilder();
                        // 所有合约
                        StringBuilder allBuilder = new StringBuilder();

                        int length = jsonArrayContract.size();
                        String array[];
                        // 合约代码
                        String buySell;

                        ContractBean activeTradeBean;
                        double discount;
                        double fluctuationNumber;
                        double current;
                        double marketTime;

                        // 持仓合约数量
                        int contractSize = positions.size();
                        int holdSum;

                        if (length > 0) allContracts.clear();
                        HoldPositionBean tradeBean;
                        for (int i = 0; i < length; i++) {
                            // Each row's "d" value is a comma-separated record: index 0 is the
                            // contract code, index 18 the type, and the last field is parsed as an
                            // integer.
                            array = jsonArrayContract.getJSONObject(i).getString("d").split(",");

                            buySell = array[0];
                            discount = Double.parseDouble(array[3]);
                            fluctuationNumber = Double.parseDouble(array[1]);
                            marketTime = Double.parseDouble(array[14]);
                            current = Double.parseDouble(array[21]);

                            // Type 0 adds the code to the national string; any other type goes to
                            // the international string. Every code also goes into the combined
                            // string.
                            int type = Integer.parseInt(array[18]);

                            if (type == 0) {
                                mbuilder.append(buySell).append(",");
                            } else {
                                internationalBuilder.append(buySell).append(",");
                            }

                            allBuilder.append(buySell).append(",");
                            holdSum = 0;

                            // 持仓合约代码
                            if (contractSize > 0 && userManager.isLogin()) {
                                // Sums the volume of all positions whose code matches
                                // case-insensitively; for example, two positions of 2 and 3 lots
                                // give a held sum of 5.
                                for (Iterator<HoldPositionBean> iterator = positions.iterator(); iterator.hasNext(); ) {
                                    tradeBean = iterator.next();

                                    if (tradeBean.contractCode.equalsIgnoreCase(buySell)) {
                                        holdSum += tradeBean.opVolume;
                                    }
                                }
                            }

                            // The change is field 1 minus field 3, and the percent is that change
                            // over field 3. For example, 105 and 100 give a change of 5 and a
                            // percent of 5.0.
                            activeTradeBean = new ContractBean(i, buySell, fluctuationNumber,
                                    Double.parseDouble(array[2]), discount, Double.parseDouble(array[4]),
                                    Double.parseDouble(array[5]), Double.parseDouble(array[6]),
                                    Double.parseDouble(array[7]), Integer.parseInt(array[8]), Double.parseDouble(array[9]),
                                    Integer.parseInt(array[10]), array[11], Integer.parseInt(array[12]),
                                    array[13], marketTime, Double.parseDouble(array[15]),
                                    array[16], array[17], type, Double.parseDouble(array[19]),
                                    array[20], current, Double.parseDouble(array[22]),
                                    Integer.parseInt(array[array.length - 1]),fluctuationNumber - discount, (fluctuationNumber - discount) * 100 / discount, holdSum);

                            allContracts.add(activeTradeBean);
                        }

                        // Sorting uses ContractBean's own ordering and is done before message 135,
                        // so the filtered list is built in sorted order.
                        Collections.sort(allContracts);
                        handler.sendEmptyMessage(135);

                        if (mbuilder.length() > 0) {
                            // Drops the trailing comma, so "A,B," becomes "A,B"; a group with no
                            // codes keeps the empty string set above.
                            nationalCodes = mbuilder.deleteCharAt(mbuilder.length() - 1).toString();
                        }

                        if (internationalBuilder.length() > 0) {
                            internationalCodes = internationalBuilder.deleteCharAt(internationalBuilder.length() - 1).toString();
                        }

                        if (allBuilder.length() > 0) {
                            allCodes = allBuilder.deleteCharAt(allBuilder.length() - 1).toString();
                        }

                        // Orders are queried for all codes only after the contract list and code
                        // strings are rebuilt.
                        ContractApi.queryOrder(this, handler, allCodes);
                    }

                } catch (Exception e) {
                    MiscUtils.logException(e);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onButtonChecked(CompoundButton buttonView, boolean isChecked) {
        // Unchecked events are ignored; only the newly checked button rebuilds the list.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.rb_international_futures_tab_trade:
                    shownContracts.clear();

                    if (allContracts.size() > 0) {
                        for (ContractBean activeTradeBean : allContracts) {
                            if (activeTradeBean.contractType > 0) {
                                shownContracts.add(activeTradeBean);
                            }
                        }
                    }

                    contractAdapter.notifyDataSetChanged();

                    try {
                        // Unlike filterContracts, switching groups also queries orders, here for
                        // the international codes only.
                        ContractApi.queryOrder(this, handler, internationalCodes);
                    } catch (Exception e) {
                        MiscUtils.logException(e);
                    }
                    break;
                case R.id.rb_national_futures_tab_trade:
                    shownContracts.clear();
                    if (allContracts.size() > 0) {
                        for (ContractBean activeTradeBean : allContracts) {
                            if (activeTradeBean.contractType == 0) {
                                shownContracts.add(activeTradeBean);
                            }
                        }
                    }

                    contractAdapter.notifyDataSetChanged();

                    try {
                        // Queries orders for the national codes only, which were built by message
                        // 136.
                        ContractApi.queryOrder(this, handler, nationalCodes);
                    } catch (Exception e) {
                        MiscUtils.logException(e);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final void onMessageReceived(String textString) {
        try {
            JSONObject jsonObjectTextString = JSONObject.parseObject(textString);
            // The Method string selects the handling. A missing Method gives null, and the
            // resulting exception is caught and logged at the end.
            String method = jsonObjectTextString.getString("Method");
            MiscUtils.logVerbose("模拟操盘", jsonObjectTextString.toJSONString());
            // 行情表格
            if (method.equals("300")) {
                // Records when this message arrived; the runnable's five-second watchdog measures
                // from this time.
                lastSocketTime = System.currentTimeMillis();
                // When IsQuit is 1, timed polling resumes and account information is requested
                // again.
                if (jsonObjectTextString.getIntValue("IsQuit") == 1) {
                    refreshQuotations = true;

                    ContractApi.queryAccountInfo(this, handler);
                } else {
                    // A Success of 0 resumes timed polling without touching the stored keys.
                    if (jsonObjectTextString.getIntValue("Success") == 0) {
                        refreshQuotations = true;
                    } else {
                        String key;
                        String moneyKey;

                        // Missing keys are compared as empty strings, so a message without both
                        // keys still matches stored empty values.
                        if (jsonObjectTextString.containsKey("Key")) {
                            key = jsonObjectTextString.getString("Key");
                        } else {
                            key = "";
                        }

                        if (jsonObjectTextString.containsKey("MoniKey")) {
                            moneyKey = jsonObjectTextString.getString("MoniKey");
                        } else {
                            moneyKey = "";
                        }

                        // When either key differs from the stored one, timed polling stops, one
                        // fresh quotation request is sent, and the new keys are stored. HeartbeatThread
                        // holds them in static fields shared beyond this screen.
                        if (!(HeartbeatThread.token.equals(key) && HeartbeatThread.key.equals(moneyKey))) {
                            refreshQuotations = false;
                            TradeRequests.requestScheme(this, "", 2, 1, 1, 10, null, handler);
                            HeartbeatThread.token = key;
                            HeartbeatThread.key = moneyKey;
                        }
                    }
                }
            } else if (method.equals("200")) {
                // Sends at most one account query each time the flag is set; onResume from the
                // background and a restored network set it again.
                if (needRequestPositions && userManager.isLogin()) {
                    needRequestPositions = false;

                    // 获取持仓
                    ContractApi.queryAccountInfo(this, handler);
                }

                // When IsQuit is 1, orders are re-queried for all codes instead of reading price
                // data.
                if (jsonObjectTextString.getIntValue("IsQuit") == 1) {
                    ContractApi.queryOrder(this, handler, allCodes);
                } else {
                    JSONArray jsonArrayData = null;

                    try {
                        // If Data cannot be read as an array, the message is dropped silently
                        // without refreshing the list.
                        jsonArrayData = jsonObjectTextString.getJSONArray("Data");
                    } catch (Exception e) {
                        return;
                    }

                    if (!jsonArrayData.isEmpty()) {
                        int size = jsonArrayData.size();
                        String[] array;
                        String code;

                        int contractSize = positions.size();
                        // 处理行情数据
                        for (int i = 0; i < size; i++) {
                            array = jsonArrayData.getJSONObject(i).getString("d").split(",");
                            code = array[0];
                            // Linear search per row; only the first contract with a
                            // case-insensitively matching code is updated, because of the break
                            // below.
                            for (ContractBean activeTradeBean : allContracts) {
                                if (!activeTradeBean.contractCode.equalsIgnoreCase(code)) {
                                    continue;
                                }

                                // 最新
                                double fluctuationNumber = Double.parseDouble(array[1]);
                                activeTradeBean.lastPrice = fluctuationNumber;

                                // Field 3 is the base for change and percent, matching how message
                                // 136 computes them.
                                double discount = Double.parseDouble(array[3]);

                                // 盈亏
                                activeTradeBean.mdZhangDie = fluctuationNumber - discount;

                                // 盈亏百分比
                                activeTradeBean.mdZhangDieFu = (fluctuationNumber - discount) * 100 / discount;

                                activeTradeBean.bidPrice = Double.parseDouble(array[7]);

                                activeTradeBean.bidVolume = Integer.parseInt(array[8]);

                                activeTradeBean.askPrice = Double.parseDouble(array[9]);

                                activeTradeBean.askVolume = Integer.parseInt(array[10]);

                                activeTradeBean.updateTime = array[11];

                                int holdSum = 0;
                                double allClosingProfits = 0;
                                // Long example: last 105, open 100, amount 10, 2 lots, rate 1
                                // gives (105 - 100) × 10 × 2 × 1 = 100. The same numbers for a
                                // short position give -100.
                                if (contractSize > 0 && userManager.isLogin()) {
                                    // 持仓合约代码
                                    for (HoldPositionBean tradeBean : positions) {
                                        if (tradeBean.contractCode.equalsIgnoreCase(code)) {
                                            if (tradeBean.isBuy == 1) {
                                                allClosingProfits += (fluctuationNumber - tradeBean.opPrice)
                                                        * activeTradeBean.amount * tradeBean.opVolume * activeTradeBean.moneyRate;
                                            } else {
                                                allClosingProfits += (tradeBean.opPrice - fluctuationNumber)
                                                        * activeTradeBean.amount * tradeBean.opVolume * activeTradeBean.moneyRate;
                                            }

                                            holdSum += tradeBean.opVolume;
                                        }
                                    }
                                }

                                // Both values are overwritten on every update and stay zero when
                                // the user is logged out or holds no positions.
                                activeTradeBean.hpProfitLoss = allClosingProfits;
                                activeTradeBean.hpHandCount = holdSum;

                                break;
                            }
                        }

                        // One refresh is sent per message after all rows are applied, not one per
                        // row.
                        handler.sendEmptyMessage(135);
                    }
                }
            }
        } catch (Exception exception) {
            MiscUtils.logException(exception);
        }
    }

    @Override
    public final void initListener() {
        // The activity itself receives clicks, check changes and item clicks, which reach doClick,
        // onButtonChecked and onListItemClick.
        leftArrowImageView.setOnClickListener(this);
        internationalRadioButton.setOnCheckedChangeListener(this);
        nationalRadioButton.setOnCheckedChangeListener(this);
        contractListView.setOnItemClickListener(this);
    }

    @Override
    public final void loadData() {
        try {
            // Asks for the contract list with an empty argument; failures are only logged.
            ContractApi.queryContract(this, handler, "");
        } catch (Exception e) {
            MiscUtils.logException(e);
        }
    }

    @Override
    public final void onListItemClick(int position) {
        Intent intent = new Intent(this, ContractDetailActivity.class);
        // The position indexes shownContracts, the same list the adapter shows, so the row and the
        // bean match.
        ContractBean activeTradeBean = shownContracts.get(position);
        intent.putExtra("contract_code", activeTradeBean.contractCode);
        intent.putExtra("contract_name", activeTradeBean.contractName);
        intent.putExtra("code", activeTradeBean.code);
        intent.putExtra("amount", activeTradeBean.amount);
        intent.putExtra("contract_index", activeTradeBean.lastPrice);
        intent.putExtra("md_profit_loss", activeTradeBean.mdZhangDie);
        intent.putExtra("md_profit_loss_percent", activeTradeBean.mdZhangDieFu);
        intent.putExtra("bidVolume", activeTradeBean.bidVolume);
        intent.putExtra("askVolume", activeTradeBean.askVolume);
        intent.putExtra("bidPrice", activeTradeBean.bidPrice);
        intent.putExtra("askPrice", activeTradeBean.askPrice);
        intent.putExtra("contract_type", activeTradeBean.contractType);
        intent.putExtra("closeTime", activeTradeBean.closeTime);
        intent.putExtra("tradeTime", activeTradeBean.tradeTime);
        // Passes the fixed trade type 2 along with the contract's values and the whole bean.
        intent.putExtra("trade_type", 2);
        intent.putExtra("moneyRate", activeTradeBean.moneyRate);
        intent.putExtra("riskRate", activeTradeBean.riskRate);
        intent.putExtra("updateTime", activeTradeBean.updateTime);
        intent.putExtra("contractBean", activeTradeBean);

        startActivity(intent);
    }

    @Override
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.img_left_arrow_tab_trade:
                // The back arrow only finishes this screen.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping polling and removing the queued runnable ends the one-second loop while the
        // screen is hidden.
        refreshQuotations = false;
        isForeground = false;
        handler.removeCallbacks(quotationRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Polling is re-enabled and this screen becomes the socket listener each time it returns
        // to the front.
        refreshQuotations = true;
        ConnectionManager.getInstance().setListener(this);

        try {
            // Removing before posting keeps exactly one loop running, even if onResume runs twice
            // without an onPause in between.
            handler.removeCallbacks(quotationRunnable);
            handler.post(quotationRunnable);

            // Only a return from the background re-requests positions and orders; the first resume
            // skips this because isForeground starts true.
            if (!isForeground) {
                needRequestPositions = true;
                ContractApi.queryOrder(this, handler, allCodes);
            }
        } catch (Exception e) {
            MiscUtils.logException(e);
        }

        // Set after the check above, so the check sees the value left by onPause.
        isForeground = true;
    }

    /**
     * 定时获取期货合约最新行情
     */
    private Runnable quotationRunnable = new Runnable() {
        @Override
        public final void run() {
            // While polling is on, one quotation request is sent per tick; both branches send the
            // same request.
            if (refreshQuotations) {
                try {
                    if (internationalRadioButton.isChecked()) {
                        TradeRequests.requestScheme(SimulatedFuturesActivity.this, "", 2, 1, 1, 10, null, handler);
                    } else {
                        TradeRequests.requestScheme(SimulatedFuturesActivity.this, "", 2, 1, 1, 10, null, handler);
                    }
                } catch (Exception e) {
                    MiscUtils.logException(e);
                }
            }

            // Reposts itself every 1000 ms whether or not a request was sent; only removeCallbacks
            // stops it.
            handler.postDelayed(this, 1000);

            // 超过5秒没有收到行情表格消息时恢复定时请求
            if (!refreshQuotations) {
                long now = System.currentTimeMillis();

                // For example, if the last "300" message came at 10000 ms and now is 15001 ms, the
                // gap of 5001 exceeds 5000, so polling resumes and the timer restarts from now.
                if (now - lastSocketTime > 5000) {
                    refreshQuotations = true;

                    lastSocketTime = now;
                }
            }
        }
    };

}
