/*
 * V-Points: achievements and activity points kept in the shared preferences file "vpoints". An
 * earned achievement stays unclaimed until the portal claims it for ACHV_POINTS points; every
 * change tells the client the number unclaimed.
 */
package com.minevex.libads;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.minevex.libadsactivity.LibAdsActivity;
import com.minevex.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;

public class VPointsManager {
	static final int ACHV_POINTS = 10;

	public interface VPointsClient {
		void updateNotifCount(int count);
	}

	Activity activity;
	SharedPreferences prefs;
	VPointsClient client;
	boolean enabled = true;

	public VPointsManager(Activity activity, TwoMultiBannersAndInterstitialGeneric adHelper) {
		this.activity = activity;
		// MODE_PRIVATE keeps the file to this app; every manager on "vpoints" reads and writes the
		// same points and list.
		prefs = activity.getSharedPreferences("vpoints", Activity.MODE_PRIVATE);
	}

	public void setClient(VPointsClient client) {
		this.client = client;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Duplicates are kept, so earning the same achievement twice lists it twice and pays
	 * ACHV_POINTS for each. The list is stored comma-joined, so an id that contains a comma comes
	 * back as two entries.
	 */
	public void earnAchv(String achv) {
		if (!enabled) return;
		ArrayList<String> unclaimed = getUnclaimed();
		unclaimed.add(achv);
		save(getPoints(), unclaimed);
	}

	public void rewardUserActivity() {
		// One point per call, added to the total directly, with no claim step.
		if (enabled) save(getPoints() + 1, getUnclaimed());
	}

	public int getNumUnclaimed() {
		// Read fresh from the preferences on each call.
		return getUnclaimed().size();
	}

	/** Lists the points and the unclaimed achievements; its button claims them. */
	public void showPortal() {
		// The list is read when the dialog opens, and the button pays for that list; with 3
		// unclaimed, the button reads "Claim 30 points".
		final ArrayList<String> unclaimed = getUnclaimed();
		String msg = "Points: " + getPoints() + "\nUnclaimed achievements: "
				+ (unclaimed.isEmpty() ? "none" : TextUtils.join(", ", unclaimed));
		Utils.showDialogBoxMsgWithPNButtons(activity, "V-Points", msg,
				unclaimed.isEmpty() ? "OK" : "Claim " + unclaimed.size() * ACHV_POINTS + " points",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (unclaimed.isEmpty()) return;
						// Adds size × ACHV_POINTS and empties the list in one commit; for example,
						// 40 points with 3 unclaimed become 70.
						save(getPoints() + unclaimed.size() * ACHV_POINTS, new ArrayList<String>());
						// A claim also asks for an interstitial refresh, but only when the
						// activity is a LibAdsActivity.
						if (activity instanceof LibAdsActivity) ((LibAdsActivity) activity).refreshIntersitialAd();
					}
				}, null, null);
	}

	int getPoints() {
		return prefs.getInt("points", 0);
	}

	ArrayList<String> getUnclaimed() {
		String s = prefs.getString("unclaimed", "");
		// An empty string means no achievements, since splitting it would give one empty entry;
		// the list is copied into an ArrayList because the list from Arrays.asList cannot grow,
		// and earnAchv adds to it.
		return s.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(s.split(",")));
	}

	private void save(int points, ArrayList<String> unclaimed) {
		// commit writes before returning, so the next read sees the new values; the client then
		// gets the unclaimed count, which is 0 after a claim.
		prefs.edit().putInt("points", points).putString("unclaimed", TextUtils.join(",", unclaimed)).commit();
		if (client != null) client.updateNotifCount(unclaimed.size());
	}
}
