/*
 * Shows a paged, pull-to-refresh list of settled orders for the trade type given in the launch
 * intent, and opens a detail screen for a tapped order. initView finds the views and keeps the
 * launch intent. initData reads the extras and binds the adapter to the shared settlements list.
 * loadData requests the first page. Each reply arrives in handleMessage as what 0x85, is parsed
 * into OrderBean rows, and is appended to the list and sorted. Pulling down re-requests every
 * loaded row as one page and replaces the list; pulling up requests the next page until a short or
 * empty page marks the data as fully loaded.
 */
package com.sellavan.futures.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellavan.common.DialogUtils;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.NetworkUtils;
import com.sellavan.common.ToastUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.adapter.SettlementAdapter;
import com.sellavan.futures.base.EmptyBaseActivity;
import com.sellavan.futures.bean.OrderBean;
import com.sellavan.futures.net.TradeRequests;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 交割单界面
 */

public class SettlementActivity extends EmptyBaseActivity
{
  /** 右侧视图 */
  private TextView        rightView;
  /** 返回键 */
  private ImageView       leftArrow;
  /** 数据视图 */
  private ListView        listView;
  /** 刷新列表 */
  private PullToRefreshListView refreshListView;
  /** 数据为空的时候显示的视图 */
  private RelativeLayout  emptyView;
  /** 大标题 */
  private TextView        bigTitle;
  /** 小标题 */
  private TextView        smallTitle;
  /** 交割适配器 */
  private SettlementAdapter settlementAdapter;
  /** 交割单数据 */
  public ArrayList<OrderBean> settlements= new ArrayList<OrderBean>();
  /** 交易类型 */
  private int             tradeType;
  /** 当前页面号 */
  public int              pageIndex = 1;
  /** 每页条目数 */
  private int             pageSize = 10;
  /** 是否已加载全部的数据 */
  private boolean         allLoaded = false;
  /** 是否需要重置交割单列表 */
  private boolean        needReset = false;
  /** 合约编码 */
  private String         contractCode;
  /** 当前合约指数 */
  private double          contractIndex;
  /** 启动意图 */
  private Intent          launchIntent;



  /** 上下拉刷新监听 */
  private final PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>()
  {
    // Reloads everything shown so far in a single request: page 1 with a size of pageIndex *
    // pageSize. For example, after three pages of 10, it asks for 30 rows from page 1. The current
    // scroll depth therefore survives a refresh.
    @Override
    public final void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
    {
      if ( NetworkUtils.isNetworkAvailable(SettlementActivity.this) )
      {
        try
        {
          // Set before the request so that handleMessage clears the old rows before adding the
          // reloaded ones, instead of appending duplicates.
          needReset = true;
          TradeRequests.requestScheme(SettlementActivity.this, "", tradeType, 2, 1, (pageIndex * pageSize), DialogUtils.createLoadingDialog(SettlementActivity.this, 2), handler);
        }catch (Exception e)
        {
          MiscUtils.logException(e);
        }
      }else
      {
        // With no network, no request is sent. The refresh indicator is closed after 2000 ms and a
        // disconnected toast is shown.
        refreshListView.postDelayed(new Runnable(){
          @Override
          public void run()
          {
            refreshListView.onRefreshComplete();
            ToastUtils.showToast(SettlementActivity.this, "当前网络已断开，请检查网络设置");
          }
        }, 2000);
      }
    }

    // Fetches the next page of pageSize rows while allLoaded is false. Once allLoaded is true, it
    // only closes the indicator after 2000 ms and reports that all data is loaded.
    @Override
    public final void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
    {
      if ( NetworkUtils.isNetworkAvailable(SettlementActivity.this) )
      {
        if ( !allLoaded )
        {
          try
          {
            // pageIndex is advanced before the request. The pull-down handler also reads it to
            // size the full reload, so after three pages it reloads 3 * 10 = 30 rows.
            pageIndex = pageIndex +1;
            TradeRequests.requestScheme(SettlementActivity.this, "", tradeType, 2, pageIndex, pageSize, DialogUtils.createLoadingDialog(SettlementActivity.this, 2), handler);
          }catch (Exception e)
          {
            MiscUtils.logException(e);
          }

        }else
        {
          refreshListView.postDelayed(new Runnable(){
            @Override
            public void run()
            {
              refreshListView.onRefreshComplete();
              ToastUtils.showToast(SettlementActivity.this, "数据已加载完全");
            }
          }, 2000);
        }

      }else
      {
        refreshListView.postDelayed(new Runnable(){
          @Override
          public void run()
          {
            refreshListView.onRefreshComplete();
            ToastUtils.showToast(SettlementActivity.this, "当前网络已断开，请检查网络设置");
          }
        }, 2000);
      }

    }
  };

  /**
   * Handles the settlement list reply (what 0x85), whose JSON keeps its rows in ResultData. With
   * pageSize 10, a page of 10 rows leaves allLoaded false. A page of 7 rows, an empty array or a
   * missing ResultData sets it true, which stops further pull-up requests.
   */
  @Override
  public final void handleMessage(Message msg)
  {
    switch ( msg.what )
    {
      case 0x85:
        try
        {
          //请求解析数据
          if ( needReset )
          {
            // The list is cleared only when a pull-down set needReset. Pull-up replies skip this
            // step and append to the existing rows.
            settlements.clear();//如果需要重新同步的话
            needReset = false;
            // A reload can bring paging back: allLoaded is cleared here and set again only if the
            // reloaded page is short.
            allLoaded = false;
          }
          JSONObject params = JSONObject.parseObject(msg.obj.toString());
          if ( params.containsKey("ResultData") )
          {
            JSONArray array = params.getJSONArray("ResultData");
            if ( !array.isEmpty() )
            {
              int size = array.size();

              // A page with fewer rows than pageSize is taken as the last one. A full reload of 30
              // rows is never short, because 30 is not less than 10.
              if ( size < pageSize )
              {
                allLoaded = true;
              }
              for ( int i = 0; i< size; i++ )
              {
                JSONObject param = array.getJSONObject(i);
                OrderBean bean = new OrderBean(param.getString("commodity"),//商品名称
                    param.getString("contCode"),   //合约代码
                    param.getIntValue("opVolume"),//手数
                    param.getIntValue("isBuy"), 	//买入方向
                    param.getDouble("cpPrice"),//平仓价格
                    param.getDouble("opPrice"),//开仓价格
                    param.getDouble("income"),//盈亏
                    param.getIntValue("tradeStatus"),//状态
                    param.getString("statusDesc"),//状态描述
                    param.getString("tradeMsg"),//交易信息
                    param.getString("time"),//开仓时间
                    param.getString("settleTime"),//平仓时间
                    param.getDouble("stopProfit"),//止盈
                    param.getDouble("stopLoss"),//止损
                    param.getString("orderCode"),//交易单号
                    param.getString("settleDesc"),//平仓方式描述
                    param.getDouble("CashMoney"),//现金券抵扣的费用
                    param.getDouble("price"),//现价
                    param.getIntValue("volume"),// 总共开手数
                    param.getIntValue("LossType"),//止盈止损 类型
                    param.getIntValue("FloatUnit"),//跟随行情的单位
                    param.getDouble("FloatMarketPrice"),//浮动辅助价
                    param.getDouble("FloatLossPrice"),//设定的止损或止盈触发线
                    param.getDouble("DefaultLossPrice"),//默认设定的止损或止盈触发线
                    -1
                    );
                settlements.add(bean);
              }

              // Sorts the whole list by OrderBean's natural ordering. Rows from several pages end
              // up in that order rather than in the order the pages arrived.
              Collections.sort(settlements);
              // The adapter was built over this same list object, so notifying it is enough to
              // show the new rows.
              settlementAdapter.notifyDataSetChanged();
              refreshListView.onRefreshComplete();
            }else
            {
              //数据全部加载
              refreshListView.onRefreshComplete();
              allLoaded = true;
              settlementAdapter.notifyDataSetChanged();
            }
          }else
          {
            //数据全部加载
            refreshListView.onRefreshComplete();
            allLoaded = true;
            settlementAdapter.notifyDataSetChanged();
          }
        }catch (Exception e)
        {
          // After a parse failure, the adapter is still notified and the refresh indicator closed,
          // so the pull gesture does not stay in its refreshing state.
          MiscUtils.logException(e);
          settlementAdapter.notifyDataSetChanged();
          refreshListView.onRefreshComplete();
        }
        break;
    }
  }

  @Override
  public final void initView(Bundle savedInstanceState)
  {
    setContentView(R.layout.activity_settlement);
    // Kept in a field because initData reads trade_type, contract_index and code from it.
    this.launchIntent  = this.getIntent();
    this.leftArrow     = (ImageView) this.findViewById(R.id.img_left_arrow_view_top_black_bar);
    this.rightView     = (TextView) this.findViewById(R.id.tv_right_view_top_black_bar);
    this.bigTitle      = (TextView) this.findViewById(R.id.tv_big_title_view_top_black_bar);
    this.smallTitle    = (TextView) this.findViewById(R.id.tv_small_title_view_top_black_bar);
    // listView is not assigned here. initData takes it from refreshListView.getRefreshableView().
    this.refreshListView = (PullToRefreshListView) this.findViewById(R.id.lv_data_activity_settlement);
    this.emptyView     = (RelativeLayout) this.findViewById(R.id.rl_empty_activity_settlement);
  }

  /**
   * The back arrow closes the screen. The right-hand title button opens the hold-position screen
   * with the same contract index, trade type and code this screen received, then finishes this
   * one.
   */
  @Override
  public void doClick(View v)
  {
    switch (v.getId())
    {
      case R.id.img_left_arrow_view_top_black_bar:
        finish();//销毁自身页面。
        break;
      case R.id.tv_right_view_top_black_bar:
        //持仓界面
        launchIntent = new Intent(SettlementActivity.this, HoldPositionActivity.class);
        launchIntent.putExtra("contract_index", contractIndex);
        launchIntent.putExtra("trade_type", tradeType);
        launchIntent.putExtra("code", contractCode);
        startActivity(launchIntent);
        finish();
        break;
    }
  }

  /**
   * listView is assigned only in initData, so initData must run before this method, or the
   * long-click registration on the next lines has no view to attach to.
   */
  @Override
  public final void initListener()
  {
    this.leftArrow.setOnClickListener(this);
    this.rightView.setOnClickListener(this);
    this.refreshListView.setOnItemClickListener(this);
    this.refreshListView.setOnRefreshListener(refreshListener);
    this.listView.setOnItemLongClickListener(this);
  }

  /**
   * position is used directly as an index into settlements, the list the adapter shows. Returning
   * true reports the long click as handled.
   */
  @Override
  public final boolean onItemLongClicked(int position)
  {
    MiscUtils.copyToClipboard(this, settlements.get(position).orderNumber);
    ToastUtils.showToast(this, "当前单号已复制到剪切板");
    return true;
  }

  /**
   * Requests the first page using the tradeType read in initData and pageIndex, which starts at 1.
   */
  @Override
  public final void loadData()
  {
    try
    {
      TradeRequests.requestScheme(this, "", tradeType, 2, pageIndex, pageSize, DialogUtils.createLoadingDialog(this, 2), handler);
    }catch (Exception e)
    {
      MiscUtils.logException(e);
    }
  }

  /**
   * trade_type defaults to 0 when missing. Only the value 1 gets the real-account label; every
   * other value is labelled as simulated.
   */
  @Override
  public final void initData()
  {
    this.bigTitle.setText(this.getString(R.string.settlement));
    this.tradeType     = this.launchIntent.getIntExtra("trade_type", 0);
    if ( tradeType == 1 )
    {
      this.smallTitle.setText("(实盘)");
    }else
    {
      this.smallTitle.setText("(模拟)");
    }
    this.smallTitle.setVisibility(View.VISIBLE);//显示小标题
    this.rightView.setText(this.getString(R.string.hold_position));
    this.rightView.setVisibility(View.VISIBLE);
    this.contractIndex = this.launchIntent.getDoubleExtra("contract_index", 0.00D);
    this.contractCode  = this.launchIntent.getStringExtra("code");
    //数据处理
    refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
    // The proxy for (true, false) sets the header labels; the proxy for (false, true) below sets
    // the footer labels.
    com.handmark.pulltorefresh.library.ILoadingLayout startLabels = refreshListView.getLoadingLayoutProxy(true, false);
    startLabels.setPullLabel("下拉进行刷新");
    startLabels.setRefreshingLabel("正在请求数据");
    startLabels.setReleaseLabel("释放立即刷新");
    com.handmark.pulltorefresh.library.ILoadingLayout endLabels = refreshListView.getLoadingLayoutProxy(false, true);
    endLabels.setPullLabel("上拉加载更多");
    endLabels.setRefreshingLabel("正在载入数据");
    endLabels.setReleaseLabel("放开加载更多");

    this.listView = this.refreshListView.getRefreshableView();
    this.listView.setCacheColorHint(0);
    this.listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    // The adapter receives the settlements list itself, so handleMessage's clear, add and sort
    // calls change what it shows.
    this.settlementAdapter = new SettlementAdapter(SettlementActivity.this, settlements, 0, tradeType);
    refreshListView.setAdapter(this.settlementAdapter);
    // The emptyView layout is shown in place of the list whenever it has no rows.
    refreshListView.setEmptyView(this.emptyView);
  }

  /**
   * 查看详情
   *
   * @param position  当前数据所在位置。
   */
  @Override
  public final void onItemClicked(int position)
  {
    OrderBean bean = settlements.get(position);
    Intent intent = new Intent(this, SettlementDetailActivity.class);
    intent.putExtra("trade_type", tradeType);
    // These extra keys are the ones SettlementDetailActivity reads. Under contract_name it
    // receives bean.contractCode, which it upper-cases and uses for its fee lookup.
    intent.putExtra("trade_id", bean.orderNumber);
    intent.putExtra("contract_name", bean.contractCode);
    intent.putExtra("commodity", bean.contractName);
    intent.putExtra("buy_type", bean.direction);
    // For status 6, orderCount is sent instead of dealCount. The detail screen also shows
    // 0 real profit for status 6.
    if ( bean.status == 6 )
    {
      intent.putExtra("hand_count", bean.orderCount);
    }else
    {
      intent.putExtra("hand_count", bean.dealCount);
    }
    intent.putExtra("tradeStatus",bean.status);
    intent.putExtra("purchase_price", bean.dealPrice);
    intent.putExtra("close_position_price", bean.closePrice);
    // The settle time goes under trad_time, which the detail screen shows as the sell time.
    intent.putExtra("trad_time", bean.settleTime);
    intent.putExtra("profit_loss", bean.profitLoss);
    intent.putExtra("close_position_reason", bean.closePositionReason);
    intent.putExtra("coupon_denomination", bean.couponDenomination);
    startActivity(intent);
  }
}
