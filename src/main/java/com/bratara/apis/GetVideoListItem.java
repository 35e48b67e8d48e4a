/*
 * Loads a list of videos from a URL on a background thread and reports either the parsed list or
 * an error message to a listener. Each constructor sets the progress flag and then calls
 * processRequest, which stores the context and listener, checks connectivity and executes the
 * task, so construction starts the request. The body is parsed in onPostExecute in one of two
 * shapes: a wrapper with a "result" flag and a "data" array, or any other object, which is handed
 * whole to the GDATA parser. Failures of any kind reach the listener's failure callback, with a
 * null message for no connection or the error sentinel.
 */
package com.bratara.apis;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.android.Utility.Classes.ProgressIndicator;
import com.bratara.featured.VideoItem;
import com.bratara.http.ConnectionDetector;
import com.bratara.http.Parser;
import com.bratara.utility.Debugger;
import com.bratara.utility.Globals;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetVideoListItem extends  AsyncTask<String, Integer, String>{
	
	String TAG = getClass().getName();
	
	Context context;
	GetVideoListItemListeners listener;
	Globals globals;
	ProgressIndicator mProgress;
	/**
	 * Decides both whether a progress dialog appears and whether the connection toast is shown.
	 */
	boolean showProgress = true;
	
	public GetVideoListItem(Context context,GetVideoListItemListeners listener,String playlist_URL) {
		showProgress = true;
		// Constructors start the task; calling processRequest again on the same object would
		// execute an AsyncTask a second time, which throws IllegalStateException.
		processRequest(context,listener,playlist_URL);
	}
	
	public GetVideoListItem(Context context,GetVideoListItemListeners listener,String playlist_URL,boolean showProgress) {
		this.showProgress = showProgress;
		processRequest(context,listener,playlist_URL);
	}
	
	public void processRequest(Context context,GetVideoListItemListeners listener,String playlist_URL) {
		this.context = context;
		this.listener = listener;
		globals = (Globals)context.getApplicationContext();
		if(ConnectionDetector.internetCheck(context)){
			this.execute(playlist_URL);
		}
		else{
			listener.onGetVideoListFaild(null);
		}
	}
	
	@Override
	protected void onPreExecute() {
		// With the flag off no dialog is created, so mProgress stays null and the later dismiss
		// checks skip it.
		if(this.showProgress){
			mProgress = ProgressIndicator.show(context, "Loading...", true, false);
		}
	}

	@Override
	protected String doInBackground(String... url) {
		
		String response = null;
		
		try {
			
				Debugger.debugE(TAG, "URL : " + url[0]);
				
				// Exceptions are logged and swallowed, leaving response null.
				response = ((Globals)context.getApplicationContext()).getHttpHandler().performGet(url[0]);
				
		} catch (Exception e) {
			Log.e("Background Task", e.toString());
		}
		
		// A cancelled request returns null. onCancelled then runs instead of onPostExecute, so the
		// listener hears nothing.
		if (isCancelled()) {
            if(mProgress != null && mProgress.isShowing()){
    			mProgress.dismiss();
    		}
            Debugger.debugE(TAG, "getVideo Request isCancelled : true");
            response = null;
        }
		return response;
	}

	
	@Override
	protected void onPostExecute(String result) {
		
		if(mProgress != null && mProgress.isShowing()){
			mProgress.dismiss();
		}
		if(result != null){
			Debugger.debugE(TAG, "API response : " + result.toString().trim());
			
			if(!(result.toString().trim().equalsIgnoreCase("error_in_response"))){
			
				JSONObject jsonObject;
				
				try {
					
					jsonObject = new JSONObject(result.trim());
					// The presence of a "result" key chooses the response shape; without it the
					// whole object is treated as a GDATA feed.
					if(jsonObject.has("result")){
						
						Debugger.debugE(TAG, "normal parsing");
						
						// The flag is compared as a string ignoring case, so "true" and "TRUE"
						// both succeed, while a boolean true is read by getString as "true" as
						// well.
						if(jsonObject.getString("result").equalsIgnoreCase("true")){
							
							ArrayList<VideoItem> videoItems = Parser.getVideoArrayList(jsonObject.getJSONArray("data"));
							listener.onGetVideoListSuccess(videoItems);
							
						}else{
							// The message comes from error.info; if either key is missing a
							// JSONException replaces it with the generic server message.
							listener.onGetVideoListFaild(jsonObject.getJSONObject("error").getString("info"));
						}
					}else{
						Debugger.debugE(TAG, "Youtube parsing");
						ArrayList<VideoItem> videoItems =  Parser.getVideoArraylistFromGDATA(jsonObject);
						listener.onGetVideoListSuccess(videoItems);
					}
				} catch (JSONException e) {
					e.printStackTrace();
							
					//Error in parsing. Not Getting Result Json.
					listener.onGetVideoListFaild("There is a problem on server.");
				}
					
				
			}else{
				// Background loads that hide progress also stay silent here, so only the listener
				// learns of the failure.
				if(this.showProgress){
					Toast.makeText(context, "Check your internet connection. May be its not responding..!", Toast.LENGTH_LONG).show();	
				}
				// A null message fails silently, so the caller can stop waiting.
				listener.onGetVideoListFaild(null);
			}
		}	
		else{
			//There is a problem on  server. Result is null.
			Debugger.debugE(TAG, "Related Result is null");
			// A null body is reported with the generic server message rather than null.
			listener.onGetVideoListFaild("There is a problem on server.");
		}
	}
	
	public interface GetVideoListItemListeners{
	
		void onGetVideoListSuccess(ArrayList<VideoItem> VideoItemList);
		
		void onGetVideoListFaild(String errorMessage);
	}	
}
