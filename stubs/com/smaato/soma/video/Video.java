/*
 * Stand-in for the Smaato SDK (an ad service that is not rebuilt here): only the members that the
 * ad library calls. Loads report through the listener on the main looper.
 */
package com.smaato.soma.video;

import android.app.Activity;

import com.smaato.soma.interstitial.Interstitial;

/** A video ad, shown and closed like the interstitial. */
public class Video extends Interstitial {

	public Video(Activity activity) {
		super(activity);
	}

	public void setVastAdListener(VASTAdListener listener) {
		setInterstitialAdListener(listener);
	}
}
