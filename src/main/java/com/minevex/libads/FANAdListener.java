/*
 * Relays Facebook Audience Network load results to an AdSlot under one provider tag, which is FAN
 * unless setProvider2 switched it to FAN2. When an interstitial is dismissed, the slot reloads for
 * that provider before it is told of the dismissal.
 */
package com.minevex.libads;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAdListener;

public class FANAdListener implements AdListener, InterstitialAdListener, AviAdsListener{

    AdSlot.Provider provider = AdSlot.Provider.FAN;
    AdSlot adSlot;

    public FANAdListener(AdSlot adSlot)
    {
        this.adSlot = adSlot;
    }

    /**
     * Callbacks read the tag when they fire, so only later ones report FAN2.
     */
    public void setProvider2()
    {
        provider = AdSlot.Provider.FAN2;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        adSlot.OnAdFailedToLoadForProvider(provider);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        adSlot.onAdLoadedForProvider(provider);
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

        // Dismissals are ignored for slots that are not interstitial slots.
        if (adSlot instanceof InterstitialAdSlot) {
            ((InterstitialAdSlot) adSlot).loadAdForProvider(provider);
            adSlot.onAdDismissedForProvider(provider);
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
