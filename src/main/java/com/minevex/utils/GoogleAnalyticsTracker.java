/*
 * The app's analytics tracker: init sets up the EasyTracker with the app's property id, which the
 * activities then tell of each start and stop.
 */
package com.minevex.utils;

import android.app.Application;

import com.google.analytics.tracking.android.EasyTracker;

public class GoogleAnalyticsTracker {
	private static GoogleAnalyticsTracker instance;

	private final EasyTracker tracker;

	private GoogleAnalyticsTracker(Application app, String propertyId) {
		tracker = EasyTracker.getInstance(app);
		tracker.set("&tid", propertyId);
	}

	public static void init(Application app, String propertyId) {
		instance = new GoogleAnalyticsTracker(app, propertyId);
	}

	public static GoogleAnalyticsTracker getInstance() {
		return instance;
	}
}
