/*
 * Process-wide singleton list of open activities. Activities register with add and leave with
 * remove, and ExitApp finishes every one still listed.
 */
package com.app.shippingcity.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** 打开着的Activity栈，用于一次退出整个应用 */
public class AppManager {
	private static AppManager sInstance;
	private final List<Activity> mActivities = new ArrayList<Activity>();

	public static synchronized AppManager getInstance() {
		if (sInstance == null) {
			sInstance = new AppManager();
		}
		return sInstance;
	}

	public void add(Activity activity) {
		mActivities.add(activity);
	}

	public void remove(Activity activity) {
		mActivities.remove(activity);
	}

	/** 关闭所有Activity，退出应用 */
	public void ExitApp() {
		// Works on a copy and clears the list first, so a remove call made while finishing cannot
		// disturb the loop; activities are finished newest first.
		List<Activity> all = new ArrayList<Activity>(mActivities);
		mActivities.clear();
		for (int i = all.size() - 1; i >= 0; i--) {
			if (!all.get(i).isFinishing()) {
				all.get(i).finish();
			}
		}
	}
}
