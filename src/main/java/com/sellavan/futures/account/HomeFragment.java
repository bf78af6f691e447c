/*
 * Builds the home tab of the trading app: header shortcuts, a pull-to-refresh scroll view, an
 * auto-turning banner, an important-news list and an endless two-page pager of watched contracts.
 * setupViews first restores the contract quotes and trading-status list that onHostDestroy
 * serialized to storage, and shows them through setData before any network reply arrives. loadData
 * posts requests whose replies reach this fragment's handler, which fills the banner and the news
 * list. setData is public and replaces the quotes shown by TradeTypePagerAdapter. The adapter and
 * onPageScrollStateChanged share the canRefresh flag, so the pager is not re-instantiated while a
 * swipe is in progress.
 */
package com.sellavan.futures.account;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.convenientbanner.CBPageAdapter;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sellavan.common.CryptoUtils;
import com.sellavan.common.DialogUtils;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.NetworkUtils;
import com.sellavan.common.StringUtils;
import com.sellavan.common.ToastUtils;
import com.sellavan.common.ViewUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.activity.ChooseTradeTypeActivity;
import com.sellavan.futures.activity.ContractDetailActivity;
import com.sellavan.futures.activity.CustomerServiceActivity;
import com.sellavan.futures.activity.LiveVideoActivity;
import com.sellavan.futures.activity.LoginActivity;
import com.sellavan.futures.activity.MainActivity;
import com.sellavan.futures.activity.SimulatedFuturesActivity;
import com.sellavan.futures.activity.WebViewHelpActivity;
import com.sellavan.futures.adapter.ImportantMessageAdapter;
import com.sellavan.futures.bean.BannerBean;
import com.sellavan.futures.bean.ContractBean;
import com.sellavan.futures.bean.Instrument;
import com.sellavan.futures.customview.CustomListView;
import com.sellavan.futures.db.DatabaseHelper;
import com.sellavan.futures.net.ApiClient;
import com.sellavan.futures.net.ApiRequests;
import com.sellavan.futures.net.ContractApi;
import com.sellavan.futures.util.AppConfig;
import com.sellavan.futures.util.ConfigPrefs;
import com.sellavan.futures.util.InviteCodeUtils;
import com.sellavan.futures.util.UserPrefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * Home tab content that also listens to the contract pager's scroll events and implements the host
 * activity's lifecycle callbacks; it becomes the activity's lifecycleListener only inside the
 * banner reply handler.
 */
public class HomeFragment extends TabContentView implements ViewPager.OnPageChangeListener, MainActivity.LifecycleListener {

    /**
     * Pull-to-refresh container; a running refresh is ended by case 181 of the handler or, when
     * offline, by a delayed runnable two seconds after the pull.
     */
    public PullToRefreshScrollView refreshScrollView;

    private TextView appNameText;
    private ImageView guideImage;
    private ImageView officialNumberImage;
    private TextView nationalFuturesText;
    private TextView internationalFuturesText;
    private TextView simulatedFuturesText;
    private TextView liveText;
    private ImageView tradeTypeEditImage;
    private TextView importTimeText;
    private RelativeLayout importTimeLayout;
    private TextView pageSizeText;
    private LinearLayout pointLayout;
    private CustomListView importMessageList;
    /**
     * Auto-turning banner, started with a 3000 ms interval when banner data arrives and again on
     * host resume while the home tab is current, and stopped on host pause.
     */
    public ConvenientBanner banner;
    private ViewPager viewPager;

    /**
     * One dot per pager page, rebuilt whenever the pages are rebuilt; onPageSelected folds the
     * pager position onto this list with a modulo, so it must not be empty when a page is
     * selected.
     */
    private ArrayList<ImageView> pointImages = new ArrayList<>();
    /**
     * Cleared and refilled on each banner reply; this same list instance is handed to the banner.
     */
    private ArrayList<BannerBean> bannerList = new ArrayList<>();
    /**
     * Raw elements of the news reply's ResultData array, passed unchanged to
     * ImportantMessageAdapter.
     */
    private ArrayList importMessages = new ArrayList();

    /**
     * Host activity, used as context and to reach its tab host, bottom radio group, trade tab,
     * quotes and handler.
     */
    MainActivity activity;
    /**
     * Holds the login state and stored auth token consulted when a banner link asks for a token.
     */
    UserPrefs userSession;
    /**
     * Two-digit, zero-padded month and day taken once in setupViews and shown beside the news
     * list.
     */
    private String month, day;
    /**
     * Latest quotes passed to setData or restored from the cache; onHostDestroy writes this list
     * back.
     */
    private ArrayList<ContractBean> marketDataList;
    /**
     * Trading status per instrument, matched by name in instantiateItem to label each contract as
     * trading or closed.
     */
    private ArrayList<Instrument> tradeTypeStatusList;
    private DatabaseHelper dataManager;
    private ImageLoader imageLoader;
    /**
     * Built at the end of setupViews; banner images loaded earlier would not have it.
     */
    private DisplayImageOptions bannerOptions;
    /**
     * 是否允许ViewPager刷新
     */
    private boolean canRefresh = true;
    /**
     * Only stores the activity and fetches the preference and database singletons; no views are
     * touched here.
     */
    public HomeFragment(MainActivity activity) {
        this.activity = activity;
        this.userSession = UserPrefs.getInstance(activity);
        this.dataManager = DatabaseHelper.getInstance(activity);
    }

    /**
     * One listener shared by every header shortcut; it dispatches on the clicked view's id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.img_newer_guide_tab_home:// 新手指南
                    Intent newerGuideIntent = new Intent(activity, WebViewHelpActivity.class);
                    newerGuideIntent.putExtra("url", "http://help.example/help/index");
                    newerGuideIntent.putExtra("title", "帮助中心");
                    activity.startActivity(newerGuideIntent);
                    break;
                case R.id.img_official_number_tab_home://官方号码
                    // With no invite code stored the full customer service screen opens; with one
                    // stored, a dialog is shown instead.
                    if (TextUtils.isEmpty(InviteCodeUtils.getInviteCode(activity))) {
                        Intent customerServiceIntent = new Intent(activity, CustomerServiceActivity.class);
                        activity.startActivity(customerServiceIntent);
                    } else {
                        DialogUtils.showCustomerServiceDialog(activity);
                    }
                    break;
                case R.id.tv_national_futures_tab_home:// 国内期货
                    // Switches the tab host to the trade tab by tag and checks the second bottom
                    // radio button so the bar matches, then selects the domestic market inside the
                    // trade tab if that radio has been created.
                    activity.tabHost.setCurrentTabByTag("trade");
                    ((RadioButton) activity.tabRadioGroup.getChildAt(1)).setChecked(true);
                    if (activity.tradeTab.nationalRadio != null) {
                        activity.tradeTab.nationalRadio.setChecked(true);
                    }
                    break;

                case R.id.tv_international_futures_tab_home:// 国际期货
                    // Same path as the domestic case, but the international market radio is
                    // selected.
                    activity.tabHost.setCurrentTabByTag("trade");
                    ((RadioButton) activity.tabRadioGroup.getChildAt(1)).setChecked(true);
                    if (activity.tradeTab.internationalRadio != null) {
                        activity.tradeTab.internationalRadio.setChecked(true);
                    }
                    break;

                case R.id.tv_simulated_futures_tab_home:// 模拟期货
                    Intent simulatedFuturesIntent = new Intent(activity, SimulatedFuturesActivity.class);
                    activity.startActivity(simulatedFuturesIntent);
                    break;

                case R.id.tv_live_tab_home:// 视频直播
                    Intent LiveIntent = new Intent(activity, LiveVideoActivity.class);
                    activity.startActivity(LiveIntent);
                    break;

                case R.id.iv_trade_type_edit:
                    // The chooser gets the activity's current quotes and is started for a result
                    // with request code 0. Offline, the edit icon is disabled; a later
                    // pull-to-refresh that finds the network enables it again.
                    if (NetworkUtils.isNetworkAvailable(activity)) {
                        Intent chooseTradeTypeIntent = new Intent(activity, ChooseTradeTypeActivity.class);
                        chooseTradeTypeIntent.putExtra("contract_beans_constant", activity.quotes);
                        activity.startActivityForResult(chooseTradeTypeIntent, 0);
                    } else {
                        tradeTypeEditImage.setEnabled(false);
                        ToastUtils.showToast(activity, "你的网络已断开,请检查你的网络设置");
                    }
                    break;
            }
        }
    };

    /**
     * 方法描述：设置点状图选中
     *
     * @param position 点
     */
    private void setPointSelected(int position) {
        // Exactly one dot gets the red drawable; a position outside the list leaves every dot
        // blue.
        for (int i = 0; i < pointImages.size(); i++) {
            ImageView pointImg = pointImages.get(i);
            if (position == i) {
                pointImg.setBackgroundResource(R.drawable.red__dot);
            } else {
                pointImg.setBackgroundResource(R.drawable.sky_blue_dot);
            }
        }
    }

    /**
     * 方法描述：读取缓存的行情数据
     */
    @SuppressWarnings("unchecked")
    private ArrayList<ContractBean> loadMarketDataCache() {
        // Returns null when the cache file is missing, unreadable or holds a class openCacheStream
        // rejects, because every exception is logged and swallowed; callers must handle null.
        ArrayList<ContractBean> list = null;
        /**判断SD卡上有无挂载，挂载则读取，反之读取系统file/data*/
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Mounted external storage is preferred and the file sits in its root, otherwise the
            // app's private files directory is used; onHostDestroy makes the same choice, so a
            // save and the next load find the same file only while the mount state is unchanged.
            File sdDir = Environment.getExternalStorageDirectory();// 获取SD卡根目录
            File file = new File(sdDir, "home_market_data");

            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                // Deserialization goes through openCacheStream, which refuses classes outside
                // java.lang, java.util and the bean package.
                ObjectInputStream zois = openCacheStream(fis);
                list = (ArrayList<ContractBean>) zois.readObject();

                zois.close();
            } catch (Exception e) {
                MiscUtils.logException(e);
            } finally {
                // Closes the file even when reading fails before zois.close was reached.
                closeQuietly(fis);
            }
        } else {
            FileInputStream fis = null;
            try {
                fis = activity.openFileInput("home_market_data");
                ObjectInputStream ois = openCacheStream(fis);
                list = (ArrayList<ContractBean>) ois.readObject();
                ois.close();
            } catch (Exception e) {
                MiscUtils.logException(e);
            } finally {
                closeQuietly(fis);
            }
        }
        return list;
    }


    /**
     * Same pattern as loadMarketDataCache for the instrument status list under the name
     * trade_type_status_list; any failure yields null.
     */
    @SuppressWarnings("unchecked")
    private ArrayList<Instrument> loadTradeTypeCache() {
        ArrayList<Instrument> list = null;
        /**判断SD卡上有无挂载，挂载则读取，反之读取系统file/data*/
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdDir = Environment.getExternalStorageDirectory();// 获取SD卡根目录
            File file = new File(sdDir, "trade_type_status_list");
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                ObjectInputStream zois = openCacheStream(fis);
                list = (ArrayList<Instrument>) zois.readObject();
                zois.close();
            } catch (Exception e) {
                MiscUtils.logException(e);
            } finally {
                closeQuietly(fis);
            }
        } else {

            FileInputStream fis = null;
            try {
                fis = activity.openFileInput("trade_type_status_list");
                ObjectInputStream ois = openCacheStream(fis);
                list = (ArrayList<Instrument>) ois.readObject();
                ois.close();
            } catch (Exception e) {
                MiscUtils.logException(e);
            } finally {
                closeQuietly(fis);
            }
        }
        return list;
    }

    /**
     * Null-tolerant close; a close failure is only logged, so finally blocks calling this never
     * throw from it.
     */
    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                MiscUtils.logException(e);
            }
        }
    }

    /**
     * Wraps the stream in an ObjectInputStream that checks every class name before loading it.
     * Array names have their leading brackets removed and, for object arrays, the L prefix and
     * trailing semicolon, leaving the element class to check. What remains passes only if its
     * package is exactly java.lang or java.util, or it starts with the bean package prefix;
     * anything else throws InvalidClassException, which the cache loaders catch and turn into a
     * null result.
     */
    private static ObjectInputStream openCacheStream(InputStream in) throws IOException {
        return new ObjectInputStream(in) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String name = desc.getName();
                boolean isArray = name.startsWith("[");
                while (name.startsWith("[")) {
                    name = name.substring(1);
                }
                // Object arrays: [Lcom.sellavan.futures.bean.ContractBean; becomes
                // com.sellavan.futures.bean.ContractBean after the bracket loop and this trim.
                if (isArray && name.startsWith("L") && name.endsWith(";")) {
                    name = name.substring(1, name.length() - 1);
                } else if (isArray && name.length() == 1) {
                    return super.resolveClass(desc);
                }
                int dot = name.lastIndexOf('.');
                // A name with no dot gets no package and fails both tests below.
                String pkg = dot < 0 ? "" : name.substring(0, dot);
                // The package match is exact, so sub-packages such as java.util.concurrent are
                // refused, while everything under the bean prefix, sub-packages included, is
                // accepted.
                if (!pkg.equals("java.lang") && !pkg.equals("java.util")
                        && !name.startsWith("com.sellavan.futures.bean.")) {
                    throw new InvalidClassException(desc.getName(), "unexpected class in cache");
                }
                return super.resolveClass(desc);
            }

            // Dynamic proxy classes are refused whatever interfaces they name.
            @Override
            protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                throw new InvalidClassException("proxy", "unexpected class in cache");
            }
        };
    }

    /**
     * Restarts banner turning only when the home tab is the current one, using the same 3000 ms
     * interval as when banner data first arrives.
     */
    @Override
    public void onHostResume() {
        if (this.activity.tabHost.getCurrentTabTag().equals("home")) {
            banner.startTurning(3000);
        }
    }


    /**
     * Stops banner turning whichever tab is current.
     */
    @Override
    public void onHostPause() {
        banner.stopTurning();
    }

    /**
     * Serializes both lists to the same places the loaders read, choosing external storage when it
     * is mounted. A null list is written as a null object and loads back as null, which makes
     * setupViews skip setData at the next start. Any I/O error is logged and not rethrown.
     */
    @Override
    public void onHostDestroy() {
        // 保存当前数据
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File sdDir = Environment.getExternalStorageDirectory();// 获取SD卡根目录
                File marketDataFile = new File(sdDir, "home_market_data");
                File tradeTypeStatusFile = new File(sdDir, "trade_type_status_list");

                // Opening a FileOutputStream truncates the previous cache file before the new list
                // is written.
                FileOutputStream fos1 = new FileOutputStream(marketDataFile);
                FileOutputStream fos2 = new FileOutputStream(tradeTypeStatusFile);
                ObjectOutputStream oos1 = new ObjectOutputStream(fos1);
                ObjectOutputStream oos2 = new ObjectOutputStream(fos2);
                oos1.writeObject(marketDataList);
                oos2.writeObject(tradeTypeStatusList);
                fos1.close();
                fos2.close();
            } else {
                // MODE_PRIVATE puts the files in the app's own storage and overwrites earlier
                // copies.
                FileOutputStream fos1 = activity.openFileOutput("home_market_data", Context.MODE_PRIVATE);
                FileOutputStream fos2 = activity.openFileOutput("trade_type_status_list", Context.MODE_PRIVATE);

                ObjectOutputStream oos1 = new ObjectOutputStream(fos1);
                ObjectOutputStream oos2 = new ObjectOutputStream(fos2);

                oos1.writeObject(marketDataList);
                oos2.writeObject(tradeTypeStatusList);

                fos1.close();
                fos2.close();
            }
        } catch (Exception e) {
            MiscUtils.logException(e);
        }
    }

    /**
     * Looks up every view once through ViewUtils.findViewCached; setupViews and bindListeners
     * dereference these fields, so this must have run before them.
     */
    @Override
    protected void bindViews(View view) {
        this.appNameText = (TextView) ViewUtils.findViewCached(view, R.id.tv_app_name_tab_home);
        this.guideImage = (ImageView) ViewUtils.findViewCached(view, R.id.img_newer_guide_tab_home);
        this.officialNumberImage = (ImageView) ViewUtils.findViewCached(view, R.id.img_official_number_tab_home);
        this.refreshScrollView = (PullToRefreshScrollView) ViewUtils.findViewCached(view, R.id.pull_refresh_scrollview_tab_home);
        this.nationalFuturesText = (TextView) ViewUtils.findViewCached(view, R.id.tv_national_futures_tab_home);
        this.internationalFuturesText = (TextView) ViewUtils.findViewCached(view, R.id.tv_international_futures_tab_home);
        this.simulatedFuturesText = (TextView) ViewUtils.findViewCached(view, R.id.tv_simulated_futures_tab_home);
        this.liveText = (TextView) ViewUtils.findViewCached(view, R.id.tv_live_tab_home);
        this.banner = (ConvenientBanner) ViewUtils.findViewCached(view, R.id.cb_banner_tab_home);
        this.importMessageList = (CustomListView) ViewUtils.findViewCached(view, R.id.lv_import_message_review);
        this.tradeTypeEditImage = (ImageView) ViewUtils.findViewCached(view, R.id.iv_trade_type_edit);
        this.importTimeText = (TextView) ViewUtils.findViewCached(view, R.id.tv_import_message_review_time);
        this.importTimeLayout = (RelativeLayout) ViewUtils.findViewCached(view, R.id.rl_import_message_review_time);
        this.pageSizeText = (TextView) ViewUtils.findViewCached(view, R.id.tv_trade_type_pagesize);
        this.pointLayout = (LinearLayout) ViewUtils.findViewCached(view, R.id.ll_own_select_trade_type_point);
        this.viewPager = (ViewPager) ViewUtils.findViewCached(view, R.id.viewpager_own_select_trade_type);
    }

    @Override
    protected void setupViews() {
        // Calendar months are zero-based, hence the +1; on 5 March month becomes 3 and is stored
        // as "03", day 5 as "05".
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if (month < 10) {
            this.month = "0" + month;
        } else {
            this.month = String.valueOf(month);
        }
        if (day < 10) {
            this.day = "0" + day;
        } else {
            this.day = String.valueOf(day);
        }

        // Cached data is shown only when both lists are non-empty, since instantiateItem iterates
        // tradeTypeStatusList for every cell.
        this.marketDataList = this.loadMarketDataCache();
        this.tradeTypeStatusList = this.loadTradeTypeCache();
        if (marketDataList != null && marketDataList.size() > 0) {
            if (tradeTypeStatusList != null && tradeTypeStatusList.size() > 0)
                this.setData(this.marketDataList, this.tradeTypeStatusList);
        }
        // AppConfig.mode picks the title: 0 shows the plain app name, 1 adds a pre-release suffix,
        // 2 a test suffix; any other value leaves the layout's own text.
        if (AppConfig.mode == 0) {
            this.appNameText.setText(this.activity.getString(R.string.app_name));
        } else if (AppConfig.mode == 1) {
            this.appNameText.setText(this.activity.getString(R.string.app_name) + "(预发布)");
        } else if (AppConfig.mode == 2) {
            this.appNameText.setText(this.activity.getString(R.string.app_name) + "(测试)");
        }

        ILoadingLayout proxy = this.refreshScrollView.getLoadingLayoutProxy();
        // 设置下拉标签
        proxy.setPullLabel("下拉进行刷新");
        // 设置刷新的标签
        proxy.setRefreshingLabel("正在请求数据");
        // 设置释放时的标签
        proxy.setReleaseLabel("释放立即刷新");

        // Only pulling down from the top triggers a refresh.
        this.refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        this.refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {

                // Online, the edit icon disabled by an earlier offline tap is enabled again, home
                // data is reloaded and a commodity query is sent; offline, the spinner stays for
                // two seconds before it is ended and a toast is shown.
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    tradeTypeEditImage.setEnabled(true);
                    loadData();
                    try {
                            // This query's reply goes to the activity's handler, not to this
                            // fragment's handler.
                            ContractApi.queryCommodity(activity, "", activity.handler);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    refreshScrollView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            refreshScrollView.onRefreshComplete();
                            ToastUtils.showToast(activity, "当前网络已断开，请检查网络设置");
                        }
                    }, 2 * 1000);
                }
            }
        });

        // Banner image options: RGB_565 uses two bytes per pixel instead of four, images are
        // cached in memory and on disk, the default banner drawable is shown while loading, on
        // failure and for an empty URL, and images are stretched to the view.
        this.imageLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder b = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565);
        b.cacheInMemory(true);
        b.cacheOnDisk(true);
        // Clears a reused banner ImageView before loading, so the previous picture is not shown
        // while the new one loads.
        b.resetViewBeforeLoading(true);
        b.showImageForEmptyUri(R.drawable.img_banner_default);
        b.showImageOnFail(R.drawable.img_banner_default);
        b.showImageOnLoading(R.drawable.img_banner_default);
        b.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
        this.bannerOptions = b.build();
    }

    /**
     * Sends three requests whose replies are posted to this fragment's handler: the important-news
     * request, the banner request tagged 137, and the overseas product request tagged 142, which
     * is given a loading dialog. The news request is sent even offline, the other two only when
     * the network is available. Exceptions raised while sending are logged and not rethrown.
     */
    @Override
    protected void loadData() {
        try {
            // 重要回顾
            ApiRequests.getJinshiData(this.activity, "0", handler);
            // 轮播图接口
            if (NetworkUtils.isNetworkAvailable(this.activity)) {
                ApiClient.getInstance().postRequest(this.activity, "home/HomeAndroidPresent", null, false, 137, null, null, handler);
            }

            // 海外商品行情接口
            Dialog dialog = DialogUtils.createLoadingDialog(this.activity, 1);
            if (NetworkUtils.isNetworkAvailable(this.activity)) {
                ApiClient.getInstance().postRequest(this.activity, "Home/HomeAbroadProduct", null, false, 142, null, dialog, handler);
            }
        } catch (Exception e) {
            MiscUtils.logException(e);
        }
    }

    /**
     * All header shortcuts share one click listener; the fragment itself listens to the pager to
     * move the dots and to open or close the refresh gate.
     */
    @Override
    protected void bindListeners() {
        this.guideImage.setOnClickListener(onClickListener);
        this.officialNumberImage.setOnClickListener(onClickListener);
        this.nationalFuturesText.setOnClickListener(onClickListener);
        this.internationalFuturesText.setOnClickListener(onClickListener);
        this.simulatedFuturesText.setOnClickListener(onClickListener);
        this.liveText.setOnClickListener(onClickListener);
        this.tradeTypeEditImage.setOnClickListener(onClickListener);
        this.viewPager.addOnPageChangeListener(this);
    }

    /**
     * 获取行情
     *
     * @param beans 行情bean
     * @param status 品种交易状态
     */
    public void setData(ArrayList<ContractBean> beans, ArrayList<Instrument> status) {
        // Stores both lists for the pager cells and for onHostDestroy. The first call creates the
        // adapter and attaches it to the pager; later calls rebuild its pages in place. The final
        // notify is filtered by canRefresh, so an update that lands during a swipe changes the
        // adapter's data but leaves the pages on screen as they were.
        this.marketDataList = beans;
        this.tradeTypeStatusList = status;

        if (tradeTypeAdapter == null) {
            tradeTypeAdapter = new TradeTypePagerAdapter(beans);
            viewPager.setAdapter(tradeTypeAdapter);
        } else {
            tradeTypeAdapter.updateData(beans);
        }
        tradeTypeAdapter.notifyDataSetChanged();
    }

    /**
     * Null until the first setData, which uses that to decide between creating the adapter and
     * updating it.
     */
    public TradeTypePagerAdapter tradeTypeAdapter;

    /**
     * Shows the watched contracts as two pages of three cells on an endless pager: getCount is
     * Integer.MAX_VALUE and each position maps to a page by position modulo the page count. Page
     * views come from four cached horizontal layouts chosen by position modulo 4, and each cell
     * keeps a holder in its tag so views are found once.
     */
    public final class TradeTypePagerAdapter extends PagerAdapter {
        /**
         * Replaced by buildPages, which always returns two pages.
         */
        public ArrayList<ArrayList<ContractBean>> pages = new ArrayList<ArrayList<ContractBean>>();
        /**
         * Four cached page layouts chosen by position % 4; positions four apart share one layout,
         * which is detached from its old parent before being added again.
         */
        private LinearLayout[] itemLayouts = new LinearLayout[4];

        /**
         * 初始化Adapter的时候会把点状的图片初始化并设置第一页为选中状态
         */
        public TradeTypePagerAdapter(ArrayList<ContractBean> beans) {
            // Dots from any previous adapter are removed first, so the dot count always equals
            // pages.size(), which buildPages makes two.
            pages = this.buildPages(beans);
            int count = this.pages.size();
            pointLayout.removeAllViews();
            pointImages.clear();
            for (int i = 0; i < count; i++) {
                ImageView mPointImg = new ImageView(activity);
                mPointImg.setBackgroundResource(R.drawable.sky_blue_dot);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // setMargins takes pixels, so the gap between dots is 10 px whatever the screen
                // density.
                param.setMargins(10, 0, 0, 0);
                mPointImg.setLayoutParams(param);
                pointImages.add(mPointImg);
                pointLayout.setGravity(Gravity.CENTER);
                pointLayout.addView(mPointImg);
            }
            // 设置第一页为选中状态
            setPointSelected(0);
            // The page counter starts at 1/2; onPageSelected updates it afterwards.
            pageSizeText.setText("1/2");
        }

        /**
         * 构建用户的自选品种，默认给用户构建6个品种，如果品种列表中的品种不够，用余县的品种补上，
         * 然后默认把前3个放到第一页，后3个放到第二页
         */
        private ArrayList<ArrayList<ContractBean>> buildPages(ArrayList<ContractBean> beans) {
            // Names come from the saved watch list, or three default overseas contract names when
            // none is saved. Random contract names are then appended until there are six or every
            // contract's name is already listed; each pass either adds a new name or retries while
            // hasMissingName still finds one, so the loop ends once the list is full or complete.
            ArrayList<ArrayList<ContractBean>> pages = new ArrayList<ArrayList<ContractBean>>();
            ArrayList<ContractBean> firstPageBeans = new ArrayList<ContractBean>();
            ConfigPrefs configPrefs = ConfigPrefs.getInstance(activity);
            List<String> names = configPrefs.getTradeTypes();

            if (names == null || names.size() == 0) {
                names = new ArrayList<String>();
                names.add("美原油");
                names.add("美白银");
                names.add("美黄金");
            }

            Random random = new Random();
            // With an empty bean list hasMissingName is false, so random.nextInt(0), which would
            // throw, is never reached.
            while (names.size() < 6 && hasMissingName(beans, names)) {
                int pos = random.nextInt(beans.size());
                ContractBean bean = beans.get(pos);
                String name = bean.contractName;
                if (!names.contains(name)) {
                    names.add(name);
                }
            }

            // i is shared with the second-page loop, so page two starts at the first name the
            // first page did not consume. A name with no matching contract fills no slot. Example:
            // names A to F all present give page one A, B, C; the loop breaks at i = 3 and page
            // two takes D, E, F.
            int i = 0;
            for (; i < names.size(); i++) {

                String name = names.get(i);
                if (firstPageBeans.size() < 3) {
                    for (ContractBean bean : beans) {
                        if (name.equals(bean.contractName)) {
                            firstPageBeans.add(bean);
                            break;
                        }
                    }
                } else {
                    break;
                }

            }

            // When fewer than three names matched, each contract not already on the page is
            // appended in list order.
            if (firstPageBeans.size() < 3) {
                //如果第一页没有3个,则从bean里添加
                for (ContractBean bean : beans) {
                    if (!firstPageBeans.contains(bean)) {
                        firstPageBeans.add(bean);
                    }
                }
            }

            pages.add(firstPageBeans);
            // Built the same way from the remaining names, then topped up from the contracts not
            // already on this page, so a contract can appear on both pages.
            ArrayList<ContractBean> secondPageBeans = new ArrayList<ContractBean>();
            for (; i < names.size(); i++) {

                String name = names.get(i);
                if (secondPageBeans.size() < 3) {
                    for (ContractBean bean : beans) {
                        if (name.equals(bean.contractName)) {
                            secondPageBeans.add(bean);
                            break;
                        }
                    }
                } else {
                    break;
                }

            }

            if (secondPageBeans.size() < 3) {
                //如果第二页没有3个,则从bean里添加
                for (ContractBean bean : beans) {
                    if (!secondPageBeans.contains(bean)) {
                        secondPageBeans.add(bean);
                    }
                }
            }

            pages.add(secondPageBeans);

            return pages;
        }

        /**
         * True as soon as one contract's name is not in names; false for an empty list.
         */
        private boolean hasMissingName(ArrayList<ContractBean> beans, List<String> names) {
            for (ContractBean bean : beans) {
                if (!names.contains(bean.contractName)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Null or empty input is ignored and the current pages and dots stay. Otherwise pages and
         * dots are rebuilt as in the constructor, and the counter reads 1/2 with dot 0 marked
         * until the next onPageSelected.
         */
        public void updateData(ArrayList<ContractBean> beans) {
            if (beans != null && beans.size() > 0) {
                this.pages.clear();
                //重新修改自选品种,那么可能自选要清空
                this.pages = this.buildPages(beans);
                int count = this.pages.size();
                pointLayout.removeAllViews();
                pointImages.clear();
                for (int i = 0; i < count; i++) {
                    ImageView mPointImg = new ImageView(activity);
                    mPointImg.setBackgroundResource(R.drawable.sky_blue_dot);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    param.setMargins(10, 0, 0, 0);
                    mPointImg.setLayoutParams(param);
                    pointImages.add(mPointImg);
                    pointLayout.setGravity(Gravity.CENTER);
                    pointLayout.addView(mPointImg);
                }
                // 设置第一页为选中状态
                setPointSelected(0);
                pageSizeText.setText("1/2");
            }
        }

        /**
         * Only detaches the layout; it stays cached in itemLayouts for the next position that maps
         * to its slot.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Any int position is valid because instantiateItem folds it back with % pages.size() and
         * % 4.
         */
        @Override
        public int getCount() {
            // 设置成最大，使用户看不到边界
            return Integer.MAX_VALUE;
        }

        /**
         * POSITION_NONE makes every notify re-instantiate the visible pages, which is how new
         * quotes reach the cells.
         */
        @Override
        public int getItemPosition(Object object) {
            //每次都刷新
            return POSITION_NONE;
        }

        /**
         * Example: position 7 with two pages shows page 7 % 2 = 1, the second page, in layout slot
         * 7 % 4 = 3.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            final int pageIndex = position % this.pages.size();

            final int itemPageIndex = position % 4;

            LinearLayout layout = this.itemLayouts[itemPageIndex];
            if (layout == null) {//如果该页没有初始化布局，则先初始化布局
                MiscUtils.logVerbose("instantiateItem", "重新生成了item！");
                layout = new LinearLayout(HomeFragment.this.activity);
                layout.setGravity(Gravity.CENTER_HORIZONTAL);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                // Zero width with weight 1 makes the three cells share the row equally.
                for (int index = 0; index < 3; index++) {
                    View view = LayoutInflater.from(HomeFragment.this.activity).inflate(R.layout.item_own_select_trade_type, null);
                    layout.addView(view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
                }
                this.itemLayouts[itemPageIndex] = layout;
            } else if (layout.getParent() != null) {//每次生成layout都判断一下父布局，有父布局的先移除
                // A reused layout may still be attached to the pager; adding a view that already
                // has a parent would throw IllegalStateException at the addView below.
                ViewGroup parent = (ViewGroup) layout.getParent();
                parent.removeView(layout);
            }
            // 获取data的index
            for (int index = 0; index < 3; index++) {
                final View view = layout.getChildAt(index);
                // A holder is created once per cell view and then reused. Its click listener
                // captures pageIndex from the first binding; because 4 is a multiple of the two
                // pages, a given layout slot always shows the same page, so that captured index
                // stays right when the slot is reused. The bean itself is read from the current
                // pages list at click time.
                TradeTypeItemHolder holder = (TradeTypeItemHolder) view.getTag();//获取Tag
                if (holder == null) {
                    MiscUtils.logVerbose("instantiateItem", "FBI了");
                    holder = new TradeTypeItemHolder();
                    holder.nameText = (TextView) ViewUtils.findViewCached(view, R.id.tv_own_select_trade_type_name);
                    holder.lastPriceText = (TextView) ViewUtils.findViewCached(view, R.id.tv_own_select_trade_type_last_data);
                    holder.stateText = (TextView) ViewUtils.findViewCached(view, R.id.tv_own_select_trade_type_state);
                    holder.changeText = (TextView) ViewUtils.findViewCached(view, R.id.tv_own_select_trade_type_change);
                    final int contractIndex = index;
                    holder.clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent contractDetailIntent = new Intent(activity, ContractDetailActivity.class);
                            // 商品合约
                            // 品种
                            ContractBean bean = pages.get(pageIndex).get(contractIndex);
                            // The clicked contract is passed both as separate extras and as the
                            // whole bean under contractBean.
                            contractDetailIntent.putExtra("contract_code", bean.contractCode);
                            contractDetailIntent.putExtra("contract_name", bean.contractName);
                            contractDetailIntent.putExtra("code", bean.code);

                            contractDetailIntent.putExtra("amount", bean.amount);

                            // 合约行情详情界面需要的商品信息
                            contractDetailIntent.putExtra("contract_index", bean.lastPrice);
                            contractDetailIntent.putExtra("md_profit_loss", bean.mdZhangDie);
                            contractDetailIntent.putExtra("md_profit_loss_percent", bean.mdZhangDieFu);
                            contractDetailIntent.putExtra("bidVolume", bean.bidVolume);
                            contractDetailIntent.putExtra("askVolume", bean.askVolume);
                            contractDetailIntent.putExtra("bidPrice", bean.bidPrice);
                            contractDetailIntent.putExtra("askPrice", bean.askPrice);
                            contractDetailIntent.putExtra("contract_type", bean.contractType);
                            contractDetailIntent.putExtra("closeTime", bean.closeTime);
                            contractDetailIntent.putExtra("tradeTime", bean.tradeTime);
                            // trade_type is set to 1 for every cell opened from this pager.
                            contractDetailIntent.putExtra("trade_type", 1);
                            contractDetailIntent.putExtra("moneyRate", bean.moneyRate);
                            contractDetailIntent.putExtra("riskRate", bean.riskRate);
                            contractDetailIntent.putExtra("updateTime", bean.updateTime);
                            contractDetailIntent.putExtra("contractBean", bean);

                            activity.startActivity(contractDetailIntent);
                        }
                    };
                }

                // Change is last price minus previous close and the percent is relative to the
                // close. Example: last 52.5 and close 50 give change 2.5 and plPercent 5.0, and
                // the text gets a plus sign before both numbers.
                ContractBean bean = this.pages.get(pageIndex).get(index);
                String name = bean.contractName;
                double currentPrice = bean.lastPrice;
                double yesterdayPrice = bean.closePrice;
                double change = currentPrice - yesterdayPrice;
                double plPercent = 100.0 * change / yesterdayPrice;
                holder.nameText.setText(name);
                holder.lastPriceText.setText(MiscUtils.formatDecimal(currentPrice));
                // A change of exactly zero takes the else branch, so it has no plus sign.
                if (change > 0) {
                    String temp = "+" + MiscUtils.formatDecimal(change) + "(+" + MiscUtils.formatNumber(plPercent) + "%)";
                    holder.changeText.setText(temp);
                } else {
                    String temp = MiscUtils.formatDecimal(change) + "(" + MiscUtils.formatNumber(plPercent) + "%)";
                    holder.changeText.setText(temp);
                }

                // Red for rising or unchanged prices, green for falling ones; the test is >= 0, so
                // zero is red.
                if (change >= 0.0) {
                    holder.changeText.setTextColor(activity.getResources().getColor(R.color.dark_red));
                    holder.lastPriceText.setTextColor(activity.getResources().getColor(R.color.dark_red));
                } else {
                    holder.changeText.setTextColor(activity.getResources().getColor(R.color.dark_green));
                    holder.lastPriceText.setTextColor(activity.getResources().getColor(R.color.dark_green));
                }
                // Cleared first so a reused cell whose contract has no status entry shows no stale
                // label; if several entries share the name, the last one wins.
                holder.stateText.setText("");
                for (Instrument instrument : tradeTypeStatusList) {
                    if (instrument.name.equals(bean.contractName)) {
                        if (instrument.status == 1) {
                            holder.stateText.setText("交易中");
                            holder.stateText.setEnabled(true);
                        } else {
                            holder.stateText.setText("已休市");
                            holder.stateText.setEnabled(false);
                        }
                    }
                }

                // The holder's listener and the tag are set again on every bind, even though the
                // holder is new only on first use.
                view.setOnClickListener(holder.clickListener);
                view.setTag(holder);
            }
            container.addView(layout);
            return layout;
        }

        /**
         * instantiateItem returns the layout itself, so an identity comparison is enough.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Skipped while canRefresh is false, that is while the pager is dragged or settling; a
         * skipped update shows only when a later notify arrives while the pager is idle.
         */
        @Override
        public void notifyDataSetChanged() {
            if (canRefresh) {
                super.notifyDataSetChanged();
                MiscUtils.logVerbose("mCanRefresh", "刷新了");
            }
        }

        /**
         * View references for one contract cell plus the listener created on its first binding,
         * stored as the cell's tag.
         */
        final class TradeTypeItemHolder {

            TextView nameText;
            TextView changeText;
            TextView lastPriceText;
            TextView stateText;
            View.OnClickListener clickListener;
        }
    }

    /**
     * Holder for one banner page: createView makes a stretched ImageView and UpdateUI loads the
     * bean's image into it and attaches click handling.
     */
    final class BannerHolder implements CBPageAdapter.Holder {

        private ImageView imageView;

        @Override
        public void UpdateUI(Context context, final int position, final Object data) {
            // Does nothing while imageLoader is null, i.e. before setupViews has run.
            final BannerBean bannerBean = (BannerBean) data;
            if (imageLoader != null) {
                imageLoader.displayImage(bannerBean.url, imageView, bannerOptions);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (!StringUtils.isNullOrEmpty(bannerBean.link)) {
                                // A link ending in ? or & expects parameters appended: a logged-in
                                // user gets the decrypted token and ver=android added, so a link
                                // ending in ?a=1& gains token=...&ver=android; a logged-out user
                                // is sent to the login screen with this class's name as the intent
                                // action. Any other link opens unchanged.
                                if (bannerBean.link.endsWith("?") || bannerBean.link.endsWith("&")) {
                                    if (userSession.isLogin()) {
                                        Intent bannerDetailIntent = new Intent(activity, WebViewHelpActivity.class);
                                        String token = CryptoUtils.decryptDes(userSession.getAuthToken());
                                        String url = bannerBean.link;
                                        url += "token=" + token + "&ver=android";
                                        bannerDetailIntent.putExtra("url", url);
                                        bannerDetailIntent.putExtra("title", bannerBean.title);
                                        activity.startActivity(bannerDetailIntent);
                                    } else {
                                        Intent intent = new Intent(activity, LoginActivity.class);
                                        intent.setAction(HomeFragment.class.getName());
                                        activity.startActivity(intent);
                                    }
                                } else {
                                    Intent bannerDetailIntent = new Intent(activity, WebViewHelpActivity.class);
                                    String url = bannerBean.link;
                                    bannerDetailIntent.putExtra("url", url);
                                    bannerDetailIntent.putExtra("title", bannerBean.title);
                                    activity.startActivity(bannerDetailIntent);
                                }
                            }
                        } catch (Exception e) {
                            // Any exception while building or starting the intent is logged and
                            // the click does nothing.
                            MiscUtils.logException(e);
                        }
                    }
                });
            }
        }

        /**
         * FIT_XY stretches the picture to the banner bounds, matching the EXACTLY_STRETCHED option
         * used when decoding.
         */
        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }
    }

    /**
     * Created with the no-argument constructor, so messages are handled on the looper of the
     * thread that built this fragment; msg.obj carries the reply as JSON text.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Banner reply: each entry of ResultData.List becomes a BannerBean; a missing
                // ResultData or List, or any other parse error, is caught and logged.
                case 137:
                    try {
                        HomeFragment.this.bannerList.clear();
                        JSONObject json = JSONObject.parseObject(msg.obj.toString());
                        JSONArray array = json.getJSONObject("ResultData").getJSONArray("List");
                        // Only a non-empty list reconfigures the banner; setPages receives the
                        // bannerList instance itself, which is cleared at the start of this case.
                        if (!array.isEmpty()) {
                            for (int index = 0, size = array.size(); index < size; index++) {
                                JSONObject part = array.getJSONObject(index);
                                BannerBean bean = new BannerBean(part.getString("Title"),
                                        part.getString("Link"), part.getString("Desc"), part.getString("Url"),
                                        part.getString("ActivityContent"));
                                HomeFragment.this.bannerList.add(bean);
                            }

                            //设置轮播图
                            banner.setPages(new CBViewHolderCreator() {
                                @Override
                                public Object createHolder() {
                                    return new BannerHolder();
                                }
                            }, HomeFragment.this.bannerList);
                            banner.setPageIndicator(new int[]{R.drawable.img_page_indicator,
                                    R.drawable.img_page_indicator_focused});

                            //设置翻页的效果
                            banner.setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);

                            // 开始自动翻页
                            banner.startTurning(3000);

                            // The fragment becomes the activity's lifecycleListener only here,
                            // after a non-empty banner list has been shown.
                            activity.lifecycleListener = HomeFragment.this;
                        }

                    } catch (Exception e) {
                        MiscUtils.logException(e);
                    }
                    break;
                // News reply: a running pull-to-refresh is ended first, then the messages are
                // replaced by the elements of the ResultData array; an empty array leaves the list
                // view's adapter and the date layout as they were.
                case 181:
                    if (HomeFragment.this.refreshScrollView.isRefreshing()) {
                        HomeFragment.this.refreshScrollView.onRefreshComplete();
                    }
                    HomeFragment.this.importMessages.clear();
                    JSONObject json = JSONObject.parseObject(msg.obj.toString());
                    JSONArray array = json.getJSONArray("ResultData");
                    if (!array.isEmpty()) {
                        for (int index = 0, size = array.size(); index < size; index++) {
                            Object part = array.get(index);
                            HomeFragment.this.importMessages.add(part);
                        }

                        // Day above month, e.g. "05", a line break, then "03月".
                        importTimeText.setText(day + "\n" + month + "月");
                        // A new adapter is set on every reply instead of updating the previous
                        // one.
                        ImportantMessageAdapter adapter = new ImportantMessageAdapter(HomeFragment.this.importMessages);
                        HomeFragment.this.importMessageList.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        importTimeLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Opens the refresh gate only when the pager is idle; dragging and settling both close it.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                canRefresh = true;
                break;

            default:
                canRefresh = false;
                break;
        }
    }

    /**
     * Left empty; the dots change only in onPageSelected.
     */
    @Override
    public void onPageScrolled(int pos, float offset, int offsetInPixels) {
    }

    /**
     * 页面滑动时监听点的变化
     */
    @Override
    public void onPageSelected(int index) {
        // With two dots this is index % 2, matching instantiateItem's page choice: even positions
        // are the first page and odd ones the second, so index 5 marks dot 1 and shows 2/2.
        int pointIndex = index % pointImages.size();
        setPointSelected(pointIndex);
        if (pointIndex == 0) {
            pageSizeText.setText("1/2");
        } else {
            pageSizeText.setText("2/2");
        }
    }
}
