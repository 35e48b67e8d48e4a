/*
 * Receives each native ad request result from NativeAdController, after its analytics event.
 */
package com.android.nativeAds;

import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMNative;

public interface NativeAdsListener {
	 public void onNativeRequestSucceeded(IMNative pub);
	 public void onNativeRequestFailed( IMErrorCode code);
}
