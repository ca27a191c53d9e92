/*
 * Keeps one interstitial loaded: refreshAds shows it when loaded, else starts a load, and each
 * dismissal loads the next. startAutoShow(n) shows n in a row, each after the last is dismissed.
 */
package com.minevex.libads;

import android.app.Activity;

import com.facebook.ads.InterstitialAd;
import com.smaato.soma.interstitial.Interstitial;
import com.smaato.soma.video.Video;

import java.util.Arrays;

public class InterstitialAdSlot extends AdSlot {
	/** Seconds that the web and multi-banner interstitials hide their discard button; -1 keeps theirs. */
	int delay1 = -1;
	/**
	 * The ad of the last load started; show acts on this ad.
	 */
	Object ad;
	/**
	 * True while an ad is ready and not yet shown; show clears it.
	 */
	boolean loaded = false;
	/**
	 * True from show until the ad's dismissal; refreshAds does nothing meanwhile.
	 */
	boolean showing = false;
	/**
	 * How many more ads to show by themselves, either as they load or after each dismissal.
	 */
	int autoShowLeft = 0;

	public InterstitialAdSlot(Activity activity) {
		super(activity);
	}

	public void setDelay1(int delay) {
		delay1 = delay;
	}

	@Override
	public void setupAds() {
		// Starts a load only when none is under way (current < 0) and no loaded ad is waiting to
		// be shown.
		if (current < 0 && !loaded) loadFrom(0);
	}

	@Override
	public void refreshAds() {
		if (showing) return;
		if (loaded) show();
		else if (current < 0) loadFrom(0);
	}

	public void startAutoShow(int count) {
		autoShowLeft = count;
		// A loaded ad is shown by the refreshAds just below, so it counts toward the total. For
		// example, startAutoShow(3) with an ad loaded leaves 2 and shows that ad; each dismissal
		// then starts a load, and each load shows one more and counts down.
		if (loaded && !showing) autoShowLeft--;
		refreshAds();
	}

	/** Loads the provider again, as FAN's listener asks on a dismissal. */
	public void loadAdForProvider(Provider provider) {
		// indexOf gives -1 when the provider is not in the order; in that case, or when startLoad
		// has no glue, the walk starts over from the first provider.
		current = Arrays.asList(providerOrder).indexOf(provider);
		loaded = false;
		if (current < 0 || !startLoad(provider, providerIds.get(provider))) loadFrom(0);
	}

	@Override
	boolean startLoad(Provider provider, String id) {
		// Cleared first, so the previous ad is not shown while the new one loads.
		loaded = false;
		switch (provider) {
		case SMAATO:
			Interstitial interstitial = new Interstitial(activity);
			interstitial.setInterstitialAdListener(new SmaatoAdListener(this));
			interstitial.setAdspaceId(id);
			ad = interstitial;
			interstitial.asyncLoadNewBanner();
			return true;
		case SMAATO_VIDEO:
			Video video = new Video(activity);
			video.setVastAdListener(new SmaatoVideoAdListener(this));
			video.setAdspaceId(id);
			ad = video;
			video.asyncLoadNewBanner();
			return true;
		case FAN:
		case FAN2:
			FANAdListener listener = new FANAdListener(this);
			if (provider == Provider.FAN2) listener.setProvider2();
			InterstitialAd fanAd = new InterstitialAd(activity, id);
			fanAd.setAdListener(listener);
			ad = fanAd;
			fanAd.loadAd();
			return true;
		case WEB:
			WebInterstitialAd webAd = new WebInterstitialAd(activity);
			webAd.setListener(new WebAdListener(this));
			if (delay1 >= 0) webAd.setDelay(delay1);
			ad = webAd;
			webAd.loadNewAd();
			return true;
		case MULTI_BANNER:
			MultiBannerInterstitialAd multiAd = new MultiBannerInterstitialAd(activity, new MultiBannerInterstitialAdListener(this));
			multiAd.setId(id);
			if (delay1 >= 0) multiAd.setDelay(delay1);
			ad = multiAd;
			multiAd.setupAds();
			// No load callback comes for the multi-banner ad here, so its load is reported right
			// after setupAds. current already holds its index, set by loadFrom or
			// loadAdForProvider, so isCurrent passes and an auto-show can show it at once.
			onAdLoadedForProvider(provider);
			return true;
		default:
			return false;
		}
	}

	@Override
	public void onAdLoadedForProvider(Provider provider) {
		// Drops loads from a provider that is no longer current, such as after show has reset
		// current to -1.
		if (!isCurrent(provider)) return;
		loaded = true;
		if (autoShowLeft > 0 && !showing) {
			autoShowLeft--;
			show();
		}
	}

	@Override
	public void onAdDismissedForProvider(Provider provider) {
		showing = false;
		// If an ad loaded while the last one was showing, the auto-show run goes on through
		// startAutoShow, which counts it and shows it; with nothing loaded or loading, a new walk
		// starts.
		if (loaded) {
			if (autoShowLeft > 0) startAutoShow(autoShowLeft);
		} else if (current < 0) {
			loadFrom(0);
		}
	}

	private void show() {
		// The ad is used up: setting current to -1 lets the next refresh or dismissal start a new
		// walk from the first provider.
		loaded = false;
		showing = true;
		current = -1;
		if (ad instanceof Interstitial) ((Interstitial) ad).show();
		else if (ad instanceof InterstitialAd) ((InterstitialAd) ad).show();
		else if (ad instanceof WebInterstitialAd) ((WebInterstitialAd) ad).show();
		else if (ad instanceof MultiBannerInterstitialAd) ((MultiBannerInterstitialAd) ad).show();
	}

	@Override
	public void onDestroy() {
		// Only stops the auto-show run; an ad still loading can finish and stay ready without
		// being shown.
		autoShowLeft = 0;
	}
}
