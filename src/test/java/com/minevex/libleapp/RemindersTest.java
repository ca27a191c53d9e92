/*
 * Tests reminder notifications. Turning the reminder toggle on and then starting the game
 * schedules five alarms at the NOTIF_3 to NOTIF_7 delays. Firing one posts a notification whose
 * tap opens the game on the card it names. Other tests check that NotificationScheduler moves a
 * reminder into its hour window, and that turning reminders off leaves no alarms after the next
 * start.
 */
package com.minevex.libleapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.minevex.notifications.NotificationScheduler;
import com.minevex.notifications.NotificationScheduler.NotificationContext;
import com.minevex.start.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.List;

public class RemindersTest extends AppTest {

	static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void remindersOnScheduleFiveCardsWhoseTapOpensThatCard() throws Exception {
		// Clicking the toggle from 0 turns reminders on.
		click(OptionsTest.openOptions(0), R.id.notificationToggle);
		// The trigger times are checked between before and after the start, since the start takes
		// time.
		long before = System.currentTimeMillis();
		startGame();
		long after = System.currentTimeMillis();
		int[] delays = { LibConstants.NOTIF_3_DELAY, LibConstants.NOTIF_4_DELAY, LibConstants.NOTIF_5_DELAY,
				LibConstants.NOTIF_6_DELAY, LibConstants.NOTIF_7_DELAY };
		List<ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
		assertEquals(5, scheduled.size());
		for (int i = 0; i < 5; i++) {
			long at = scheduled.get(i).getTriggerAtMs();
			// The delays are in seconds. Multiplying by 1000L keeps the millisecond product in
			// long.
			assertTrue(at >= before + delays[i] * 1000L && at <= after + delays[i] * 1000L);
		}

		alarms().fireAlarm(scheduled.get(0));
		ShadowLooper.idleMainLooper();
		Application app = RuntimeEnvironment.getApplication();
		Notification reminder = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		assertEquals("Have you Earned Rewards Today ?", reminder.extras.getString(Notification.EXTRA_TITLE));
		String text = reminder.extras.getString(Notification.EXTRA_TEXT);
		// The text has the form "Name : description" followed by a newline.
		assertTrue(text, text.matches("[A-Za-z]+ : [^\n]+\n"));

		reminder.contentIntent.send();
		Intent tap = shadowOf(app).getNextStartedActivity();
		assertEquals(LibMainAppActivity.class.getName(), tap.getComponent().getClassName());
		LibMainAppActivity game = startGame(LibMainAppActivity.class, tap);
		// The card name before " : " is what the game shows, so the tap intent carries that card.
		assertEquals(text.substring(0, text.indexOf(" : ")), game.notesView.getText().toString());
	}

	@Test
	public void theNotificationContextFormMovesTheReminderIntoItsHours() {
		Context context = RuntimeEnvironment.getApplication();
		Calendar now = Calendar.getInstance();
		int hour = now.get(Calendar.HOUR_OF_DAY);
		// A window from the current hour to the next one contains now, so the alarm fires within 5
		// s of now.
		NotificationScheduler.scheduleNotification(new NotificationContext(context, 1, "x", 0, "t", "t", "m", hour, hour + 1, ""));
		long at = alarms().getScheduledAlarms().get(0).getTriggerAtMs();
		assertTrue(Math.abs(at - now.getTimeInMillis()) < 5000);

		// A window starting two hours on, wrapping past midnight with % 24, moves the alarm to the
		// start of that hour. When that hour is earlier than now, the alarm moves to the next day,
		// and the comparison is made in whole seconds.
		int from = (hour + 2) % 24;
		NotificationScheduler.scheduleNotification(new NotificationContext(context, 2, "x", 60, "t", "t", "m", from, from + 1, ""));
		Calendar next = (Calendar) now.clone();
		next.set(Calendar.HOUR_OF_DAY, from);
		next.set(Calendar.MINUTE, 0);
		next.set(Calendar.SECOND, 0);
		next.set(Calendar.MILLISECOND, 0);
		if (from < hour) next.add(Calendar.DAY_OF_YEAR, 1);
		assertEquals(next.getTimeInMillis() / 1000, alarms().getScheduledAlarms().get(1).getTriggerAtMs() / 1000);
	}

	@Test
	public void remindersOffScheduleNoneAndCancelThoseBefore() {
		LibSelectOptionsActivity options = OptionsTest.openOptions(1);
		startGame();
		assertEquals(5, alarms().getScheduledAlarms().size());
		// Toggling off and starting again clears the five alarms scheduled before.
		click(options, R.id.notificationToggle);
		startGame();
		assertEquals(0, alarms().getScheduledAlarms().size());
	}
}
