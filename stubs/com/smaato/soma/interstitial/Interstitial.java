/*
 * Stand-in for the Smaato SDK (an ad service that is not rebuilt here): only the members that the
 * ad library calls. Loads report through the listener on the main looper.
 */
package com.smaato.soma.interstitial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/** An interstitial whose show opens a plain dialog; closing it reports onWillClose. */
public class Interstitial {
	private final Activity activity;
	private InterstitialAdListener listener;
	private String adspaceId;

	public Interstitial(Activity activity) {
		this.activity = activity;
	}

	public void setInterstitialAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void setAdspaceId(String adspaceId) {
		this.adspaceId = adspaceId;
	}

	public void asyncLoadNewBanner() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (adspaceId == null || adspaceId.isEmpty()) listener.onFailedToLoadAd();
				else listener.onReadyToShow();
			}
		});
	}

	public void show() {
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setMessage(getClass().getSimpleName() + " ad " + adspaceId)
				.setPositiveButton("Close", null)
				.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				listener.onWillClose();
			}
		});
		listener.onWillShow();
		dialog.show();
	}
}
