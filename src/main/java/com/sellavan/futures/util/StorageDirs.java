/*
 * A singleton that picks the app's cache and storage directories once and creates them on first
 * use. Paths sit in public fields for other code to read. The cache side prefers external cache
 * storage and the root side prefers the external storage directory, each falling back to the
 * internal cache.
 */
package com.sellavan.futures.util;

import android.content.Context;
import android.os.Environment;

import com.sellavan.common.ImageFileUtils;
import com.sellavan.common.MiscUtils;

import java.io.File;
import java.io.IOException;

public final class StorageDirs {
	private static final Object lock;
	private static StorageDirs instance;
	public String rootDir;
	public String appFolderName;
	public String noMediaFileName;
	public String cacheDir;
	public String crashReportDir;
	public String updateDir;
	public String startPageDir;
	public String popNoticeDir;
	public String webPageDir;
	public String portraitDir;

	static {
		lock = new Object();
	}

	private StorageDirs(Context context) {
		this.noMediaFileName = ".nomedia";
		this.appFolderName = "HrcfFutures";
		try {
			// External cache is used only when storage is mounted and getExternalCacheDir returns
			// non-null; otherwise the internal cache directory is used.
			File externalCacheDir = ImageFileUtils.isExternalStorageMounted() ? context.getExternalCacheDir() : null;
			this.cacheDir = externalCacheDir != null ? externalCacheDir.getPath() : context.getCacheDir().getPath();
			this.crashReportDir = this.cacheDir + File.separator + "crashReport";
			File cacheDirFile = new File(this.cacheDir);
			// mkdirs also creates missing parent folders; its result is not checked.
			if (!cacheDirFile.exists()) {
				cacheDirFile.mkdirs();
			}
			File crashReportDirFile = new File(this.crashReportDir);
			if (!crashReportDirFile.exists()) {
				crashReportDirFile.mkdirs();
			}
			// rootDir gets the app folder name appended next, and every subfolder except
			// crashReport lives under it.
			this.rootDir = ImageFileUtils.isExternalStorageMounted() ? Environment.getExternalStorageDirectory().getPath() : context.getCacheDir().getPath();
			this.rootDir = this.rootDir + File.separator + this.appFolderName;
			this.updateDir = this.rootDir + File.separator + "update";
			this.startPageDir = this.rootDir + File.separator + "startpage";
			this.webPageDir = this.rootDir + File.separator + "webpage";
			this.popNoticeDir = this.rootDir + File.separator + "popnotice";
			this.portraitDir = this.rootDir + File.separator + "portrait";
			File rootDirFile = new File(this.rootDir);
			if (!rootDirFile.exists()) {
				rootDirFile.mkdirs();
			}
			try {
				// An empty .nomedia file keeps media scanners from indexing the folder; failure to
				// create it is only logged.
				new File(this.rootDir, this.noMediaFileName).createNewFile();
			} catch (IOException e) {
				MiscUtils.logException(e);
			}
			File updateDirFile = new File(this.updateDir);
			if (!updateDirFile.exists()) {
				updateDirFile.mkdirs();
			}
			File startPageDirFile = new File(this.startPageDir);
			if (!startPageDirFile.exists()) {
				startPageDirFile.mkdirs();
			}
			File webPageDirFile = new File(this.webPageDir);
			if (!webPageDirFile.exists()) {
				webPageDirFile.mkdirs();
			}
			File popNoticeDirFile = new File(this.popNoticeDir);
			if (!popNoticeDirFile.exists()) {
				popNoticeDirFile.mkdirs();
			}
			File portraitDirFlie = new File(this.portraitDir);
			if (!portraitDirFlie.exists()) {
				portraitDirFlie.mkdirs();
			}
		} catch (Exception e) {
			// Any exception stops the remaining steps, so fields assigned after that point stay
			// null.
			MiscUtils.logException(e);
		}

	}

	/**
	 * Uses double-checked creation; the first context decides every path for the life of the
	 * process.
	 */
	public static StorageDirs getInstance(Context context) {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new StorageDirs(context);
				}
			}
		}

		return instance;
	}
}
