/*
 * Fetches search suggestions for a typed term and delivers them to a listener as a two-column
 * MatrixCursor suitable for a search suggestion adapter. The constructor builds the URL from a
 * string resource plus the search terms and starts the task, or hands over an empty cursor
 * straight away when offline. onPostExecute parses the JSON array, strips a placeholder prefix
 * from each suggestion, adds one row per entry and then passes the cursor to the listener.
 */
package com.bratara.apis;

import android.content.Context;
import android.database.MatrixCursor;
import android.os.AsyncTask;
import android.util.Log;

import com.quanetor.showz.R;
import com.bratara.http.ConnectionDetector;
import com.bratara.utility.Debugger;
import com.bratara.utility.Globals;

import org.json.JSONArray;
import org.json.JSONException;

public class GetYoutubeSuggestion  extends  AsyncTask<String, Integer, String>{
	String TAG = getClass().getName();
	
	Context context;
	GetYoutubeSuggestionsListeners listener;
	String Search_terms = "";
	String place_holder= "";
	/**
	 * Cached length of place_holder, used to cut that prefix off matching suggestions.
	 */
	int place_holder_lenght = 0;
	MatrixCursor cursor;
	/**
	 * "_id" is the column name Android's cursor adapters require for row ids.
	 */
	String[] columnNames = { FIELD_ID, FIELD_SUGGESTION};
	Globals globals;
	
	public static final String FIELD_ID = "_id";
	public static final String FIELD_SUGGESTION = "suggestion";
	
	public GetYoutubeSuggestion(Context context,GetYoutubeSuggestionsListeners listener,String Search_terms,String place_holder) {
		this.context = context;
		this.listener = listener;
		this.Search_terms = Search_terms;
		this.place_holder= place_holder;
		this.place_holder_lenght = place_holder.length();
		this.globals = (Globals)context.getApplicationContext();
		// One cursor per request; rows are added to it in onPostExecute.
		cursor = new MatrixCursor(columnNames);
		
		String URL = context.getResources().getString(R.string.URL_YOUTUBE_SUGGESTIONS) + Search_terms;
		
		if(ConnectionDetector.internetCheck(context)){
			this.execute(URL);
		}
		else{
			// Offline callers still receive a cursor, here with no rows.
			listener.onGetSuggestions(cursor);
		}
	}
	
	@Override
	protected void onPreExecute() {
		
	}

	@Override
	protected String doInBackground(String... url) {
		
		String response = null;
		
		try {
			
				Debugger.debugE(TAG, "URL : " + url[0]);
				
				response = ((Globals)context.getApplicationContext()).getHttpHandler().performGet(url[0]);
				
		} catch (Exception e) {
			Log.e("Background Task", e.toString());
		}
		
		return response;
	}

	
	@Override
	protected void onPostExecute(String result) {
		
		if(result != null){
			Debugger.debugE(TAG, "API response : " + result.toString().trim());
		}
		
		if(result != null && !(result.toString().trim().equalsIgnoreCase("error_in_response"))){
			
			try {
				JSONArray response;
				JSONArray tempJArray;
				response = new JSONArray(result.trim());
				// The top-level array is expected to hold the suggestion list at index 1.
				response = response.getJSONArray(1);
				String[] temp = new String[2];

				int Count = response.length();
				String suggestion_temp = "";
				for (int i = 0; i < Count; i++) {
					// Each suggestion entry is itself an array whose element 0 is the text.
					tempJArray = response.getJSONArray(i);
					// The row id is the entry's position, so ids run 0, 1, 2 in response order.
					temp[0] = Integer.toString(i);

					suggestion_temp = tempJArray.getString(0);

					Debugger.debugE(TAG, "B: " + suggestion_temp);

					// Example: with place_holder "news " the suggestion "news today" becomes
					// "today"; text without the prefix is kept as is.
					if (suggestion_temp.startsWith(place_holder)) {
						suggestion_temp = suggestion_temp.substring(place_holder_lenght).toString().trim();
					}
					Debugger.debugE(TAG, "A: " + suggestion_temp);
					temp[1] = suggestion_temp;

					cursor.addRow(temp);
				}

			} catch (JSONException e) {
				// A parse error keeps any rows already added, so the listener can get a partial
				// list.
				e.printStackTrace();
			}	
		}
		
		// The listener is called even when the request failed, receiving an empty or partial
		// cursor.
		if(listener != null){
			listener.onGetSuggestions(cursor);
		}else{
			Debugger.debugE(TAG, "YoutubeSuggestion listener == null");
		}
		
	}
	public interface GetYoutubeSuggestionsListeners{
		void onGetSuggestions(MatrixCursor cursor);
	}
}
