/*
 * Stand-in for Google Analytics' EasyTracker (an analytics service that is not rebuilt here): it
 * keeps the fields set on it and writes each activity start and stop to the log, tag "EasyTracker".
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class EasyTracker {
	private static EasyTracker instance;
	private final HashMap<String, String> fields = new HashMap<String, String>();

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) instance = new EasyTracker();
		return instance;
	}

	public void set(String key, String value) {
		fields.put(key, value);
	}

	public void activityStart(Activity activity) {
		Log.i("EasyTracker", "start " + activity.getClass().getSimpleName() + " " + fields);
	}

	public void activityStop(Activity activity) {
		Log.i("EasyTracker", "stop " + activity.getClass().getSimpleName() + " " + fields);
	}
}
