/*
 * Answers whether the device has a connected active network. internetCheck gives the same answer
 * and, when offline, also shows a neutral dialog with a single OK button, so a caller can use it
 * as a guard before a request.
 */
package com.bratara.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.Utility.Classes.DialogMaker;
import com.android.Utility.Classes.DialogMaker.DialogKeys;
import com.android.Utility.Classes.DialogMaker.DialogType;
import com.bratara.utility.Constant;

import java.util.HashMap;

public class ConnectionDetector {

	/**
	 * True when the active network is connected.
	 */
	public static boolean isConnectingToInternet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and no active network both count as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Like isConnectingToInternet, but tells the user with the "No Internet Connection" dialog
	 * when offline.
	 */
	public static boolean internetCheck(Context context) {
		if (isConnectingToInternet(context))
			return true;
		HashMap<DialogKeys, String> params = new HashMap<DialogKeys, String>();
		params.put(DialogKeys.btnPositive, "OK");
		params.put(DialogKeys.sTitle, Constant.MM_NO_INTERNET_TITLE);
		params.put(DialogKeys.sMessage, Constant.MM_NO_INTERNET_MSG);
		// Every value in the map is a string, so the cancelable flag goes in as the text "true".
		params.put(DialogKeys.isCancelable, "true");
		// The DialogMaker is built only for its effect of showing the dialog; the object is not
		// kept.
		new DialogMaker(context, params, DialogType.NEUTRAL);
		return false;
	}
}
