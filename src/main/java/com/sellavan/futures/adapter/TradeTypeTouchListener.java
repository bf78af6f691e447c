package com.sellavan.futures.adapter;

import android.view.MotionEvent;
import android.view.View;

/**
 * Created per row holder, so the adapter's listener is told which row was pressed.
 */
final class TradeTypeTouchListener implements View.OnTouchListener
{
	final TradeTypeAdapter adapter;
	final TradeTypeAdapter.ViewHolder holder;

	TradeTypeTouchListener(TradeTypeAdapter adapter,TradeTypeAdapter.ViewHolder holder){
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// hand the holder to the adapter's listener when the action is 0; the event is not consumed
		if (android.support.v4.view.MotionEventCompat.getActionMasked(event) == 0) {
			this.adapter.holderTouchListener.onTouchDown(holder);
		}
		return false;
	}
}
