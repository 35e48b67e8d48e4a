/*
 * A ProgressDialog subclass with a static factory that builds, configures and shows it in one
 * call.
 */
package com.android.Utility.Classes;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The "Loading..." dialog the API tasks show while they wait for the server.
 */
@SuppressWarnings("deprecation")
public class ProgressIndicator extends ProgressDialog {

	public ProgressIndicator(Context context) {
		super(context);
	}

	/**
	 * Returns the dialog already showing, so the caller keeps it and must dismiss it.
	 */
	public static ProgressIndicator show(Context context, CharSequence message, boolean indeterminate,
			boolean cancelable) {
		ProgressIndicator dialog = new ProgressIndicator(context);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(cancelable);
		dialog.show();
		return dialog;
	}
}
