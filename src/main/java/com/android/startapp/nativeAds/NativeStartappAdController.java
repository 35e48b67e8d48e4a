/*
 * Requests StartApp native ads for a host activity and relays the outcome to a
 * NativeStartappAdsListener, logging success, failure and clicks to analytics. One AdEventListener
 * is built in the constructor and reused for every load, and a single StartAppNativeAd is created
 * on the first requestAd and then kept. The start index passed to requestAd is stored in a field
 * and handed back with the ads, so the host knows where in its video list to place them.
 */
package com.android.startapp.nativeAds;

import android.app.Activity;

import com.android.GoogleAnalytics.Analytics;
import com.bratara.utility.Debugger;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.nativead.NativeAdDetails;
import com.startapp.android.publish.nativead.NativeAdPreferences;
import com.startapp.android.publish.nativead.StartAppNativeAd;

import java.util.ArrayList;

public class NativeStartappAdController {

	public NativeStartappAdsListener  _adsListener;
	Activity _activity;
	Analytics _analytics;
	private String LOG_TAG;
	private StartAppNativeAd startAppNativeAd;
	AdEventListener adListener;
	/**
	 * Placeholder until the first requestAd; a second request made before the first answers
	 * overwrites it, so overlapping requests all report the most recent index.
	 */
	int startIndexOfVideolist = -99;
	
	public NativeStartappAdController(final Activity context, NativeStartappAdsListener listener, String ClassName) {

		_activity = context;
		_adsListener = listener;
		_analytics = new Analytics(context);
		LOG_TAG = ClassName+"StartAppNative-ads";
		adListener = new AdEventListener() {

			@Override
			public void onReceiveAd(Ad ad) {

				// Reads the ads from the shared StartAppNativeAd field rather than the Ad
				// argument, which relies on requestAd having created it.
				ArrayList<NativeAdDetails> ads = startAppNativeAd.getNativeAds();
	            
				Debugger.debugD(LOG_TAG, "onStartAppStartappNativeRequestSucceeded -> Ad count : "+startAppNativeAd.getNumberOfAds());
				_analytics.Event_Tracking("STARTAPP_NATIVE_ADVT_SUCCESS", startAppNativeAd.getClass().getName(), _activity.getResources().getConfiguration().locale.getDisplayCountry());
				if(_adsListener != null)
					_adsListener.onStartAppNativeRequestSucceeded(startIndexOfVideolist, ads);
			}

			@Override
			public void onFailedToReceiveAd(Ad ad) {
				
				Debugger.debugD(LOG_TAG, "onStartAppNativeRequestFailed : "+startAppNativeAd.getErrorMessage());
				_analytics.Event_Tracking("STARTAPP_NATIVE_ADVT_FAIL", startAppNativeAd.getErrorMessage(), _activity.getResources().getConfiguration().locale.getDisplayCountry());
				if(_adsListener != null)
					_adsListener.onStartAppNativeRequestFailed(startAppNativeAd.getErrorMessage());
			}
		};
	}
	
    public void requestAd(int requiredAdCount, int startIndex) {
        
	    	if(startAppNativeAd == null) {
	    	
	    		startAppNativeAd = new StartAppNativeAd(_activity);
	    	}
	    	
	    	NativeAdPreferences nativePrefs = null;
	    	startIndexOfVideolist = startIndex;
	    	
	    	// Asks for requiredAdCount ads at 340x340 with automatic bitmap download off, so the
	    	// SDK does not fetch the images.
	    	nativePrefs = new NativeAdPreferences().setAdsNumber(requiredAdCount).setAutoBitmapDownload(false).setImageSize(NativeAdPreferences.NativeAdBitmapSize.SIZE340X340);

	    	Debugger.debugE(LOG_TAG, "<<<<<<<<<< StartApp Native ad loadAd() called. >>>>>>>>>>");
		    startAppNativeAd.loadAd(nativePrefs, adListener);
    }
    
    /**
     * Forwards a tap to the SDK and records it; a null ad is ignored.
     */
    public void onAdClick(NativeAdDetails nativeAd) {
           
    	if(nativeAd != null) { 
            
    		nativeAd.sendClick(_activity);
    		_analytics.Event_Tracking("STARTAPP_NATIVE_ADVT_TOUCH", nativeAd.getClass().getName(), _activity.getResources().getConfiguration().locale.getDisplayCountry());
    	}
    }
}
