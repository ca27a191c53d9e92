/*
 * One ad place that walks its provider order: each provider with an id (WEB needs none) is asked
 * in turn, and one that has no glue, fails to load or passes through hands on to the next.
 * Subclasses start the loads and show what loaded; the providers' listeners report back here.
 */
package com.minevex.libads;

import android.app.Activity;

import java.util.HashMap;
import java.util.Random;

public abstract class AdSlot {
	public enum Provider { AMAZON, GOOGLE, AMAZON_ASSOC, MILLENIAL_MEDIA, SMAATO, SMAATO_VIDEO, FAN, FAN2, WEB, MULTI_BANNER }

	/** The providers that LibAdsActivity gives ids, until the config sets an order. */
	static final Provider[] DEFAULT_ORDER = { Provider.AMAZON, Provider.GOOGLE, Provider.MILLENIAL_MEDIA, Provider.SMAATO };

	Activity activity;
	boolean enabled = true;
	Provider[] providerOrder = DEFAULT_ORDER;
	HashMap<Provider, String> providerIds = new HashMap<Provider, String>();
	/** Percent of the time that a provider hands on to the next without loading. */
	HashMap<Provider, Integer> passThru = new HashMap<Provider, Integer>();
	Random rand = new Random();
	/** Index in providerOrder of the provider loading or loaded, or -1. */
	int current = -1;

	AdSlot(Activity activity) {
		this.activity = activity;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setProviderId(Provider provider, String id) {
		providerIds.put(provider, id);
	}

	public void setProviderPassThru(HashMap<Provider, Integer> passThru) {
		if (passThru != null) this.passThru = passThru;
	}

	public void setProviderOrder(Provider[] providers) {
		if (providers != null) providerOrder = providers;
	}

	public void setupAds() {
	}

	public void refreshAds() {
		if (enabled) loadFrom(0);
	}

	/** Starts a load from the first provider at or after index i that takes one. */
	void loadFrom(int i) {
		for (; i < providerOrder.length; i++) {
			Provider p = providerOrder[i];
			Integer pt = passThru.get(p);
			if ((providerIds.get(p) == null && p != Provider.WEB) || (pt != null && rand.nextInt(100) < pt)) continue;
			current = i;
			if (startLoad(p, providerIds.get(p))) return;
		}
		current = -1;
	}

	/** Starts loading an ad of the provider; false when this slot has no glue for it. */
	abstract boolean startLoad(Provider provider, String id);

	boolean isCurrent(Provider provider) {
		return current >= 0 && providerOrder[current] == provider;
	}

	public void onAdLoadedForProvider(Provider provider) {
	}

	public void OnAdFailedToLoadForProvider(Provider provider) {
		if (isCurrent(provider)) loadFrom(current + 1);
	}

	public void onAdDismissedForProvider(Provider provider) {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}
}
