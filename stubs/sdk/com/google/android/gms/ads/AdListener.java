// Stand-in for the AdMob SDK's AdListener (no registry serves that SDK): ad events, each a no-op
// until overridden. AdView and InterstitialAd call them on the main looper.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdOpened() {
	}

	public void onAdClosed() {
	}

	public void onAdLeftApplication() {
	}
}
