package com.sellavan.futures.bean;

/** One crash log: log type (platform), crash text, app and device info, time. */
public final class CrashReport {
    public String platform, content, appInfo, deviceInfo, time;

    public CrashReport(String platform, String content, String appInfo, String deviceInfo, String time) {
        this.platform = platform;
        this.content = content;
        this.appInfo = appInfo;
        this.deviceInfo = deviceInfo;
        this.time = time;
    }
}
