/*
 * Passes the web banner's and web interstitial's events to the slot, tagged as WEB.
 */
package com.minevex.libads;

import com.minevex.libads.AdSlot.Provider;

public class WebAdListener implements AviAdsListener {

	AdSlot adSlot;

	public WebAdListener(AdSlot adSlot) {
		this.adSlot = adSlot;
	}

	/**
	 * Banner and interstitial loads both report as WEB, so the slot's isCurrent check decides
	 * whether the event counts.
	 */
	public void onAdLoaded(WebBannerAd ad) {
		adSlot.onAdLoadedForProvider(Provider.WEB);
	}

	/**
	 * When WEB is the slot's current provider, a failure makes the slot try the next provider in
	 * its order.
	 */
	public void onAdFailedToLoad(WebBannerAd ad) {
		adSlot.OnAdFailedToLoadForProvider(Provider.WEB);
	}

	public void onInterstitialLoaded(WebInterstitialAd ad) {
		adSlot.onAdLoadedForProvider(Provider.WEB);
	}

	public void onInterstitialFailedToLoad(WebInterstitialAd ad) {
		adSlot.OnAdFailedToLoadForProvider(Provider.WEB);
	}

	/**
	 * Only the web interstitial reports a dismissal.
	 */
	public void onAdDismissed(WebInterstitialAd ad) {
		adSlot.onAdDismissedForProvider(Provider.WEB);
	}
}
