/*
 * Resolves a video ID into a list of playable stream variants, one map per quality, and reports it
 * to a listener. The shared VideolistManager's current parsing type, GDATA or LBDATA, picks the
 * settings key used to build the request URL and the Extractor call that decodes the fetched page.
 * The constructor builds the URL and starts the task; the page is fetched with a plain
 * HttpURLConnection, wrapped in JSON and passed to the Extractor, which calls back into
 * onGetGdataURLData or onGetLBD. Both callbacks end in doQualityJSONParsing, which either reports
 * success or goes to ParsingFailed; that retries once with LBDATA after a GDATA failure by
 * creating a fresh instance with the same arguments.
 */
package com.bratara.apis;

import android.content.Context;
import android.os.AsyncTask;

import com.android.GoogleAnalytics.Analytics;
import com.android.Utility.Classes.ProgressIndicator;
import com.bratara.extractor.Extractor;
import com.bratara.http.ConnectionDetector;
import com.bratara.http.Parser;
import com.bratara.utility.Debugger;
import com.bratara.utility.Globals;
import com.bratara.videoplayer.VideolistManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVideoPlayingURL extends AsyncTask<String, Integer, String> implements Extractor.onExtractorListener{

	String TAG = getClass().getName();
	ProgressIndicator mProgress;
	Context context;
	GetPlayingURLListener listener;
	String videoID ;
	/**
	 * Kept with videoID so a retry instance can be built with the same inputs.
	 */
	String Owner;
	Globals globals;
	Analytics analytics;
	
	public GetVideoPlayingURL(Context context,GetPlayingURLListener listener,String videoID,String Owner) {
		this.context = context;
		this.listener = listener;		
		this.videoID = videoID;
		this.Owner = Owner;
		String URL = null;
		globals = (Globals)context.getApplicationContext();
		analytics = new Analytics(context);
		
		// The parsing type is shared state in VideolistManager, so a switch made by an earlier
		// failed request changes which URL this one builds.
		if(VideolistManager.getVideoManager(context).getCurrentParsingType() == VideolistManager.ParsingType.GDATA){
			
			Debugger.debugE(TAG, ":::::::::::::::: GDATA parsing ::::::::::::::::::");
			
			URL = globals.getAppSettings().get("get_video_info_url") + videoID;
			Debugger.debugE(TAG, "Owner name : "+Owner);
			Debugger.debugE(TAG, "URL befor : "+URL);
			
			// Owner must be non-null; for Owner "abc" a URL containing "el=embedded" becomes
			// "el=embedded,abc", and a URL without that text is left unchanged.
			if(Owner.toString().trim().length() > 0){
				URL = URL.replace("el=embedded", "el=embedded,"+Owner);   
			}	
		}else if(VideolistManager.getVideoManager(context).getCurrentParsingType() == VideolistManager.ParsingType.LBDATA){
			
			Debugger.debugE(TAG, ":::::::::::::::: LBDATA parsing ::::::::::::::::::");
			URL = globals.getAppSettings().get("lb_youtube_url") + videoID;
		}
		
		// If the parsing type matches neither branch or there is no connection, no task runs and
		// neither listener callback is called.
		if(URL != null && ConnectionDetector.internetCheck(context))
		{
			this.execute(URL);
		}		
	}
	
	/**
	 * Returns the response body as one string; a failing open or read throws, and doInBackground
	 * catches that.
	 */
	public String sendGet(String url) throws Exception {

		URL obj = new URL(url);
		HttpURLConnection con = (HttpURLConnection) obj.openConnection();

		// optional default is GET
		con.setRequestMethod("GET");


		// The same fixed User-Agent header is sent on every request made here.
		con.setRequestProperty("User-Agent","Mozilla/5.0 (iPad; CPU OS 5_1 like Mac OS X) AppleWebKit/534.46 (KHTML, like Gecko ) Version/5.1 Mobile/9B176 Safari/7534.48.3");
		// For error status codes getInputStream throws an IOException, so such responses never
		// reach the read loop.
		int responseCode = con.getResponseCode();
		Debugger.debugE(TAG, "Response Code : " + responseCode);

		BufferedReader in = null;
		String inputLine;
		StringBuffer response = new StringBuffer();

		// readLine strips line breaks, so the body is joined with no separators. The reader and
		// the connection are released whether or not the read succeeds.
		try {
			in = new BufferedReader(new InputStreamReader(con.getInputStream()));
			while ((inputLine = in.readLine()) != null) {
				response.append(inputLine);
			}
		} finally {
			if (in != null)
				in.close();
			con.disconnect();
		}
		return response.toString();
	}

	@Override
	protected void onPreExecute() {
		mProgress = ProgressIndicator.show(context, "Loading...", true, false);
	}

	@Override
	protected String doInBackground(String... url) {
		
		// Starts as an empty string so a failed fetch returns "", which the length check in
		// onPostExecute treats as failure.
		String response = "";
		try {			
			Debugger.debugE(TAG, "URL : " + url[0]);
			response = sendGet(url[0]);
			Debugger.debugE(TAG, "After getURL");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	
	@Override
	protected void onPostExecute(String result) {
			
		Debugger.debugE(TAG, "onPostExecute called");
		
		if(result != null && !result.toString().trim().equalsIgnoreCase("error_in_response") && result.toString().trim().length() > 0){
			
			try {
				if(VideolistManager.getVideoManager(context).getCurrentParsingType() == VideolistManager.ParsingType.GDATA){
						
					// The raw page goes to the Extractor as the "html" field of a JSON string; the
					// result arrives later through onGetGdataURLData.
					JSONObject jsonObject = new JSONObject().put("html", result);
					Extractor.getInstance(context,this).getGDataURLFromData(jsonObject.toString());
						
				}else if(VideolistManager.getVideoManager(context).getCurrentParsingType() == VideolistManager.ParsingType.LBDATA){
					
					// LBDATA also sends the stream-map key from app settings as "parserString";
					// the result arrives through onGetLBD.
					JSONObject jsonObject = new JSONObject().put("html", result).put("parserString", globals.getAppSettings().get("lb_stream_map_key"));
					Extractor.getInstance(context,this).getLBData(jsonObject.toString());
				}	
			} catch (JSONException e) {
				e.printStackTrace();
				ParsingFailed();
			}
		}
		else{
			ParsingFailed();
		}
	}
	
	public interface GetPlayingURLListener{
		void onGetPlayingURLSuccess(ArrayList<HashMap<String, String>> QualityListArray);
		
		void onGetPlayingURLFaild();
	}

	@Override
	public void onExtractorPrepare() {
		
	}

	@Override
	public void onGetGdataURLData(String Response) {
		Debugger.debugE(TAG, "GDATA Extractor Response : "+Response);
		doQualityJSONParsing(Response);
	}

	@Override
	public void onGetLBD(String Response) {
		Debugger.debugE(TAG, "LB Extractor Response : "+Response);
		doQualityJSONParsing(Response);
	}
	
	/**
	 * Response must be a JSON array of stream entries; an empty string, bad JSON or an empty
	 * quality list all go to ParsingFailed.
	 */
	public void doQualityJSONParsing(String Response){
		if(Response != null && Response.toString().trim().length() > 0)
		{	
			try {
				
				JSONArray StreamMapJsonArray = new JSONArray(Response);

				ArrayList<HashMap<String, String>> QualityList = Parser.getVideoQualityList(StreamMapJsonArray);
				
				if(QualityList.size()> 0){
					// The dialog is dismissed before the listener runs, and the analytics event
					// records which parsing type succeeded.
					mProgress.dismiss();
					analytics.Event_Tracking("VIDEO_PARSER",(VideolistManager.getVideoManager(context).getCurrentParsingType() == VideolistManager.ParsingType.GDATA)?"GDATA_VIDEO_SUCCESS":"LBDATA_VIDEO_SUCCESS",null);
					listener.onGetPlayingURLSuccess(QualityList);	
				}else{
					ParsingFailed();
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
				ParsingFailed();
			}					
		}
		else{
			ParsingFailed();
		}
	}
	
	// Falls back from GDATA to LBDATA parsing once before reporting failure
	private void ParsingFailed(){
		// The dialog is closed here because a retry instance shows its own in its onPreExecute.
		mProgress.dismiss();
		analytics.Event_Tracking("VIDEO_PARSER",(VideolistManager.getVideoManager(context).getCurrentParsingType() == VideolistManager.ParsingType.GDATA)?"GDATA_VIDEO_FAILED":"LBDATA_VIDEO_FAILED",null);
		
		if(VideolistManager.getVideoManager(context).getCurrentParsingType() == VideolistManager.ParsingType.GDATA)
		{
			// Example: GDATA fails, the type becomes LBDATA and a new instance repeats the
			// request; if that also fails, the type is already LBDATA and onGetPlayingURLFaild is
			// called. The switch stays in the shared manager for later requests.
			VideolistManager.getVideoManager(context).setCurrentParsingType(VideolistManager.ParsingType.LBDATA);
			new GetVideoPlayingURL(context, listener, videoID, Owner);
		}
		else{
			listener.onGetPlayingURLFaild();
		}
		
		
	}
}
