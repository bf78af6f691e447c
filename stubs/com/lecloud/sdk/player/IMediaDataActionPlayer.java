// Stand-in for the LeCloud player SDK (not served by any registry): a live-event ("action") player.
package com.lecloud.sdk.player;

import com.lecloud.sdk.listener.IActionStatusListener;

public interface IMediaDataActionPlayer extends IMediaDataLivePlayer {
    void setActionStatusListener(IActionStatusListener listener);
    void setDataSourceByLiveId(String liveId);
}
