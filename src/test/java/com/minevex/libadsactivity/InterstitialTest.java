/*
 * Tests when and how LibMainAppActivity shows interstitials configured by a served file. The
 * triggers are an explicit refresh, the third Next press, the first back press and the three-ad
 * bonus round. The tests also check that every provider closes, the d1 delay on the discard
 * button, and the session message dialog with its button targets. Helpers serve a config whose
 * orderi is a single provider with the given idi, read Robolectric's latest dialog, and close it.
 */
package com.minevex.libadsactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.minevex.libleapp.LibConstants;
import com.minevex.libleapp.LibMainAppActivity;
import com.minevex.start.AppTest;
import com.minevex.start.ConfigServer;
import com.smaato.soma.BannerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

public class InterstitialTest extends AppTest {

	static LibMainAppActivity startWithInterstitial(String provider, String id, String attributes) throws Exception {
		LibConstants.APPCONFIG_FILE_URL = ConfigServer.serve(config("orderi=\"" + provider + "\" " + attributes,
				"<provider name=\"" + provider + "\" idi=\"" + id + "\"></provider>"));
		LibMainAppActivity game = startGame();
		// Idling a second lets work posted at start, such as the first interstitial load, run
		// before the test acts.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return game;
	}

	/** The interstitial showing now, or null. */
	static Dialog showing() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog may already be dismissed, so only a showing one is returned.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	static <T extends View> T find(View view, Class<T> cls) {
		// Depth-first search that checks the view itself first and returns the first match in
		// child order, or null.
		if (cls.isInstance(view)) return cls.cast(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), cls);
			if (found != null) return found;
		}
		return null;
	}

	/** Closes the interstitial showing with its Close or discard button. */
	static void close() {
		Dialog dialog = showing();
		// Alert-dialog interstitials close with their positive button, and the others with the
		// first ImageView in the window, their discard icon. This fails if nothing is showing. The
		// idle afterwards lets the next load run.
		if (dialog instanceof AlertDialog) ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		else find(dialog.getWindow().getDecorView(), ImageView.class).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	@Test
	public void loadedAtSetUpShownOnRefreshAndTheNextLoadedAfterADismissal() throws Exception {
		LibMainAppActivity game = startWithInterstitial("smaato", "9", "");
		// The ad loaded at setup shows on refresh. After closing it, another refresh shows a
		// different dialog, which proves a new ad was loaded after the dismissal.
		game.refreshIntersitialAd();
		Dialog first = showing();
		assertEquals("Interstitial ad 9", shadowOf((AlertDialog) first).getMessage());
		close();
		assertNull(showing());
		game.refreshIntersitialAd();
		assertNotSame(first, showing());
	}

	@Test
	public void theThirdNextTheFirstBackAndTheBonusShowIt() throws Exception {
		LibMainAppActivity game = startWithInterstitial("fan", "8", "");
		click(game, R.id.nextButton);
		click(game, R.id.nextButton);
		// Only the third Next press shows an ad.
		assertNull(showing());
		click(game, R.id.nextButton);
		close();
		game.onBackPressed();
		close();
		assertNull(showing());

		shadowOf(game).clickMenuItem(R.id.action_bonus);
		ShadowLooper.idleMainLooper();
		// The first bonus ad is already shown when the count is taken, so closing three ads adds
		// two more shown dialogs: the second and the third.
		assertEquals("Check out these three (3) sponsored messages and Earn a Bonus !", ShadowToast.getTextOfLatestToast());
		int shown = ShadowDialog.getShownDialogs().size();
		for (int i = 0; i < 3; i++) close();
		assertNull(showing());
		assertEquals(shown + 2, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void eachProviderShowsAndCloses() throws Exception {
		// The web provider needs no id, and the multi_banner id is itself a provider list, here a
		// Smaato banner with id 5.
		String[][] providers = { { "smaato", "1" }, { "smaato_video", "2" }, { "fan", "3" }, { "fan2", "4" },
				{ "web", "" }, { "multi_banner", "smaato:5" } };
		for (String[] provider : providers) {
			LibMainAppActivity game = startWithInterstitial(provider[0], provider[1], "");
			game.refreshIntersitialAd();
			Dialog first = showing();
			if (provider[0].equals("web")) {
				assertTrue(shadowOf(find(first.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl().startsWith("https://"));
			}
			if (provider[0].equals("multi_banner")) {
				// Idling lets the multi banner place its Smaato banner inside the dialog.
				ShadowLooper.idleMainLooper();
				assertEquals("Smaato ad 5", find(first.getWindow().getDecorView(), BannerView.class).getText().toString());
			}
			close();
			assertNull(provider[0], showing());
			game.refreshIntersitialAd();
			assertNotSame(provider[0], first, showing());
		}
	}

	@Test
	public void d1HidesTheDiscardButtonOfTheWebAndMultiBannerInterstitials() throws Exception {
		for (String provider : new String[] { "web", "multi_banner" }) {
			// The "smaato:5" id only matters for multi_banner, and d1="2" delays the discard
			// button by two seconds.
			LibMainAppActivity game = startWithInterstitial(provider, "smaato:5", "d1=\"2\"");
			game.refreshIntersitialAd();
			Dialog dialog = showing();
			// Focus is given by hand. The discard button stays invisible at 1.9 s after this and
			// is visible by 2.1 s.
			dialog.onWindowFocusChanged(true);
			ImageView discard = find(dialog.getWindow().getDecorView(), ImageView.class);
			assertEquals(View.INVISIBLE, discard.getVisibility());
			ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
			assertEquals(View.INVISIBLE, discard.getVisibility());
			ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
			assertEquals(View.VISIBLE, discard.getVisibility());
		}
	}

	@Test
	public void theSessionMessageShowsAtItsRateAndItsButtonOpensTheAppOrTheLink() throws Exception {
		// With sapp the button reads "Get App" and opens the store page. With slink it reads
		// "Let's Go" and opens the link. With neither it reads "Got it" and opens nothing. sbt
		// replaces the label.
		String[][] cases = { // attributes, button, page opened
				{ "sapp=\"com.example.app\"", "Get App", "market://details?id=com.example.app" },
				{ "slink=\"http://127.0.0.1/news\"", "Let's Go", "http://127.0.0.1/news" },
				{ "", "Got it", null },
				{ "sbt=\"Read on\" slink=\"http://127.0.0.1/more\"", "Read on", "http://127.0.0.1/more" } };
		for (String[] c : cases) {
			// sfq="100" makes the message appear at this start, while the final case with sfq="0"
			// shows none.
			LibConstants.APPCONFIG_FILE_URL = ConfigServer.serve(config("stitle=\"News\" smsg=\"Hello\" sfq=\"100\" " + c[0], ""));
			LibMainAppActivity game = startGame();
			AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("News", shadowOf(message).getTitle());
			assertEquals("Hello", shadowOf(message).getMessage());
			Button button = message.getButton(DialogInterface.BUTTON_POSITIVE);
			assertEquals(c[1], button.getText().toString());
			button.performClick();
			ShadowLooper.idleMainLooper();
			assertFalse(message.isShowing());
			Intent opened = shadowOf(game).getNextStartedActivity();
			assertEquals(c[2], opened == null ? null : opened.getDataString());
		}
		// Reset so a message dialog from the earlier cases is not read as the last one.
		ShadowAlertDialog.reset();
		LibConstants.APPCONFIG_FILE_URL = ConfigServer.serve(config("stitle=\"News\" smsg=\"Hello\" sfq=\"0\"", ""));
		startGame();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
