/*
 * Puts two multi-banner slots and one interstitial slot behind one object, forwarding provider
 * ids, orders, pass-through params, layouts and lifecycle calls to them. The no-argument setupAds
 * does nothing; setupAds(true) applies server config values, sets up each enabled slot, marks
 * setup complete and replays any refresh requested earlier. refreshAds throttles banner refreshes
 * by minRefreshAdsInterval. A countdown timer ticking every five seconds forces a refresh once
 * none has happened for maxWaitForBannerRefreshInMillis. The enabled flags decide which slots
 * receive setup, refresh and lifecycle calls.
 */
package com.minevex.libads;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import com.minevex.libads.AdSlot.Provider;
import com.minevex.utils.CountDownTimerWithPause;
import com.minevex.utils.Utils;

import java.util.HashMap;
import java.util.Random;

//This class is just a multiplexer of banner1,2 and interstitial
public class TwoMultiBannersAndInterstitialGeneric {
	public enum AMAZON_AD_MODE {BOTH_AMAZON, BOTTOM_AMAZON, TOP_AMAZON, NO_AMAZON}
	
	
	/**
	 * Receives the vpoint and session flags in handlePointSystems; while null, those flags are
	 * skipped.
	 */
	AdClient adClient = null;
	/**
	 * Set when refreshAds runs before setup completes; setupAds(true) then performs a single
	 * refresh, however many calls were queued.
	 */
	boolean isRefreshPending = false;
	boolean isSetupComplete = false;
	boolean isAdSlot1Enabled = true;
	boolean isAdSlot2Enabled = true;
	boolean interstitialEnabled = true;
	/**
	 * In seconds; zero or negative turns off throttling in refreshAds.
	 */
	int minRefreshAdsInterval = 5;
	/**
	 * Starts at 0, so the first check after setup passes, and every timer tick before setup calls
	 * refreshAds, which only sets isRefreshPending.
	 */
	long lastRefreshTimeInMillis = 0;
	boolean deepClean = false;
	MyAdTimer timer = null;
	/**
	 * Total timer run of 3,600,000 ms (one hour), checked every 5,000 ms.
	 */
	long TIMER_TIME = 60*60*1000;
	long TIMER_CHECK_INTERVAL = 5000;
	/**
	 * Held in milliseconds, although setMaxWaitForBannerRefresh takes seconds.
	 */
	long maxWaitForBannerRefreshInMillis = 20*1000;
	/**
	 * Always this; the inner timer reads the outer fields through it.
	 */
	TwoMultiBannersAndInterstitialGeneric local = null;
	
	MultiBannerAdSlot adslot1;
	MultiBannerAdSlot adslot2;
	InterstitialAdSlot interstitialAdSlot;
	TwoBannersAndInterstitialConfig serverConfig = null;
	class MyAdTimer extends CountDownTimerWithPause {

		public MyAdTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Refresh banners if they have not been refreshed for too long
			if (local != null) {
				long curTime = System.currentTimeMillis();
				// Example: with a limit of 20000 ms and the last refresh 25000 ms ago, the tick
				// refreshes; refreshAds still applies its own minimum interval.
				if ((local.maxWaitForBannerRefreshInMillis > 0) && (curTime - local.lastRefreshTimeInMillis > local.maxWaitForBannerRefreshInMillis)) {
					local.refreshAds();
				}
			}
				
		}		
	}


	Activity parentActivity = null;
	
	Random rand;
	public TwoMultiBannersAndInterstitialGeneric(Activity activity) {
		local = this;
		parentActivity = activity;
		rand = new Random();

		adslot1 = new MultiBannerAdSlot(activity);
		adslot2 = new MultiBannerAdSlot(activity);
		interstitialAdSlot = new InterstitialAdSlot(activity);
		
		// Passes 20 seconds, which is converted back to 20000 ms and starts the first timer.
		setMaxWaitForBannerRefresh(maxWaitForBannerRefreshInMillis / 1000);
	}

	
	public void setAdClient(AdClient adClient) {
		this.adClient = adClient;
	}
	
	public void setDeepClean(boolean deepClean){
		this.deepClean = deepClean;
	}
	
	public void setMinRefreshAdsInterval(int interval){
		this.minRefreshAdsInterval = interval;
	}
	
	public void setDelay1(int delay){
		if (interstitialAdSlot != null) interstitialAdSlot.setDelay1(delay);
	}

	/**
	 * Takes seconds. The old timer is cancelled before any replacement; 0 starts no new timer and
	 * also makes onTick skip its check.
	 */
	public void setMaxWaitForBannerRefresh(long time){
		maxWaitForBannerRefreshInMillis = 1000*time;
		if (this.timer != null) this.timer.cancel();
		if (time != 0){
			timer = new MyAdTimer(TIMER_TIME, TIMER_CHECK_INTERVAL);
			timer.start();
		}
	}

	public void setAdSlot1Enabled(boolean isEnabled){
		this.isAdSlot1Enabled = isEnabled;
		if (adslot1 != null) adslot1.setEnabled(isEnabled);
	}
	
	public void setAdSlot2Enabled(boolean isEnabled){
		this.isAdSlot2Enabled = isEnabled;
		if (adslot2 != null) adslot2.setEnabled(isEnabled);
	}
	
	public void setInterstitialEnabled(boolean isEnabled){
		this.interstitialEnabled = isEnabled;
	}
	
	/**
	 * Affects slot 1 only; the methods ending in 2 target slot 2.
	 */
	public void setProviderId(Provider provider, String id){
		adslot1.setProviderId(provider, id);
	}
	
	public void setProviderId2(Provider provider, String id){
		adslot2.setProviderId(provider, id);
	}
	
	public void setInterstitialProviderId(Provider provider, String id){
		interstitialAdSlot.setProviderId(provider, id);
	}
	
	public void setProviderPassthru(HashMap<Provider, Integer> params) {
		adslot1.setProviderPassThru(params);
	}
	
	public void setProviderPassthru2(HashMap<Provider, Integer> params) {
		adslot2.setProviderPassThru(params);
	}
	
	public void setInterstitialProviderPassthru(HashMap<Provider, Integer> params) {
		interstitialAdSlot.setProviderPassThru(params);
	}
	
	/**
	 * The same Amazon id goes to all three slots.
	 */
	public void setAmazonId(String id){
		setProviderId(Provider.AMAZON, id);
		setProviderId2(Provider.AMAZON, id);
		setInterstitialProviderId(Provider.AMAZON, id);
		
	}

	public void setGoogleTopDominant(boolean isGoogleTopDominant) {
	}

	
	
	public void setGoogleBannerId(String id){
		setProviderId(Provider.GOOGLE, id);
	}
	
	public void setGoogleBannerId2(String id){
		setProviderId2(Provider.GOOGLE, id);
	}
	
	public void setGoogleInterstitialId(String id){
		setInterstitialProviderId(Provider.GOOGLE, id);
	}
	
	public void setMMId(String id){
		setProviderId(Provider.MILLENIAL_MEDIA, id);
	}
	
	public void setMMId2(String id){
		setProviderId2(Provider.MILLENIAL_MEDIA, id);
	}

	public void setMMInterstitialId(String id){
		setInterstitialProviderId(Provider.MILLENIAL_MEDIA, id);
	}

	public void setAmazonAdMode(AMAZON_AD_MODE adMode) {
	}
	
	public void setAdLayout(LinearLayout linear) {
		adslot1.setAdLayout(linear);
	}
	
	
	public void setAdLayout2(LinearLayout linear) {
		adslot2.setAdLayout(linear);
	}
	
		
	
	public void setProviderOrder(Provider[] providers) {
		adslot1.setProviderOrder(providers);
	}
	
	public void setProviderOrder2(Provider[] providers) {
		adslot2.setProviderOrder(providers);
	}
	
	public void setInterstitialProviderOrder(Provider[] providers) {
		interstitialAdSlot.setProviderOrder(providers);
	}
	
	public void setupAds(){
		// Actual setup happens once the configuration is ready
		setupAds(false);
	}

	/**
	 * Slot setup and refresh only happen when configurationReady is true. The order matters:
	 * isSetupComplete is set before the pending refresh, so that refresh runs instead of being
	 * queued again.
	 */
	public void setupAds(boolean configurationReady){
		if (configurationReady){
			handlePointSystems();
			handlePreSetupParams();
			if (isAdSlot1Enabled) adslot1.setupAds();
			if (isAdSlot2Enabled) adslot2.setupAds();
			if (interstitialEnabled) interstitialAdSlot.setupAds();
			
			isSetupComplete = true;
			if (isRefreshPending) refreshAds();
			handleSMsgApp();
		
		}
	}
	
	public void handlePointSystems(){
		//Handle free services like vpoint, session message etc before ads
		if (serverConfig != null && adClient != null)
			adClient.setVPointsEnabled(serverConfig.isVPointsEnabled());

		if (serverConfig != null && adClient != null)
			adClient.setSessionMEnabled(serverConfig.isSessionMEnabled());
		
	}
	
	/**
	 * Reads serverConfig without a null check, so serverConfig must already be set, as
	 * initConfigFromServer does.
	 */
	public void handlePreSetupParams(){
		//Handle params like delay before ads
		int delay1 = this.serverConfig.getDelay1();
		// -1 leaves the interstitial delay unchanged.
		if (delay1 != -1) setDelay1(delay1);
	}

	/**
	 * Also applies the server's minimum refresh interval, then shows the server message in a
	 * dialog with probability freq percent.
	 */
	public void handleSMsgApp(){
		if (this.serverConfig == null) return;
		final String title = this.serverConfig.getSTitle();
		final String msg = this.serverConfig.getSMsg();
		final String app = this.serverConfig.getSApp();
		final boolean isApp = app != null && !app.equals("");
		final String link = this.serverConfig.getSLink();
		final boolean isLink = link != null && !link.equals("");
		int freq = this.serverConfig.getSFreq();
		int minRefresh = this.serverConfig.getMinRefresh();
		// -1 keeps the current interval.
		if (minRefresh != -1) setMinRefreshAdsInterval(minRefresh); 
			// Example: freq 30 accepts 30 of the 100 values from nextInt(100); freq 0 or less
			// never shows, and 100 or more always shows.
			if (msg != null && !msg.equals("") && rand.nextInt(100) < freq) {
				String buttonText = this.serverConfig.getSButtonText();
				// Default label when none is configured: an app target wins over a link.
				if (buttonText == null)	buttonText = isApp? "Get App" : (isLink? "Let's Go" : "Got it");
				Utils.showDialogBoxMsgWithPNButtons(this.parentActivity, title, msg, buttonText, new DialogInterface.OnClickListener() {							
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (dialog != null) dialog.dismiss();
							// An app target takes precedence; otherwise a link opens through an
							// ACTION_VIEW intent.
							if (isApp) Utils.showApp(false, parentActivity, app);
							else if (isLink) {
								Intent i = new Intent(Intent.ACTION_VIEW);
								i.setData(Uri.parse(link));
								parentActivity.startActivity(i);
							}
						}
					},
					(isApp || isLink) ? "Later" : null, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (dialog != null) dialog.dismiss();
						}
					}
				);
			}
		
	}

	public void refreshAds(){
		if (!isSetupComplete) isRefreshPending = true;
		else{
			long curTime = System.currentTimeMillis();
			// Example: interval 5 gives 5000 ms; after a refresh at t, a call at t+3000 is dropped
			// and one at t+5000 passes. The timestamp updates even when both slots are disabled,
			// and the interstitial is not refreshed here.
			if (minRefreshAdsInterval <= 0 || (curTime - lastRefreshTimeInMillis) >= minRefreshAdsInterval * 1000L) {
				lastRefreshTimeInMillis = curTime;
				if (isAdSlot1Enabled) adslot1.refreshAds();
				if (isAdSlot2Enabled) adslot2.refreshAds();
			}
		}
	}
	
	public void refreshIntersitialAd(){
		// Before setup completes, the call is dropped rather than queued as banner refreshes are.
		if (interstitialEnabled && isSetupComplete) interstitialAdSlot.refreshAds();
	}
	public void startAutoShow(int repeatCount) {
		if (interstitialAdSlot != null) interstitialAdSlot.startAutoShow(repeatCount);
	}
	
	public void onResume(){
		if (isAdSlot1Enabled) adslot1.onResume();
		if (isAdSlot2Enabled)adslot2.onResume();
		if (interstitialEnabled) interstitialAdSlot.onResume();
		// The timer pauses and resumes with the activity, so forced refreshes stop while paused.
		if (timer != null) timer.resume();
	}
	
	public void onPause(){
		if (isAdSlot1Enabled)adslot1.onPause();
		if (isAdSlot2Enabled)adslot2.onPause();
		if (interstitialEnabled) interstitialAdSlot.onPause();
		if (timer != null) timer.pause();
	}


	public void onStop(){
		if (isAdSlot1Enabled)adslot1.onStop();
		if (isAdSlot2Enabled)adslot2.onStop();
		if (interstitialEnabled) interstitialAdSlot.onStop();
		if (timer != null) timer.cancel();
	}

	/**
	 * Exceptions from slot teardown or cache trimming are caught and printed; deepClean also trims
	 * app files.
	 */
	public void onDestroy(Context context) {
		try{
			onDestroy();
			Utils.trimAndroidCache(context);
			if (deepClean) {
				Utils.trimAndroidFiles(context);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public void onDestroy(){
		if (isAdSlot1Enabled)adslot1.onDestroy();
		if (isAdSlot2Enabled)adslot2.onDestroy();
		if (interstitialEnabled) interstitialAdSlot.onDestroy();
		if (timer != null) {
			timer.cancel();
			// Nulling the timer makes later lifecycle calls skip it.
			timer = null;
		}

	}
	
	/**
	 * Ignored while slot 1 is disabled; the 2 variant checks slot 2.
	 */
	public void setVerticalAdLayers(int numLayers){
		if (isAdSlot1Enabled)adslot1.setVerticalAdLayers(numLayers);
	}
	
	public void setVerticalAdLayers2(int numLayers){
		if (isAdSlot2Enabled)adslot2.setVerticalAdLayers(numLayers);
	}

	public void initConfigFromServer(String packageName){
		initConfigFromServer(packageName, false);
	}
	
	public void initConfigFromServer(String packageName, boolean isTestMode) {
		initConfigFromServer(packageName, isTestMode, null); 
	}

	/**
	 * An explicit config file URL replaces the test-mode choice; test mode is only applied when no
	 * URL is given.
	 */
	public void initConfigFromServer(String packageName, boolean isTestMode, String configFileUrl) {
		serverConfig = new TwoBannersAndInterstitialConfig(this, packageName);
		if (configFileUrl != null) serverConfig.setConfigFileUrl(configFileUrl);
		else serverConfig.setTestMode(isTestMode);
		serverConfig.fetchApplyConfigAndSetupAds();
		
		
	}
	
	/**
	 * Example: height 1920 with 1200 used leaves 720. Layers are added to slot 2 first, then slot
	 * 1, alternating until no height remains or canUtilizeHeight returns 0. The parameter shadows
	 * the parentActivity field.
	 */
	public void addVerticalAdLayers(Activity parentActivity, int utilizedHeight){
		DisplayMetrics displaymetrics = parentActivity.getResources().getDisplayMetrics();
		int width = displaymetrics.widthPixels;
		int height = displaymetrics.heightPixels;
		int remainingHeight = height - utilizedHeight;
		MultiBannerAdSlot curSlot = adslot2;
		// Fill the remaining height by adding layers alternately to slot 2 and slot 1
		while (remainingHeight > 0){
			int usedHeight = curSlot.canUtilizeHeight(remainingHeight);
			if (usedHeight == 0) break;
			remainingHeight -= usedHeight;
			curSlot.addVerticalAdLayer();
			curSlot = curSlot == adslot2 ? adslot1: adslot2;
		}
		
	}
	
	/**
	 * Implemented by the host app to receive the point and session flags from server config.
	 */
	public interface AdClient {
		void setVPointsEnabled(boolean enabled);
		void setSessionMEnabled(boolean enabled);
	}
	

}
