/*
 * Turns push-messaging callbacks from the GCM library into status-bar notifications and stored
 * alerts. On registration the token goes to the server through ServerUtilities.register, and then
 * the Globals flags are set and a status broadcast is sent; unregistration sends the same request
 * with the flag false. onMessage and onDeletedMessages both pass a JSON string to
 * generateNotification. generateNotification works out a type, text, button title and extra from
 * that JSON, posts a notification with id 0, and passes the same data to
 * GCMUtilities.displayMessage for storage and a broadcast to the UI.
 */
package com.android.GCMNotification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.google.android.gcm.GCMBaseIntentService;
import com.quanetor.showz.R;
import com.bratara.desivideos.SplashScreenActivity;
import com.bratara.utility.Debugger;
import com.bratara.utility.Globals;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {
	/**
	 * Shared by all instances; the constructor sets it to the runtime class name, so it stays null
	 * until a service instance exists.
	 */
	static String TAG;

	public GCMIntentService() {
		// Passes the sender id from GCMRegistration to the base service.
		super(GCMRegistration.GCM_Project_Number);
		TAG = this.getClass().getName();
	}

	@Override
	protected void onRegistered(Context context, String DeviceToken) {
		// The cast requires the application object to be Globals or a subclass of it; otherwise it
		// throws ClassCastException.
		Globals _global = (Globals) context.getApplicationContext();
		// The server call runs before the flags are set, and its boolean result is not checked, so
		// the flags below are set whatever the server answered.
		ServerUtilities.register(context, DeviceToken, true);
		_global.setNotificationFlag(true);
		_global.setRequestPandding(false);
		_global.sendGCMStatusChangeBroadcast(context);
	}


	@Override
	protected void onUnregistered(Context context, String DeviceToken) {
		Debugger.debugI(TAG, "Device unregistered :" + getString(R.string.gcm_unregistered));
		ServerUtilities.register(context, DeviceToken,false);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		// Expects a "data" extra holding the JSON payload; with no extras or no such key, the
		// toString call throws NullPointerException.
		String value = intent.getExtras().getString("data").toString().trim();
		generateNotification(context,value);
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		String message = getString(R.string.gcm_deleted, total);
		Debugger.debugI(TAG, "Received deleted messages notification :" + message);
		// generateNotification reads a JSON payload, so the notice goes in as a simple message.
		generateNotification(context,"{\"message\":"+JSONObject.quote(message)+",\"isData\":false}") ;
	}

	@Override
	public void onError(Context context, String errorId) {
		Debugger.debugI(TAG, "Received error: " +getString(R.string.gcm_error, errorId));
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Debugger.debugI(TAG, "Received recoverable error: " +getString(R.string.gcm_recoverable_error,errorId));
		// Leaves the retry decision to the base class.
		return super.onRecoverableError(context, errorId);
	}



	/**
	 * Chosen in generateNotification from the payload flags and stored with each Notification;
	 * GCMUtilities switches on it to pick what the dialog button does.
	 */
	public static enum NotificationType {
		Simple, Link, Video;
	}

	/**
	 * Returns without notifying on unparsable JSON, a missing "message" or "isData" key, or blank
	 * text. For {"message":"Hi","isData":true,"isVideo":true,"videoid":"v1","buttonTitle":"Play"}
	 * the result is type Video, extra v1 and button Play; with isData false it stays Simple with
	 * button OK.
	 */
	private void generateNotification(Context context,String sNotification) {
		NotificationType nType = NotificationType.Simple; 
		Boolean isData = false;
		String Extras= "";
		String buttonTitle= "OK";
		JSONObject jNotification;
		try {
			jNotification = new JSONObject(sNotification);
			Debugger.debugE(TAG, "Notification obj : "+jNotification.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		/* Check valide or not */
		if(!jNotification.has("message")){
			Debugger.debugE(TAG, "Invalide Notification Obj");
			return;
		}
		String alert_txt="";
		try {
			alert_txt = jNotification.getString("message").toString().trim();
			// getBoolean throws when isData is absent, which goes to the catch branch and drops
			// the message.
			isData =jNotification.getBoolean("isData");

			if(isData){
				// isLink wins when present, and isVideo is read only when isLink is missing;
				// buttonTitle is required whenever isData is true.
				if(jNotification.has("isLink")){
					if(jNotification.getBoolean("isLink")){
						Extras=jNotification.getString("link");
						nType = NotificationType.Link;
					}
				}else if(jNotification.has("isVideo")){
					if(jNotification.getBoolean("isVideo")){
						Extras = jNotification.getString("videoid");
						nType = NotificationType.Video;
					}
				}
				buttonTitle = jNotification.getString("buttonTitle");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		/* Check Blank Message */
		if(alert_txt == null || alert_txt.equalsIgnoreCase("") || alert_txt.length()<=0) return;

		/* Detect Multiple unviewed notification */
		String ntitle, ncontent;
		// Counts stored alerts not yet shown; the current one is saved only after notify, so a
		// count of 2 gives "3 new Alerts.".
		int Size = GCMUtilities.getNotifications(context).size();
		if(Size > 0){
			ntitle=context.getString(R.string.app_name);
			ncontent = (Size+1)+" new Alerts.";
		}else{
			ntitle=context.getString(R.string.app_name);
			ncontent = alert_txt;
		}

		int icon = R.drawable.ic_launcher;
		Bitmap largeIcon = BitmapFactory.decodeResource( context.getResources(), R.drawable.ic_launcher);
		long when = System.currentTimeMillis();
		int defaults = android.app.Notification.DEFAULT_SOUND | android.app.Notification.DEFAULT_VIBRATE | android.app.Notification.DEFAULT_LIGHTS;


		/* get application's main or launcher activity*/
		Intent notificationIntent = new Intent(context, SplashScreenActivity.class); 
		notificationIntent.setAction(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// A tap opens the launcher splash screen; the link or video is acted on only through the
		// stored alert dialog.
		PendingIntent intent =PendingIntent.getActivity(context.getApplicationContext(), 0,notificationIntent, 0);


		NotificationManager notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

		android.app.Notification notification = new NotificationCompat.Builder(context.getApplicationContext()).setWhen(when)
				.setContentText(ncontent)
				.setContentTitle(ntitle)
				.setSmallIcon(icon)
				.setAutoCancel(true)
				.setTicker(ncontent)
				.setLargeIcon(largeIcon)
				.setDefaults(defaults)
				.setContentIntent(intent)
				.build();
		// The fixed id 0 replaces any earlier notification from here, so one entry sums up all
		// pending alerts; showNotificationAlerts cancels the same id.
		notificationManager.notify(0, notification); 
		// Saved after notify, which is why the count above leaves this alert out.
		GCMUtilities.displayMessage(context,nType,alert_txt,buttonTitle,Extras);
	}
}
