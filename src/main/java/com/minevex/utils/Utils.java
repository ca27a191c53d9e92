/*
 * Small helpers shared by the screens and the ad library: toasts, store pages, the last known
 * location, the advertising id, dp conversion, message dialogs and cache trimming.
 */
package com.minevex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.util.TypedValue;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.File;
import java.util.List;

public class Utils {

	public static void showToastMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	/** Opens the store page of packageName: Amazon's store when isAmazon, else the market. */
	public static void showApp(boolean isAmazon, Activity activity, String packageName) {
		openUri(activity, isAmazon ? "amzn://apps/android?p=" + packageName
				: "market://details?id=" + packageName);
	}

	/** Opens the store's list of the maker's apps. */
	public static void showApps(boolean isAmazon, Activity activity) {
		openUri(activity, isAmazon ? "amzn://apps/android?s=Minevex&showAll=1"
				: "market://search?q=pub:Minevex");
	}

	private static void openUri(Activity activity, String uri) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
		} catch (Exception e) {
			showToastMessage(activity, "No app store found");
		}
	}

	public static class AddressData {
		public Location loc;
		public String fullLocation = "";
	}

	/** The last known location, with its address where the geocoder has one; null when unknown. */
	public static AddressData getAddressData(Activity activity) {
		try {
			LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
			Location best = null;
			for (String provider : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
			}
			if (best == null) return null;
			AddressData ad = new AddressData();
			ad.loc = best;
			ad.fullLocation = best.getLatitude() + "," + best.getLongitude();
			List<Address> addresses = new Geocoder(activity).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty()) {
				Address a = addresses.get(0);
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
					sb.append(i > 0 ? ", " : "").append(a.getAddressLine(i));
				}
				if (sb.length() > 0) ad.fullLocation = sb.toString();
			}
			return ad;
		} catch (Exception e) {
			return null;
		}
	}

	public interface UtilsClient {
		void callback(String result);
	}

	/** Reads the advertising id off the main thread and hands it back on the main thread. */
	public static void getGaid(final Activity activity, final UtilsClient client) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String id = "";
				try {
					id = AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final String gaid = id;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						client.callback(gaid);
					}
				});
			}
		}).start();
	}

	public static int dpToPixel(int dp, Context context) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	/** Shows a message dialog; the negative button is left out when its text is null. */
	public static void showDialogBoxMsgWithPNButtons(Activity activity, String title, String msg,
			String positiveText, DialogInterface.OnClickListener positive,
			String negativeText, DialogInterface.OnClickListener negative) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton(positiveText, positive);
		if (negativeText != null) builder.setNegativeButton(negativeText, negative);
		builder.show();
	}

	public static void trimAndroidCache(Context context) {
		deleteContents(context.getCacheDir());
	}

	public static void trimAndroidFiles(Context context) {
		deleteContents(context.getFilesDir());
	}

	private static void deleteContents(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) return;
		for (File f : files) {
			if (f.isDirectory()) deleteContents(f);
			f.delete();
		}
	}
}
