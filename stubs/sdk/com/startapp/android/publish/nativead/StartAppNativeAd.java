// Stand-in for the StartApp SDK's StartAppNativeAd (no registry serves that SDK, and no ad service
// is rebuilt): loadAd answers on the main looper with as many NativeAdDetails as the preferences
// ask, made from the app id, the ad's place and the image size, or fails when StartAppSDK.init
// was not called by this application.
package com.startapp.android.publish.nativead;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppSDK;

import java.util.ArrayList;

public class StartAppNativeAd extends Ad {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Context mContext;
	private ArrayList<NativeAdDetails> mAds = new ArrayList<NativeAdDetails>();

	public StartAppNativeAd(Context context) {
		mContext = context;
	}

	public void loadAd(final NativeAdPreferences preferences, final AdEventListener listener) {
		final String appId = StartAppSDK.getAppId(mContext);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mAds = new ArrayList<NativeAdDetails>();
				if (appId == null) {
					errorMessage = "StartAppSDK.init was not called";
					listener.onFailedToReceiveAd(StartAppNativeAd.this);
					return;
				}
				errorMessage = null;
				NativeAdPreferences.NativeAdBitmapSize size = preferences.imageSize;
				for (int i = 1; i <= preferences.adsNumber; i++) {
					String page = "http://localhost/startapp/" + Uri.encode(appId) + "/" + i;
					mAds.add(new NativeAdDetails("Ad " + i + " of " + preferences.adsNumber,
							page + "/" + size.width + "x" + size.height + ".png", page, i % 5 + 0.5f));
				}
				listener.onReceiveAd(StartAppNativeAd.this);
			}
		});
	}

	public ArrayList<NativeAdDetails> getNativeAds() {
		return mAds;
	}

	public int getNumberOfAds() {
		return mAds.size();
	}
}
