/*
 * Holds one feedback entry: the constructor copies its six strings one-to-one into public fields
 * of the same names, with nothing checked or derived.
 */
package com.sellavan.futures.bean;

/** One feedback entry as the feedback list shows it. */
public final class FeedBackItem {
    public String platform, content, contact, appInfo, deviceInfo, time;

    public FeedBackItem(String platform, String content, String contact, String appInfo, String deviceInfo, String time) {
        this.platform = platform;
        this.content = content;
        this.contact = contact;
        this.appInfo = appInfo;
        this.deviceInfo = deviceInfo;
        this.time = time;
    }
}
