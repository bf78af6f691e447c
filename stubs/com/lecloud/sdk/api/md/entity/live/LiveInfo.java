// Stand-in for the LeCloud player SDK (not served by any registry): a live stream's media data (handed within the process only).
package com.lecloud.sdk.api.md.entity.live;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class LiveInfo implements Parcelable {
    private final String liveId, defaultVtype;
    private final int activityState;
    private final List<Stream> streams = new ArrayList<>();
    private final List<String> vtypes = new ArrayList<>();

    /** rates: {name, type} pairs. */
    public LiveInfo(String liveId, int activityState, String[][] rates, String defaultVtype) {
        this.liveId = liveId;
        this.activityState = activityState;
        this.defaultVtype = defaultVtype;
        for (String[] r : rates) { streams.add(new Stream(r[0], r[1])); vtypes.add(r[1]); }
    }

    public String getLiveId() { return liveId; }
    public int getActivityState() { return activityState; }
    public List<String> getVtypes() { return vtypes; }
    public String getDefaultVtype() { return defaultVtype; }
    public List<Stream> getStreams() { return streams; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {}
}
