/*
 * Loads the channels of one category and reports them to a GetChannelItemListeners. The
 * constructor builds the URL and starts itself when a connection is detected, so creating an
 * instance is the whole call and must happen on the main thread, as AsyncTask.execute requires.
 * The body is fetched on a background thread, parsed with Parser.getChannelList in onPostExecute,
 * and a progress indicator covers the wait.
 */
package com.bratara.apis;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.android.Utility.Classes.ProgressIndicator;
import com.quanetor.showz.R;
import com.bratara.http.ConnectionDetector;
import com.bratara.http.Parser;
import com.bratara.utility.Debugger;
import com.bratara.utility.Globals;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetChannelItem extends AsyncTask <String, Integer, String> {

	ProgressIndicator mProgress;
	Context context;
	GetChannelItemListeners listener;
	String TAG = this.getClass().getName();
	Globals globals;

	public GetChannelItem(Context context, GetChannelItemListeners listener, String CategoryID) {

		this.context = context;
		this.listener = listener;
		globals = (Globals)context.getApplicationContext();
		
		// The URL is ServerName plus the URL_ChannelsByCategory pattern filled with the category
		// id, app version and package name, in that order.
		String URL = context.getResources().getString(R.string.ServerName)+ String.format(context.getResources().getString(R.string.URL_ChannelsByCategory), CategoryID, ((Globals)context.getApplicationContext()).getApplicationVersion(), ((Globals)context.getApplicationContext()).getApplicationPackageName());

		// Offline, the failure callback gets null before the constructor returns, and no progress
		// indicator is shown.
		if(ConnectionDetector.internetCheck(context))
			execute(URL);
		else
			listener.onGetChannelFaild(null);
	}

	protected void onPreExecute() {
		
		mProgress = ProgressIndicator.show(
				context,
				"Loading...", true,
				false);
	}

	@Override
	protected String doInBackground(String... url) {

		String data = null;

		try {

			Debugger.debugE(TAG, "URL : "+url[0]);
			data = ((Globals)context.getApplicationContext()).getHttpHandler().performGet(url[0]);
			
		} catch (Exception e) {

			Log.e("Background Task", e.toString());
			data = "error_in_response";
		}

		return data;
	}

	protected void onPostExecute(String result) {

		mProgress.dismiss();
		
		Debugger.debugE(TAG, "API response : "+result.toString().trim());
		
		if (!result.toString().trim().equalsIgnoreCase("error_in_response")) {
			
			try {

				JSONObject main = new JSONObject(result.trim());
				
				if(main.getString("result").equalsIgnoreCase("true")) {
					
					listener.onGetChannelSuccess(Parser.getChannelList(main.getJSONArray("data")));
				}
				else {
					
					// A result other than true passes the server's error.info text; a missing
					// field lands in the catch below.
					listener.onGetChannelFaild(main.getJSONObject("error").getString("info"));
				}
				
			} catch (JSONException e) {
						
				e.printStackTrace();
				listener.onGetChannelFaild("There is a problem on server.");
			}
		}
		else {

			// A transport failure shows only this toast; neither listener method is called, so the
			// caller gets no callback.
			Toast.makeText(
					context,
					"Check your internet connection. May be its not responding..!",
					Toast.LENGTH_LONG).show();
		}
	}
	
	public interface GetChannelItemListeners {
		
		void onGetChannelSuccess(ArrayList<HashMap<String, String>> channels);
		void onGetChannelFaild(String error);
	}
}
