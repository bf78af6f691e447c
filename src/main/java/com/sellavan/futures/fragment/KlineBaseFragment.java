/*
 * Base for framework android.app fragments that inflate fragment_kline, hand the view to initView
 * and then afterInit, and load once when first visible. lazyLoad runs from onActivityCreated if
 * the fragment is already visible, or from setUserVisibleHint once the view exists and no load has
 * happened. Clicks on views using this fragment as listener reach onViewClicked, and messages sent
 * to handler reach onHandlerMessage.
 */
package com.sellavan.futures.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellavan.futures.R;

public abstract class KlineBaseFragment extends Fragment implements View.OnClickListener{
	private boolean viewCreated = false;
	private boolean loaded = false;

	protected abstract void initView(View rootView);
	protected void onViewClicked(View v){

	}

	protected void afterInit(){

	}

	/**
	 * handleMessage is final, so subclasses override onHandlerMessage instead.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			onHandlerMessage(msg);
		}
	};

	protected void onHandlerMessage(Message msg) {
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getUserVisibleHint()) {
			lazyLoad();
		}
	}
	
	@Override
	public void onClick(View v) {
		onViewClicked(v);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_kline, container, false);
		initView(view);
		afterInit();
		viewCreated = true;
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && viewCreated && !loaded) {
			lazyLoad();
		}
	}

	/**
	 * Overrides must call super, or loaded stays false and every later visible hint loads again.
	 */
	public void lazyLoad() {
		loaded = true;
	}
}
