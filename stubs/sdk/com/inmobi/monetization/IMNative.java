// Stand-in for the InMobi SDK's IMNative (no registry serves that SDK, and no ad service is
// rebuilt): loadAd answers on the main looper with ad content JSON made from the app id and the
// request's number (title, icon.url, cta, landingURL, rating; URLs on localhost), or fails with
// INVALID_REQUEST when InMobi has no app id. Views, impressions and clicks go to no ad server.
package com.inmobi.monetization;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.inmobi.commons.InMobi;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class IMNative {
	private static int sRequests;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final IMNativeListener mListener;
	private String mContent;

	public IMNative(IMNativeListener listener) {
		mListener = listener;
	}

	public void loadAd() {
		final String appId = InMobi.getAppId();
		final int number = ++sRequests;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (appId == null || appId.trim().length() == 0) {
					mListener.onNativeRequestFailed(IMErrorCode.INVALID_REQUEST);
					return;
				}
				String landing = "http://localhost/inmobi/" + Uri.encode(appId) + "/" + number;
				try {
					mContent = new JSONObject().put("title", "Ad " + number)
							.put("icon", new JSONObject().put("url", landing + "/icon.png"))
							.put("cta", "Open").put("landingURL", landing)
							.put("rating", String.valueOf(number % 5 + 1)).toString();
				} catch (JSONException e) {
					mListener.onNativeRequestFailed(IMErrorCode.INVALID_REQUEST);
					return;
				}
				mListener.onNativeRequestSucceeded(IMNative.this);
			}
		});
	}

	public String getContent() {
		return mContent;
	}

	public void attachToView(ViewGroup view) {
	}

	public void detachFromView() {
	}

	/** The caller opens the landing URL itself. */
	public void handleClick(HashMap<String, String> params) {
	}
}
