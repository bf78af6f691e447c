// Stand-in for the LeCloud player SDK (not served by any registry): one live of a live event.
package com.lecloud.sdk.api.md.entity.action;

public class LiveInfo {
    private final String liveId;
    private final int status;

    public LiveInfo(String liveId, int status) {
        this.liveId = liveId;
        this.status = status;
    }

    public String getLiveId() { return liveId; }
    public int getStatus() { return status; }
}
