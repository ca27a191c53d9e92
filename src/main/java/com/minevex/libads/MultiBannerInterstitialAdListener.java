/*
 * Passes the multi-banner interstitial's dismissal to the slot, tagged as MULTI_BANNER.
 */
package com.minevex.libads;

public class MultiBannerInterstitialAdListener implements AviAdsListener {

	AdSlot adSlot;

	public MultiBannerInterstitialAdListener(AdSlot adSlot) {
		this.adSlot = adSlot;
	}

	public void onAdDismissed() {
		adSlot.onAdDismissedForProvider(AdSlot.Provider.MULTI_BANNER);
	}
}
