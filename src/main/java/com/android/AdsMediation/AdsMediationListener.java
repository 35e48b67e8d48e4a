/*
 * Callback contract used by AdsMediation; each method receives the hosting activity and the banner
 * AdView that raised the event.
 */
package com.android.AdsMediation;

import android.app.Activity;

import com.google.android.gms.ads.AdView;

public interface AdsMediationListener {
	
	void onReceiveAd(Activity context, AdView adView);
	void onFailedToReceiveAd(Activity context, AdView adView, int errorCode);
	void onPresentScreen(Activity context, AdView adView);
	void onDismissScreen(Activity context, AdView adView);
	void onLeaveApplication(Activity context, AdView adView);
}
