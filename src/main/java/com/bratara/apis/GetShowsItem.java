/*
 * Loads the shows of one channel and reports them as Show objects to a GetShowsItemListeners.
 * Creating an instance builds the URL and, when a connection is detected, executes the task at
 * once, so it must be constructed on the main thread as AsyncTask.execute requires. The fetch runs
 * in the background, Parser.getShowsList converts the data array in onPostExecute, and a progress
 * indicator stays up in between.
 */
package com.bratara.apis;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.android.Utility.Classes.ProgressIndicator;
import com.quanetor.showz.R;
import com.bratara.category.Show;
import com.bratara.http.ConnectionDetector;
import com.bratara.http.Parser;
import com.bratara.utility.Debugger;
import com.bratara.utility.Globals;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetShowsItem extends AsyncTask <String, Integer, String> {

	ProgressIndicator mProgress;
	Context context;
	GetShowsItemListeners listener;
	String TAG = this.getClass().getName();
	Globals globals;

	public GetShowsItem(Context context, GetShowsItemListeners listener, int ChannelID) {

		this.context = context;
		this.listener = listener;
		globals = (Globals)context.getApplicationContext();
		
		// The URL is ServerName plus URL_ShowsByChannel formatted with the channel id, app version
		// and package name.
		String URL = context.getResources().getString(R.string.ServerName)+ String.format(context.getResources().getString(R.string.URL_ShowsByChannel), ChannelID, ((Globals)context.getApplicationContext()).getApplicationVersion(), ((Globals)context.getApplicationContext()).getApplicationPackageName());

		// Without a connection onGetShowsFaild(null) runs before the constructor returns, so
		// callers must handle a null message.
		if(ConnectionDetector.internetCheck(context))
			execute(URL);
		else
			listener.onGetShowsFaild(null);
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
					
					listener.onGetShowsSuccess(Parser.getShowsList(main.getJSONArray("data")));
				}
				else {
					
					listener.onGetShowsFaild(main.getJSONObject("error").getString("info"));
				}
				
			} catch (JSONException e) {
						
				e.printStackTrace();
				// Parse errors, including a missing error.info, report a fixed message through the
				// failure callback.
				listener.onGetShowsFaild("There is a problem on server.");
			}
		}
		else {

			// A transport failure produces only this toast and no listener call.
			Toast.makeText(
					context,
					"Check your internet connection. May be its not responding..!",
					Toast.LENGTH_LONG).show();
		}
	}
	
	public interface GetShowsItemListeners {
		
		void onGetShowsSuccess(ArrayList<Show> shows);
		void onGetShowsFaild(String Error);
	}
}
