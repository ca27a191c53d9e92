/*
 * Stand-in for the Facebook Audience Network SDK (an ad service that is not rebuilt here): only the
 * members that the ad library calls. Loads report through the listener on the main looper.
 */
package com.facebook.ads;

public interface AdListener {
	void onError(Ad ad, AdError adError);

	void onAdLoaded(Ad ad);

	void onAdClicked(Ad ad);

	void onLoggingImpression(Ad ad);
}
