/*
 * Callbacks from NativeStartappAdController: the ads plus the start index given to requestAd, or
 * the SDK's error message.
 */
package com.android.startapp.nativeAds;

import com.startapp.android.publish.nativead.NativeAdDetails;

import java.util.ArrayList;

public interface NativeStartappAdsListener {

    void onStartAppNativeRequestSucceeded(int startImageAdIndex, ArrayList<NativeAdDetails> ads);
    void onStartAppNativeRequestFailed(String errorString);
}
