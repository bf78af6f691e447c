/*
 * Shows the tradable contracts, split into international ones (contractType above zero) and
 * domestic ones (contractType exactly zero), both filtered from the quotes held by the main
 * activity; a negative type falls in neither set. One contracts list is refilled in place under a
 * single ContractAdapter, so each refill is followed by notifyDataSetChanged rather than a new
 * adapter. bindViews must run before setupViews and bindListeners, which use the views it looks
 * up, and setupViews starts on the international set. Checking a radio button refills the list and
 * queries orders for the activity's sell or buy codes, and tapping a row opens the detail screen
 * with that row's fields as extras.
 */
package com.sellavan.futures.account;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.sellavan.common.MiscUtils;
import com.sellavan.common.ViewUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.activity.ContractDetailActivity;
import com.sellavan.futures.activity.MainActivity;
import com.sellavan.futures.adapter.ContractAdapter;
import com.sellavan.futures.bean.ContractBean;
import com.sellavan.futures.net.ContractApi;

import java.util.ArrayList;

/**
 * 交易合约View
 * 
 */
public final class ContractTradeTab extends
		TabContentView {

	/**
	 * 国际期货按钮
	 */
	public RadioButton internationalRadio;

	/**
	 * 国内期货按钮
	 */
	public RadioButton nationalRadio;

	/**
	 * 列表
	 */
	private ListView listView;

	/**
	 * 合约列表
	 */
	public ArrayList<ContractBean> contracts = new ArrayList<ContractBean>();

	/**
	 * 列表适配器
	 */
	public ContractAdapter adapter;

	/**
	 * 空View
	 */
	private RelativeLayout emptyView;

	/**
	 * Supplies the quotes, handler and code lists, and is the context used to start the detail
	 * screen.
	 */
	MainActivity activity;

	public ContractTradeTab(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * Clearing first means repeated calls never duplicate rows; with no quotes the list simply
	 * ends empty.
	 */
	final void loadInternationalContracts() {
		contracts.clear();
		if (activity.quotes.size() > 0) {
			for (ContractBean contract : activity.quotes) {
				if (contract.contractType > 0) {
					contracts.add(contract);
				}
			}
		}
	}

	@Override
	protected final void bindViews(View contentView) {
		internationalRadio = (RadioButton) ViewUtils.findViewCached(
				contentView, R.id.rb_international_futures_tab_trade);
		nationalRadio = (RadioButton) ViewUtils.findViewCached(contentView,
				R.id.rb_national_futures_tab_trade);
		listView = (ListView) ViewUtils.findViewCached(contentView,
				R.id.lv_contract_tab_trade);
		emptyView = (RelativeLayout) ViewUtils.findViewCached(contentView,
				R.id.rl_empty_view_tab_trade);
	}

	@Override
	protected final void setupViews() {
		loadInternationalContracts();
		// The adapter is built over the same list object that later refills clear and repopulate.
		adapter = new ContractAdapter(activity, contracts, 1);
		listView.setAdapter(adapter);
		// When no contract matches, emptyView is shown in place of the list.
		listView.setEmptyView(emptyView);
	}

	@Override
	protected final void loadData() {

	}

	@Override
	protected final void bindListeners() {
		// Both buttons share one listener, which tells them apart by view id.
		internationalRadio.setOnCheckedChangeListener(checkedListener);
		nationalRadio.setOnCheckedChangeListener(checkedListener);
		listView.setOnItemClickListener(itemClickListener);
	}

	/**
	 * 列表子布局单击事件监听器
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(activity, ContractDetailActivity.class);
			// Position indexes contracts directly, so it relies on the adapter showing rows in
			// list order with no header views, and none are added here.
			ContractBean contract = contracts.get(position);
			intent.putExtra("contract_code",
					contract.contractCode);
			intent.putExtra("contract_name",
					contract.contractName);
			intent.putExtra("code", contract.code);
			intent.putExtra("amount",
					contract.amount);
			intent.putExtra("contract_index", contract.lastPrice);
			intent.putExtra("md_profit_loss", contract.mdZhangDie);
			intent.putExtra("md_profit_loss_percent",
					contract.mdZhangDieFu);
			intent.putExtra("bidVolume",
					contract.bidVolume);
			intent.putExtra("askVolume",
					contract.askVolume);
			intent.putExtra("bidPrice", contract.bidPrice);
			intent.putExtra("askPrice", contract.askPrice);
			intent.putExtra("contract_type", contract.contractType);
			intent.putExtra("closeTime", contract.closeTime);
			intent.putExtra("tradeTime", contract.tradeTime);
			intent.putExtra("trade_type", 1);
			intent.putExtra("moneyRate", contract.moneyRate);
			intent.putExtra("riskRate", contract.riskRate);
			intent.putExtra("updateTime", contract.updateTime);
			// The whole bean is sent as well as its separate fields, which needs ContractBean to
			// be Serializable or Parcelable for putExtra to accept it.
			intent.putExtra("contractBean", contract);
			activity.startActivity(intent);
		}
	};

	/**
	 * 切换选中按钮状态监听器
	 */
	private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Turning a button off also calls this listener; acting only on isChecked keeps the
			// button being unchecked from triggering a reload.
			if (isChecked) {
				switch (buttonView.getId()) {
				case R.id.rb_international_futures_tab_trade:
					loadInternationalContracts();
					adapter.notifyDataSetChanged();
					try {
						// A failed query is only logged; the refilled list is already shown.
						ContractApi.queryOrder(activity, activity.handler,
								activity.sellCodes);
					} catch (Exception e) {
						MiscUtils.logException(e);
					}
					break;
				case R.id.rb_national_futures_tab_trade:
					// Same filtering as loadInternationalContracts but keeping contractType == 0,
					// so a quote of type 2 appears only in the international list.
					contracts.clear();
					if (activity.quotes.size() > 0) {
						for (ContractBean contract : activity.quotes) {
							if (contract.contractType == 0) {
								contracts.add(contract);
							}
						}
					}
					adapter.notifyDataSetChanged();
					try {
						ContractApi.queryOrder(activity, activity.handler,
								activity.buyCodes);
					} catch (Exception e) {
						MiscUtils.logException(e);
					}
					break;
				default:
					break;
				}
			}
		}
	};

}
