/*
 * Live playback view that creates a LivePlayer and keeps cache and delay settings. It pushes those
 * settings to the player whenever event 208 arrives. For media data of type 6001, an activity
 * state of 1 sets the source to the selected definition. Any other state goes to
 * processActionStatus, which is an empty hook for subclasses.
 */
package com.lecloud.sdk.videoview.live;

import android.content.Context;
import android.os.Bundle;

import com.lecloud.sdk.api.md.entity.live.LiveInfo;
import com.lecloud.sdk.player.IMediaDataLivePlayer;
import com.lecloud.sdk.player.IMediaDataPlayer;
import com.lecloud.sdk.player.live.LivePlayer;
import com.lecloud.sdk.videoview.base.BaseMediaDataVideoView;

public class LiveVideoView extends BaseMediaDataVideoView {
	/**
	 * The setters below only update these fields. A changed value reaches the player at the next
	 * 208 event, not immediately.
	 */
	private int 	mWaterMarkHight = 800;
	private int 	mWaterMarkLow = 200;
	private int 	mMaxDelayTime = 1000;
	private int 	mCachePreSize = 500;
	private int 	mCacheMaxSize = 10 * 1000;

	public LiveVideoView(Context context) {
		super(context);
	}

	@Override
	protected void initPlayer() {
		player = new LivePlayer(context);
	}

	@Override
	public void notifyPlayerEvent(int eventID, Bundle bundle) {
		super.notifyPlayerEvent(eventID,bundle);
		// All four stored values are re-applied each time event 208 fires.
		if (208 == eventID) {
			player.setCacheWatermark(mWaterMarkHight, mWaterMarkLow);
			player.setCachePreSize(mCachePreSize);
			player.setMaxDelayTime(mMaxDelayTime);
			player.setCacheMaxSize(mCacheMaxSize);
		}
	}

	/**
	 * Requires a non-null LiveInfo under "data". The source is the rate that
	 * onInterceptSelectDefiniton returns for the stream types and default type.
	 */
	protected void onInterceptLiveMediaDataSuccess(int type, Bundle data) {
		LiveInfo liveInfo = data.getParcelable("data");
		if(liveInfo.getActivityState() == 1){
			((IMediaDataPlayer)player).setDataSourceByRate(onInterceptSelectDefiniton(liveInfo.getVtypes(), liveInfo.getDefaultVtype()));
		} else {
			processActionStatus(liveInfo.getActivityState());
		}
	}

	/**
	 * Empty hook; subclasses override it to report states other than 1.
	 */
	public void processActionStatus(int statusCode) {

	}

	@Override
	public void onInterceptMediaDataSuccess(int type, Bundle data) {
		super.onInterceptMediaDataSuccess(type, data);
		if(type == 6001){
			onInterceptLiveMediaDataSuccess(type, data);
		}
	}

	/**
	 * The cast throws ClassCastException if the player does not implement IMediaDataLivePlayer.
	 */
	protected void seekTimeShift(long timeMillis) {
		((IMediaDataLivePlayer)player).seekTimeShift(timeMillis);
	}

	@Override
	public void setCacheWatermark(int hight , int low) {
		mWaterMarkHight = hight;
		mWaterMarkLow = low;
	}

	@Override
	public void setMaxDelayTime(int time) {
		mMaxDelayTime = time;
	}

	@Override
	public void setCachePreSize(int size) {
		mCachePreSize = size;
	}

	@Override
	public void setCacheMaxSize(int size) {
		mCacheMaxSize = size;
	}

}
