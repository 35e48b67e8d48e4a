/*
 * Fetches a single video entry over HTTP on a background thread and hands it to a listener as a
 * one-item list. The constructor stores the listener, checks connectivity and starts the task
 * itself, so creating the object is the whole request; without a connection no task runs and the
 * failure callback gets a null message. onPreExecute shows a blocking progress dialog,
 * doInBackground performs the GET through the application's shared HTTP handler, and onPostExecute
 * dismisses the dialog and parses the JSON on the UI thread.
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

public class GetSingleVideoItem extends  AsyncTask<String, Integer, String>{
	String TAG = getClass().getName();
	
	Context context;
	GetSingleVideoItemListeners listener;
	Globals globals;
	ProgressIndicator mProgress;
	
	public GetSingleVideoItem(Context context,GetSingleVideoItemListeners listener,String playlist_URL) {
		this.context = context;
		this.listener = listener;
		// The application object must be a Globals, or this cast throws ClassCastException.
		globals = (Globals)context.getApplicationContext();
		if(ConnectionDetector.internetCheck(context)){
			this.execute(playlist_URL);
		}
		else{
			listener.onGetSingleVideoFaild(null);
		}
	}

	@Override
	protected void onPreExecute() {
		mProgress = ProgressIndicator.show(context, "Loading...", true, false);
	}

	@Override
	protected String doInBackground(String... url) {
		
		String response = null;
		
		try {
			
				Debugger.debugE(TAG, "URL : " + url[0]);
				
				// Any exception is logged and swallowed, leaving response null for onPostExecute.
				response = ((Globals)context.getApplicationContext()).getHttpHandler().performGet(url[0]);
				
		} catch (Exception e) {
			Log.e("Background Task", e.toString());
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
			
			// The sentinel is matched after trimming and ignoring case, so "ERROR_IN_RESPONSE "
			// also counts.
			if(!(result.toString().trim().equalsIgnoreCase("error_in_response"))){
			
				JSONObject jsonObject;
				
				try {
					
					Debugger.debugE(TAG, "Youtube parsing");
					
					ArrayList<VideoItem> itemList = new  ArrayList<VideoItem>();
					
					jsonObject = new JSONObject(result.trim());
					// The body must be an object with an "entry" object; if that key is missing a
					// JSONException routes to the failure callback.
					jsonObject = jsonObject.getJSONObject("entry");
					
					// On success the list always holds exactly one parsed item.
					itemList.add(Parser.parseVideoEntry(jsonObject));
					
					listener.onGetSingleVideoSuccess(itemList);
	
				} catch (JSONException e) {
					e.printStackTrace();
							
					//Error in parsing. Not Getting Result Json.
					listener.onGetSingleVideoFaild("There is a problem on server.");
				}
					
				
			}else{
				Toast.makeText(context, "Check your internet connection. May be its not responding..!", Toast.LENGTH_LONG).show();
			}
		}	
		else{
			//There is a problem on  server. Result is null.
			Debugger.debugE(TAG, "Related Result is null");
		}
	}
	public interface GetSingleVideoItemListeners{
		void onGetSingleVideoSuccess(ArrayList<VideoItem> videoItemList);	
		void onGetSingleVideoFaild(String errorMessage);
	}	
}
