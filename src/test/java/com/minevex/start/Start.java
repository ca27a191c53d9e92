/*
 * Starts the app's launcher activity under Robolectric and prints what it shows. main runs the
 * single test through JUnit and exits with 0 on success and 1 otherwise. The test serves the stub
 * config, finds the launcher class from the launch intent, starts it, drains the main looper and
 * prints the title and the visible texts.
 */
package com.minevex.start;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minevex.libadsactivity.LibAdsConstants;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part: serves stubs/appconfig.xml as the ad-config server, finds the launcher activity
 * of the manifest, starts it under Robolectric and prints the texts on its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		LibAdsConstants.APPCONFIG_FILE_URL = ConfigServer.serve(AppTest.STUB_CONFIG);
		android.content.Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Throws if the package has no launcher activity or if its class is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		ShadowLooper.idleMainLooper();
		System.out.println("== " + activity.getTitle() + " (" + launcher.getSimpleName() + ") ==");
		print(activity.getWindow().getDecorView());
	}

	static void print(View view) {
		// A hidden or gone view hides its whole subtree, so the walk stops there.
		if (view.getVisibility() != View.VISIBLE) return;
		// Empty texts are skipped, and a TextView is not a ViewGroup, so it ends its branch.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			// Children are visited depth-first in child order, so texts print parent before
			// children.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
		}
	}
}
