// Stand-in for the LeCloud player SDK (not served by any registry): live-event status callbacks.
package com.lecloud.sdk.listener;

public interface IActionStatusListener {
    void onActionStatusUpdate(int statusCode);
    void onLiveStatusUpdate(int statusCode);
    void onLiveIdUpdate(String liveId);
}
