/*
 * Drives InMobi native ads for one Activity and reports each request result and click to Google
 * Analytics. The constructor initializes InMobi with the ad ID from resources and builds a
 * listener that logs an event, then forwards the result to the optional NativeAdsListener. Callers
 * then call requestAd, pass ads from the success callback to onAdClick, and call detachAdFromView
 * when done.
 */
package com.android.nativeAds;

import static com.android.GoogleAnalytics.AnalyticsConstant.EC_NATIVE_ADVT_FAIL;
import static com.android.GoogleAnalytics.AnalyticsConstant.EC_NATIVE_ADVT_SUCCESS;
import static com.android.GoogleAnalytics.AnalyticsConstant.EC_NATIVE_ADVT_TOUCH;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.android.GoogleAnalytics.Analytics;
import com.quanetor.showz.R;
import com.bratara.utility.Debugger;
import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMNative;
import com.inmobi.monetization.IMNativeListener;

public class NativeAdController {
	public IMNative nativeAd = null;
	IMNativeListener nativeAdListener = null;
	Activity _activity;
	public NativeAdsListener _adsListener;
	Analytics  _analytics;
	private String LOG_TAG;
	
	public NativeAdController(Activity context, final NativeAdsListener adsListener, String ClassName) {
		_activity = context;
		_adsListener = adsListener;
		_analytics = new Analytics(context);
		LOG_TAG=ClassName+"Native-ads";
		String adID =_activity.getString(R.string.NATIVE_AD_ID);
		Debugger.debugE(LOG_TAG,"Native-AD-ID : "+adID);
		InMobi.setLogLevel(InMobi.LOG_LEVEL.DEBUG);		
		InMobi.initialize(_activity, adID);

		nativeAdListener = new IMNativeListener() {
					@Override
					public void onNativeRequestSucceeded(IMNative imnative) {
						Debugger.debugD(LOG_TAG,"onNativeRequestSucceeded -> Pub content: " + imnative.getContent());
						// Sends the IMNative class name as the action and the device locale's
						// display country as the label. The failure branch adds the error code to
						// the action.
						_analytics.Event_Tracking(EC_NATIVE_ADVT_SUCCESS, imnative.getClass().getName(),_activity.getResources().getConfiguration().locale.getDisplayCountry());
						if(_adsListener !=null) {
							_adsListener.onNativeRequestSucceeded(imnative);
						}

					}

					@Override
					public void onNativeRequestFailed( IMErrorCode code) {
						Debugger.debugD(LOG_TAG,"onNativeRequestFailed : "+code); 
						_analytics.Event_Tracking(EC_NATIVE_ADVT_FAIL, code.getClass().getName()+" : "+code,_activity.getResources().getConfiguration().locale.getDisplayCountry());
						if(_adsListener !=null) {
							_adsListener.onNativeRequestFailed(code);
						}

					}
				};
	}

	public void requestAd() {
		// The IMNative is created once with the shared listener, and later calls reload that same
		// object.
		if(nativeAd == null){
			nativeAd = new IMNative(nativeAdListener);
		}
		Debugger.debugE(LOG_TAG, "<<<<<<<<<< Native ad loadAd() called. >>>>>>>>>>");
		nativeAd.loadAd();
	}
 
	public void onAdClick(IMNative pub,NativeAdItem adDetail){
		// A null ad does nothing and logs no touch event. When it is non-null, adDetail must also
		// be non-null, because landingURL is read from it.
		if(pub != null){
			pub.handleClick(null);
			_analytics.Event_Tracking(EC_NATIVE_ADVT_TOUCH, pub.getClass().getName(),_activity.getResources().getConfiguration().locale.getDisplayCountry());
			if(adDetail.landingURL != null) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(adDetail.landingURL));
				browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				_activity.startActivity(browserIntent);	
			}
			
	    }
	}
	
	public void detachAdFromView() {
		// Before the first requestAd there is no ad, so this only guards and returns.
		if(nativeAd != null){
			nativeAd.detachFromView();
			Debugger.debugE(LOG_TAG, "<<<<<<<< Native ad detachFromView() called. >>>>>>>>");
		}

	}
}
