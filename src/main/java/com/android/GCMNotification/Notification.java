/*
 * Record of one queued alert, serialized by Gson in GCMUtilities; extras holds the link or video
 * id.
 */
package com.android.GCMNotification;

public class Notification{
	GCMIntentService.NotificationType nType; 
	String message, button, extras;

	public Notification(GCMIntentService.NotificationType nType, String message, String button, String Extras){
		this.nType = nType;
		this.message = message;
		this.button = button;
		this.extras = Extras;
	}
}
