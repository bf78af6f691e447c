// Stand-in for the LeCloud player SDK (not served by any registry): one rate of a live stream.
package com.lecloud.sdk.api.md.entity.live;

public class Stream {
    private final String rateName, rateType;

    public Stream(String rateName, String rateType) {
        this.rateName = rateName;
        this.rateType = rateType;
    }

    public String getRateName() { return rateName; }
    public String getRateType() { return rateType; }
}
