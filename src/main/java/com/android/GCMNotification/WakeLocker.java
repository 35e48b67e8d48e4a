/*
 * Holds at most one wake lock that turns the screen on and keeps it on, shared across callers
 * through a static field.
 */
package com.android.GCMNotification;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the screen on while a push message is shown.
 */
public class WakeLocker {
	private static PowerManager.WakeLock wakeLock;

	@SuppressWarnings("deprecation")
	public static void acquire(Context context) {
		// Any earlier lock is let go first, so repeated acquire calls never leave an extra lock
		// held.
		if (wakeLock != null)
			wakeLock.release();
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "showz:WakeLock");
		wakeLock.acquire();
	}

	public static void release() {
		if (wakeLock != null)
			wakeLock.release();
		// Cleared so a second release call does nothing.
		wakeLock = null;
	}
}
