// Stand-in for the GCM client library's GCMBroadcastReceiver (no registry serves it): hands each
// push intent (registration or message) to the service class that the subclass names.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBroadcastReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
		Intent service = new Intent(intent);
		service.setClassName(context, getGCMIntentServiceClassName(context));
		context.startService(service);
	}

	/**
	 * Must be overridden here; the public receiver defaults to the app package's GCMIntentService.
	 */
	protected abstract String getGCMIntentServiceClassName(Context context);
}
