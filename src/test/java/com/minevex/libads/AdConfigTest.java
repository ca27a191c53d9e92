/*
 * Checks the ad configuration parser and the multi-banner interstitial without a config server.
 * The first test parses an XML string with Jsoup's XML parser and reads named app entries. It then
 * merges the "app" entry with "default" and checks orders, pass-through numbers, ids and numeric
 * fields. The second test drives MultiBannerInterstitialAd on a Robolectric activity through two
 * shows. The third feeds provider id strings to its parser and to its id builder.
 */
package com.minevex.libads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.minevex.libads.AdSlot.Provider;
import com.minevex.libads.TwoBannersAndInterstitialConfig.TwoBannersAndInterstitialAdConfig;
import com.minevex.start.AppTest;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.parser.Parser;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class AdConfigTest extends AppTest {

	/**
	 * Each entry tests a different case: "default" only holds provider ids, and "app" has spaced
	 * and unknown order names, a pti list with an unparsable number and a pair with no colon, a
	 * word where a number belongs and an empty d1. "off" sets overridecode to 0 and "bare" has no
	 * overridecode at all.
	 */
	static final String XML = "<apps>"
			+ "<app name=\"default\" overridecode=\"1\"><provider name=\"smaato\" id1=\"1\" id2=\"2\" idi=\"3\"></provider>"
			+ "<provider name=\"fan\" id1=\"10\"></provider></app>"
			+ "<app name=\"app\" overridecode=\" 1 \" order1=\"smaato, bogus ,fan\" order2=\"fan\" pti=\"web:30,smaato:x,bad\""
			+ " vertical1=\"two\" vertical2=\"2\" slot1=\"0\" d1=\"\"><provider name=\"fan\" id1=\"20\"></provider></app>"
			+ "<app name=\"off\" overridecode=\"0\"></app><app name=\"bare\" order1=\"fan\"></app></apps>";

	@Test
	public void configRulesForOrdersPassThroughIdsAndNumbers() {
		TwoBannersAndInterstitialConfig config = new TwoBannersAndInterstitialConfig(null, "app");
		Document doc = Jsoup.parse(XML, "", Parser.xmlParser());
		// mergeConfigs runs on the app entry with "default" as its argument, so the app's own fan
		// id 20 survives while smaato ids are filled in from "default".
		TwoBannersAndInterstitialAdConfig app = config.getAdConfig(doc, "app")
				.mergeConfigs(config.getAdConfig(doc, "default"));

		// " 1 " with spaces still counts as set, "0" and a missing attribute both give false, and
		// an unknown app name gives null rather than an empty config.
		assertTrue(app.overrideCode);
		assertFalse(config.getAdConfig(doc, "off").overrideCode);
		assertFalse(config.getAdConfig(doc, "bare").overrideCode);
		assertNull(config.getAdConfig(doc, "missing"));

		// "smaato, bogus ,fan" is trimmed and the unknown name is dropped, leaving SMAATO then
		// FAN.
		assertArrayEquals(new Provider[] { Provider.SMAATO, Provider.FAN }, app.providerOrder1);
		// From "web:30,smaato:x,bad", web keeps 30 and smaato stays in the order with no number,
		// while "bad" has no colon and is dropped.
		assertArrayEquals(new Provider[] { Provider.WEB, Provider.SMAATO }, app.providerOrderi);
		assertEquals(Integer.valueOf(30), app.passthrui.get(Provider.WEB));
		assertNull(app.passthrui.get(Provider.SMAATO));

		// id2 and idi default to id1; ids the app lacks come from "default" for the providers of its order.
		assertEquals("20", app.id2hash.get(Provider.FAN));
		assertEquals("20", app.idihash.get(Provider.FAN));
		assertEquals("1", app.id1hash.get(Provider.SMAATO));
		assertEquals("3", app.idihash.get(Provider.SMAATO));
		// Smaato is missing from order2, which holds only fan, so its id2 is not filled from
		// "default" although "default" defines id2="2". It is in the interstitial order through
		// pti, so its idi of 3 is filled in.
		assertNull(app.id2hash.get(Provider.SMAATO));

		// "two" is not a number and reads as 0, slot1="0" stays 0, and the absent slot2 and the
		// empty d1 both keep -1.
		assertEquals(0, app.vertical1);
		assertEquals(2, app.vertical2);
		assertEquals(0, app.slot1Enabled);
		assertEquals(-1, app.slot2Enabled);
		assertEquals(-1, app.delay1);

		assertTrue(config.getConfigFileUrl().startsWith("https://"));
		config.setTestMode(true);
		assertTrue(config.getConfigFileUrl().startsWith("https://"));
	}

	/**
	 * Each show builds a dialog with banner slots for the screen width. After the width doubles, a
	 * second show dismisses the first dialog, shows a new parentDialog and holds two slots instead
	 * of one.
	 */
	@Test
	public void aRebuildReplacesTheShownMultiBannerDialogAndSlotsAndAWebBannerNeedsNoListener() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		MultiBannerInterstitialAd ad = new MultiBannerInterstitialAd(activity, null);
		ad.setupAds();
		ad.show();
		Dialog first = ShadowDialog.getLatestDialog();
		assertEquals(1, ad.bannerAdSlots.size());
		activity.getResources().getDisplayMetrics().widthPixels *= 2;
		ad.show();
		assertFalse(first.isShowing());
		assertTrue(ad.parentDialog.isShowing());
		assertEquals(2, ad.bannerAdSlots.size());

		// Passes only if refreshAd completes with a null listener.
		new WebBannerAd(activity, null).refreshAd();
	}

	@Test
	public void multiBannerIdsParseAndBuildTheProviderList() {
		MultiBannerInterstitialAd ad = new MultiBannerInterstitialAd(null, null);
		// "smaato: " has a blank id and falls back to the placeholder, "bogus:3" is unknown and
		// "fan" has no colon, so both are dropped. The order of the rest is kept: SMAATO, WEB,
		// GOOGLE.
		ad.setId("smaato: ,web:w1,bogus:3,fan,google:g7");
		assertArrayEquals(new Provider[] { Provider.SMAATO, Provider.WEB, Provider.GOOGLE }, ad.originalProviders);
		assertEquals("YOUR_SMAATO_ADSPACE_ID", ad.providerIdMap.get(Provider.SMAATO));
		assertEquals("w1", ad.providerIdMap.get(Provider.WEB));
		// An empty id string leaves the previously parsed providers in place.
		ad.setId("");
		assertEquals(3, ad.originalProviders.length);

		HashMap<Provider, String> ids = new HashMap<Provider, String>();
		ids.put(Provider.SMAATO, "1");
		ids.put(Provider.MULTI_BANNER, "m");
		ArrayList<Provider> order = new ArrayList<Provider>(Arrays.asList(Provider.SMAATO, null, Provider.FAN, Provider.MULTI_BANNER));
		// createId skips null entries and providers without an id in the map, such as FAN here. It
		// writes lowercase names joined by commas, gives "" when no entry qualifies, and gives
		// null for a null order.
		assertEquals("smaato:1,multi_banner:m", ad.createId(order, ids));
		assertEquals("", ad.createId(new ArrayList<Provider>(Arrays.asList(Provider.FAN)), ids));
		assertNull(ad.createId(null, ids));
	}
}
