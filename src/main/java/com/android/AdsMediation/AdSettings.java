/*
 * Static, process-wide holder for the banner size, ad unit ID, width and height;
 * AdsMediation.createAd reads the size and ID, and AdsMediationMethod reads the height.
 */
package com.android.AdsMediation;

import com.google.android.gms.ads.AdSize;

public class AdSettings {

	public static AdSize AdSize;
	public static int AdsWidth;
	/**
	 * Read as a dp value and converted to pixels before use; it stays 0 until setAdsHeight is
	 * called.
	 */
	public static int AdsHeight;
	public static String AdID;

	public static AdSize getAdSize() {
		return AdSize;
	}

	public static void setAdSize(AdSize adSize) {
		AdSize = adSize;
	}

	public static int getAdsWidth() {
		return AdsWidth;
	}

	public static void setAdsWidth(int adsWidth) {
		AdsWidth = adsWidth;
	}

	public static int getAdsHeight() {
		return AdsHeight;
	}

	public static void setAdsHeight(int adsHeight) {
		AdsHeight = adsHeight;
	}

	public static String getAdID() {
		return AdID;
	}

	public static void setAdID(String adID) {
		AdID = adID;
	}

}
