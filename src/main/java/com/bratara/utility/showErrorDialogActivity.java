/*
 * Crash screen that shows a non-cancelable dialog offering to reopen the app or to close this
 * screen; Re-Open restarts the app at SplashScreenActivity in a new task.
 */
package com.bratara.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.android.Utility.Classes.DialogMaker;
import com.bratara.desivideos.SplashScreenActivity;

import java.util.HashMap;

public class showErrorDialogActivity extends Activity {
	AlertDialog alert;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((Globals) getApplicationContext()).setOrientation(this);
		((Globals) getApplicationContext()).hideKeyboard(this);
		HashMap<DialogMaker.DialogKeys, String> keys = new HashMap<DialogMaker.DialogKeys, String>();
		keys.put(DialogMaker.DialogKeys.btnPositive, "Re-Open");
		keys.put(DialogMaker.DialogKeys.btnNegative, "Close");
		keys.put(DialogMaker.DialogKeys.sMessage, "Unfortunately,This application has stopped.");
		keys.put(DialogMaker.DialogKeys.sTitle, "Sorry...!");
		keys.put(DialogMaker.DialogKeys.isCancelable, "false");
		new DialogMaker(this, keys, DialogMaker.DialogType.STANDARD) {
			@Override
			protected void onClickPositiveButton() {
				super.onClickPositiveButton();
				Intent i = new Intent(showErrorDialogActivity.this, SplashScreenActivity.class);
				// CLEAR_TOP together with NEW_TASK, plus CLEAR_TASK on API 11 (HONEYCOMB) and
				// later, removes the old back stack so the splash screen starts as the only
				// activity in the task. Older devices get only the first two flags.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				showErrorDialogActivity.this.startActivity(i);
				showErrorDialogActivity.this.finish();
			}

			@Override
			protected void onClickNegativeButton() {
				super.onClickNegativeButton();
				showErrorDialogActivity.this.finish();
			}
		};
	}
}
