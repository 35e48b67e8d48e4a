// Stand-in for the GCM client library's GCMBaseIntentService (no registry serves it): dispatches
// each push intent. REGISTRATION: "registration_id" -> onRegistered, "unregistered" (the dropped
// token) -> onUnregistered, "error" SERVICE_NOT_AVAILABLE -> onRecoverableError, any other error
// -> onError. RECEIVE: "message_type" deleted_messages -> onDeletedMessages("total_deleted"),
// else onMessage. onHandleIntent is public so that a caller can run it on its own thread.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService-" + (senderIds.length > 0 ? senderIds[0] : ""));
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected void onDeletedMessages(Context context, int total) {
	}

	/** Returns whether to retry; the stand-in service has no retry to make. */
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	@Override
	public final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		String action = intent.getAction();
		if (GCMRegistrar.ACTION_REGISTRATION.equals(action)) {
			String token = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
			String dropped = intent.getStringExtra(GCMRegistrar.EXTRA_UNREGISTERED);
			String error = intent.getStringExtra(GCMRegistrar.EXTRA_ERROR);
			// The return value of onRecoverableError is ignored here; the public class schedules a
			// retry with backoff when it returns true.
			if (token != null)
				onRegistered(context, token);
			else if (dropped != null)
				onUnregistered(context, dropped);
			else if (GCMRegistrar.ERROR_SERVICE_NOT_AVAILABLE.equals(error))
				onRecoverableError(context, error);
			else
				onError(context, error);
		} else if (GCMRegistrar.ACTION_MESSAGE.equals(action)) {
			if (GCMRegistrar.VALUE_DELETED_MESSAGES.equals(intent.getStringExtra(GCMRegistrar.EXTRA_MESSAGE_TYPE))) {
				// A missing or unreadable count still reports 0 here, where the public class skips
				// the callback.
				int total = 0;
				try {
					total = Integer.parseInt(intent.getStringExtra(GCMRegistrar.EXTRA_TOTAL_DELETED));
				} catch (NumberFormatException e) {
					// no count given
				}
				onDeletedMessages(context, total);
			} else {
				onMessage(context, intent);
			}
		}
	}
}
