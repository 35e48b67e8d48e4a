/*
 * Keeps app-wide state and helpers as the Application object. init() resets in-memory language,
 * category and settings data and re-inits the FeaturedListManager and VideoManager singletons;
 * resetOnLanguageChange repeats this but keeps the language list. Flags, video quality, GCM token
 * and language id persist in one preference file through a cached SharedPreferences and editor,
 * committed on every write. Favorites and playlists are Gson JSON strings in the separate
 * "Favorites" and "Playlist" preference files, read and rewritten whole on each change. An
 * AsyncTask reports the GCM token to the server, then updates the notification flag, clears the
 * pending flag and broadcasts the change.
 */
package com.bratara.utility;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.GCMNotification.GCMRegistration;
import com.android.GCMNotification.ServerUtilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanetor.showz.R;
import com.bratara.featured.FeaturedListManager;
import com.bratara.featured.VideoItem;
import com.bratara.http.HTTPHandler;
import com.bratara.search.VideoManager;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class Globals extends Application {
	/**
	 * Static and set only by init(), so both stay null until init() has run.
	 */
	public static String TAG;
	public static String PACKAGE_NAME;
	public ArrayList<HashMap<String, String>> LanguageList;
	public ArrayList<HashMap<String, String>> categoryList;
	public HashMap<String, String> appSettings;
	/**
	 * toString() gives the preference key that holds this type's id list, e.g. CHANNEL maps to
	 * "channel_list".
	 */
	public enum FavoritesType { 
		CHANNEL("channel_list"), 
		SHOW("show_list"); 
		 
		private String key; 
		 
		private FavoritesType(String key) { 
			this.key = key; 
		} 
		 
		@Override 
		public String toString() { 
			return key; 
		}
	}
	
	/**
	 * Set by callers while a GCM request is outstanding; SendGCMTokenRequest.onPostExecute clears
	 * it whatever the outcome.
	 */
	boolean isRequestPandding;
	
	/**
	 * In memory only; init() sets it to true, so it is back to true on each fresh init.
	 */
	boolean isUpdateDialogNeeded;
	
	public HTTPHandler httpHandler;
	
	/**
	 * Both are created lazily by getSharedPref() and getEditor() and then reused.
	 */
	SharedPreferences sp;
	SharedPreferences.Editor editor;
	
	File cacheDir;
	
	/**
	 * Nulling httpHandler, sp and editor makes the lazy getters build new instances on their next
	 * call.
	 */
	public void init() {
		TAG = getClass().getName();
		PACKAGE_NAME = getApplicationContext().getPackageName();
		Debugger.debugE(TAG, "init Globals");
		httpHandler= null;
		sp = null;
		editor = null;
		isRequestPandding =false;
		LanguageList=new ArrayList<HashMap<String,String>>();
		categoryList=new ArrayList<HashMap<String,String>>();
		FeaturedListManager.getListManager().init();
		appSettings=new HashMap<String, String>();
		VideoManager.getSearchListManager().init();
		
		isUpdateDialogNeeded = true;
	}
	
	/**
	 * LanguageList is deliberately left alone, so the language choices survive the switch while
	 * content tied to the old language is dropped.
	 */
	public void resetOnLanguageChange()
	{
		categoryList=new ArrayList<HashMap<String,String>>();
		FeaturedListManager.getListManager().init();
		appSettings=new HashMap<String, String>();
		VideoManager.getSearchListManager().init();
	}
	
	public HTTPHandler getHttpHandler()
	{
		// Creates the handler on first call and returns that same instance afterwards.
		httpHandler=(httpHandler==null)?new HTTPHandler():httpHandler;
		return httpHandler;
	}
	public boolean isEmulator(){
		return false;
	}
	
	public SharedPreferences getSharedPref() {
		// Mode 0 is MODE_PRIVATE; the first call opens the file and later calls reuse it.
		sp = (sp==null)?getSharedPreferences("secrets", 0):sp;
		return sp;
	}
	
	public SharedPreferences.Editor getEditor() {
		// Every setter calls getEditor() twice, and both calls return this cached editor, so the
		// put and the commit act on the same object.
		editor = (editor==null)?getSharedPref().edit():editor;
		return editor;
	}
	
	public boolean isRequestPandding() {
		return isRequestPandding;
	}
	public void setRequestPandding(boolean isRequestPandding) {
		this.isRequestPandding = isRequestPandding;
	}
	
	public void GCMRegistrationRequest() {
		String SENDER_ID = "YOUR_GCM_SENDER_ID";
		if(SENDER_ID != null && SENDER_ID.length() !=0) {
			Debugger.debugE(TAG, "GCM Request send");
			GCMRegistration obj = new GCMRegistration(getApplicationContext());
			obj.GCMRegProcess();
		}
	}
	
	public void sendGCMStatusChangeBroadcast(Context context) {
		 Intent intent = new Intent("GCM-on-off-event");
		 LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	 
	public boolean isNoAds() {
	 	// Defaults to false, so ads count as enabled until setNoAds(true) is stored.
	 	return getSharedPref().getBoolean("isNoAds", false);
   	}
    
   	public void setNoAds(boolean isNoAds) {
   		getEditor().putBoolean("isNoAds", isNoAds);
   		getEditor().commit();
   	}
   	
   	public void setNotificationFlag(boolean isON) 
   	{
   		getEditor().putBoolean("isNotificationON", isON);
   		getEditor().commit();
   	}
   	
   	public boolean isNotificationON()
   	{
   		// Defaults to true, so notifications count as on until a false value is stored.
   		return getSharedPref().getBoolean("isNotificationON", true);
   	}
   	
   	public void setVideoQuality(String qName) {
   		getEditor().putString("video_quality", qName);
   		getEditor().commit();
   	}
   	
   	public String getVideoQuality() {
   		// Returns null when no quality has been chosen yet.
   		return getSharedPref().getString("video_quality", null);
   	}
	 
   	
	public void setGCM_DeviceToken(String token) {
   		getEditor().putString("DeviceToken", token);
   		getEditor().commit();
   	}
   	
   	public String getGCM_DeviceToken() {
   		// Null until a token has been stored with setGCM_DeviceToken.
   		return getSharedPref().getString("DeviceToken", null);
   	}
   	
   	public boolean isUpdateDialogNeeded() {
   		 return isUpdateDialogNeeded;
   	 }
    
   	 public void setUpdateDialogNeeded(boolean isUpdateDialogNeeded) {
   		 this.isUpdateDialogNeeded = isUpdateDialogNeeded;
   	 }
   	
   	 public void setLanguageID(String languageID) {
   		 getEditor().putString("language_id", languageID);
   		 getEditor().commit();
   	 }
   	 
   	 public String getLanguageID() {
   		 // Null until a language has been chosen.
   		 return getSharedPref().getString("language_id", null);
   	 }
   	 
   	 public ArrayList<HashMap<String, String>> getLanguageList() {
   		 return LanguageList;
   	 }
   	
    	public void setLanguageList(ArrayList<HashMap<String, String>> languageList) {
    		LanguageList = languageList;
    	}
    	
    	public ArrayList<HashMap<String, String>> getCategoryList() {
    		return categoryList;
    	}

    	public void setCategoryList(ArrayList<HashMap<String, String>> categoryList) {
    		this.categoryList = categoryList;
    	}
    	
    	public HashMap<String, String> getAppSettings() {
    		return appSettings;
    	}

    	public void setAppSettings(HashMap<String, String> appSettings) {
    		this.appSettings = appSettings;
    	}
    	
	 public String getDeviceName() {
	     String manufacturer = Build.MANUFACTURER;
	     String model = Build.MODEL;
	     
	     // Avoids repeating the brand: manufacturer "HTC" with model "HTC One" gives "HTC One",
	     // while "samsung" with "SM-G900" gives "Samsung SM-G900".
	     return (model.startsWith(manufacturer)) ? capitalize(model) : 
	    		 capitalize(manufacturer) + " " + model;
	 }
	 
	 public String getOsVersion() {
		 return android.os.Build.VERSION.RELEASE;
	 }
	    
	 private String capitalize(String s) {
	    // Null or empty input gives ""; only the first character is ever changed, and the rest
	    // keeps its case.
	    if (s == null || s.length() == 0) {
	      return "";
	    }
	    char first = s.charAt(0);
	    if (Character.isUpperCase(first)) {
	      return s;
	    } else {
	      return Character.toUpperCase(first) + s.substring(1);
	    }
	 } 
	 
	public void setOrientation(Activity activity) {
		// The boolean resource is resolved by configuration qualifiers; tablets get sensor
		// landscape and everything else gets sensor portrait.
		boolean tablet = activity.getResources().getBoolean(R.bool.isTablet);
		if(tablet) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
	}
	
	public String getApplicationVersion() {
		PackageInfo pInfo;
		// Stays "1.0" if the package lookup throws NameNotFoundException.
		String Version = "1.0";
		try {
					pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
					Version  = pInfo.versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
		 return Version;
	}
	
	public String getApplicationPackageName() {
		return PACKAGE_NAME;
	}
	
	public void addFragment(FragmentManager fragmentManager ,int placeholder,Fragment fragment,boolean addBackStack) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// replace removes any fragment already in the placeholder; with a back-stack entry the
		// Back key undoes the replacement.
		ft.replace(placeholder, fragment);
		
		if(addBackStack) {
			ft.addToBackStack(null);
		}
		
		ft.commit();
	}
	
	public File getCache()
	{
		
		// When external storage is mounted the folder is <external storage>/<app_name>/cache,
		// otherwise the internal cache dir; cacheDir is recomputed on each call.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
			cacheDir = new File(Environment.getExternalStorageDirectory(),
					getResources().getString(R.string.app_name) + File.separator + "cache");
		else
			cacheDir = getCacheDir();
		if (!cacheDir.exists())
			cacheDir.mkdirs();
		return cacheDir;
	}
	
	public void clearCache()
	{
		// Relies on cacheDir having been set by an earlier getCache() call, and deletes only the
		// direct entries of that folder.
		if(cacheDir.exists()){
			File[] files = cacheDir.listFiles();
			for(File f: files)
			{
				f.delete();
			}
		}
	}
	
	public void hideKeyboard(Activity activity)
	{
		try
		{
			// getCurrentFocus() can return null when no view has focus; any exception here is
			// caught and only logged.
			InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}catch(Exception ex) {
            	Debugger.debugE(TAG,"not able to hide keyboard.");
        }
	}
	
	public ArrayList<Integer> getFavorites(Context _context, Globals.FavoritesType type)
	{
				SharedPreferences prefs = _context.getSharedPreferences("Favorites",Activity.MODE_PRIVATE);
				Gson gson = new Gson();
				Type arrayType = new TypeToken<ArrayList<Integer>>(){}.getType();
				// The default is the JSON of an empty list ("[]"), so an absent key yields an
				// empty list instead of null.
				String json = prefs.getString(type.toString(), gson.toJson(new ArrayList<Integer>(), arrayType));
		        ArrayList<Integer> tempList = gson.fromJson(json, arrayType);
		        
		       
		        Debugger.debugE(TAG, "Fetched Result Count :" + tempList.size() + ":: Result Type :" +type.toString());
		        return tempList;
	}
	
	/**
	 * Replaces the whole stored list for that type's key with the given list.
	 */
	public void saveFavorites(Context _context, FavoritesType type,ArrayList<Integer> FavoriteList)
	{
			SharedPreferences prefs = _context.getSharedPreferences("Favorites",Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            
            Gson gson = new Gson();
            Type arrayType = new TypeToken<ArrayList<Integer>>(){}.getType();
            
            String json = gson.toJson(FavoriteList, arrayType);
            editor.putString(type.toString(), json);
            editor.commit();
	}
	
	public boolean inFavorite(Context _context, FavoritesType type,int pID)
	{
			ArrayList<Integer> tempList = getFavorites(_context, type);
			// The int is boxed, so contains compares by Integer value.
			return tempList.contains(pID);
	}
	
	public boolean removeFromFavorites(Context _context, FavoritesType type,int pID)
	{
		ArrayList<Integer> tempList = getFavorites(_context, type);
		if(tempList.contains(pID)) {
			// indexOf finds the position first because remove(int) removes by index; calling
			// remove(pID) directly would treat the id as a position.
			int Index = tempList.indexOf(pID);
			tempList.remove(Index);
			saveFavorites(_context, type, tempList);
			return true;
		} else {
			return false;
		}
	}
	
	public boolean addToFavorites(Context _context, FavoritesType type,int pID)
	{
		ArrayList<Integer> tempList = getFavorites(_context, type);
		// Duplicates are rejected: an id already present returns false and nothing is saved.
		if(!tempList.contains(pID)) {
			Debugger.debugE(TAG, "Added");
			tempList.add(pID);
			saveFavorites(_context, type, tempList);
			return true;
		}
		
		return false;
	}
	
	public ArrayList<String> getPlaylistNames(Context _context)
	{
		SharedPreferences prefs 	  = _context.getSharedPreferences("Playlist",Activity.MODE_PRIVATE);
		Gson gson = new Gson();
		Type arrayType = new TypeToken<ArrayList<String>>(){}.getType();
		// Playlist names sit under "Playlist_item_names"; an absent key yields an empty list.
		String json = prefs.getString("Playlist_item_names", gson.toJson(new ArrayList<String>(), arrayType));
		ArrayList<String> tempList = gson.fromJson(json, arrayType);
		Debugger.debugE(TAG, "Fetched Result Count :" + tempList.size());
		return tempList;
	}
	
	public boolean savePlaylistNames(Context _context,ArrayList<String> tempList)
	{
		SharedPreferences prefs = _context.getSharedPreferences("Playlist",Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        
        Gson gson = new Gson();
        Type arrayType = new TypeToken<ArrayList<String>>(){}.getType();
        
        String json = gson.toJson(tempList, arrayType);
        editor.putString("Playlist_item_names", json);
        
        // Returns the commit result, which is true when the new list was written to storage.
        return editor.commit();
	} 
	
	
	
	
	/**
	 * Each entry pairs a playlist name with its list of video maps; all entries are stored as one
	 * JSON string under "Playlist_item_entry" in the "Playlist" file.
	 */
	public ArrayList<Pair<String, ArrayList<HashMap<String, String>>>> getPlaylistEntry(Context _context)
	{
		SharedPreferences prefs 	  = _context.getSharedPreferences("Playlist",Activity.MODE_PRIVATE);
		Gson gson = new Gson();
		Type arrayType = new TypeToken<ArrayList<Pair<String, ArrayList<HashMap<String, String>>>>>(){}.getType();
		String json = prefs.getString("Playlist_item_entry", gson.toJson(new ArrayList<Pair<String, ArrayList<HashMap<String, String>>>>(), arrayType));
		ArrayList<Pair<String, ArrayList<HashMap<String, String>>>> tempList = gson.fromJson(json, arrayType);
		Debugger.debugE(TAG, "Fetched Result Count :" + tempList.size());
		return tempList;
	}
	
	
	/**
	 * Wraps each map in a VideoItem, keeping the input order.
	 */
	public ArrayList<VideoItem> convertVideoObjList(ArrayList<HashMap<String, String>> videoArraylist) {
		ArrayList<VideoItem> video_ads_list = new ArrayList<VideoItem>();
		for(HashMap<String, String> videoItem:videoArraylist) {
			video_ads_list.add(new VideoItem(videoItem));
		}
		
		return video_ads_list;
	}
	
	public ArrayList<HashMap<String, String>> convertVideoMapList(ArrayList<VideoItem> video_Ads_Arraylist) {
		ArrayList<HashMap<String, String>> videolist = new ArrayList<HashMap<String, String>>();
		for(VideoItem videoItem:video_Ads_Arraylist) {
			// Items carrying a native ad are dropped, so five items with one ad give four maps.
			if(videoItem.getNativeAdItem()==null) {
				videolist.add(videoItem.getVideoMap());
			}
		}
		
		return videolist;
	}
	
	
	/**
	 * Overwrites every stored entry with tempList and returns whether the commit succeeded.
	 */
	public boolean savePlaylistEntry(Context _context,ArrayList<Pair<String, ArrayList<HashMap<String, String>>>> tempList)
			{
		SharedPreferences prefs = _context.getSharedPreferences("Playlist",Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
		
				Gson gson = new Gson();
				Type arrayType = new TypeToken<ArrayList<Pair<String, ArrayList<HashMap<String, String>>>>>(){}.getType();
		
				String json = gson.toJson(tempList, arrayType);
				editor.putString("Playlist_item_entry", json);
		
				return editor.commit();
			}
	
	public void showCustomToast(Activity activity,String Message,int duration,int gravity) {
		LayoutInflater inflater = activity.getLayoutInflater();
		// Inflated with no parent because the toast owns the view; the gravity offsets are fixed
		// at 0,0.
		View layout = inflater.inflate(R.layout.toast_custom_layout, null);
		TextView message = (TextView) layout.findViewById(R.id.tv_message);
		message.setText(Message);
		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(gravity, 0, 0);
		toast.setDuration(duration);
		toast.setView(layout);
		toast.show();
	}
	
	/**
	 * The constructor flag only picks the branch in onPostExecute; the value sent to the server is
	 * the first argument given to execute(), and the two are independent.
	 */
	public class SendGCMTokenRequest extends AsyncTask<Boolean, Integer, Boolean> {
		boolean isRegRequest;
		
		public SendGCMTokenRequest(boolean isRegRequest) {
			this.isRegRequest = isRegRequest;
		}
		
		@Override
	    protected void onPreExecute() {
	    }
		   
		@Override
		protected Boolean doInBackground(Boolean... isRegRequest) 
		{
			// Runs off the main thread and sends the stored token, which is null if none was ever
			// saved.
			return ServerUtilities.register(getApplicationContext(), getGCM_DeviceToken(), isRegRequest[0]);
		}
        
		@Override
		protected void onPostExecute(final Boolean success) 
		{
			// A registration request sets notifications on regardless of success; an unregister
			// request turns them off only on success and otherwise shows a failure toast, which in
			// this branch reads "OFF".
			if(isRegRequest) {
				setNotificationFlag(true);
			} else {
				if(success) {
					setNotificationFlag(false);
				} else {
					Handler mHandler = new Handler(getMainLooper());
					mHandler.post(new Runnable() {
						 
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), "Failed to \"" + ((isRegRequest) ? "ON" : "OFF") + " Notification\"", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
			// Runs for every outcome, so the pending flag is always cleared and listeners for
			// "GCM-on-off-event" can re-read the notification state.
			setRequestPandding(false);
			sendGCMStatusChangeBroadcast(getApplicationContext());
		}
	}
	
		
	
}
