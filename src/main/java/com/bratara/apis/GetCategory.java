/*
 * Fetches the category listing on a background thread and hands the parsed category, featured and
 * app_setting parts to a GetCategoryListeners. Unlike the other request tasks here, the caller
 * supplies the URL and calls execute. A progress indicator covers the request from onPreExecute
 * until onPostExecute; transport failures and parse failures end in toasts instead of a listener
 * call.
 */
package com.bratara.apis;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.android.Utility.Classes.ProgressIndicator;
import com.bratara.utility.Debugger;
import com.bratara.utility.Globals;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCategory extends AsyncTask <String, Integer, String> {

	ProgressIndicator mProgress;
	Context context;
	GetCategoryListeners listener;
	String TAG = this.getClass().getName();

	public GetCategory(Context context, GetCategoryListeners listener) {

		this.context = context;
		this.listener = listener;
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

			// A request that throws ends like a failed one, in the connection toast.
			Log.e("Background Task", e.toString());
			data = "error_in_response";
		}

		return data;
	}

	protected void onPostExecute(String result) {

		mProgress.dismiss();
		
		Debugger.debugE(TAG, "API response : "+result.toString().trim());
		
		// error_in_response is the sentinel set by doInBackground; it is matched after trimming
		// and ignoring case.
		if (!result.toString().trim().equalsIgnoreCase("error_in_response")) {
			
			try {

				JSONObject main = new JSONObject(result.trim());
				
				// result must hold the string true for success; any other value routes the error
				// object to the failure callback.
				if(main.getString("result").equalsIgnoreCase("true")) {
					
					JSONObject data = main.getJSONObject("data");
			
					listener.onGetCategorySucceed(data.getJSONArray("category"), data.getJSONArray("featured"), data.getJSONObject("app_setting"));
				}
				else {
					
					listener.onGetCategoryFaild(main.getJSONObject("error"));
				}
				
			} catch (JSONException e) {
						
				// This also catches a JSONException thrown by either listener method, which then
				// shows the parsing toast.
				e.printStackTrace();
				Toast.makeText(context, "Sorry, Parsing problem",
						Toast.LENGTH_SHORT).show();
			}
		}
		else {

			Toast.makeText(
					context,
					"Check your internet connection. May be its not responding..!",
					Toast.LENGTH_LONG).show();
		}
	}
	
	public interface GetCategoryListeners {
		
		void onGetCategorySucceed(JSONArray category, JSONArray featured, JSONObject App_settings) throws JSONException;
		void onGetCategoryFaild(JSONObject error) throws JSONException;
	}
}
