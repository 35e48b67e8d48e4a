// Stand-in for the AdMob SDK's InterstitialAd (no registry serves that SDK, and no ad service is
// rebuilt): loadAd reports onAdLoaded on the main looper (onAdFailedToLoad with
// ERROR_CODE_INVALID_REQUEST without a unit id); show spends the loaded ad and reports onAdOpened.
// Nothing is drawn, so no close follows.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private String mAdUnitId;
	private AdListener mAdListener;
	private boolean mLoaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		mAdListener = listener;
	}

	public void loadAd(AdRequest request) {
		// A missing unit id reports a failure here; the public class throws IllegalStateException
		// from loadAd.
		final boolean valid = mAdUnitId != null && mAdUnitId.length() > 0;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mLoaded = valid;
				if (mAdListener == null)
					return;
				if (valid)
					mAdListener.onAdLoaded();
				else
					mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
			}
		});
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	public void show() {
		if (!mLoaded)
			return;
		mLoaded = false;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mAdListener != null)
					mAdListener.onAdOpened();
			}
		});
	}
}
