package com.sellavan.futures.bean;

/** The update description: version, what is new, where to download, size and whether it is forced (1). */
public final class AppInfo {
	public int versionCode;
	public String versionName;
	public String updateContent;
	public String downloadUrl;
	public String appSize;
	public int forceUpdate;

	public AppInfo(int versionCode, String versionName, String updateContent, String downloadUrl, String appSize,
			int forceUpdate) {
		this.versionCode = versionCode;
		this.versionName = versionName;
		this.updateContent = updateContent;
		this.downloadUrl = downloadUrl;
		this.appSize = appSize;
		this.forceUpdate = forceUpdate;
	}
}
