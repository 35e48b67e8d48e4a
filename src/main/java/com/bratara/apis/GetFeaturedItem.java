/*
 * Fills every entry of the shared featured list with its videos by running one request per entry
 * in sequence. Each instance fetches the playlist_url of entry index, stores the parsed videos on
 * that entry, and then constructs the next instance for index + 1, which starts itself. After the
 * last entry, entries left with no videos are removed and the listener learns whether any remain.
 * The chain must start at a valid index of a non-empty list, since the constructor reads that
 * entry at once.
 */
package com.bratara.apis;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.android.Utility.Classes.ProgressIndicator;
import com.bratara.featured.FeaturedListManager;
import com.bratara.http.ConnectionDetector;
import com.bratara.http.Parser;
import com.bratara.utility.Debugger;
import com.bratara.utility.Globals;

import org.json.JSONException;
import org.json.JSONObject;

public class GetFeaturedItem extends AsyncTask <String, Integer, String> {

	ProgressIndicator mProgress;
	Context context;
	int index;
	GetFeaturedItemListeners listener;
	
	String TAG = this.getClass().getName();
	Globals globals;

	public GetFeaturedItem(Context context, GetFeaturedItemListeners listener, int index) {

		this.context = context;
		this.listener = listener;
		this.index = index;
		globals = (Globals)context.getApplicationContext();
		
		String URL = FeaturedListManager.getListManager().getFeaturedList().get(index).playlist_url;

		// Offline, the chain ends here and the listener hears of it.
		if(ConnectionDetector.internetCheck(context))
			execute(URL);
		else
			listener.onGetFeatureRequestComplete(false);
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

			Debugger.debugE(TAG, "URL ("+index+"): "+url[0]);
			data = ((Globals)context.getApplicationContext()).getHttpHandler().performGet(url[0]);
			
		} catch (Exception e) {

			Log.e("Background Task", e.toString());
			data = "error_in_response";
		}

		return data;
	}

	protected void onPostExecute(String result) {

		mProgress.dismiss();
		
		Debugger.debugE(TAG, "API response ("+index+"): "+result.toString().trim());
		
		if (!result.toString().trim().equalsIgnoreCase("error_in_response")) {
			
			try {

				JSONObject main = new JSONObject(result.trim());

				// Responses with a result key use the server's format; others are read as a
				// YouTube GData feed. A false result or a parse error leaves the entry's list as
				// it was.
				if(main.has("result")) {
					
					Debugger.debugE(TAG, "normal parsing");
					if(main.getString("result").equalsIgnoreCase("true")) {
						
						Debugger.debugE(TAG, "Result True");
						FeaturedListManager.getListManager().getFeaturedList().get(index).featuredItemList = Parser.getVideoArrayList(main.getJSONArray("data"));
					}
					else {
						
						Debugger.debugE(TAG, "result false");
					}
				}
				else {
					
					Debugger.debugE(TAG, "Youtube parsing");
					FeaturedListManager.getListManager().getFeaturedList().get(index).featuredItemList = Parser.getVideoArraylistFromGDATA(main);
				}
				
			} catch (JSONException e) {
						
				e.printStackTrace();
				Toast.makeText(context, "Sorry, Parsing problem",
						Toast.LENGTH_SHORT).show();
			}
		}
		
		// Advances even after a failed or unparsable response; e.g. with 3 entries, indices 0, 1
		// and 2 each run once and index 2 goes on to the pruning step.
		if(index < FeaturedListManager.getListManager().getFeaturedList().size()-1) {
			
			index++;
			new GetFeaturedItem(context, listener, index);
		}
		else {
			
			//All request are done; delete featured entries that do not have any videos
			int i = 0;
			// i only moves on when nothing is removed, because remove shifts later entries down;
			// e.g. counts [3, 0, 0, 5] become [3, 5], with i stopping at 2.
			while(i < FeaturedListManager.getListManager().getFeaturedList().size()) {
				
				int itemCount = FeaturedListManager.getListManager().getFeaturedList().get(i).featuredItemList.size();
				
				if(itemCount == 0)  {

					FeaturedListManager.getListManager().getFeaturedList().remove(i);
					Debugger.debugE(TAG, "Delete this Featured entry ("+i+"): ");
				}
				else  {

					Debugger.debugE(TAG, "Featured item count ("+i+"): "+itemCount);
					i++;
				}
			}
			
			Debugger.debugE(TAG, "All request done, now download extras and return to calling activity");
			// Reports true only if at least one entry survived the pruning.
			listener.onGetFeatureRequestComplete(FeaturedListManager.getListManager().getFeaturedList().size() > 0);
		}
	}
	
	public interface GetFeaturedItemListeners {
		
		void onGetFeatureRequestComplete(boolean hasFeaturedItems);
	}
}
