/*
 * Broadcast receiver that hands GCM intents to GCMIntentService, named by its fully qualified
 * class name.
 */
package com.android.GCMNotification;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class GCMReceiver extends GCMBroadcastReceiver {

	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		return "com.android.GCMNotification.GCMIntentService";
	}
}
