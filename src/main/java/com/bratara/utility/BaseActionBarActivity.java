/*
 * Base activity that paints the support action bar from a bitmap resource. It keeps a shared
 * push-message receiver registered only while the activity is in the foreground and the main
 * activity reports the app ready.
 */
package com.bratara.utility;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.android.GCMNotification.GCMUtilities;
import com.quanetor.showz.R;
import com.bratara.desivideos.MainActivity;

public class BaseActionBarActivity extends ActionBarActivity{
	
	protected BroadcastReceiver mReceiver = null;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bitmap bMap = BitmapFactory.decodeResource(getResources(),
				R.drawable.ab_transparent_blue);
		BitmapDrawable actionBarBackground = new BitmapDrawable(
				getResources(), bMap);
		getSupportActionBar().setBackgroundDrawable(
				actionBarBackground);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Before the app is ready, nothing is registered and mReceiver stays null, which tells
		// onPause to skip unregistering.
		if(MainActivity.isAppReady){
			mReceiver = GCMUtilities.mHandleMessageReceiver;
			registerReceiver(mReceiver,	new IntentFilter(GCMUtilities.DISPLAY_MESSAGE_ACTION));
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Android throws if a receiver that is not registered gets unregistered, so this null
		// check is what keeps pause safe after a resume that registered nothing.
		if (mReceiver != null) {
			unregisterReceiver(GCMUtilities.mHandleMessageReceiver);
			mReceiver = null;
		}
	}
}
