/*
 * Schedules reminder notifications: one alarm per request code, which reaches NotificationReceiver
 * when it fires. Delays are in seconds. The request codes scheduled are kept in the shared
 * preferences file "notification_scheduler", so that cancelAllNotifications can find them again.
 */
package com.minevex.notifications;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public class NotificationScheduler {
	/**
	 * Codes are stored as strings because shared preferences keep only string sets, not int sets.
	 */
	static final String PREFS = "notification_scheduler";
	static final String CODES = "codes";

	/**
	 * Carries the arguments of the hour-window form of scheduleNotification.
	 */
	public static class NotificationContext {
		Context context;
		int reqCode;
		String className;
		int delay;
		String ticker;
		String title;
		String msg;
		/**
		 * fromHr and toHr are hours of the day; the window is [fromHr, toHr).
		 */
		int fromHr;
		int toHr;
		String arg0;

		public NotificationContext(Context context, int reqCode, String className, int delay, String ticker,
				String title, String msg, int fromHr, int toHr, String arg0) {
			this.context = context;
			this.reqCode = reqCode;
			this.className = className;
			this.delay = delay;
			this.ticker = ticker;
			this.title = title;
			this.msg = msg;
			this.fromHr = fromHr;
			this.toHr = toHr;
			this.arg0 = arg0;
		}
	}

	/** Schedules the reminder delay seconds from now, moved into the hours [fromHr, toHr). */
	public static void scheduleNotification(NotificationContext nc) {
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(System.currentTimeMillis());
		// The delay in seconds is added to the local calendar time.
		at.add(Calendar.SECOND, nc.delay);
		int hour = at.get(Calendar.HOUR_OF_DAY);
		// A time before fromHr moves to fromHr:00 on the same day; a time at or after toHr moves
		// to fromHr:00 on the next day. For example, with 9 and 21: due at 23:40 becomes 9:00 the
		// next day, due at 6:15 becomes 9:00 the same day, and due at 14:00 stays.
		if (hour < nc.fromHr || hour >= nc.toHr) {
			// The day is added before the hour is set, so the reminder lands on the next morning
			// rather than earlier on the same day.
			if (hour >= nc.toHr) at.add(Calendar.DAY_OF_YEAR, 1);
			at.set(Calendar.HOUR_OF_DAY, nc.fromHr);
			at.set(Calendar.MINUTE, 0);
			at.set(Calendar.SECOND, 0);
		}
		schedule(nc.context, nc.reqCode, nc.className, at.getTimeInMillis(), nc.ticker, nc.title, nc.msg, nc.arg0);
	}

	/** Schedules the reminder delay seconds from now, at any hour. */
	public static void scheduleNotification(Context context, int reqCode, String className, int delay,
			String ticker, String title, String msg, String arg0) {
		// 1000L makes the product a long, so long delays do not overflow int: 7 days is 604800000
		// ms and fits, but 25 days would not fit in an int.
		schedule(context, reqCode, className, System.currentTimeMillis() + delay * 1000L, ticker, title, msg, arg0);
	}

	private static void schedule(Context context, int reqCode, String className, long atMillis,
			String ticker, String title, String msg, String arg0) {
		// These extras are the ones NotificationReceiver reads back when the alarm fires.
		Intent intent = new Intent(context, NotificationReceiver.class)
				.putExtra(NotificationReceiver.REQ_CODE, reqCode)
				.putExtra(NotificationReceiver.CLASS_NAME, className)
				.putExtra(NotificationReceiver.TICKER, ticker)
				.putExtra(NotificationReceiver.TITLE, title)
				.putExtra(NotificationReceiver.MSG, msg)
				.putExtra(NotificationReceiver.ARG0, arg0);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP wakes the device at the wall-clock time. A second call with the same reqCode
		// replaces the earlier alarm, because its PendingIntent matches.
		am.set(AlarmManager.RTC_WAKEUP, atMillis, pendingIntent(context, reqCode, intent));

		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// Copied because the set returned by getStringSet must not be changed in place.
		Set<String> codes = new HashSet<String>(prefs.getStringSet(CODES, new HashSet<String>()));
		codes.add(String.valueOf(reqCode));
		prefs.edit().putStringSet(CODES, codes).commit();
	}

	/** Cancels every alarm scheduled here and removes the reminders already shown. */
	public static void cancelAllNotifications(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		for (String code : prefs.getStringSet(CODES, new HashSet<String>())) {
			// A bare intent to the receiver matches the scheduled one, since extras are not part
			// of the match; the request code and component are enough to find the alarm.
			am.cancel(pendingIntent(context, Integer.parseInt(code), new Intent(context, NotificationReceiver.class)));
		}
		// The codes are cleared so a later cancel does not look for alarms that are already gone.
		prefs.edit().remove(CODES).commit();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	private static PendingIntent pendingIntent(Context context, int reqCode, Intent intent) {
		// The request code together with the receiver identifies the alarm; UPDATE_CURRENT puts
		// newer extras into an existing one.
		return PendingIntent.getBroadcast(context, reqCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
