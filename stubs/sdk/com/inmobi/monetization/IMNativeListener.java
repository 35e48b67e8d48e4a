// Stand-in for the InMobi SDK's IMNativeListener (no registry serves that SDK): the answer to
// IMNative.loadAd.
package com.inmobi.monetization;

public interface IMNativeListener {
	void onNativeRequestSucceeded(IMNative nativeAd);

	void onNativeRequestFailed(IMErrorCode errorCode);
}
