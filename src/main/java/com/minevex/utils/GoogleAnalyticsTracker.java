/*
 * The app's analytics tracker: init sets up the EasyTracker with the app's property id, which the
 * activities then tell of each start and stop.
 */
package com.minevex.utils;

import android.app.Application;

import com.google.analytics.tracking.android.EasyTracker;

public class GoogleAnalyticsTracker {
	private static GoogleAnalyticsTracker instance;

	public static void init(Application app, String propertyId) {
		EasyTracker.getInstance(app).set("&tid", propertyId);
		instance = new GoogleAnalyticsTracker();
	}

	public static GoogleAnalyticsTracker getInstance() {
		return instance;
	}
}
