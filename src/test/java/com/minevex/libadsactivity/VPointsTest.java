/*
 * Tests the points and achievements system. The action bar badge counts unclaimed achievements,
 * and the portal dialog opened from the menu lists points and unclaimed achievements and claims
 * them. badge reads the counter text, and portal opens the menu item and returns the latest alert
 * dialog's message.
 */
package com.minevex.libadsactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.minevex.libleapp.LibConstants;
import com.minevex.libleapp.LibMainAppActivity;
import com.minevex.start.AppTest;
import com.minevex.start.ConfigServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class VPointsTest extends AppTest {

	static String badge(LibMainAppActivity game) {
		return game.vPointsNotifCountTextView.getText().toString();
	}

	static String portal(LibMainAppActivity game) {
		shadowOf(game).clickMenuItem(R.id.action_vpoints);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void achievementsShowOnTheBadgeAndThePortalClaimsAndKeepsThem() {
		LibMainAppActivity game = startGame();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// A single space on the badge means nothing is unclaimed.
		assertEquals(" ", badge(game));
		// Five Next presses and closing the ad earn PLAYER, the bonus round earns BONUS, and
		// twenty right answers earn one or more WINNER.
		for (int i = 0; i < 5; i++) click(game, R.id.nextButton);
		InterstitialTest.close();
		assertEquals("1", badge(game));
		shadowOf(game).clickMenuItem(R.id.action_bonus);
		for (int i = 0; i < 3; i++) InterstitialTest.close();
		assertEquals("2", badge(game));
		for (int i = 0; i < 20; i++) click(game, R.id.doneButton);

		shadowOf(game).getOptionsMenu().findItem(R.id.action_vpoints).getActionView().performClick();
		AlertDialog portal = ShadowAlertDialog.getLatestAlertDialog();
		String listed = shadowOf(portal).getMessage().toString();
		// Points are 25 before claiming, and each claimed achievement adds 10. A new game start
		// keeps the total and the empty list, and a WebInterstitialAd shows after the claim.
		assertTrue(listed, listed.matches("Points: 25\nUnclaimed achievements: PLAYER, BONUS(, WINNER)+"));
		int unclaimed = Integer.parseInt(badge(game));
		portal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(" ", badge(game));
		assertTrue(InterstitialTest.showing().getClass().getName().startsWith("com.minevex.libads.WebInterstitialAd"));

		game = startGame();
		assertEquals(" ", badge(game));
		assertEquals("Points: " + (25 + 10 * unclaimed) + "\nUnclaimed achievements: none", portal(game));
	}

	@Test
	public void vpointsZeroInTheConfigStopsEarning() throws Exception {
		// With vpoints="0" the same actions earn no points and no achievements.
		LibConstants.APPCONFIG_FILE_URL = ConfigServer.serve(config("vpoints=\"0\"", ""));
		LibMainAppActivity game = startGame();
		for (int i = 0; i < 5; i++) click(game, R.id.nextButton);
		click(game, R.id.doneButton);
		assertEquals(" ", badge(game));
		assertEquals("Points: 0\nUnclaimed achievements: none", portal(game));
	}
}
