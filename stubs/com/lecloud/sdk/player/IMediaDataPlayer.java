// Stand-in for the LeCloud player SDK (not served by any registry): a player fed by media data.
package com.lecloud.sdk.player;

public interface IMediaDataPlayer {
    void setDataSourceByRate(String rateType);
}
