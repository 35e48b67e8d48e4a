/*
 * Each method forwards tag and message to the matching android.util.Log level (error, debug or
 * info) and drops the message in any other build.
 */
package com.bratara.utility;

import android.util.Log;

/**
 * Logs through android.util.Log only in a developer build (Constant.isDeveloperVersion).
 */
public class Debugger {

	public static void debugE(String tag, String message) {
		if (Constant.isDeveloperVersion)
			Log.e(tag, message);
	}

	public static void debugD(String tag, String message) {
		if (Constant.isDeveloperVersion)
			Log.d(tag, message);
	}

	public static void debugI(String tag, String message) {
		if (Constant.isDeveloperVersion)
			Log.i(tag, message);
	}
}
