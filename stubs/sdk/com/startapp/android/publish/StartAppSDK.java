// Stand-in for the StartApp SDK's StartAppSDK (no registry serves that SDK, and no ad service is
// rebuilt): init keeps the application and the app id that StartAppNativeAd builds its ads for.
package com.startapp.android.publish;

import android.content.Context;

public final class StartAppSDK {
	private static Context sAppContext;
	private static String sAppId;

	private StartAppSDK() {
	}

	public static void init(Context context, String developerId, String appId, boolean returnAds) {
		sAppContext = context.getApplicationContext();
		sAppId = appId;
	}

	/** The app id given to init by this application, or null. */
	public static String getAppId(Context context) {
		return sAppContext == context.getApplicationContext() ? sAppId : null;
	}
}
