/*
 * Starts GCM registration for the stored context; the token later arrives in
 * GCMIntentService.onRegistered.
 */
package com.android.GCMNotification;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;
import com.bratara.utility.Debugger;

public class GCMRegistration {
	public static final String GCM_Project_Number = "YOUR_GCM_SENDER_ID";

	Context _context;
	public GCMRegistration(Context context){
		this._context = context;
	}

	public void GCMRegProcess() {
		try{
			GCMRegistrar.checkDevice(_context);
			GCMRegistrar.checkManifest(_context);
			GCMRegistrar.register(_context, GCM_Project_Number);
		}catch(UnsupportedOperationException e){
			Debugger.debugE(this.getClass().getName(),"Your device does not support push notifications.");
		}
	}
}
