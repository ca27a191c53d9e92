/*
 * Base activity for apps that show ads. onCreate calls subclass hooks in a fixed order, around
 * super.onCreate and then for the content view and main setup, and afterwards builds the ad
 * helper, refreshes ads, creates the V points manager that shares that helper, and schedules
 * reminder notifications. Each lifecycle override calls a pre hook, forwards the event to the ad
 * helper where it applies, and then calls a post hook, so subclasses extend behavior through the
 * empty hooks. setupAdLayouts lets a subclass supply adLayout and adLayout2, and a null layout
 * turns its banner slot off. Back presses go through a two-flag sequence that first refreshes an
 * interstitial and may ask for confirmation before exiting.
 */
package com.minevex.libadsactivity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minevex.libads.AdSlot;
import com.minevex.libads.TwoMultiBannersAndInterstitialGeneric;
import com.minevex.libads.VPointsManager;
import com.minevex.notifications.NotificationScheduler;
import com.minevex.notifications.NotificationScheduler.NotificationContext;
import com.minevex.utils.GoogleAnalyticsTracker;
import com.minevex.utils.Utils;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.Random;

public class LibAdsActivity extends FragmentActivity {

    protected static final String KIIP_TAG = "kiip_fragment_tag";

    /**
     * Banner containers a subclass assigns, typically in setupAdLayouts; a layout left null has
     * its slot disabled in setupAds.
     */
    protected LinearLayout adLayout;
	protected LinearLayout adLayout2;
	
	protected Random rand = new Random();

	protected LibAdsActivity localAdsActivity;
	
	protected TwoMultiBannersAndInterstitialGeneric adHelper = null;

	// V Points related
	protected VPointsManager vpm = null;
	protected TextView vPointsNotifCountTextView = null;

	/**
	 * Back-press state: backPressed records that the first press already refreshed an
	 * interstitial, and exitNow lets the next press finish the activity. Both are only ever set
	 * true, never reset.
	 */
	protected boolean backPressed = false;
	protected boolean exitNow = false;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Any Exception or OutOfMemoryError skips the remaining steps and is only printed, so
    	// fields such as adHelper or vpm can stay null; the null checks in later methods cover
    	// that case.
    	try {
    		onCreatePreSuperCreate();
    		super.onCreate(savedInstanceState);
    		onCreatePostSuperCreate();
    		
    		localAdsActivity = this;
    		// The content view is set before setupAds, so setupAdLayouts, which setupAds calls,
    		// can find the subclass's ad containers.
    		onCreateSetContentView();
    		onCreateMain();
    		
    		// Setup of Ads
            setupAds();
            refreshAds();
            
    		// Created after setupAds because it needs the helper. Until this line vpm is null, so
    		// any setVPointsEnabled call coming from the helper's client is dropped.
    		vpm = new VPointsManager(this, adHelper);
    		vpm.setClient(new VPointsManager.VPointsClient() {
				@Override
				public void updateNotifCount(int count) {
					updateVPointsNotifCount(count);
				}
			});
    		scheduleNotificationMessages();
    		
    		onCreateFinished();
    	} catch (Exception e){
    		e.printStackTrace();
    	} catch (OutOfMemoryError e){
    		e.printStackTrace();
    	}
    }

	protected void onCreatePreSuperCreate() {
		
		
	}

	protected void onCreatePostSuperCreate() {
		
	}

	protected void onCreateFinished() {
    	
    }

	protected void setupAdLayouts(){
		
	}
	

    protected void onCreateSetContentView(){

	}
    
    protected void onCreateMain(){
    	
    }
    
	protected void setVPointsEnabled(boolean newVPointsEnabled){
		if(vpm!=null)
			vpm.setEnabled(newVPointsEnabled);
	}

		
	protected void setSessionMEnabled(boolean newSessionMEnabled){
		// Writes a static flag, so the new value is seen by every reader of LibAdsConstants, not
		// just this activity.
		LibAdsConstants.SESSIONM_ENABLED = newSessionMEnabled;
	}

	public void scheduleNotificationMessages(){
		SharedPreferences pref = getSharedPreferences(LibAdsConstants.PREFERENCES_FILENAME, MODE_PRIVATE);
		int notifications = pref.getInt("notifications",0);
		// Cancels first so repeated onCreate calls do not stack duplicate reminders. If the
		// preference is missing it defaults to 0, and nothing new is scheduled.
		NotificationScheduler.cancelAllNotifications(this);
		if(notifications==1){ // only schedule notifications if it was permitted to do so
			// Five reminders, each with its own request code and delay taken from LibAdsConstants.
			scheduleNotificationMessage(LibAdsConstants.NOTIF_3, LibAdsConstants.NOTIF_3_DELAY);
			scheduleNotificationMessage(LibAdsConstants.NOTIF_4, LibAdsConstants.NOTIF_4_DELAY);
			scheduleNotificationMessage(LibAdsConstants.NOTIF_5, LibAdsConstants.NOTIF_5_DELAY);
			scheduleNotificationMessage(LibAdsConstants.NOTIF_6, LibAdsConstants.NOTIF_6_DELAY);
			scheduleNotificationMessage(LibAdsConstants.NOTIF_7, LibAdsConstants.NOTIF_7_DELAY);
		}
	}
	
	public void scheduleNotificationMessage(int reqCode, int interval){
		String daTitle = "Have you Earned Rewards today ?";
		String daMsg = ("Play "+getResources().getString(R.string.app_name)+" and Earn Rewards !");
		// Passes the running subclass's canonical name, the title in two fields, and a send window
		// bounded by NOTIF_FROM_HR and NOTIF_TO_HR.
		NotificationContext nc = new NotificationContext(
				this, 
				reqCode, 
				this.getClass().getCanonicalName(), 
				interval,
				daTitle,
				daTitle, 
				daMsg, 
				LibAdsConstants.NOTIF_FROM_HR, 
				LibAdsConstants.NOTIF_TO_HR, 
				"");
		NotificationScheduler.scheduleNotification(nc);
	}
	
	@Override
	public void onStart() {
		onStartPre();
	    super.onStart();
	    EasyTracker.getInstance(this).activityStart(this);
	    if(LibAdsConstants.FLURRY_ENABLED){
	    }
	    onStartPost();
	}

	protected void onStartPre() {
	}

	protected void onStartPost() {
		
	}

	@Override
	public void onStop() {
		onStopPre();
		// The helper hears onStop before super.onStop, and onPause and onDestroy use the same
		// order. onResume forwards only after super.onResume.
		if(adHelper!=null)
			adHelper.onStop();
	    EasyTracker.getInstance(this).activityStop(this);
	    if(LibAdsConstants.FLURRY_ENABLED){
	    }
	    super.onStop();
	    onStopPost();
	}
	
	protected void onStopPre() {
	}

	protected void onStopPost() {
	}

	@Override
    protected void onResume() {
		onResumePre();
        super.onResume();
    	if(adHelper!=null)
    		adHelper.onResume();
        
    	onResumePost();
    }
	
	protected void onResumePre() {		
	}

	protected void onResumePost() {		
	}

	@Override
	public void onPause() {
		onPausePre();
    	if(adHelper!=null)
    		adHelper.onPause();
		
	    super.onPause();
	    onPausePost();
	}

	protected void onPausePre() {
		
	}

	protected void onPausePost() {
		
	}


	@Override
	public void onDestroy() {
		onDestroyPre();
    	if(adHelper!=null)
    		adHelper.onDestroy(getApplicationContext());
	    super.onDestroy();
	    onDestroyPost();
	}

	protected void onDestroyPre() {
	}
	
	protected void onDestroyPost() {
	}

	@Override
    public void onBackPressed() {
		// With showDialogOnExit false, the first press refreshes the interstitial and sets
		// exitNow, and the second press exits. With it true, the first press refreshes, every
		// later press shows the dialog, and Yes exits.
		if(exitNow){
			super.onBackPressed();
			return;
		}
		if(!backPressed){
			refreshIntersitialAd();
			backPressed = true;
			if(!LibAdsConstants.showDialogOnExit){
				exitNow = true;
			}
            return;
		}
		Utils.showDialogBoxMsgWithPNButtons(
				this,
				"Cancel",
				"Do you want to Exit ?",
				"Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						exitNow = true;
						dialog.cancel();
						// Re-entering onBackPressed with exitNow set reaches super.onBackPressed
						// and closes the activity.
						localAdsActivity.onBackPressed();
					}
				},"No",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});					
    }
	
	public void setupAds(){

		GoogleAnalyticsTracker.init(getApplication(), LibAdsConstants.GA_PROPERTY_ID);
		GoogleAnalyticsTracker.getInstance();
		
		// Runs before the helper is built, so the null checks below see the layouts the subclass
		// assigned.
		setupAdLayouts();

		// Each call builds a new helper and replaces the previous reference.
		adHelper = new TwoMultiBannersAndInterstitialGeneric(this);
		
		adHelper.setAdClient(new TwoMultiBannersAndInterstitialGeneric.AdClient(){
			@Override
			public void setVPointsEnabled(boolean enabled){
				localAdsActivity.setVPointsEnabled(enabled);
			}
			@Override
			public void setSessionMEnabled(boolean enabled){
				localAdsActivity.setSessionMEnabled(enabled);
			}
		});
		
		if(adLayout==null)
			adHelper.setAdSlot1Enabled(false);
		if(adLayout2==null)
			adHelper.setAdSlot2Enabled(false);
		// setup ad provider properties
		adHelper.setAmazonId(LibAdsConstants.AMZN_ID);
		adHelper.setGoogleBannerId(LibAdsConstants.GOOG_TOP_AD_UNIT_ID);
		adHelper.setGoogleBannerId2(LibAdsConstants.GOOG_BOTTOM_AD_UNIT_ID);
		adHelper.setGoogleInterstitialId(LibAdsConstants.GOOG_INTERSTITIAL_AD_UNIT_ID);
		adHelper.setMMId(LibAdsConstants.MM_TOP_ID);
		adHelper.setMMInterstitialId(LibAdsConstants.MM_INTERSTITIAL_ID);

		// Both banner slots and the interstitial use the same provider and ID.
		adHelper.setProviderId(AdSlot.Provider.SMAATO, LibAdsConstants.SMAATO_ID);
		adHelper.setProviderId2(AdSlot.Provider.SMAATO, LibAdsConstants.SMAATO_ID);

		adHelper.setInterstitialProviderId(AdSlot.Provider.SMAATO, LibAdsConstants.SMAATO_ID);
		
		if(adLayout!=null)
			adHelper.setAdLayout(adLayout);
		if(adLayout2!=null)
			adHelper.setAdLayout2(adLayout2);
		
		adHelper.setGoogleTopDominant(LibAdsConstants.USE_GOOG_DOMINANT_POSITION);

		// One vertical ad layer per slot. After that the server config request and the helper's
		// own setupAds complete the setup, in that order.
		adHelper.setVerticalAdLayers(1);
		adHelper.setVerticalAdLayers2(1);

		// setup the properties
		adHelper.initConfigFromServer(getPackageName(), LibAdsConstants.TEST_MODE, LibAdsConstants.APPCONFIG_FILE_URL);


    	// setup the ad logic slots
		adHelper.setupAds();
	}

	
	public void refreshAds(){
		if(adHelper!=null)
			adHelper.refreshAds();
	}
	public void refreshIntersitialAd(){
		if(adHelper!=null)
			adHelper.refreshIntersitialAd();
	}

	public void showAutoInterstitials(int repeatCount){
		if(adHelper != null){
			// repeatCount is passed unchanged to the helper's auto-show.
			adHelper.startAutoShow(repeatCount);
		}
	}

	protected void presentSessionMAchv(String achDef) {
		if(LibAdsConstants.SESSIONM_ENABLED){
		}
		// Forwards to the V points path whatever value SESSIONM_ENABLED holds.
		presentVPointsAchv(achDef);
	}
	
	protected void presentVPointsAchv(String achDef) {
        if(vpm!=null){
			vpm.earnAchv(achDef);
		}
	}
	
    public void updateVPointsNotifCount(int newNotifCount){
		// Displays vpm.getNumUnclaimed() rather than the passed count, and a count of zero shows a
		// single space so the badge looks empty. Nothing happens if vpm or the text view is
		// missing.
		if(vpm!=null && vPointsNotifCountTextView!=null){
			int cnt = vpm.getNumUnclaimed();
			if(cnt==0){
				vPointsNotifCountTextView.setText(" ");
			} else {
				vPointsNotifCountTextView.setText(Integer.toString(cnt));
				
			}
		}
    }
	

	protected void presentPerkEvent(String eventName){
		if(LibAdsConstants.PERK_ENABLED){
		}
	}

	protected void presentKiipMoment(String moment){
	}
	
}
