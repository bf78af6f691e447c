// Stand-in for the LeCloud player SDK (not served by any registry): a live event's action data (handed within the process only).
package com.lecloud.sdk.api.md.entity.action;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ActionInfo implements Parcelable {
    private final int activityState;
    private final List<LiveInfo> liveInfos = new ArrayList<>();

    /** An event in the given state with one live of the given status. */
    public ActionInfo(int activityState, String liveId, int liveStatus) {
        this.activityState = activityState;
        liveInfos.add(new LiveInfo(liveId, liveStatus));
    }

    public int getActivityState() { return activityState; }
    public List<LiveInfo> getLiveInfos() { return liveInfos; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {}
}
