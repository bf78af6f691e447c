/*
 * Sets up app-wide services once at process start: image loader, crash handler, chat message
 * template and, if enabled, push. Code elsewhere reaches it through the static instance. It also
 * keeps a list of live activities, fed by addActivity and removeActivity, so screens can be
 * finished by class or all at once.
 */
package com.sellavan.futures.application;

import android.app.Activity;
import android.app.Application;

import com.baidu.android.pushservice.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sellavan.futures.customview.CustomizeMessageItemProvider;
import com.sellavan.futures.net.CrashHandler;
import com.sellavan.futures.util.ConfigPrefs;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

/** The app: keeps the stack of open screens, sets up the image loader, the crash handler, the chat message view and push. */
public class MyApplication extends Application {
	private static MyApplication instance;

	private final List<Activity> activities = new ArrayList<Activity>();

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else so getInstance works for code that runs later in start-up.
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		CrashHandler.getInstance().context = this;
		// The previous default handler is stored before being replaced, so CrashHandler can hand
		// crashes on to it.
		CrashHandler.getInstance().defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());
		RongIM.registerMessageTemplate(new CustomizeMessageItemProvider());
		// Push is started only when the saved setting allows it.
		if (ConfigPrefs.getInstance(this).isPushMessageEnabled())
			PushManager.startWork(this, 0, "");
	}

	public void addActivity(Activity activity) {
		// Adding the same activity twice is ignored.
		if (!activities.contains(activity))
			activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** Finishes every open screen of the given class. */
	public void finishActivity(Class<?> cls) {
		// Iterates a copy, so the list may change while activities finish.
		for (Activity activity : new ArrayList<Activity>(activities))
			if (activity.getClass() == cls)
				activity.finish();
	}

	public void finishAll() {
		for (Activity activity : new ArrayList<Activity>(activities))
			activity.finish();
		// Cleared at once rather than waiting for each onDestroy to remove its entry.
		activities.clear();
	}
}
