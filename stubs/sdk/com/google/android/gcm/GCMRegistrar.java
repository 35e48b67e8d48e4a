// Stand-in for the GCM client library's GCMRegistrar (no registry serves it, and no push service is
// rebuilt): register plays the push service's part and issues a token at once, broadcast to the
// app's package with the REGISTRATION action and the "registration_id" extra, or the "error"
// extra INVALID_SENDER when no sender id is given. The app's GCMBroadcastReceiver hands it on.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public final class GCMRegistrar {
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";
	static final String EXTRA_ERROR = "error";
	static final String EXTRA_MESSAGE_TYPE = "message_type";
	static final String EXTRA_TOTAL_DELETED = "total_deleted";
	static final String VALUE_DELETED_MESSAGES = "deleted_messages";
	static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";
	static final String ERROR_INVALID_SENDER = "INVALID_SENDER";

	private GCMRegistrar() {
	}

	/** The stand-in push service is on every device. */
	public static void checkDevice(Context context) {
	}

	/** The stand-in delivers to the app's package whatever its manifest declares. */
	public static void checkManifest(Context context) {
	}

	public static void register(Context context, String... senderIds) {
		Intent intent = new Intent(ACTION_REGISTRATION);
		intent.setPackage(context.getPackageName());
		intent.addCategory(context.getPackageName());
		// No sender id gives an INVALID_SENDER broadcast here, while the public registrar throws
		// IllegalArgumentException when none is passed.
		if (senderIds.length == 0 || senderIds[0] == null || senderIds[0].trim().length() == 0)
			intent.putExtra(EXTRA_ERROR, ERROR_INVALID_SENDER);
		else
			intent.putExtra(EXTRA_REGISTRATION_ID, UUID.randomUUID().toString());
		context.sendBroadcast(intent);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		// Only the flag is written here; the public registrar also stores when it expires.
		context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).edit()
				.putBoolean("onServer", flag).commit();
	}
}
