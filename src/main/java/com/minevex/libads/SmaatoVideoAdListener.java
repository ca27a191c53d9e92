/*
 * Bridges Smaato video callbacks to one AdSlot under the SMAATO_VIDEO provider. Ready-to-show
 * reports a load, a failed load reports a failure, and closing reports a dismissal.
 */
package com.minevex.libads;

import com.minevex.libads.AdSlot.Provider;
import com.smaato.soma.video.RewardedVideoListener;
import com.smaato.soma.video.VASTAdListener;

public class SmaatoVideoAdListener implements VASTAdListener, RewardedVideoListener,AviAdsListener{

	AdSlot adSlot;

	public SmaatoVideoAdListener(AdSlot adSlot){
		this.adSlot = adSlot;
	}

	@Override
	public void onWillOpenLandingPage() {}

	@Override
	public void onWillShow() {}

	@Override
	public void onFailedToLoadAd() {
		adSlot.OnAdFailedToLoadForProvider(Provider.SMAATO_VIDEO);
	}

	@Override
	public void onReadyToShow() {
		adSlot.onAdLoadedForProvider(Provider.SMAATO_VIDEO);
	}

	/**
	 * Quartile, start and reward-completed events leave the slot untouched.
	 */
	@Override
	public void onFirstQuartileCompleted() {
	}

	@Override
	public void onRewardedVideoCompleted() {
	}

	@Override
	public void onRewardedVideoStarted() {
	}

	@Override
	public void onSecondQuartileCompleted() {
	}

	@Override
	public void onThirdQuartileCompleted() {
	}

	@Override
	public void onWillClose() {
		adSlot.onAdDismissedForProvider(Provider.SMAATO_VIDEO);
	}
}
