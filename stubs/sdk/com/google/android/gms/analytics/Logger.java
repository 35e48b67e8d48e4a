// Stand-in for the Google Analytics SDK's Logger (no registry serves that SDK): at VERBOSE each
// sent hit is written to the Android log.
package com.google.android.gms.analytics;

/**
 * A class here; an interface in the public SDK.
 */
public class Logger {
	public static class LogLevel {
		public static final int VERBOSE = 0;
	}

	private int mLogLevel = -1;

	public void setLogLevel(int level) {
		mLogLevel = level;
	}

	boolean isVerbose() {
		return mLogLevel == LogLevel.VERBOSE;
	}
}
