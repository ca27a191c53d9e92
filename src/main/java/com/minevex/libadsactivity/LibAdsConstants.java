/*
 * Plain static settings of the ad, analytics, V-Points and reminder code. LibConstants extends this
 * class and overwrites some of them in setupLibConstants; ids are placeholders to be replaced.
 */
package com.minevex.libadsactivity;

public class LibAdsConstants {
	public static boolean AMAZON_BUILD = false;
	public static boolean TEST_MODE = false;
	/** Where the ad config is fetched from; null keeps the config code's own URLs. */
	public static String APPCONFIG_FILE_URL = null;
	public static String PREFERENCES_FILENAME = "LibAdsPrefs";

	public static boolean SESSIONM_ENABLED = true;
	public static boolean PERK_ENABLED = false;
	public static boolean FLURRY_ENABLED = true;
	public static boolean STARTAPP_ENABLED = true;
	public static boolean showDialogOnExit = true;

	public static String FLURRY_APPKEY = "YOUR_FLURRY_APP_KEY";
	public static String GA_PROPERTY_ID = "YOUR_GA_PROPERTY_ID";
	public static String AMZN_ID = "YOUR_AMAZON_APP_ID";
	public static boolean USE_GOOG_DOMINANT_POSITION = false;
	public static String GOOG_TOP_AD_UNIT_ID = "YOUR_TOP_AD_UNIT_ID";
	public static String GOOG_BOTTOM_AD_UNIT_ID = "YOUR_BOTTOM_AD_UNIT_ID";
	public static String GOOG_INTERSTITIAL_AD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	public static String GOOG_MED_RECT_AD_UNIT_ID = "YOUR_MED_RECT_AD_UNIT_ID";
	public static String MM_TOP_ID = "YOUR_MILLENNIAL_APID";
	public static String MM_INTERSTITIAL_ID = "YOUR_MILLENNIAL_INTERSTITIAL_APID";
	public static String SMAATO_ID = "YOUR_SMAATO_ADSPACE_ID";

	// Reminder request codes, and their delays in seconds from the time they are scheduled
	public static int NOTIF_3 = 3;
	public static int NOTIF_4 = 4;
	public static int NOTIF_5 = 5;
	public static int NOTIF_6 = 6;
	public static int NOTIF_7 = 7;
	public static int NOTIF_3_DELAY = 1 * 24 * 3600;
	public static int NOTIF_4_DELAY = 2 * 24 * 3600;
	public static int NOTIF_5_DELAY = 3 * 24 * 3600;
	public static int NOTIF_6_DELAY = 5 * 24 * 3600;
	public static int NOTIF_7_DELAY = 7 * 24 * 3600;
	/** Reminders of the NotificationContext form fall in the hours [NOTIF_FROM_HR, NOTIF_TO_HR). */
	public static int NOTIF_FROM_HR = 9;
	public static int NOTIF_TO_HR = 21;
}
