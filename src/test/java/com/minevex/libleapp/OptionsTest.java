/*
 * Tests the launcher screen LibSelectOptionsActivity. It restores the reminder toggle from the
 * "notifications" preference, where 1 means on and 0 means off, and shows the perk button only
 * when PERK_ENABLED is set. It also saves the toggle, shows help, starts the game and opens store
 * pages. openOptions writes the preference before creating the activity so its setup reads the new
 * value.
 */
package com.minevex.libleapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ToggleButton;

import com.minevex.start.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class OptionsTest extends AppTest {

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(LibConstants.PREFERENCES_FILENAME, 0);
	}

	static LibSelectOptionsActivity openOptions(int notifications) {
		// commit writes synchronously, so the value is stored before the activity is set up.
		prefs().edit().putInt("notifications", notifications).commit();
		return Robolectric.setupActivity(LibSelectOptionsActivity.class);
	}

	@Test
	public void launcherRestoresTheToggleAndHidesThePerkButton() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(LibSelectOptionsActivity.class.getName(), launch.getComponent().getClassName());

		LibSelectOptionsActivity options = openOptions(1);
		assertTrue(((ToggleButton) options.findViewById(R.id.notificationToggle)).isChecked());
		assertEquals(View.GONE, options.findViewById(R.id.perkButton).getVisibility());

		// The flag is set before the next activity is created, and that activity shows the button.
		LibConstants.PERK_ENABLED = true;
		options = openOptions(0);
		assertFalse(((ToggleButton) options.findViewById(R.id.notificationToggle)).isChecked());
		assertEquals(View.VISIBLE, options.findViewById(R.id.perkButton).getVisibility());
	}

	@Test
	public void reminderToggleSavesAndToasts() {
		LibSelectOptionsActivity options = openOptions(0);
		click(options, R.id.notificationToggle);
		// The -1 default tells a missing key apart from a saved 0.
		assertEquals(1, prefs().getInt("notifications", -1));
		assertEquals("mPoints Reminders have been turned ON", ShadowToast.getTextOfLatestToast());
		click(options, R.id.notificationToggle);
		assertEquals(0, prefs().getInt("notifications", -1));
		assertEquals("mPoints Reminders have been turned OFF", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void helpShowsHowToPlay() {
		click(openOptions(0), R.id.helpButton);
		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(help.isShowing());
		assertEquals("How to Play", shadowOf(help).getTitle());
		assertNotNull(shadowOf(help).getView().findViewById(R.id.helpMsg));
	}

	@Test
	public void playStartsTheGame() {
		LibSelectOptionsActivity options = openOptions(0);
		click(options, R.id.playButton);
		assertEquals(LibMainAppActivity.class.getName(),
				shadowOf(options).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void appButtonsOpenTheirStorePages() {
		// Buttons and package names pair up by index, and each button opens that package's store
		// page.
		int[] ids = { R.id.ourbestrewardsappButton, R.id.rssscienceButton, R.id.mapmyphotosButton, R.id.dealseyeButton,
				R.id.fwsanimalsButton, R.id.quizzahButton, R.id.oddnewsButton, R.id.idiomsButton };
		String[] packages = { "com.minevex.mpointslauncherapp", "com.freespanz.rssfeedsciencenews",
				"com.freespanz.mapmyphotos", "com.minevex.rssdeals", "com.freespanz.flexwordsearchspotanimals",
				"com.freespanz.quizzahplus", "com.minevex.theoddnewsapp", "com.freespanz.wordeverydayidioms" };
		LibSelectOptionsActivity options = openOptions(0);
		for (int i = 0; i < ids.length; i++) {
			click(options, ids[i]);
			assertEquals("market://details?id=" + packages[i], shadowOf(options).getNextStartedActivity().getDataString());
		}
		click(options, R.id.appsButton);
		assertEquals("market://search?q=pub:Minevex", shadowOf(options).getNextStartedActivity().getDataString());

		// The flag is switched without recreating the activity and takes effect on the next click,
		// which opens the Amazon store link.
		LibConstants.AMAZON_BUILD = true;
		click(options, R.id.quizzahButton);
		assertEquals("amzn://apps/android?p=com.freespanz.quizzahplus", shadowOf(options).getNextStartedActivity().getDataString());
	}
}
