/*
 * Holds the achievement names, perk event IDs and pro flag that LibMainAppActivity reads, and
 * setupLibConstants overwrites the ad and analytics settings inherited from LibAdsConstants. These
 * are plain static fields, so any code that reads them before setupLibConstants runs sees the
 * inherited values.
 */
package com.minevex.libleapp;

import com.minevex.libadsactivity.LibAdsConstants;

public class LibConstants extends LibAdsConstants {
	final static public String ACHV_WINNER = "WINNER";
	final static public String ACHV_PLAYER = "PLAYER"; 
	final static public String ACHV_BONUS = "BONUS"; 
	
	/**
	 * When true, LibMainAppActivity skips ad refreshes and interstitials, and its
	 * setupProVersionSettings clears STARTAPP_ENABLED and FLURRY_ENABLED.
	 */
	public static boolean PRO_VERSION = false;
	
	public static String PERKEVENT_WINNER = "YOUR_PERK_EVENT_WINNER_ID";
	public static String PERKEVENT_FIVEGAMES = "YOUR_PERK_EVENT_FIVEGAMES_ID";

 public static void setupLibConstants() {
	 // IDs
		AMAZON_BUILD = false;

	 // --------------- Ad Networks ------------------------------	
		SESSIONM_ENABLED = true;
		FLURRY_APPKEY = "YOUR_FLURRY_APP_KEY";
		GA_PROPERTY_ID = "YOUR_GA_PROPERTY_ID";
		
		AMZN_ID = "YOUR_AMAZON_APP_ID";
 
        // Google Ads
        USE_GOOG_DOMINANT_POSITION = false;
        GOOG_TOP_AD_UNIT_ID = "YOUR_TOP_AD_UNIT_ID";
        GOOG_BOTTOM_AD_UNIT_ID = "YOUR_BOTTOM_AD_UNIT_ID";
        GOOG_INTERSTITIAL_AD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
        // Medium Rectangle Ads
        GOOG_MED_RECT_AD_UNIT_ID = "YOUR_MED_RECT_AD_UNIT_ID";
	    
	 }		     	 
}
