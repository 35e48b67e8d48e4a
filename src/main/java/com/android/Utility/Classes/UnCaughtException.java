/*
 * Handles uncaught exceptions by logging them, launching the crash screen and killing the process.
 */
package com.android.Utility.Classes;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bratara.utility.showErrorDialogActivity;

/**
 * The app's default crash handler: opens the crash screen in a new task and ends the process.
 */
public class UnCaughtException implements Thread.UncaughtExceptionHandler {
	private final Context context;

	public UnCaughtException(Context context) {
		// Keeps only the application context, so the handler holds no activity.
		this.context = context.getApplicationContext();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("UnCaughtException", "Crash in " + thread.getName(), ex);
		Intent intent = new Intent(context, showErrorDialogActivity.class);
		// NEW_TASK is required to start an activity from a non-activity context; CLEAR_TASK drops
		// the task's old activities.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
		// Killing its own process ends the app at once; the system starts the crash screen in a
		// fresh one.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
