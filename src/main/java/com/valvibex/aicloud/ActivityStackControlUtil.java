package com.valvibex.aicloud;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Keeps the activities that are alive: each adds itself in onCreate and removes itself in
 * onDestroy. finshActivitys() finishes all of them, as the app does before it exits.
 */
public class ActivityStackControlUtil {

	private static final ArrayList<Activity> activityList = new ArrayList<Activity>();

	public static synchronized void add(Activity activity) {
		if (activity != null && !activityList.contains(activity))
			activityList.add(activity);
	}

	public static synchronized void remove(Activity activity) {
		activityList.remove(activity);
	}

	/**
	 * The list is emptied before the activities are finished, so a remove() from their onDestroy
	 * finds nothing left to do.
	 */
	public static void finshActivitys() {
		ArrayList<Activity> activities;
		synchronized (ActivityStackControlUtil.class) {
			activities = new ArrayList<Activity>(activityList);
			activityList.clear();
		}
		for (Activity activity : activities) {
			if (!activity.isFinishing())
				activity.finish();
		}
	}
}
