// Stand-in for the InMobi SDK's InMobi (no registry serves that SDK, and no ad service is rebuilt):
// keeps the app id that IMNative builds its ads for.
package com.inmobi.commons;

import android.content.Context;

public final class InMobi {
	public enum LOG_LEVEL {
		DEBUG
	}

	private static String sAppId;

	private InMobi() {
	}

	public static void initialize(Context context, String appId) {
		sAppId = appId;
	}

	/** The stand-in logs nothing of its own. */
	public static void setLogLevel(LOG_LEVEL level) {
	}

	/** The app id given to initialize, or null before it. */
	public static String getAppId() {
		return sAppId;
	}
}
