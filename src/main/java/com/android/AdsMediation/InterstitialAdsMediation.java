package com.android.AdsMediation;

import android.app.Activity;
import android.os.Handler;

import com.android.GoogleAnalytics.Analytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.quanetor.showz.R;
import com.bratara.utility.Debugger;
import com.bratara.utility.Globals;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This class is used to implement Google Admob fullscreen Ads. A shared
 * instance is available through getInstance.
 * */
public class InterstitialAdsMediation {

	/**
	 * Bound to the constructing thread's looper. Timer tasks run on a background thread and hop
	 * back through this handler.
	 */
	private final Handler mHandler = new Handler();
	/**
	 * Log TAG of this class for the internal debugging
	 */
	private String LOG_TAG = getClass().getName();
	/**
	 * Ads interface object for call back while the ad event occurs
	 */
	public InterstitialAdsMediationListener _interstitialAdsListener;
	/**
	 * Object for the Interstitial Ad which do whole job of ad
	 */
	public InterstitialAd interstitialAd;
	/**
	 * Context for the Activity
	 */
	Activity _activity;

	/**
	 * Google analytics tracking object
	 */
	Analytics _analytics;

	/**
	 * Ads timmer object for the loading next Ads depending on the Ads time
	 * interval
	 */
	private Timer mAdsTimer;

	/**
	 * Shared instance behind getInstance, cleared again by release.
	 */
	public static InterstitialAdsMediation interstitialAdsMediation;
	boolean showAds = true; // ads are only shown while this is true

	/**
	 * Default constructor of this class InterstitialAdsMediation
	 */
	public InterstitialAdsMediation(Activity context,
			InterstitialAdsMediationListener adsMediationListener) {
		initReferences(context, adsMediationListener);
	}

	/**
	 * Gets the instance of the Interstitial mediation for required methods
	 */
	public static InterstitialAdsMediation getInstance(Activity context,
			InterstitialAdsMediationListener adsMediationListener) {
		// The first caller creates the instance. Later callers rebind it to their own activity and
		// listener, so only the latest registration gets callbacks.
		if (interstitialAdsMediation == null) {
			interstitialAdsMediation = new InterstitialAdsMediation(context,
					adsMediationListener);
		} else {
			interstitialAdsMediation.initReferences(context, adsMediationListener);
		}
		return interstitialAdsMediation;
	}

	/**
	 * Updates the activity, listener and analytics references.
	 */
	public void initReferences(Activity context,
			InterstitialAdsMediationListener adsMediationListener) {
		this._activity = context;
		this._interstitialAdsListener = adsMediationListener;
		// A new Analytics object is made on every rebind.
		this._analytics = new Analytics(context);
	}

	/**
	 * AD specific configuration done in this method call once and then direct
	 * call for the show next ads
	 */
	public void createAd() {
		// create the Interstitial ad based on the Tablet or Mobile
		String interstitialAD_ID = _activity
				.getString(_activity.getResources().getBoolean(R.bool.isTablet) ? R.string.INTERSTITIAL_LIVE_mID_TABLET
						: R.string.INTERSTITIAL_LIVE_mID);
		// Replaces any existing ad object. No load is requested here: the first load waits for the
		// timer, about four minutes.
		interstitialAd = new InterstitialAd(_activity);
		interstitialAd.setAdUnitId(interstitialAD_ID);
		setListeners();
		startAdsTimer();
	}

	/**
	 * Registers the ad event callbacks.
	 */
	public void setListeners() {
		if (interstitialAd != null) {
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					Debugger.debugD(LOG_TAG, "onAdClosed");
					// After a close, the next load is scheduled after a fresh random wait.
					startAdsTimer();
				}

				@Override
				public void onAdFailedToLoad(int error) {
					// A failed load is requested again immediately. Analytics is sent only while a
					// listener is registered.
					Debugger.debugD(LOG_TAG, "onAdFailedToLoad: "
							+ getErrorReason(error));

					// load the ads
					loadInterstitial();
					if (_interstitialAdsListener != null) {
						_analytics
								.Event_Tracking(
										"FULL_SCREEN_ADVT_FAIL",
										_interstitialAdsListener.getClass()
												.getName(),
										_activity.getResources()
												.getConfiguration().locale
												.getDisplayCountry());
					}

				}

				@Override
				public void onAdLeftApplication() {
					Debugger.debugD(LOG_TAG, "onAdLeftApplication");

					if (_interstitialAdsListener != null) {
						_analytics
								.Event_Tracking(
										"FULL_SCREEN_ADVT_TOUCH",
										_interstitialAdsListener.getClass()
												.getName(),
										_activity.getResources()
												.getConfiguration().locale
												.getDisplayCountry());
					}
				}

				@Override
				public void onAdOpened() {
					Debugger.debugD(LOG_TAG, "onAdOpenedPresentScreen");

				}

				@Override
				public void onAdLoaded() {
					Debugger.debugD(LOG_TAG, "onAdLoaded");
					if (_interstitialAdsListener != null) {

						_analytics
								.Event_Tracking(
										"FULL_SCREEN_ADVT_SUCCESS",
										_interstitialAdsListener.getClass()
												.getName(),
										_activity.getResources()
												.getConfiguration().locale
												.getDisplayCountry());

						// A null listener gets neither the analytics event nor this callback.
						_interstitialAdsListener.onReceiveAd(_activity,
								interstitialAd);
					}
				}
			});
		}
	}

	/**
	 * Requests a new Interstitial Ad
	 */
	public void loadInterstitial() {
		if (interstitialAd != null) {
			Debugger.debugD(LOG_TAG, "loadInterstitial called");
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitialAd.loadAd(adRequest);
		}
	}

	/**
	 * Shows the Interstitial ad if it has been loaded.
	 */
	public void showInterstitial() {
		// The application context must be a Globals instance or the cast throws. With ads switched
		// off, the shared instance is released instead of shown.
		if (((Globals) _activity.getApplicationContext()).isNoAds()) {
			release();
		} else {
			if (interstitialAd != null) {
				if (interstitialAd.isLoaded()) {
					// show the ad after a one second delay
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// showAds is checked again after the delay, so a pause within that
							// second cancels the show. The timer stops while the ad is up and
							// restarts in onAdClosed.
							if (showAds) {
								interstitialAd.show();
								stopAdsTimer();
							}
						}
					}, 1000);
				} else {
					Debugger.debugD(LOG_TAG,
							"Interstitial ad was not ready to be shown.");
				}
			} else {
				// With no ad object yet, this call only creates one and schedules its load;
				// nothing is shown.
				createAd();
			}
		}
	}

	public void adsPause() {
		Debugger.debugE(LOG_TAG, "Interstitial ads Pause called");
		showAds = false;
	}

	public void adsResume() {
		Debugger.debugE(LOG_TAG, "Interstitial ads Resume called");
		// Resuming tries to show at once, which also creates the ad on first use.
		showAds = true;
		showInterstitial();
	}

	public void generateNewWaitingTime() {
		// waiting time in seconds, 239 to 249
		setWait(239 + new Random().nextInt(11));
	}

	private int wait = 0;

	public int getWait() {
		return wait;
	}

	public void setWait(int wait) {
		Debugger.debugE(LOG_TAG, "Timmer : " + wait);
		this.wait = wait;
	}

	/**
	 * Cancels the timer and drops every reference, including the shared instance, so the next
	 * getInstance builds a new one.
	 */
	public void release() {
		stopAdsTimer();
		interstitialAd = null;
		_interstitialAdsListener = null;
		_activity = null;
		interstitialAdsMediation = null;
	}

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

	/**
	 * Cancels the ads timer
	 */
	private void stopAdsTimer() {
		if (mAdsTimer != null)
			mAdsTimer.cancel();
	}

	/**
	 * Starts to create a new Ads and assign the time to this timmer. After the
	 * time allocated is over it will run the new task and load the new ads.
	 */
	private void startAdsTimer() {
		// Stopping first keeps at most one pending timer per instance.
		stopAdsTimer();
		generateNewWaitingTime();
		// A fresh Timer is needed because a cancelled one rejects new tasks. The wait is in
		// seconds: 240 gives 240000 ms.
		mAdsTimer = new Timer();
		// the next ad is loaded after the waiting time
		mAdsTimer.schedule(new ShowFullScreenAdsTask(), getWait() * 1000);
	}

	/**
	 * Only successful loads are reported to this listener.
	 */
	public interface InterstitialAdsMediationListener {
		void onReceiveAd(Activity context, InterstitialAd fullScreenAd);
	}

	/**
	 * This task fires a timmer event to load a new Ads.
	 * 
	 */
	private class ShowFullScreenAdsTask extends TimerTask {

		@Override
		public void run() {
			// Posts the load to mHandler so the ad is requested on that handler's thread, not the
			// timer thread.
			mHandler.post(new Runnable() {
				public void run() {
					loadInterstitial();
				}
			});
		}
	}
}
