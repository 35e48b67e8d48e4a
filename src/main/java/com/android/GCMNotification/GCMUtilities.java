/*
 * Keeps queued alerts as a Gson-serialized list in the "Notifications" shared preferences and
 * shows them as dialogs. displayMessage appends one entry and sends a sticky
 * DISPLAY_MESSAGE_ACTION broadcast. mHandleMessageReceiver, once registered for that action, calls
 * showNotificationAlerts, which shows one dialog per stored entry, removes the sticky broadcast
 * and empties the list. Both synchronized methods share the class lock, so their read-modify-write
 * sequences cannot interleave.
 */
package com.android.GCMNotification;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.android.GoogleAnalytics.Analytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanetor.showz.R;
import com.bratara.apis.GetSingleVideoItem;
import com.bratara.featured.VideoItem;
import com.bratara.utility.Debugger;
import com.bratara.videoplayer.VideolistManager;

import java.lang.reflect.Type;
import java.util.ArrayList;

public final class GCMUtilities {
	static String TAG = "TAG- GCMUtilities";
	public static final String DISPLAY_MESSAGE_ACTION = "com.bratara.DISPLAY_MESSAGE";

	/**
	 * When nothing is stored, the default is the JSON of an empty list, so the result is an empty
	 * list. Each call gives a new list, so changes persist only through saveNotification.
	 */
	public static ArrayList<Notification> getNotifications(Context _context){
		SharedPreferences prefs = _context.getSharedPreferences("Notifications", Context.MODE_PRIVATE);
		Gson gson = new Gson();
		Type type = new TypeToken<ArrayList<Notification>>() {}.getType();
		ArrayList<Notification> tempList =gson.fromJson(prefs.getString("NotificationList",gson.toJson(new ArrayList<Notification>(), type)), type);
		Debugger.debugE(TAG,"Fetched Notification Count :"+tempList.size());
		return tempList;
	} 

	public static boolean saveNotification(Context _context, ArrayList<Notification> tempList){
		SharedPreferences prefs = _context.getSharedPreferences("Notifications", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		Gson gson = new Gson();
		Type type = new TypeToken<ArrayList<Notification>>() {}.getType();
		String json =  gson.toJson(tempList, type);
		editor.putString("NotificationList",json );
		// commit writes synchronously and returns whether the write succeeded.
		return editor.commit();
	}

	/**
	 * Stores the notification and notifies the UI with a sticky broadcast.
	 *
	 * @param context application's context.
	 * @param nType type of the notification.
	 * @param message message to be displayed.
	 * @param buttonTitle title of the dialog button.
	 * @param Extras link or video id of the notification.
	 */
	public static synchronized void displayMessage(Context context, GCMIntentService.NotificationType nType,String message, String buttonTitle, String Extras) {

		// Read, append, write back, under the same lock as showNotificationAlerts, so neither
		// overwrites what the other stored. The sticky broadcast below also reaches receivers
		// registered after it was sent.
		ArrayList<Notification> nList = GCMUtilities.getNotifications(context);
		nList.add(new  Notification(nType, message, buttonTitle, Extras));
		GCMUtilities.saveNotification(context,nList);
		Debugger.debugE(TAG,"ITEM ADDED : "+nList.size());

		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		context.sendStickyBroadcast(intent);
	}

	/**
	 * Each AlertDialog is built from this context, so it must be able to host dialogs, such as an
	 * Activity. The intent may be null, in which case no sticky broadcast is removed.
	 */
	public static synchronized void showNotificationAlerts(Context context,Intent intent){
		ArrayList<Notification> nList = GCMUtilities.getNotifications(context);
		Debugger.debugE(TAG,"showNotificationAlerts called : "+ nList.size());
		
		final Analytics analytics = new Analytics(context);
		// Each stored entry gets its own dialog, shown right away, so three pending alerts stack
		// three dialogs.
		for(int i=0 ; i< nList.size() ; i++){
			analytics.Event_Tracking("START","NOTIFICATION_DIALOG",null);

			Notification notification = nList.get(i);
			// Copied into finals so the click listener can capture them.
			final GCMIntentService.NotificationType nType = notification.nType;
			final String Message = notification.message;
			final String button = notification.button;
			final String extras = notification.extras;
			// The wake lock is held only while each dialog is built and shown; the shared
			// notification with id 0 is cancelled because its alerts are now on screen.
			WakeLocker.acquire(context);
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setInverseBackgroundForced(true);
			builder.setCancelable(true);
			builder.setIcon(R.drawable.ic_launcher);
			builder.setTitle(context.getString(R.string.app_name));
			builder.setMessage(Message);
			builder.setPositiveButton(button,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Video fetches the item whose id is in extras, put into the single-video URL,
					// and starts the player at index 0. Link opens extras as a URI with
					// ACTION_VIEW. Simple only closes the dialog.
					switch (nType) {
					case Video:{
						analytics.Event_Tracking("START","VIDEO_BUTTON",extras);
						new GetSingleVideoItem(context, new GetSingleVideoItem.GetSingleVideoItemListeners(){
							@Override
							public void onGetSingleVideoSuccess(ArrayList<VideoItem> videoArrayList) {
								Debugger.debugE(TAG, "videoArrayList.size() : "+videoArrayList.size());
								VideolistManager.getVideoManager(context).initVideoPlayer(context, 0, videoArrayList, false, false);
							}
							@Override
							public void onGetSingleVideoFaild(String errorMessage) {
								Debugger.debugE(TAG, "onGetVideoListFaild called");
							}
						}, String.format(context.getString(R.string.URL_YOUTUBE_SINGLE_VIDEO_DETAIL), extras));

					}break;
					case Link:{
						analytics.Event_Tracking("START","LINK_BUTTON",extras);
						Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(extras));
						context.startActivity(i);
					}break;
					default:
						break;
					}
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
			// Removing the sticky intent stops receivers registered later from replaying the same
			// alerts.
			if(intent!=null) context.removeStickyBroadcast(intent);
			WakeLocker.release();
		}
		nList.clear();
		// Stores an empty list right after the dialogs are shown, so the queue is cleared whether
		// or not any dialog button is tapped.
		saveNotification(context,new ArrayList<Notification>());
	}
	/**
	 * Shows the stored notifications as alerts when a display-message broadcast arrives.
	 */
	public static final BroadcastReceiver mHandleMessageReceiver =new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showNotificationAlerts(context,intent);
		}
	};
}
