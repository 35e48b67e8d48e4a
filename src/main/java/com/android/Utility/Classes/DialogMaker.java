/*
 * Builds an AlertDialog from a map of string parameters and shows it at once, from inside the
 * constructor. So creating a DialogMaker is enough to display the dialog, and the Context must be
 * able to show one then. STANDARD gives a positive and a negative button, and NEUTRAL gives a
 * single neutral button. Subclasses override the protected click hooks, which by default only log.
 */
package com.android.Utility.Classes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.quanetor.showz.R;
import com.bratara.utility.Debugger;

import java.util.HashMap;

public class DialogMaker {
	
	// Define keys that used to set these values
	public enum DialogKeys {
		btnPositive, btnNegative, sTitle, sMessage, isCancelable
	}
	
	// Define Dialog type
	public enum DialogType {
		 STANDARD, NEUTRAL
	}
	
	HashMap<DialogKeys, String> params;
	Context activity;
	DialogType type;
	
	 String TAG;
	 AlertDialog.Builder alertbox = null;
	 DialogKeys key;
	
	public DialogMaker(Context activity, HashMap<DialogKeys, String> params, DialogType type){
		this.activity = activity;
		this.params = params;
		this.type = type;
		this.TAG = this.getClass().getName();
		// A null type falls back to NEUTRAL, so the dialog shows one button.
		if(this.type == null){
			this.type = DialogType.NEUTRAL;
		}
		createDialog();
	}
	
	private void createDialog(){
		alertbox = new AlertDialog.Builder(activity);
		if(alertbox != null){
			alertbox.setInverseBackgroundForced(true);
			// Boolean.valueOf returns true only for "true", in any case. A missing key or any
			// other text makes the dialog non-cancelable.
			alertbox.setCancelable(Boolean.valueOf(params.get(DialogKeys.isCancelable)));
			alertbox.setMessage(params.get(DialogKeys.sMessage));
			String title = params.get(DialogKeys.sTitle);
			// Without a title, neither title nor icon is set. A title equal to the app name,
			// ignoring case, gets the launcher icon; any other title gets the alert icon.
			if(title != null){
				alertbox.setTitle(title);
				if(activity.getString(R.string.app_name).equalsIgnoreCase(title)){
					alertbox.setIcon(R.drawable.ic_launcher);
				}
				else{
					alertbox.setIcon(R.drawable.alert_icon);
				}
			}
			
			Log.i("", "this.type" + this.type);
			if(this.type == DialogType.STANDARD){
				 alertbox.setPositiveButton(params.get(DialogKeys.btnPositive), new DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int which) {
					 onClickPositiveButton();
				  }
				 });
				 alertbox.setNegativeButton(params.get(DialogKeys.btnNegative), new DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int which) {
					 onClickNegativeButton();				  }
				 });
		    }else if(this.type == DialogType.NEUTRAL){
		      // The neutral button takes its label from the btnPositive key, so NEUTRAL callers
		      // supply that key.
		      alertbox.setNeutralButton(params.get(DialogKeys.btnPositive), new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int which) {
		    	  onClickNeutralButton();			  }
		      });
		    }
			alertbox.show();
        }
	}

	protected void onClickPositiveButton() {
		Debugger.debugI(TAG, "onClickPositiveButton");	
	}

	protected void onClickNegativeButton() {
		Debugger.debugI(TAG, "onClickNegativeButton");	

	}

	protected void onClickNeutralButton() {
		Debugger.debugI(TAG, "onClickNeutralButton");	
	}
}
