/*
 * Backs a list for choosing trade products. The caller sets data (all contracts) and tradeTypes
 * (selected names), and calls initItems so the selected ones come first. Binding ties each row's
 * checkbox to membership in tradeTypes, and a click toggles that membership. Drag and dismiss
 * callbacks reorder data or remove rows, keeping the RecyclerView notified. tradeTypes is the
 * shared selection that the screen reads back.
 */
package com.sellavan.futures.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellavan.futures.R;
import com.sellavan.futures.activity.ChooseTradeTypeActivity;
import com.sellavan.futures.bean.ContractBean;
import com.sellavan.futures.util.helper.ItemActionListener;
import com.sellavan.futures.util.helper.SelectionListener;
import com.sellavan.futures.util.helper.SwipeListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 交易品种选择：每行一个合约，点击勾选或取消，按住右侧把手拖动排序，左右滑动移除。
 */
public final class TradeTypeAdapter extends RecyclerView.Adapter<TradeTypeAdapter.ViewHolder> implements ItemActionListener {
	/**
	 * Replaced by a new list in initItems, so references taken earlier keep the old order.
	 */
	public List<ContractBean> data;
	/**
	 * Selected contract names; row clicks and dismissals change this list in place.
	 */
	public List<String> tradeTypes;
	public ChooseTradeTypeActivity.OnSelectListener onSelectListener;
	public HolderTouchListener holderTouchListener;
	private final LayoutInflater inflater;

	public interface HolderTouchListener {
		void onTouchDown(ViewHolder holder);
	}

	public TradeTypeAdapter(Context context, final SwipeListener swipeListener) {
		inflater = LayoutInflater.from(context);
		// Forwards a holder's touch-down to swipeListener.onViewSwiped.
		holderTouchListener = new HolderTouchListener() {
			@Override
			public void onTouchDown(ViewHolder holder) {
				swipeListener.onViewSwiped(holder);
			}
		};
	}

	/** 已选品种按保存的顺序排在前面，其余合约保持原顺序 */
	public void initItems() {
		// Needs tradeTypes and data set first. Example: tradeTypes [B, A] and data [A, B, C] give
		// [B, A, C]. Saved names with no matching contract are skipped.
		List<ContractBean> items = new ArrayList<>();
		for (String type : tradeTypes) {
			for (ContractBean bean : data) {
				// The contains check keeps a contract from being added twice when a name is saved
				// twice.
				if (type.equals(bean.contractName) && !items.contains(bean)) {
					items.add(bean);
				}
			}
		}
		for (ContractBean bean : data) {
			if (!items.contains(bean)) {
				items.add(bean);
			}
		}
		data = items;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(inflater.inflate(R.layout.item_trade_type, parent, false));
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		final String name = data.get(position).contractName;
		holder.nameView.setText(name);
		holder.checkBox.setChecked(tradeTypes.contains(name));
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// remove returns false when the name was not selected, so a single click toggles
				// it on or off.
				if (!tradeTypes.remove(name)) {
					tradeTypes.add(name);
				}
				holder.checkBox.setChecked(tradeTypes.contains(name));
			}
		});
		// A new touch listener is set on each bind, so a recycled row never keeps the previous
		// row's holder.
		holder.dragView.setOnTouchListener(new TradeTypeTouchListener(this, holder));
	}

	@Override
	public int getItemCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public boolean onItemMoved(int fromPosition, int toPosition) {
		// Swaps only the two positions, which equals a move when they are adjacent.
		Collections.swap(data, fromPosition, toPosition);
		notifyItemMoved(fromPosition, toPosition);
		return true;
	}

	@Override
	public void onItemDismissed(int position) {
		// Dismissing a row also drops its name from the selection.
		tradeTypes.remove(data.remove(position).contractName);
		notifyItemRemoved(position);
	}

	public static final class ViewHolder extends RecyclerView.ViewHolder implements SelectionListener {
		final TextView nameView;
		final CheckBox checkBox;
		final ImageView dragView;

		ViewHolder(View itemView) {
			super(itemView);
			nameView = (TextView) itemView.findViewById(R.id.tv_name_item_trade_type);
			checkBox = (CheckBox) itemView.findViewById(R.id.cb_select_item_trade_type);
			dragView = (ImageView) itemView.findViewById(R.id.iv_drag_item_trade_type);
		}

		@Override
		public void onItemSelected() {
			itemView.setBackgroundColor(Color.LTGRAY);
		}

		@Override
		public void onItemReleased() {
			itemView.setBackgroundColor(Color.WHITE);
		}
	}
}
