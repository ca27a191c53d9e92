/*
 * Bridges Smaato banner and interstitial callbacks to one AdSlot under the SMAATO provider. A
 * received ad without an error code, or a ready interstitial, reports a load. An error code or a
 * failed load reports a failure, and closing reports a dismissal.
 */
package com.minevex.libads;

import android.util.Log;

import com.minevex.libads.AdSlot.Provider;
import com.smaato.soma.AdDownloaderInterface;
import com.smaato.soma.AdListenerInterface;
import com.smaato.soma.ErrorCode;
import com.smaato.soma.ReceivedBannerInterface;
import com.smaato.soma.exception.AdReceiveFailed;
import com.smaato.soma.interstitial.InterstitialAdListener;

public class SmaatoAdListener implements AdListenerInterface,InterstitialAdListener,AviAdsListener {

	AdSlot adSlot;

	public SmaatoAdListener(AdSlot adSlot){
		this.adSlot = adSlot;
	}

	@Override
	public void onWillOpenLandingPage() {}

	@Override
	public void onWillShow() {}

	@Override
	public void onReceiveAd(AdDownloaderInterface sender,ReceivedBannerInterface newAd) throws AdReceiveFailed {
		if (newAd.getErrorCode() == ErrorCode.NO_ERROR){
			adSlot.onAdLoadedForProvider(Provider.SMAATO);
		}
		else{
			// Logs the SDK's error message before reporting the failure.
			Log.d("SmaatoAdListener", newAd.getErrorMessage());
			adSlot.OnAdFailedToLoadForProvider(Provider.SMAATO);
		}
	}

	@Override
	public void onFailedToLoadAd(){
		adSlot.OnAdFailedToLoadForProvider(Provider.SMAATO);
	}

	@Override
	public void onReadyToShow() {
		adSlot.onAdLoadedForProvider(Provider.SMAATO);
	}

	@Override
	public void onWillClose() {
		adSlot.onAdDismissedForProvider(Provider.SMAATO);
	}
}
