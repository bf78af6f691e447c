// Stand-in for the LeCloud player SDK (not served by any registry): a live player.
package com.lecloud.sdk.player;

public interface IMediaDataLivePlayer extends IMediaDataPlayer {
    void seekTimeShift(long timeMillis);
}
