/*
 * Renders contract beans as rows showing name, upper-cased code, a per-lot fee, a trade-mode
 * label, last price, change percentage and the held position with its profit or loss. Colours
 * follow the sign of the price change and of the position's profit: red for zero or above, green
 * below. Every branch sets both text and colour, so a recycled row never keeps values from the
 * contract it showed before.
 */
package com.sellavan.futures.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellavan.common.MiscUtils;
import com.sellavan.common.ViewUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.bean.ContractBean;

import java.util.ArrayList;

/**
 * <p>
 * 合约数据适配器
 * </p>
 *
 * <p>
 * 处理合约数据的显示
 * </p>
 *
 */
@SuppressLint("DefaultLocale")
public final class ContractAdapter extends BaseAdapter
{
	private Context context;

	private ArrayList<ContractBean> contracts;

	private LayoutInflater inflater;

	/**
	 * Fixed for the adapter's life, so all rows share one trade-type label.
	 */
	private int mode;

	/**
	 * <p>构造函数</p>
	 * @param context
	 * @param contracts 数据
	 * @param mode 模式：1--实盘，其他--模拟
	 */
	public ContractAdapter(Context context, ArrayList<ContractBean> contracts,
			int mode)
	{
		this.context = context;
		this.contracts = contracts;
		inflater = LayoutInflater.from(context);
		this.mode = mode;
	}

	@Override
	public final int getCount()
	{
		return contracts.size();
	}

	@Override
	public final Object getItem(int position)
	{
		return contracts.get(position);
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	/**
	 * Looks up all eight text views through the view cache on each call and then fills them from
	 * the contract at this position, so the item_contract layout must contain every one of these
	 * ids.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_contract, null);
		}

		TextView tvContractName = (TextView) ViewUtils.findViewCached(
				convertView, R.id.tv_contract_name_item_contract);
		TextView tvContractCode = (TextView) ViewUtils.findViewCached(
				convertView, R.id.tv_contract_code_item_contract);
		TextView tvHandFee = (TextView) ViewUtils.findViewCached(convertView,
				R.id.tv_hand_fee_item_contract);
		TextView tvTradeType = (TextView) ViewUtils.findViewCached(convertView,
				R.id.tv_trade_type_item_contract);
		TextView tvContractIndex = (TextView) ViewUtils.findViewCached(
				convertView, R.id.tv_contract_index_item_contract);
		TextView tvProfitLossPercent = (TextView) ViewUtils.findViewCached(
				convertView, R.id.tv_profit_loss_percent_item_contract);
		TextView tvHoldPosition = (TextView) ViewUtils.findViewCached(
				convertView, R.id.tv_hold_position_item_contract);
		TextView tvProfitLoss = (TextView) ViewUtils.findViewCached(convertView,
				R.id.tv_profit_loss_item_contract);

		ContractBean contract = contracts.get(position);
		tvContractName.setText(contract.contractName);
		tvContractCode.setText(contract.contractCode.toUpperCase());
		// The fee is minimum risk money times risk rate, e.g. 2000 × 0.5 = 1000 before formatting,
		// followed by the per-lot suffix.
		tvHandFee.setText(MiscUtils.formatDecimal(contract.minRiskMoney
				* contract.riskRate) + "元一手");

		if (mode == 1)
		{
			tvTradeType.setText("实盘");
		}
		else
		{
			tvTradeType.setText("模拟");
		}
		tvContractIndex.setText(MiscUtils.formatDecimal(contract.lastPrice));
		tvProfitLossPercent.setText(MiscUtils
				.formatNumber(contract.mdZhangDieFu) + "%");
		// A formatted NaN is replaced by 0%; the check reads the rendered text, so it depends on
		// formatNumber spelling the value exactly as NaN.
		if (tvProfitLossPercent.getText().toString().equals("NaN%"))
		{
			tvProfitLossPercent.setText("0%");
		}

		// Sign and colour come from the absolute change mdZhangDie, not the percentage: a change
		// of exactly 0 is red with no plus sign, while a change of 1.5 is red and gets a plus
		// prefix.
		if (contract.mdZhangDie >= 0)
		{
			if (contract.mdZhangDie > 0)
			{
				tvProfitLossPercent.setText("+"
						+ tvProfitLossPercent.getText().toString());
			}
			tvContractIndex.setTextColor(context.getResources().getColor(
					R.color.dark_red));
			tvProfitLossPercent.setTextColor(context.getResources().getColor(
					R.color.dark_red));
		}
		else
		{
			tvContractIndex.setTextColor(context.getResources().getColor(
					R.color.dark_green));
			tvProfitLossPercent.setTextColor(context.getResources().getColor(
					R.color.dark_green));
		}

		// Colour is applied through inline HTML font tags, so only the number is tinted while the
		// label keeps its default colour; zero profit uses the red markup without a plus sign.
		if (contract.hpProfitLoss >= 0)
		{
			tvHoldPosition.setText(Html.fromHtml("持仓:<font color='#ff3d29'>"
					+ contract.hpHandCount + "</font>"));

			if (contract.hpProfitLoss > 0)
			{
				tvProfitLoss.setText(Html
						.fromHtml("盈亏:<font color='#ff3d29'>+"
								+ MiscUtils.formatDecimal(contract.hpProfitLoss)
										+ "</font>"));
			}
			else
			{
				tvProfitLoss.setText(Html.fromHtml("盈亏:<font color='#ff3d29'>"
						+ MiscUtils.formatDecimal(contract.hpProfitLoss)
						+ "</font>"));
			}
		}
		else
		{
			tvHoldPosition.setText(Html.fromHtml("持仓:<font color='#1ca52c'>"
					+ contract.hpHandCount + "</font>"));
			tvProfitLoss.setText(Html.fromHtml("盈亏:<font color='#1ca52c'>"
					+ MiscUtils.formatDecimal(contract.hpProfitLoss)
					+ "</font>"));
		}

		return convertView;
	}
}
