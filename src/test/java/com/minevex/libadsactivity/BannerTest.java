/*
 * Robolectric tests of the two banner slots of LibMainAppActivity, started through
 * AppTest.startGame with the default config URL or one served by ConfigServer. A slot is a
 * ViewGroup of layers, and each layer is a ViewGroup whose first child is the ad view. The ad
 * views here are TextViews whose text names the provider and the id. The tests cover the merged
 * config, fallback to built-in defaults, refresh timing, lifecycle forwarding, vertical layers,
 * the web and fan2 providers, and the pro version.
 */
package com.minevex.libadsactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.ads.AdView;
import com.minevex.libleapp.LibConstants;
import com.minevex.libleapp.LibMainAppActivity;
import com.minevex.start.AppTest;
import com.minevex.start.ConfigServer;
import com.smaato.soma.BannerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class BannerTest extends AppTest {

	static ViewGroup slot(LibMainAppActivity game, int id) {
		return (ViewGroup) game.findViewById(id);
	}

	/** The ad view that a layer of a banner slot shows, or null. */
	static View banner(LibMainAppActivity game, int id, int layer) {
		// The layer must exist and be a ViewGroup, or the cast or the call on a null child fails.
		return ((ViewGroup) slot(game, id).getChildAt(layer)).getChildAt(0);
	}

	static String bannerText(LibMainAppActivity game, int id) {
		// Works only for layer 0 and ad views that extend TextView.
		return ((TextView) banner(game, id, 0)).getText().toString();
	}

	@Test
	public void theServerConfigIsMergedAndAppliedAndBothSlotsShowABanner() {
		LibMainAppActivity game = startGame();
		// The default served config puts a Smaato banner in slot 1 and an Audience Network AdView
		// in slot 2, each with the id from the served file.
		assertTrue(banner(game, R.id.adviewLayout, 0) instanceof BannerView);
		assertEquals("Smaato ad 130000001", bannerText(game, R.id.adviewLayout));
		assertTrue(banner(game, R.id.adviewLayout2, 0) instanceof AdView);
		assertEquals("Audience Network ad 100200300_banner", bannerText(game, R.id.adviewLayout2));
	}

	@Test
	public void anUnreachableServerOrAFileWithoutOverrideKeepsTheDefaults() throws Exception {
		// First case: a localhost port nobody listens on. Second case: a served file whose
		// overridecode is 0. Both must keep the placeholder Smaato id in both slots.
		String[] urls = { "http://127.0.0.1:1/appconfig.xml",
				ConfigServer.serve(config("order1=\"web\"", "").replace("overridecode=\"1\"", "overridecode=\"0\"")) };
		for (String url : urls) {
			LibConstants.APPCONFIG_FILE_URL = url;
			LibMainAppActivity game = startGame();
			assertEquals("Smaato ad YOUR_SMAATO_ADSPACE_ID", bannerText(game, R.id.adviewLayout));
			assertEquals("Smaato ad YOUR_SMAATO_ADSPACE_ID", bannerText(game, R.id.adviewLayout2));
		}
	}

	/** Refreshes: clicks at most every second, the timer after two seconds without one. */
	static final String QUICK = config("order1=\"smaato\" minr=\"1\" refresh=\"2\"", "<provider name=\"smaato\" id1=\"7\"></provider>");

	@Test
	public void clicksRefreshAtMostEveryMinIntervalAndTheTimerAfterTheMaxWait() throws Exception {
		LibConstants.APPCONFIG_FILE_URL = ConfigServer.serve(QUICK);
		LibMainAppActivity game = startGame();
		View first = banner(game, R.id.adviewLayout, 0);
		// A click within the first second is ignored because minr is 1, so the same view remains.
		click(game, R.id.flipButton);
		assertSame(first, banner(game, R.id.adviewLayout, 0));

		Thread.sleep(1100);
		// After 1.1 s the click passes the minimum interval and a new BannerView replaces the
		// first.
		click(game, R.id.flipButton);
		View second = banner(game, R.id.adviewLayout, 0);
		assertNotSame(first, second);
		assertTrue(second instanceof BannerView);

		// With no click for 2.1 s, running the looper lets the refresh="2" timer swap the banner.
		Thread.sleep(2100);
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertNotSame(second, banner(game, R.id.adviewLayout, 0));
	}

	@Test
	public void pauseResumeStopAndDestroyReachTheSlots() throws Exception {
		LibConstants.APPCONFIG_FILE_URL = ConfigServer.serve(QUICK);
		ActivityController<LibMainAppActivity> controller = Robolectric.buildActivity(LibMainAppActivity.class).setup();
		// The looper is idled so work posted during setup runs before the first banner is read.
		ShadowLooper.idleMainLooper();
		LibMainAppActivity game = controller.get();
		View first = banner(game, R.id.adviewLayout, 0);
		Thread.sleep(2100);
		// While paused, 60 s of looper time bring no refresh even though the 2 s wait has passed.
		// The refresh comes only after resume.
		controller.pause();
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertSame(first, banner(game, R.id.adviewLayout, 0));
		controller.resume();
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		View second = banner(game, R.id.adviewLayout, 0);
		assertNotSame(first, second);
		// The same holds across stop and restart: resuming after more than 2 s refreshes again.
		controller.pause().stop();
		Thread.sleep(2100);
		controller.restart().resume();
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertNotSame(second, banner(game, R.id.adviewLayout, 0));

		// An ad.html file in the cache directory must be gone after destroy, and slot 1's first
		// layer must be emptied.
		File cached = new File(game.getCacheDir(), "ad.html");
		assertTrue(cached.createNewFile());
		controller.pause().stop().destroy();
		assertFalse(cached.exists());
		assertEquals(0, ((ViewGroup) slot(game, R.id.adviewLayout).getChildAt(0)).getChildCount());
	}

	@Test
	public void verticalLayersStackAndAZeroSlotStaysEmpty() throws Exception {
		// vertical1="3" stacks three layers, each with a Smaato banner, in slot 1, and slot2="0"
		// leaves slot 2 with no layers.
		LibConstants.APPCONFIG_FILE_URL = ConfigServer.serve(config("order1=\"smaato\" vertical1=\"3\" slot2=\"0\"",
				"<provider name=\"smaato\" id1=\"7\"></provider>"));
		LibMainAppActivity game = startGame();
		assertEquals(3, slot(game, R.id.adviewLayout).getChildCount());
		for (int i = 0; i < 3; i++) assertTrue(banner(game, R.id.adviewLayout, i) instanceof BannerView);
		assertEquals(0, slot(game, R.id.adviewLayout2).getChildCount());

		// 470 px of screen take nine 50 px layers, one in each two for slot 1.
		game.adHelper.addVerticalAdLayers(game, 0);
		ShadowLooper.idleMainLooper();
		assertEquals(7, slot(game, R.id.adviewLayout).getChildCount());
		assertTrue(banner(game, R.id.adviewLayout, 6) instanceof BannerView);
	}

	@Test
	public void theWebBannerAndFan2AreProvidersAndPassThroughHandsOn() throws Exception {
		// pt1 hands smaato's turn in slot 1 to web, so slot 1 shows a WebView loading the banner
		// page with the package name and a did parameter, while fan2 fills slot 2.
		LibConstants.APPCONFIG_FILE_URL = ConfigServer.serve(config("pt1=\"smaato:100,web:0\" order2=\"fan2\"",
				"<provider name=\"smaato\" id1=\"7\"></provider><provider name=\"fan2\" id1=\"55_b\"></provider>"));
		LibMainAppActivity game = startGame();
		WebView web = (WebView) banner(game, R.id.adviewLayout, 0);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://ads.bannerhost.example/ads.html?a=com.minevex.libleapp&did="));
		assertEquals("Audience Network ad 55_b", bannerText(game, R.id.adviewLayout2));
	}

	@Test
	public void proVersionStopsAdRefreshesAndInterstitialsAndClearsTheFlags() {
		// PRO_VERSION is set before start, and the start clears the StartApp and Flurry flags.
		LibConstants.PRO_VERSION = true;
		LibMainAppActivity game = startGame();
		assertFalse(LibConstants.STARTAPP_ENABLED);
		assertFalse(LibConstants.FLURRY_ENABLED);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Five Next presses and a back press show no dialog in pro mode, and slot 1 holds no
		// layers.
		for (int i = 0; i < 5; i++) click(game, R.id.nextButton);
		game.onBackPressed();
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertEquals(0, slot(game, R.id.adviewLayout).getChildCount());
		assertNull(ShadowDialog.getLatestDialog());

		// Points still work in pro mode: claiming PLAYER raises 5 to 15, and no interstitial
		// follows the claim.
		assertEquals("Points: 5\nUnclaimed achievements: PLAYER", VPointsTest.portal(game));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertNull(InterstitialTest.showing());
		assertEquals("Points: 15\nUnclaimed achievements: none", VPointsTest.portal(game));
	}
}
