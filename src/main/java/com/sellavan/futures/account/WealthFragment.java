/*
 * Builds the wealth tab of the "me" page: bindViews looks up the views, setupViews fills defaults
 * and wires pull-to-refresh, and bindListeners attaches one shared click listener. Requests are
 * given handler, whose switch on msg.what parses JSON replies into the balance line and the trade
 * statistics. totalVolume and winVolume persist between messages: the 133 branch resets and
 * recomputes them, and the 132 branch adds to totalVolume and renders the volume and win rate. The
 * collapsible statistics block is driven by expanded and tradeDetailHeight, which ExpandAnimation
 * reads each frame. The profile header shows the nickname and a portrait file named after the
 * decrypted phone number.
 */
package com.sellavan.futures.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.sellavan.common.CryptoUtils;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.NetworkUtils;
import com.sellavan.common.RoundedBitmapUtils;
import com.sellavan.common.StringUtils;
import com.sellavan.common.ToastUtils;
import com.sellavan.common.ViewUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.activity.CouponExchangeActivity;
import com.sellavan.futures.activity.LoginActivity;
import com.sellavan.futures.activity.MainActivity;
import com.sellavan.futures.activity.MessageListActivity;
import com.sellavan.futures.activity.MoneyDetailActivity;
import com.sellavan.futures.activity.MyCouponActivity;
import com.sellavan.futures.activity.MyPointActivity;
import com.sellavan.futures.activity.PersonalDetailActivity;
import com.sellavan.futures.activity.PointExchangeAreaActivity;
import com.sellavan.futures.activity.RechargeActivity;
import com.sellavan.futures.activity.SystemSettingActivity;
import com.sellavan.futures.activity.TaskCenterActivity;
import com.sellavan.futures.activity.TradeRecordActivity;
import com.sellavan.futures.activity.TuiGuangActivity;
import com.sellavan.futures.activity.WithdrawActivity;
import com.sellavan.futures.h.Refreshable;
import com.sellavan.futures.net.ApiRequests;
import com.sellavan.futures.net.TradeRequests;
import com.sellavan.futures.util.ConfigPrefs;
import com.sellavan.futures.util.UserPrefs;

import java.io.File;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * "我的" 中的财富
 */
public final class WealthFragment extends TabContentView implements Refreshable {
    /**
     * 充值、提现
     */
    private TextView           rechargeView, withdrawView;

    /**
     * 交易统计
     */
    private TextView           totalTradeView, dayProfitView, winPercentView, realizeProfitView;

    /**
     * 交易记录
     */
    private TextView           tradeRecordView;

    /**
     * 资金明细
     */
    private TextView           moneyDetailView;

    /**
     * 个人资料
     */
    private TextView           personalDetailView;

    /**
     * 我的推广
     */
    private TextView           tuiguangView;

    /**
     * 我的积分
     */
    private TextView           myPointView;

    /**
     * 我的优惠券
     */
    private TextView           myCouponView;

    /**
     * 系统设置
     */
    private RelativeLayout     systemSettingLayout;

    /**
     * 任务中心
     */
    private TextView           taskCenterView;

    /**
     * 消息中心
     */
    private TextView           messageCenterView;

    /**
     * 点券兑换
     */
    private TextView           couponExchangeView;

    /**
     * 积分兑换
     */
    private TextView           pointCenterView;

    /**
     * 用户基本信息
     */
    private RelativeLayout     personalInfoLayout;

    /**
     * 红点提示
     */
    public TextView            redDotView;

    /**
     * 手机号码
     */
    public TextView            phoneNumberView;

    /**
     * 总资产
     */
    public TextView            accountMoneyView;

    /**
     * 指示三角
     */
    private ImageView          indicatorImage;

    /**
     * 交易统计展开项
     */
    LinearLayout               tradeDetailLayout;

    /**
     * 用户退出
     */
    TextView                   logoutView;

    /**
     * 下拉刷新组件
     */
    PullToRefreshScrollView    refreshLayout;

    /**
     * Read by refreshProfile for the nickname and the stored, encrypted phone number; obtained
     * once in the constructor.
     */
    private UserPrefs          userData;

    /**
     * Queried only in setupViews, where isWifiAlwaysOpen returning false makes the red dot
     * visible.
     */
    private ConfigPrefs        sessionUtil;

    /**
     * 退出时用于清除用户数据
     */
    UserPrefs                  userStore;

    /**
     * Open state of the trade statistics block. The click listener toggles it before each
     * ExpandAnimation starts, and the animation reads it every frame, which is why it is
     * package-private.
     */
    boolean                    expanded        = false;

    /**
     * Full height of the statistics block, measured after the first layout pass in setupViews.
     * Until that runnable runs it stays 0, so an ExpandAnimation started earlier animates between
     * 0 and 0.
     */
    int                        tradeDetailHeight = 0;

    /**
     * 总交易量,总盈利交易量
     */
    private int                totalVolume       = 0, winVolume = 0;

    /**
     * 用户头像显示
     */
    private ImageView          portraitImage, defaultPortraitImage;

    /**
     * 用户昵称
     */
    private TextView           nicknameView;

    /**
     * 用户头像储存目录
     */
    private String             portraitDir     = android.os.Environment.getExternalStorageDirectory() + "/portrait";

    /**
     * 用户头像储存路径
     */
    private String             portraitPath    = "";

    /**
     * 处理请求结果
     */
    @SuppressLint("HandlerLeak")
    public Handler             handler         = new Handler() {
                                                   // The no-argument Handler constructor binds the
                                                   // looper of the thread that creates the fragment.
                                                   // Every branch reads msg.obj through toString as
                                                   // JSON, and most catch and log their own exceptions,
                                                   // so a malformed reply leaves the remaining views as
                                                   // they were.
                                                   @Override
                                                   public final void handleMessage(Message msg) {
                                                       switch (msg.what) {
                                                           // 账户余额
                                                           case 108 :
                                                               try {
                                                                   // The pull-to-refresh header is completed before
                                                                   // parsing, so the spinner stops even when the reply
                                                                   // cannot be parsed.
                                                                   if (WealthFragment.this.refreshLayout.isRefreshing()) {
                                                                       WealthFragment.this.refreshLayout.onRefreshComplete();
                                                                   }
                                                                   JSONObject obj = JSONObject.parseObject(msg.obj
                                                                           .toString());
                                                                   // Expects ResultData to be an object whose Balance
                                                                   // is a decimal string; a missing field makes
                                                                   // parseDouble throw, and the catch below only logs
                                                                   // it.
                                                                   JSONObject jobj = obj.getJSONObject("ResultData");
                                                                   String str1 = jobj.getString("Balance");
                                                                   // BigDecimal.valueOf goes through Double.toString,
                                                                   // so "1234.565" rounds half-up at two places to
                                                                   // 1234.57 before trimTrailingZeros; the result is
                                                                   // prefixed with the total-assets label and suffixed
                                                                   // with the currency unit.
                                                                   WealthFragment.this.accountMoneyView.setText("资产总值: " +
                                                                           MiscUtils.trimTrailingZeros((BigDecimal.valueOf(
                                                                                   Double.parseDouble(str1)))
                                                                                   .setScale(2, BigDecimal.ROUND_HALF_UP)
                                                                                   .toString()) + "元");
                                                               } catch (Exception e) {
                                                                   MiscUtils.logException(e);
                                                               }
                                                               break;
                                                           // 累加交易量并刷新胜率
                                                           case 132 :
                                                               try {
                                                                   JSONObject obj = JSONObject.parseObject(msg.obj
                                                                           .toString());
                                                                   // Without ResultData the running totals are shown as
                                                                   // they currently stand.
                                                                   if (!obj.containsKey("ResultData")) {
                                                                       WealthFragment.this.totalTradeView
                                                                               .setText(WealthFragment.this.totalVolume +
                                                                                       "手");
                                                                       // Double division with totalVolume 0 gives 0.0 / 0 =
                                                                       // NaN, which is why the formatted text is checked
                                                                       // right after.
                                                                       WealthFragment.this.winPercentView.setText(MiscUtils
                                                                               .formatNumber((double) WealthFragment.this.winVolume /
                                                                                       WealthFragment.this.totalVolume * 100) +
                                                                               "%");
                                                                       // Replaces text reading NaN% with 0%, so an account
                                                                       // with no counted volume shows a zero rate.
                                                                       if (WealthFragment.this.winPercentView.getText()
                                                                               .toString().equalsIgnoreCase(
                                                                                       "NaN%")) {
                                                                           WealthFragment.this.winPercentView
                                                                                   .setText("0%");
                                                                       }
                                                                   } else {
                                                                       // Adds the opVolume of each entry with tradeStatus
                                                                       // 14 onto the current totalVolume, while winVolume
                                                                       // stays as the 133 branch left it. For example,
                                                                       // winVolume 3 and totalVolume 4 beforehand plus one
                                                                       // matching entry of volume 2 gives 3.0 / 6 * 100 =
                                                                       // 50.
                                                                       JSONArray jsonArray = obj.getJSONArray("ResultData");
                                                                       if (!jsonArray.isEmpty()) {
                                                                           int size = jsonArray.size();
                                                                           for (int i = 0; i < size; i++) {
                                                                               JSONObject jobj = jsonArray.getJSONObject(i);
                                                                               if (jobj.getIntValue("tradeStatus") == 14) {
                                                                                   WealthFragment.this.totalVolume +=
                                                                                           jobj.getIntValue("opVolume");
                                                                               }
                                                                           }
                                                                           // Shown only when the array is non-empty; entries
                                                                           // with other statuses add nothing but still trigger
                                                                           // the redraw.
                                                                           WealthFragment.this.totalTradeView
                                                                                   .setText(WealthFragment.this.totalVolume +
                                                                                           "手");
                                                                           WealthFragment.this.winPercentView
                                                                                   .setText(MiscUtils
                                                                                           .formatNumber(
                                                                                                   (double) WealthFragment.this.winVolume /
                                                                                                           WealthFragment.this.totalVolume *
                                                                                                           100) + "%");
                                                                           if (WealthFragment.this.winPercentView
                                                                                   .getText().toString()
                                                                                   .equalsIgnoreCase("NaN%")) {
                                                                               WealthFragment.this.winPercentView
                                                                                       .setText("0%");
                                                                           }
                                                                       } else {
                                                                           // An empty array redraws the current totals, with
                                                                           // the same NaN guard as the other paths.
                                                                           WealthFragment.this.totalTradeView
                                                                                   .setText(WealthFragment.this.totalVolume +
                                                                                           "手");
                                                                           WealthFragment.this.winPercentView.setText(MiscUtils
                                                                                   .formatNumber((double) WealthFragment.this.winVolume /
                                                                                           WealthFragment.this.totalVolume * 100) +
                                                                                   "%");
                                                                           if (WealthFragment.this.winPercentView
                                                                                   .getText().toString()
                                                                                   .equalsIgnoreCase("NaN%")) {
                                                                               WealthFragment.this.winPercentView
                                                                                       .setText("0%");
                                                                           }
                                                                       }
                                                                   }
                                                               } catch (Exception e) {
                                                                   MiscUtils.logException(e);
                                                               }
                                                               break;
                                                           // 交易统计
                                                           case 133 :
                                                               // Skips all work when bindViews has not yet filled
                                                               // the views, which avoids a null dereference.
                                                               if (WealthFragment.this.totalTradeView != null) {
                                                                   try {
                                                                       JSONObject obj = JSONObject.parseObject(msg.obj
                                                                               .toString());
                                                                       // With no ResultData, all four statistics are reset
                                                                       // to their zero text; totalVolume and winVolume keep
                                                                       // their old values.
                                                                       if (!obj.containsKey("ResultData")) {
                                                                           WealthFragment.this.totalTradeView
                                                                                   .setText("0手");
                                                                           WealthFragment.this.dayProfitView
                                                                                   .setText("0元");
                                                                           WealthFragment.this.winPercentView
                                                                                   .setText("0%");
                                                                           WealthFragment.this.realizeProfitView
                                                                                   .setText("0元");
                                                                       } else {
                                                                           JSONArray arr = obj.getJSONArray("ResultData");
                                                                           if (!arr.isEmpty()) {
                                                                               int size = arr.size();
                                                                               // Both counters are reset here only, so this branch
                                                                               // is where a fresh statistics pass starts.
                                                                               WealthFragment.this.totalVolume = 0;
                                                                               WealthFragment.this.winVolume = 0;
                                                                               double currentProfitLoss = 0, realizeProfitLoss = 0;
                                                                               long currentTime, tradeTime;
                                                                               Calendar c = null;
                                                                               // Midnight at the start of today in GMT+8 gives the
                                                                               // cutoff for day profit; milliseconds are not set,
                                                                               // so they keep the value current at the time of the
                                                                               // call.
                                                                               c = Calendar.getInstance();
                                                                               c.setTimeZone(TimeZone
                                                                                       .getTimeZone("GMT+8"));
                                                                               c.set(Calendar.HOUR_OF_DAY, 0);
                                                                               c.set(Calendar.MINUTE, 0);
                                                                               c.set(Calendar.SECOND, 0);
                                                                               currentTime = c
                                                                                       .getTimeInMillis();
                                                                               // Example: entries (status 14, volume 2, income 50,
                                                                               // today), (status 14, volume 1, income -20,
                                                                               // yesterday) and (status 3, volume 5) give
                                                                               // totalVolume 3, winVolume 2, realized 30 and day
                                                                               // profit 50.
                                                                               for (int i = 0; i < size; i++) {
                                                                                   JSONObject temp = arr.getJSONObject(i);
                                                                                   // Only tradeStatus 14 entries count; all others are
                                                                                   // ignored for volume, profit and time.
                                                                                   if (temp.getIntValue("tradeStatus") == 14) {
                                                                                       int volume = temp
                                                                                               .getIntValue("opVolume");
                                                                                       WealthFragment.this.totalVolume +=
                                                                                               volume;
                                                                                       // Every counted income adds to realized profit. A
                                                                                       // strictly positive income adds the entry's whole
                                                                                       // volume to winVolume, so a zero income counts as
                                                                                       // traded but not won.
                                                                                       double tradeProfit = temp
                                                                                               .getDouble("income");
                                                                                       realizeProfitLoss +=
                                                                                               tradeProfit;
                                                                                       if (tradeProfit > 0) {
                                                                                           WealthFragment.this.winVolume +=
                                                                                                   volume;
                                                                                       }
                                                                                       // time is parsed as a long and compared with
                                                                                       // Calendar milliseconds, so it is treated as epoch
                                                                                       // milliseconds; a non-numeric value throws and
                                                                                       // aborts the loop before any view is written.
                                                                                       tradeTime = Long
                                                                                               .parseLong(temp
                                                                                                       .getString("time"));
                                                                                       // Strictly later than midnight counts toward today;
                                                                                       // a trade stamped exactly at the cutoff does not.
                                                                                       if (tradeTime >
                                                                                               currentTime) {
                                                                                           currentProfitLoss +=
                                                                                                   tradeProfit;
                                                                                       }
                                                                                   }
                                                                               }
                                                                               // Only the two profit views are written in this
                                                                               // branch; the volume and win-rate views are left for
                                                                               // the 132 branch, which renders the fields computed
                                                                               // here.
                                                                               WealthFragment.this.dayProfitView
                                                                                       .setText(MiscUtils
                                                                                               .formatDecimal(
                                                                                                       currentProfitLoss) +
                                                                                               "元");
                                                                               WealthFragment.this.realizeProfitView
                                                                                       .setText(MiscUtils
                                                                                               .formatDecimal(
                                                                                                       realizeProfitLoss) +
                                                                                               "元");
                                                                               // A follow-up scheme request with the same handler
                                                                               // is issued after the totals are computed.
                                                                               TradeRequests
                                                                                       .requestScheme(activity,
                                                                                               "", 1, 1, 1, 10, null,
                                                                                               handler);
                                                                           } else {
                                                                               // An empty array zeroes the four views but, unlike
                                                                               // the other path, leaves totalVolume and winVolume
                                                                               // untouched.
                                                                               WealthFragment.this.totalTradeView
                                                                                       .setText("0手");
                                                                               WealthFragment.this.dayProfitView
                                                                                       .setText("0元");
                                                                               WealthFragment.this.winPercentView
                                                                                       .setText("0%");
                                                                               WealthFragment.this.realizeProfitView
                                                                                       .setText("0元");
                                                                           }
                                                                       }
                                                                   } catch (Exception e) {
                                                                       MiscUtils.logException(e);
                                                                   }
                                                               }
                                                               break;
                                                           // 退出登录
                                                           case 109 :
                                                               // The stored user is cleared before the exit
                                                               // broadcast is sent and the login screen is opened,
                                                               // so anything started by those two steps already
                                                               // sees the cleared preferences.
                                                               ToastUtils.showToast(WealthFragment.this.activity,
                                                                       "恭喜您，退出成功");
                                                               WealthFragment.this.userStore.clearUser();
                                                               Intent logoutIntent = new Intent(
                                                                       "com.sellavan.futures.ACTION_EXIT_ACCOUNT");
                                                               WealthFragment.this.activity
                                                                       .sendBroadcast(logoutIntent);
                                                               Intent intent = new Intent(
                                                                       WealthFragment.this.activity,
                                                                       LoginActivity.class);
                                                               intent.setAction(SystemSettingActivity.class.getName());
                                                               WealthFragment.this.activity.startActivity(intent);
                                                               break;
                                                           default :
                                                               break;
                                                       }
                                                   }
                                               };

    /**
     * One listener is shared by every clickable view registered in bindListeners. It dispatches on
     * view id, and most ids simply start the matching activity from the hosting MainActivity.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
                                                   @Override
                                                   public final void onClick(View v) {
                                                       switch (v.getId()) {
                                                           // The profile header and the personal detail entry
                                                           // both open PersonalDetailActivity.
                                                           case R.id.rl_personal_information_tab_wealth : {
                                                               Intent intent = new Intent(WealthFragment.this.activity,
                                                                       PersonalDetailActivity.class);
                                                               WealthFragment.this.activity.startActivity(intent);
                                                               break;
                                                           }
                                                           // The arrow and the block itself share the toggle,
                                                           // so a tap on either opens or closes the statistics.
                                                           case R.id.img_indictor_tab_wealth :
                                                           case R.id.ll_trade_detail_tab_wealth : {
                                                               WealthFragment.this.expanded =
                                                                       !WealthFragment.this.expanded;
                                                               // Cancels an ExpandAnimation still running from an
                                                               // earlier tap, so two animations never write the
                                                               // height at once.
                                                               WealthFragment.this.tradeDetailLayout.clearAnimation();
                                                               if (WealthFragment.this.expanded) {
                                                                   // Rotates the arrow 180 degrees about its own centre
                                                                   // over 300 ms; fillAfter keeps it pointing the new
                                                                   // way once the animation ends.
                                                                   RotateAnimation animation = new RotateAnimation(0,
                                                                           180,
                                                                           Animation.RELATIVE_TO_SELF,
                                                                           0.5f,
                                                                           Animation.RELATIVE_TO_SELF, 0.5f);
                                                                   animation.setDuration(300);
                                                                   animation.setFillAfter(true);
                                                                   WealthFragment.this.indicatorImage
                                                                           .startAnimation(animation);
                                                                   // "0手" is the default text from setupViews, so the
                                                                   // first expand fetches statistics; once a nonzero
                                                                   // volume is shown, later expands reuse it without a
                                                                   // new request.
                                                                   if (WealthFragment.this.totalTradeView.getText()
                                                                           .toString().equals("0手")) {
                                                                       try {
                                                                           TradeRequests.requestScheme(activity, null,
                                                                                   1, 2,
                                                                                   1,
                                                                                   Integer.MAX_VALUE,
                                                                                   null, handler);
                                                                       } catch (Exception e) {
                                                                           MiscUtils.logException(e);
                                                                       }
                                                                   }
                                                               } else {
                                                                   // Reverses the arrow from 180 back to 0 degrees with
                                                                   // the same 300 ms duration and fill.
                                                                   RotateAnimation animation = new RotateAnimation(180,
                                                                           0,
                                                                           Animation.RELATIVE_TO_SELF,
                                                                           0.5f,
                                                                           Animation.RELATIVE_TO_SELF, 0.5f);
                                                                   animation.setDuration(300);
                                                                   animation.setFillAfter(true);
                                                                   WealthFragment.this.indicatorImage
                                                                           .startAnimation(animation);
                                                               }
                                                               // Built after expanded has been flipped, so the
                                                               // animation already reads the new state; its 300 ms
                                                               // matches the arrow rotation.
                                                               Animation eAnimation = new ExpandAnimation(
                                                                       WealthFragment.this);
                                                               eAnimation.setDuration(300);
                                                               WealthFragment.this.tradeDetailLayout
                                                                       .startAnimation(eAnimation);
                                                               break;
                                                           }
                                                           case R.id.tv_recharge_tab_wealth : {
                                                               Intent intent = new Intent(WealthFragment.this.activity,
                                                                       RechargeActivity.class);
                                                               WealthFragment.this.activity.startActivity(intent);
                                                               break;
                                                           }
                                                           case R.id.tv_withdraw_tab_wealth : {
                                                               Intent intent = new Intent(WealthFragment.this.activity,
                                                                       WithdrawActivity.class);
                                                               WealthFragment.this.activity.startActivity(intent);
                                                               break;
                                                           }
                                                           case R.id.tv_money_detail_tab_wealth : {
                                                               Intent intent = new Intent(WealthFragment.this.activity,
                                                                       MoneyDetailActivity.class);
                                                               WealthFragment.this.activity.startActivity(intent);
                                                               break;
                                                           }
                                                           case R.id.tv_trade_record_tab_wealth : {
                                                               Intent intent = new Intent(WealthFragment.this.activity,
                                                                       TradeRecordActivity.class);
                                                               WealthFragment.this.activity.startActivity(intent);
                                                               break;
                                                           }
                                                           case R.id.tv_tuiguang_tab_wealth : {
                                                               Intent intent = new Intent(WealthFragment.this.activity,
                                                                       TuiGuangActivity.class);
                                                               WealthFragment.this.activity.startActivity(intent);
                                                               break;
                                                           }
                                                           case R.id.tv_my_point_tab_wealth : {
                                                               Intent intent = new Intent(WealthFragment.this.activity,
                                                                       MyPointActivity.class);
                                                               WealthFragment.this.activity.startActivity(intent);
                                                               break;
                                                           }
                                                           case R.id.tv_my_coupon_tab_wealth : {
                                                               Intent intent = new Intent(WealthFragment.this.activity,
                                                                       MyCouponActivity.class);
                                                               WealthFragment.this.activity.startActivity(intent);
                                                               break;
                                                           }
                                                           case R.id.rl_system_setting_tab_wealth : {
                                                               Intent intent = new Intent(WealthFragment.this.activity,
                                                                       SystemSettingActivity.class);
                                                               WealthFragment.this.activity.startActivity(intent);
                                                               break;
                                                           }
                                                           case R.id.tv_personal_detail_tab_wealth : {
                                                               Intent intent = new Intent(WealthFragment.this.activity,
                                                                       PersonalDetailActivity.class);
                                                               WealthFragment.this.activity.startActivity(intent);
                                                               break;
                                                           }
                                                           // logoutView is passed along with the handler; the
                                                           // handler's 109 branch carries out the local
                                                           // sign-out steps.
                                                           case R.id.tv_logout_tab_wealth :
                                                               try {
                                                                   ApiRequests.logout(WealthFragment.this.activity,
                                                                           WealthFragment.this.logoutView, handler);
                                                               } catch (Exception e) {
                                                                   MiscUtils.logException(e);
                                                               }
                                                               break;
                                                           case R.id.tv_coupon_exchange_tab_wealth : {
                                                               Intent intent = new Intent(WealthFragment.this.activity,
                                                                       CouponExchangeActivity.class);
                                                               WealthFragment.this.activity.startActivity(intent);
                                                               break;
                                                           }
                                                           case R.id.tv_task_center_tab_wealth : {
                                                               Intent intent = new Intent(WealthFragment.this.activity,
                                                                       TaskCenterActivity.class);
                                                               WealthFragment.this.activity.startActivity(intent);
                                                               break;
                                                           }
                                                           case R.id.tv_point_center_tab_wealth : {
                                                               Intent intent = new Intent(WealthFragment.this.activity,
                                                                       PointExchangeAreaActivity.class);
                                                               WealthFragment.this.activity.startActivity(intent);
                                                               break;
                                                           }
                                                           case R.id.tv_message_center_tab_wealth : {
                                                               Intent intent = new Intent(WealthFragment.this.activity,
                                                                       MessageListActivity.class);
                                                               WealthFragment.this.activity.startActivity(intent);
                                                               break;
                                                           }
                                                           default :
                                                               break;
                                                       }
                                                   }
                                               };

    /**
     * Hosting activity, used as the context for every intent, toast and request in this class.
     */
    MainActivity                activity;

    /**
     * Only the preference helpers are set up here; the view fields stay null until bindViews runs.
     */
    public WealthFragment(MainActivity activity) {
        this.activity = activity;
        userData = UserPrefs.getInstance(activity);
        sessionUtil = ConfigPrefs.getInstance(activity);
    }

    /**
     * Refresh user nickname and portrait
     */
    public final void refreshProfile() {
        // Needs nicknameView, the portrait views and userData, so it must not run before
        // bindViews; a null nickname shows the not-set text.
        if (userData.getNickName() == null)
            nicknameView.setText("我的昵称: " + "未设置");
        else
            nicknameView.setText("我的昵称: " + userData.getNickName());
        // The stored phone is decrypted before use; if decryption throws, str keeps the stored
        // value and the portrait file name is built from that.
        String str = userData.getUserMobilePhone();
        if (!StringUtils.isNullOrEmpty(str)) {
            try {
                str = CryptoUtils.decryptDes(str);
            } catch (Exception e) {
                MiscUtils.logException(e);
            }
        }
        // The portrait is looked up as portraitDir/<phone>.png, so changing the phone value
        // changes which file is shown.
        portraitPath = portraitDir + "/" + str + ".png";
        File f = new File(portraitPath);
        if (f.exists()) {
            Bitmap bitmap = null;
            // A file that exists but cannot be decoded is deleted and the portrait views are left
            // unchanged.
            if ((bitmap = BitmapFactory.decodeFile(portraitPath)) == null) {
                f.delete();
            } else {
                defaultPortraitImage.setVisibility(View.INVISIBLE);
                portraitImage.setVisibility(View.VISIBLE);
                // The rounded bitmap is displayed and the decoded source is recycled afterwards,
                // followed by a garbage-collection request.
                portraitImage.setImageBitmap(RoundedBitmapUtils.toCircleBitmap(bitmap));
                if ((bitmap != null) && (!bitmap.isRecycled())) {
                    bitmap.recycle();
                }
                System.gc();
            }
        } else {
            // With no file present the default portrait is shown and the custom image view is
            // hidden.
            portraitImage.setVisibility(View.INVISIBLE);
            defaultPortraitImage.setVisibility(View.VISIBLE);
            portraitImage.setBackgroundResource(R.drawable.default_male_portrait);
        }
    }

    @Override
    protected final void bindViews(View view) {
        // Every lookup goes through ViewUtils.findViewCached on the inflated tab view, and the
        // casts must match the layout's widget types or a ClassCastException is thrown.
        phoneNumberView = (TextView) ViewUtils.findViewCached(view, R.id.tv_phone_number_tab_wealth);
        refreshLayout = (PullToRefreshScrollView) ViewUtils.findViewCached(view,
                R.id.pull_refresh_scrollview_tab_wealth);
        rechargeView = (TextView) ViewUtils.findViewCached(view, R.id.tv_recharge_tab_wealth);
        accountMoneyView = (TextView) ViewUtils.findViewCached(view, R.id.tv_account_money_tab_wealth);
        indicatorImage = (ImageView) ViewUtils.findViewCached(view, R.id.img_indictor_tab_wealth);
        tradeDetailLayout = (LinearLayout) ViewUtils.findViewCached(view, R.id.ll_trade_detail_tab_wealth);
        totalTradeView = (TextView) ViewUtils.findViewCached(view, R.id.tv_total_trade_tab_wealth);
        winPercentView = (TextView) ViewUtils.findViewCached(view, R.id.tv_win_percent_tab_wealth);
        dayProfitView = (TextView) ViewUtils.findViewCached(view, R.id.tv_current_day_profit_loss_tab_wealth);
        realizeProfitView = (TextView) ViewUtils.findViewCached(view, R.id.tv_realize_profit_loss_tab_wealth);
        withdrawView = (TextView) ViewUtils.findViewCached(view, R.id.tv_withdraw_tab_wealth);
        tradeRecordView = (TextView) ViewUtils.findViewCached(view, R.id.tv_trade_record_tab_wealth);
        moneyDetailView = (TextView) ViewUtils.findViewCached(view, R.id.tv_money_detail_tab_wealth);
        personalDetailView = (TextView) ViewUtils.findViewCached(view, R.id.tv_personal_detail_tab_wealth);
        tuiguangView = (TextView) ViewUtils.findViewCached(view, R.id.tv_tuiguang_tab_wealth);
        myPointView = (TextView) ViewUtils.findViewCached(view, R.id.tv_my_point_tab_wealth);
        myCouponView = (TextView) ViewUtils.findViewCached(view, R.id.tv_my_coupon_tab_wealth);
        systemSettingLayout = (RelativeLayout) ViewUtils.findViewCached(view, R.id.rl_system_setting_tab_wealth);
        redDotView = (TextView) ViewUtils.findViewCached(view, R.id.tv_red_dot_tab_wealth);
        taskCenterView = (TextView) ViewUtils.findViewCached(view, R.id.tv_task_center_tab_wealth);
        messageCenterView = (TextView) ViewUtils.findViewCached(view, R.id.tv_message_center_tab_wealth);
        couponExchangeView = (TextView) ViewUtils.findViewCached(view, R.id.tv_coupon_exchange_tab_wealth);
        pointCenterView = (TextView) ViewUtils.findViewCached(view, R.id.tv_point_center_tab_wealth);
        logoutView = (TextView) ViewUtils.findViewCached(view, R.id.tv_logout_tab_wealth);
        personalInfoLayout = (RelativeLayout) ViewUtils.findViewCached(view,
                R.id.rl_personal_information_tab_wealth);
        portraitImage = (ImageView) ViewUtils.findViewCached(view, R.id.iv_personal_portrait_tab_wealth);
        defaultPortraitImage = (ImageView) ViewUtils.findViewCached(view, R.id.iv_default_portrait_tab_wealth);
        nicknameView = (TextView) ViewUtils.findViewCached(view, R.id.tv_user_nickname_tab_wealth);
        // A second UserPrefs reference, used by the 109 branch of handler to clear the user on
        // sign-out.
        userStore = UserPrefs.getInstance(activity);
        // Registers this fragment on the activity as its portraitManager.
        activity.portraitManager = this;
    }

    /**
     * Guarded against a null view so it can be called before bindViews has run.
     */
    public final void setTabTitle() {
        if (phoneNumberView != null)
            phoneNumberView.setText("我");

    }

    @Override
    public final void refresh() {
        refreshProfile();
    }

    @Override
    protected final void setupViews() {
        // Relies on bindViews having filled the fields; the profile is drawn before the refresh
        // listener and the default texts are installed.
        setTabTitle();
        refreshProfile();
        ILoadingLayout proxy = refreshLayout.getLoadingLayoutProxy();
        proxy.setPullLabel("下拉进行刷新");
        proxy.setRefreshingLabel("正在请求数据");
        proxy.setReleaseLabel("释放立即刷新");
        // Only pulling down from the top triggers a refresh.
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public final void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                WealthFragment.this.setTabTitle();
                // With a network, the profile is reloaded, the balance is requested and the full
                // scheme list is requested with a count of Integer.MAX_VALUE; the balance branch
                // of handler ends the refresh animation.
                if (NetworkUtils.isNetworkAvailable(WealthFragment.this.activity)) {
                    WealthFragment.this.refreshProfile();
                    WealthFragment.this.loadData();
                    try {
                        TradeRequests.requestScheme(WealthFragment.this.activity, null, 1, 2,
                                1, Integer.MAX_VALUE, null, handler);
                    } catch (Exception e) {
                        MiscUtils.logException(e);
                    }
                } else {
                    // Without a network, the refresh header is completed after 2000 ms and a toast
                    // reports the disconnected network.
                    WealthFragment.this.refreshLayout.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            WealthFragment.this.refreshLayout.onRefreshComplete();
                            ToastUtils.showToast(WealthFragment.this.activity,
                                    "当前网络已断开，请检查网络设置");
                        }
                    }, 2000);
                }
            }
        });
        // Default texts; "0手" also serves as the marker that makes the first expand request
        // statistics.
        accountMoneyView.setText("资产总值: " + "0元");
        totalTradeView.setText("0手");
        dayProfitView.setText("0元");
        winPercentView.setText("0%");
        realizeProfitView.setText("0元");
        // 记录展开高度后先收起交易统计
        tradeDetailLayout.post(new Runnable() {
            @Override
            public final void run() {
                // Posted so it runs after layout, when getHeight returns the measured height. The
                // full height is stored, then the block is collapsed to 0, so the first expand
                // animates from 0 to that height.
                WealthFragment.this.tradeDetailHeight = WealthFragment.this.tradeDetailLayout.getHeight();
                LinearLayout.LayoutParams layParams = (LinearLayout.LayoutParams) WealthFragment.this.tradeDetailLayout
                        .getLayoutParams();
                layParams.height = 0;
                WealthFragment.this.tradeDetailLayout.setLayoutParams(layParams);
            }
        });
        // The red dot is shown whenever isWifiAlwaysOpen is false and is never hidden here.
        if (!sessionUtil.isWifiAlwaysOpen()) {
            redDotView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected final void loadData() {
        try {
            ApiRequests.queryAccountBalance(activity, 1, null, handler);
        } catch (Exception e) {
            MiscUtils.logException(e);
        }
    }

    @Override
    protected final void bindListeners() {
        // All these views share clickListener, which tells them apart by id, so each id handled
        // there must be registered here to respond to taps.
        rechargeView.setOnClickListener(clickListener);
        withdrawView.setOnClickListener(clickListener);
        tradeRecordView.setOnClickListener(clickListener);
        moneyDetailView.setOnClickListener(clickListener);
        personalDetailView.setOnClickListener(clickListener);
        tuiguangView.setOnClickListener(clickListener);
        indicatorImage.setOnClickListener(clickListener);
        tradeDetailLayout.setOnClickListener(clickListener);
        myPointView.setOnClickListener(clickListener);
        myCouponView.setOnClickListener(clickListener);
        systemSettingLayout.setOnClickListener(clickListener);
        taskCenterView.setOnClickListener(clickListener);
        messageCenterView.setOnClickListener(clickListener);
        couponExchangeView.setOnClickListener(clickListener);
        pointCenterView.setOnClickListener(clickListener);
        logoutView.setOnClickListener(clickListener);
        personalInfoLayout.setOnClickListener(clickListener);
    }
}
