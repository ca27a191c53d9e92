/*
 * One of the maker's own apps, as WebInterstitialAd.setupApps takes them.
 */
package com.minevex.libads;

public class HouseAppInfo {
}
