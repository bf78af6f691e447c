// Stand-in for the LeCloud player SDK (not served by any registry): a live stream player: the source's "liveId" names the stream;
// its media data (6001) offers the stand-in's two rates.
package com.lecloud.sdk.player.live;

import android.content.Context;
import android.os.Bundle;

import com.lecloud.sdk.api.md.entity.live.LiveInfo;
import com.lecloud.sdk.player.IMediaDataLivePlayer;
import com.lecloud.sdk.player.base.BaseMediaDataPlayer;

public class LivePlayer extends BaseMediaDataPlayer implements IMediaDataLivePlayer {
    protected long timeShift;

    public LivePlayer(Context context) { super(context); }

    @Override
    public void setDataSource(Bundle source) {
        super.setDataSource(source);
        if (source.getString("liveId") != null) loadLive(source.getString("liveId"));
    }

    protected void loadLive(String liveId) {
        Bundle data = new Bundle();
        data.putParcelable("data", new LiveInfo(liveId, 1, new String[][] {{"标清", "SD"}, {"高清", "HD"}}, "SD"));
        report(6001, data);
    }

    /** Plays from the given time; 0 returns to live. */
    @Override
    public void seekTimeShift(long timeMillis) {
        timeShift = timeMillis;
        if (isPlaying()) report(206, bundle("status_code", 500006));
    }
}
