/*
 * Builds one AdMob banner AdView for an activity, attaches a listener, and loads a request at
 * once. Each ad event is logged and forwarded to the AdsMediationListener with the same activity
 * and view. Fail, touch and load events are also sent to Analytics, tagged as rectangle or banner
 * by the view's size. pauseAd, resumeAd and destroyAd pass lifecycle calls on to the view.
 */
package com.android.AdsMediation;

import android.app.Activity;
import android.view.View;

import com.android.GoogleAnalytics.Analytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.bratara.utility.Debugger;

public class AdsMediation {
	public AdView _adView;
	Activity _activity;
	public AdsMediationListener _adsListener;
	Analytics _analytics;
	private String LOG_TAG;

	/**
	 * LOG_TAG becomes ClassName plus "-ads-mediation", so a "Home" caller logs under
	 * "Home-ads-mediation".
	 */
	public AdsMediation(Activity context,
			AdsMediationListener adsMediationListener, String ClassName) {
		this._activity = context;
		this._adsListener = adsMediationListener;
		this._analytics = new Analytics(context);
		this.LOG_TAG = ClassName + "-ads-mediation";
	}

	/**
	 * Same steps as createAd, but the size and unit ID come from the arguments rather than
	 * AdSettings, and the view starts loading before this returns.
	 */
	public void createCustomeAds(AdSize adSize, String adsID) {
		Debugger.debugE(LOG_TAG, "AD-SIZE : " + adSize);
		String AD_ID = adsID;
		Debugger.debugE(LOG_TAG, "AD-ID : " + AD_ID);
		_adView = new AdView(_activity);
		_adView.setAdSize(adSize);
		_adView.setAdUnitId(AD_ID);
		setListeners();
	}

	/**
	 * AdSettings must hold a size and ID before this runs, because both are read here as they are.
	 * Each call replaces _adView without destroying the old one.
	 */
	public void createAd() {
		Debugger.debugE(LOG_TAG, "AD-SIZE : " + AdSettings.getAdSize());
		String AD_ID = AdSettings.getAdID();
		Debugger.debugE(LOG_TAG, "AD-ID : " + AD_ID);
		_adView = new AdView(_activity);
		_adView.setAdSize(AdSettings.getAdSize());
		_adView.setAdUnitId(AD_ID);
		setListeners();
	}

	/**
	 * Listener callbacks call _adsListener without a null check, so a non-null listener must be
	 * supplied to the constructor.
	 */
	public void setListeners() {
		_adView.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				Debugger.debugD(LOG_TAG, "onAdClosed");
				_adsListener.onDismissScreen(_activity, _adView);
			}

			@Override
			public void onAdFailedToLoad(int error) {
				Debugger.debugD(LOG_TAG, "onAdFailedToLoad: "
						+ getErrorReason(error));

				// The event carries the AdView class name and the display country of the device
				// locale.
				_analytics.Event_Tracking(
						isRectangleAd() ? "RECTANGLE_ADVT_FAIL"
								: "BANNER_ADVT_FAIL",
						_adView.getClass().getName(),
						_activity.getResources().getConfiguration().locale
								.getDisplayCountry());
				_adsListener.onFailedToReceiveAd(_activity, _adView, error);
			}

			@Override
			public void onAdLeftApplication() {
				Debugger.debugD(LOG_TAG, "onAdLeftApplication");

				_analytics.Event_Tracking(
						isRectangleAd() ? "RECTANGLE_ADVT_TOUCH"
								: "BANNER_ADVT_TOUCH",
						_adView.getClass().getName(),
						_activity.getResources().getConfiguration().locale
								.getDisplayCountry());

				_adsListener.onLeaveApplication(_activity, _adView);
			}

			@Override
			public void onAdOpened() {
				Debugger.debugD(LOG_TAG, "onAdOpenedPresentScreen");
				_adsListener.onPresentScreen(_activity, _adView);
			}

			@Override
			public void onAdLoaded() {
				Debugger.debugD(LOG_TAG, "onAdLoaded");

				_analytics.Event_Tracking(
						isRectangleAd() ? "RECTANGLE_ADVT_SUCCESS"
								: "BANNER_ADVT_SUCCESS",
						_adView.getClass().getName(),
						_activity.getResources().getConfiguration().locale
								.getDisplayCountry());

				_adsListener.onReceiveAd(_activity, _adView);
			}
		});
		// The listener is attached before loadAd so no load or failure callback can be missed.
		AdRequest adRequest = new AdRequest.Builder().build();
		_adView.loadAd(adRequest);
		_adView.setVisibility(View.VISIBLE);
	}

	/**
	 * Compares the string forms of the two sizes, ignoring case. It reads _adView.getAdSize(), so
	 * it only works after a view has been created.
	 */
	public boolean isRectangleAd() {
		return _adView.getAdSize().toString()
				.equalsIgnoreCase(AdSize.MEDIUM_RECTANGLE.toString());
	}

	/**
	 * These lifecycle calls do nothing before createAd or createCustomeAds has run.
	 */
	public void pauseAd() {
		if (_adView != null) {
			_adView.pause();
			Debugger.debugE(LOG_TAG, "AD Pause");
		}

	}

	public void resumeAd() {
		if (_adView != null) {
			_adView.resume();
			Debugger.debugE(LOG_TAG, "AD Resume");
		}
	}

	public void destroyAd() {
		if (_adView != null) {
			_adView.destroy();
			Debugger.debugE(LOG_TAG, "AD Destroy");
		}
	}

	/**
	 * Error codes that match none of the four cases give an empty string, so the log line ends
	 * after the colon.
	 */
	private String getErrorReason(int errorCode) {
		String errorReason = "";
		switch (errorCode) {
		case AdRequest.ERROR_CODE_INTERNAL_ERROR:
			errorReason = "Internal error";
			break;
		case AdRequest.ERROR_CODE_INVALID_REQUEST:
			errorReason = "Invalid request";
			break;
		case AdRequest.ERROR_CODE_NETWORK_ERROR:
			errorReason = "Network Error";
			break;
		case AdRequest.ERROR_CODE_NO_FILL:
			errorReason = "No fill";
			break;
		}
		return errorReason;
	}
}
