/*
 * Base for Robolectric tests of the game activity. Before each test, resetSettings restores the
 * static flags and serves the XML from stubs/appconfig.xml as the ad config. startGame and click
 * drive the activity and then drain the main looper, so posted results have arrived before a test
 * checks the screen.
 */
package com.minevex.start;

import android.content.Intent;
import android.view.View;

import com.minevex.libadsactivity.LibAdsConstants;
import com.minevex.libleapp.LibConstants;
import com.minevex.libleapp.LibMainAppActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Files;
import java.nio.file.Paths;

/** Runs the app under Robolectric, with the ad config served from 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Read once when the class loads, relative to the working directory, so a missing file fails
	 * class initialisation.
	 */
	public static final String STUB_CONFIG = read("stubs/appconfig.xml");

	@Before
	public void resetSettings() throws Exception {
		// These statics outlive a single test in the same JVM, so each one is reset before every
		// test.
		LibConstants.PRO_VERSION = false;
		LibConstants.AMAZON_BUILD = false;
		LibConstants.PERK_ENABLED = false;
		LibConstants.showDialogOnExit = true;
		LibConstants.STARTAPP_ENABLED = true;
		LibConstants.FLURRY_ENABLED = true;
		// The server is reused and only its body is replaced, so XML served by an earlier test
		// does not carry into the next one.
		LibAdsConstants.APPCONFIG_FILE_URL = ConfigServer.serve(STUB_CONFIG);
		// The config fetch runs inline; its result is posted to the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** A config whose app entry has the given attributes and provider elements. */
	public static String config(String appAttributes, String providers) {
		// Attributes and providers are spliced in unescaped, so config with the attribute x="1"
		// and no providers gives an app element ending in overridecode="1" x="1"> with nothing
		// inside.
		return "<apps><app name=\"com.minevex.libleapp\" overridecode=\"1\" " + appAttributes + ">"
				+ providers + "</app></apps>";
	}

	public static <T extends LibMainAppActivity> T startGame(Class<T> cls, Intent intent) {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		// Runs the callbacks posted during setup, such as the config result and the ad loads.
		ShadowLooper.idleMainLooper();
		return activity;
	}

	public static LibMainAppActivity startGame() {
		return startGame(LibMainAppActivity.class, null);
	}

	public static void click(android.app.Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		ShadowLooper.idleMainLooper();
	}

	static String read(String path) {
		try {
			return new String(Files.readAllBytes(Paths.get(path)), "UTF-8");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
