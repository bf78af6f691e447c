/*
 * Extends the live view to handle activity media data. It installs an action player whose status
 * callbacks go to processActionStatus and processLiveStatus. When intercepted media data has type
 * 6003, it checks the activity state and its live list. A running activity (state 1) whose chosen
 * live has status 1 sets the player source by that live id. Otherwise the status goes to the
 * processing hooks, which subclasses override.
 */
package com.lecloud.sdk.videoview.live;

import android.content.Context;
import android.os.Bundle;

import com.lecloud.sdk.api.md.entity.action.ActionInfo;
import com.lecloud.sdk.api.md.entity.action.LiveInfo;
import com.lecloud.sdk.listener.IActionStatusListener;
import com.lecloud.sdk.player.IMediaDataActionPlayer;
import com.lecloud.sdk.player.live.ActionLivePlayer;

import java.util.List;

public class ActionLiveVideoView extends LiveVideoView {
	public final static String TAG = "ActionLiveVideoView";
	protected String currentLiveId;


	public ActionLiveVideoView(Context context) {
		super(context);
	}

	@Override
	protected void initPlayer() {
		// The cast assumes ActionLivePlayer implements IMediaDataActionPlayer. The live-id
		// callback below does nothing, so currentLiveId changes only through
		// setDataSourceByLiveId.
		player = new ActionLivePlayer(context);
		((IMediaDataActionPlayer)player).setActionStatusListener(new IActionStatusListener() {
			@Override
			public void onActionStatusUpdate(int statusCode) {
				processActionStatus(statusCode);
			}

			@Override
			public void onLiveStatusUpdate(int statusCode) {
				processLiveStatus(statusCode);
			}

			@Override
			public void onLiveIdUpdate(String currentLiveId) {

			}
		});
	}

	/**
	 * Requires a non-null ActionInfo under "data". Any activity state other than 1 goes to
	 * processActionStatus. An empty live list sends -1 to processLiveStatus.
	 */
	protected void onInterceptActionMediaDataSuccess(int type, Bundle data) {
		ActionInfo actionInfo = data.getParcelable("data");
		if(actionInfo.getActivityState() == 1){
			LiveInfo liveInfo = getFirstEnableLive(actionInfo);
			if(liveInfo != null) {
				if(liveInfo.getStatus() == 1) {
					setDataSourceByLiveId(liveInfo.getLiveId());
				} else {
					processLiveStatus(liveInfo.getStatus());
				}
			} else {
				processLiveStatus(-1);
			}
		} else {
			processActionStatus(actionInfo.getActivityState());
		}
	}

	/**
	 * Empty hook for subclasses; it receives a live's status, or -1 when the activity has no
	 * lives.
	 */
	public void processLiveStatus(int status) {

	}

	/**
	 * The id is stored before the player call so subclasses can read which live was requested.
	 */
	protected void setDataSourceByLiveId(String liveId){
		this.currentLiveId = liveId;
		((IMediaDataActionPlayer)player).setDataSourceByLiveId(liveId);
	}

	/**
	 * Returns the first live with status 1. If none has it, the loop ends on the last entry, so
	 * the caller sees a non-1 status. Example: statuses [0, 3] return the live with 3. Null is
	 * returned only for an empty list.
	 */
	private LiveInfo getFirstEnableLive(ActionInfo actionInfo) {
		List<LiveInfo> liveInfos = actionInfo.getLiveInfos();
		LiveInfo liveInfo = null;
		for (LiveInfo info : liveInfos) {
			liveInfo = info;
			if (info.getStatus() == 1) {
				break;
			}
		}
		return liveInfo;
	}

	@Override
	public void onInterceptMediaDataSuccess(int type, Bundle data) {
		super.onInterceptMediaDataSuccess(type, data);
		// Base handling runs first, then type 6003 data is treated as activity data.
		if(type == 6003){
			onInterceptActionMediaDataSuccess(type, data);
		}
	}
}
