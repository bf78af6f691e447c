/*
 * Shows profit-and-loss records with exactly the rows, grouping and detail text of
 * DealRecordAdapter, adding nothing.
 */
package com.sellavan.futures.adapter;

import android.content.Context;

import java.util.List;

/**
 * 盈亏记录：与成交记录同样的行。
 */
public final class ProfitLossRecordAdapter extends DealRecordAdapter {
	public ProfitLossRecordAdapter(Context context, List records) {
		super(context, records);
	}
}
