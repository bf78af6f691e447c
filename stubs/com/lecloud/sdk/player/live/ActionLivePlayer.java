// Stand-in for the LeCloud player SDK (not served by any registry): a live-event player: the source's "actionId" names the event;
// its action data (6003) lists one live with status 1, whose id is the event's. No event id is an
// error 6003 with status_code 600003 and error_code E06104 (no live plan); without a network the request fails (600004).
package com.lecloud.sdk.player.live;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lecloud.sdk.api.md.entity.action.ActionInfo;
import com.lecloud.sdk.listener.IActionStatusListener;
import com.lecloud.sdk.player.IMediaDataActionPlayer;

public class ActionLivePlayer extends LivePlayer implements IMediaDataActionPlayer {
    private IActionStatusListener statusListener;

    public ActionLivePlayer(Context context) { super(context); }

    @Override
    public void setActionStatusListener(IActionStatusListener listener) { statusListener = listener; }

    @Override
    public void setDataSource(Bundle source) {
        super.setDataSource(source);
        String actionId = source.getString("actionId");
        Bundle data = new Bundle();
        android.net.NetworkInfo net = ((android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (net == null || !net.isAvailable()) data.putInt("status_code", 600004);
        else if (TextUtils.isEmpty(actionId)) {
            data.putInt("status_code", 600003);
            data.putInt("stats_code", 600003);
            data.putString("error_code", "E06104");
            data.putString("error_msg", "no live event id");
        } else data.putParcelable("data", new ActionInfo(1, actionId, 1));
        report(6003, data);
    }

    @Override
    public void setDataSourceByLiveId(String liveId) {
        if (statusListener != null) statusListener.onLiveIdUpdate(liveId);
        loadLive(liveId);
    }
}
