/*
 * Shows one settled order. Nearly everything comes from the list screen's intent extras; only the
 * per-lot fee is fetched from the server. initData sets the title and the commodity line. loadData
 * looks up the upper-cased contract name in the local market database to get a commodity code and
 * requests the fee with it. The fee reply (what 0x94) fills every field, computing the point
 * difference, the total fee (lots × per-lot fee) and the real profit. loadData reads contractName,
 * so initData must run first. The copy button uses tradeId, which is set only when the fee reply
 * is handled.
 */
package com.sellavan.futures.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.StringUtils;
import com.sellavan.common.ToastUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.base.EmptyBaseActivity;
import com.sellavan.futures.bean.ContractBean;
import com.sellavan.futures.db.DatabaseHelper;
import com.sellavan.futures.db.MarketDataDao;
import com.sellavan.futures.net.TradeRequests;

/**
 * 交割单详情界面
 */
@SuppressLint("DefaultLocale")
public class SettlementDetailActivity extends EmptyBaseActivity
{
  /** 返回键 */
  private ImageView       leftArrow;
  /** 大标题 */
  private TextView        bigTitle;
  /** 小标题 */
  private TextView        smallTitle;
  /** 交易单号 */
  private TextView        orderNumberView;
  /** 复制 */
  private TextView        copyButton;
  /** 交易类型 */
  private TextView        tradeTypeView;
  /** 买入方向 */
  private TextView        buyDirectionView;
  /** 买入数量*/
  private TextView        buyCountView;
  /** 买入价格*/
  private TextView        buyPriceView;
  /** 卖出价格*/
  private TextView        sellPriceView;
  /** 卖出时间 */
  private TextView        sellTimeView;
  /** 点差 */
  private TextView        profitPointView;
  /** 盈亏 */
  private TextView        profitView;
  /** 交易费用 */
  private TextView        tradeFeeView;
  /** 实际盈亏 */
  private TextView        realProfitView;
  /** 平仓原因 */
  private TextView       closeReasonView;
  /** 优惠券明细 */
  private TextView       couponDetailView;
  /** 卖出理由布局 */
  private LinearLayout   closeReasonLayout;
  /** 优惠券明细布局 */
  private LinearLayout   couponLayout;
  /** 订单单号 */
  private String         tradeId;
  /** 合约名称 */
  private String         contractName;
  /** 交易费用 */
  private Double         feeAmount ;

  /**
   * The upper-cased contractName set here is the key loadData passes to queryByContractCode.
   */
  @Override
  public final void initData()
  {
    this.bigTitle.setText(getString(R.string.settlement_detail));
    Intent intent = getIntent();
    this.contractName = intent.getStringExtra("contract_name").toUpperCase();
    this.tradeTypeView.setText(intent.getStringExtra("commodity")+"("+ this.contractName +")");

  }

  @Override
  public final void initView(Bundle savedInstanceState)
  {
    setContentView(R.layout.activity_settlement_detail);
    this.leftArrow        = (ImageView) this.findViewById(R.id.img_left_arrow_view_top_black_bar);
    this.bigTitle         = (TextView) this.findViewById(R.id.tv_big_title_view_top_black_bar);
    this.smallTitle       = (TextView) this.findViewById(R.id.tv_small_title_view_top_black_bar);
    this.orderNumberView  = (TextView) this.findViewById(R.id.tv_order_number_activity_settlement_detail);
    this.copyButton       = (TextView) this.findViewById(R.id.tv_copy_activity_settlement_detail);
    this.tradeTypeView    = (TextView) this.findViewById(R.id.tv_trade_type_activity_settlement_detail);
    this.buyDirectionView = (TextView) this.findViewById(R.id.tv_buy_direction_activity_settlement_detail);
    this.buyCountView     = (TextView) this.findViewById(R.id.tv_buy_count_number_activity_settlement_detail);
    this.buyPriceView     = (TextView) this.findViewById(R.id.tv_buy_price_activity_settlement_detail);
    this.sellPriceView    = (TextView) this.findViewById(R.id.tv_sell_price_activity_settlement_detail);
    this.sellTimeView     = (TextView) this.findViewById(R.id.tv_sell_time_activity_settlement_detail);
    this.profitPointView  = (TextView) this.findViewById(R.id.tv_profit_point_activity_settlement_detail);
    this.profitView       = (TextView) this.findViewById(R.id.tv_profit_activity_settlement_detail);
    this.tradeFeeView     = (TextView) this.findViewById(R.id.tv_trade_fee_activity_settlement_detail);
    this.realProfitView   = (TextView) this.findViewById(R.id.tv_real_profit_activity_settlement_detail);
    this.closeReasonView  = (TextView) this.findViewById(R.id.tv_close_position_reason_activity_settlement_detail);
    this.couponDetailView = (TextView) this.findViewById(R.id.tv_coupon_use_detail_activity_settlement_detail);
    this.closeReasonLayout= (LinearLayout) this.findViewById(R.id.ll_close_position_reason_activity_settlement_detail);
    this.couponLayout     = (LinearLayout) this.findViewById(R.id.ll_coupon_use_detail_activity_settlement_detail);
  }

  /**
   * ResultData of the 0x94 reply is read as a fee per lot. The rest of the screen is filled from
   * the intent only after this reply arrives, so without it the order fields stay unfilled.
   */
  @Override
  public final void handleMessage(Message msg)
  {
    switch ( msg.what )
    {
      case 0x94:
        try
        {
          //请求解析交易费用
          JSONObject params = JSONObject.parseObject(msg.obj.toString());
          // At first this shows the per-lot fee. Further down it is replaced by the total for all
          // lots.
          feeAmount = params.getDouble("ResultData");
          tradeFeeView.setText(MiscUtils.formatDecimal(feeAmount)+"元");
          //请求解析数据
          Intent intent = getIntent();
          // Here a missing trade_type counts as 1, the real account. The list screen always sends
          // the extra.
          int tradeType = intent.getIntExtra("trade_type", 1);
          if ( tradeType == 1 )
          {
            smallTitle.setText("(实盘)");
          }else
          {
            smallTitle.setText("(模拟)");
          }
          smallTitle.setVisibility(View.VISIBLE);
          this.tradeId = intent.getStringExtra("trade_id");
          this.orderNumberView.setText(tradeId);
          this.contractName = intent.getStringExtra("contract_name").toUpperCase();
          this.tradeTypeView.setText(intent.getStringExtra("commodity")+"("+ this.contractName +")");
          //买入方向
          int buyType = intent.getIntExtra("buy_type", 0);
          // buy_type 1 is shown as buying up in dark red. Any other value is shown as buying down
          // in dark green.
          if ( buyType == 1 )
          {
            this.buyDirectionView.setText("买涨");
            buyDirectionView.setTextColor(getResources().getColor(R.color.dark_red));
          }else
          {
            this.buyDirectionView.setText("买跌");
            buyDirectionView.setTextColor(getResources().getColor(R.color.dark_green));
          }
          //买入数量
          int handCount = intent.getIntExtra("hand_count", 0);
          buyCountView.setText(handCount+"手");
          //买入价格
          double purchasePrice = intent.getDoubleExtra("purchase_price", 0.0);
          buyPriceView.setText(MiscUtils.formatDecimal(purchasePrice));
          //卖出价格
          double closePositionPrice = intent.getDoubleExtra("close_position_price", 0.0);
          sellPriceView.setText(MiscUtils.formatDecimal(closePositionPrice));
          //时间
          sellTimeView.setText(intent.getStringExtra("trad_time"));
          //点差
          double profit;
          // The points gained follow the direction. For a long trade opened at 100 and closed at
          // 103 the result is 3, shown red. For a short trade at the same prices it is -3, shown
          // green.
          if ( buyType == 1 )
          {
            profit = closePositionPrice - purchasePrice;
          }else
          {
            profit = purchasePrice - closePositionPrice;
          }

          if ( profit >= 0)
          {
            profitPointView.setTextColor(getResources().getColor(R.color.dark_red));
          }else
          {
            profitPointView.setTextColor(getResources().getColor(R.color.dark_green));
          }
          profitPointView.setText(MiscUtils.formatDecimal(profit));
          //判断是否使用了优惠券。
          double couponAmount = intent.getDoubleExtra("coupon_denomination", 0.0);
          // The coupon row is shown only for real-account trades (tradeType 1) with a positive
          // coupon amount. It stays hidden otherwise.
          if ( tradeType == 1 && couponAmount > 0.0 )
          {
            couponLayout.setVisibility(View.VISIBLE);
            couponDetailView.setText("已使用" + MiscUtils.formatDecimal(couponAmount) + "元现金券");
          }
          //盈亏
          double profitLoss = intent.getDoubleExtra("profit_loss", 0.0);
          profitView.setText(MiscUtils.formatDecimal(profitLoss)+"元");
          if ( profitLoss >= 0 )
          {
            profitView.setTextColor(getResources().getColor(R.color.dark_red));
          }else
          {
            profitView.setTextColor(getResources().getColor(R.color.dark_green));
          }
          // Total fee = lots × per-lot fee. For example, 2 lots at 8.00 gives 16.00, which
          // replaces the per-lot figure shown earlier.
          feeAmount = handCount * feeAmount;
          tradeFeeView.setText(MiscUtils.formatDecimal(feeAmount)+"元");
          //实际盈亏
          if ( intent.getIntExtra("tradeStatus", 0) == 6 )
          {
            realProfitView.setText("0元");
            profit = 0.0;
          }else
          {
            if ( tradeType == 1 )
            {
              if ( couponAmount > 0.0 )
              {
                // The coupon offsets the fee but never more than the fee. With a profit/loss of 50
                // and a fee of 16, a coupon of 20 gives 50 - 16 + 16 = 50, and a coupon of 10
                // gives 50 - 16 + 10 = 44.
                profit = profitLoss - feeAmount + (couponAmount > feeAmount ? feeAmount : couponAmount);
              }else
              {
                profit = profitLoss - feeAmount;
              }
            }else
            {
              profit = profitLoss - feeAmount;
            }
            realProfitView.setText(MiscUtils.formatDecimal(profit)+"元");
          }

          // profit now holds the real profit (or 0 for status 6), not the point difference
          // computed earlier, so this colour follows the real-profit figure.
          if ( profit >= 0 )
          {
            realProfitView.setTextColor(getResources().getColor(R.color.dark_red));
          }else
          {
            realProfitView.setTextColor(getResources().getColor(R.color.dark_green));
          }
          String closeReason = intent.getStringExtra("close_position_reason");
          // The close-reason row stays hidden unless the intent carries a non-empty reason.
          if ( !StringUtils.isNullOrEmpty(closeReason) )
          {
            closeReasonLayout.setVisibility(View.VISIBLE);
            closeReasonView.setText(closeReason);
          }
        }catch (Exception e)
        {
          // Any failure while parsing or filling is logged and reported with a toast. Fields
          // already set before the failure keep their values.
          MiscUtils.logException(e);
          ToastUtils.showToast(this, "交割单详情加载失败");
        }
        break;
    }
  }

  /**
   * Copy puts tradeId on the clipboard. Before the fee reply has been handled, tradeId has not
   * been assigned.
   */
  @Override
  public void doClick(View v)
  {
    switch ( v.getId() )
    {
      case R.id.tv_copy_activity_settlement_detail:
        //复制
        MiscUtils.copyToClipboard(this, tradeId);
        ToastUtils.showToast(this, "当前单号已复制到剪切板");
        break;
      case R.id.img_left_arrow_view_top_black_bar:
        finish();
        break;
    }
  }

  @Override
  public final void initListener()
  {
    this.leftArrow.setOnClickListener(this);
    this.copyButton.setOnClickListener(this);
  }

  /**
   * If the contract is not in the local table, commodityCode stays an empty string and the fee
   * request is still sent with it. The reply comes back through handleMessage.
   */
  @Override
  public final void loadData()
  {
    MarketDataDao marketDataDao  = new MarketDataDao(DatabaseHelper.getInstance(this));
    ContractBean  contractBeans  = marketDataDao.queryByContractCode(this.contractName);
    String         commodityCode = "";
    if ( contractBeans != null )
    {
      commodityCode = contractBeans.code;
    }
    try
    {
      //请求手续费
      TradeRequests.requestCommodityFee(this, handler, commodityCode);
    } catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
