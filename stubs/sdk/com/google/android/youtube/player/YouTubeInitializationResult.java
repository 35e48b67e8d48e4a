// Stand-in for the YouTube Android Player API's YouTubeInitializationResult (no registry serves
// that API): the stand-in player fails only without a developer key, which no dialog can mend.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
	INVALID_DEVELOPER_KEY;

	public boolean isUserRecoverableError() {
		return false;
	}

	public Dialog getErrorDialog(Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity).setMessage(name()).create();
	}
}
