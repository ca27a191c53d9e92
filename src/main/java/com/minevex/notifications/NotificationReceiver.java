/*
 * Reached by a reminder's alarm: posts the reminder as a notification whose tap opens the named
 * activity, with "arg0" when it is not empty.
 */
package com.minevex.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationReceiver extends BroadcastReceiver {
	static final String REQ_CODE = "reqCode";
	static final String CLASS_NAME = "className";
	static final String TICKER = "ticker";
	static final String TITLE = "title";
	static final String MSG = "msg";
	static final String ARG0 = "arg0";
	static final String CHANNEL_ID = "reminders";

	@Override
	public void onReceive(Context context, Intent intent) {
		// reqCode is also the notification id, so a later reminder with the same code replaces the
		// one shown; it is 0 when missing.
		int reqCode = intent.getIntExtra(REQ_CODE, 0);
		// NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TOP reuses an
		// activity of that class already in the task and clears those above it.
		Intent open = new Intent().setClassName(context, intent.getStringExtra(CLASS_NAME))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		String arg0 = intent.getStringExtra(ARG0);
		// An empty arg0 is left out, so the activity gets no such extra at all.
		if (arg0 != null && !arg0.equals("")) open.putExtra(ARG0, arg0);
		// Using reqCode as the request code keeps one PendingIntent per reminder, and
		// UPDATE_CURRENT puts this reminder's arg0 into it; FLAG_IMMUTABLE stops other apps from
		// changing the intent.
		PendingIntent tap = PendingIntent.getActivity(context, reqCode, open,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Creating a channel that already exists is allowed, so it is created on each reminder
		// before posting.
		nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Reminders", NotificationManager.IMPORTANCE_DEFAULT));
		Notification notification = new Notification.Builder(context, CHANNEL_ID)
				.setSmallIcon(android.R.drawable.ic_dialog_info)
				.setTicker(intent.getStringExtra(TICKER))
				.setContentTitle(intent.getStringExtra(TITLE))
				.setContentText(intent.getStringExtra(MSG))
				.setContentIntent(tap)
				.setAutoCancel(true)
				.build();
		nm.notify(reqCode, notification);
	}
}
