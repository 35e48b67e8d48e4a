/*
 * Runs the launch screen: it sets up app-wide state, picks ad dimensions and IDs from screen width
 * and emulator status, then, when online, asks for GCM registration and fetches the language list
 * after a delay. A successful fetch settles the language ID and opens the help screen or
 * MainActivity through onExtractorPrepare. Every other outcome shows the retry overlay, whose
 * button runs performOpration(0) to try again with no delay. mProgress is shared between the fetch
 * task and onDestroy, which closes it if it is still open.
 */
package com.bratara.desivideos;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.Utility.Classes.DialogMaker;
import com.android.Utility.Classes.DialogMaker.DialogKeys;
import com.android.Utility.Classes.DialogMaker.DialogType;
import com.android.Utility.Classes.ProgressIndicator;
import com.android.Utility.Classes.UnCaughtException;
import com.google.android.gms.ads.AdSize;
import com.quanetor.showz.R;
import com.bratara.extractor.Extractor;
import com.bratara.extractor.Extractor.onExtractorListener;
import com.bratara.help.HelpActivity;
import com.bratara.help.HelpController;
import com.bratara.http.ConnectionDetector;
import com.bratara.http.ParamsGenerator;
import com.bratara.http.Parser;
import com.bratara.utility.Constant;
import com.bratara.utility.Debugger;
import com.bratara.utility.Globals;
import com.startapp.android.publish.StartAppSDK;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends Activity implements onExtractorListener {
	/**
	 * Empty until onCreate sets it to the class name, so logs written before then carry an empty
	 * tag.
	 */
	public static String TAG = "";
	String URL;
	Button btn_try_again;
	LinearLayout overlay_layout;
	Globals globals;
	Boolean isInternetPresent = false;
	ProgressIndicator mProgress;
	SharedPreferences sp;
	Boolean isEmulator = false;
	onExtractorListener extractorListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the rest of setup, so exceptions thrown later on any thread that has no
		// handler of its own reach UnCaughtException.
		Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(SplashScreenActivity.this));
		// The cast needs the manifest's application class to be Globals; otherwise it throws
		// ClassCastException.
		globals = (Globals) SplashScreenActivity.this.getApplicationContext();
		globals.setOrientation(SplashScreenActivity.this);
		globals.init();

		globals.hideKeyboard(SplashScreenActivity.this);
		Extractor.init();
		setContentView(R.layout.splash_screen_layout);

		TAG = getClass().getName();
		Debugger.debugE("\n\n" + getString(R.string.app_name),
				"App Started on : " + DateFormat.format("dd-MM-yyyy hh:mm:ss", new Date().getTime()) + "\n\n");

		// Mode 0 is Context.MODE_PRIVATE.
		sp = getSharedPreferences("secrets", 0);
		extractorListener = this;
		overlay_layout = (LinearLayout) findViewById(R.id.overlay_layout);
		// Kept hidden until showTryAgain reveals it.
		overlay_layout.setVisibility(View.GONE);

		btn_try_again = (Button) findViewById(R.id.btn_try_again);
		btn_try_again.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				performOpration(0);
			}
		});

		Resources res = getResources();

		// Initialize StartApp SDK
		StartAppSDK.init(this, res.getString(R.string.StartApp_Developer_ID), res.getString(R.string.StartApp_App_ID),
				false);

		isEmulator = globals.isEmulator();
		Debugger.debugE(TAG, "isEmulator :" + isEmulator);

		// Use below configuration in case of switching between live and demo
		// ---------------------------------------------------------

		if (canFit(res.getInteger(R.integer.LAR_BANNER_WIDTH))) {
			if (isEmulator) {
				setAdConstants(res.getInteger(R.integer.LAR_BANNER_WIDTH), res.getInteger(R.integer.LAR_BANNER_HEIGHT),
						res.getString(R.string.LAR_TEST_mID), AdSize.LEADERBOARD);
			} else {
				setAdConstants(res.getInteger(R.integer.LAR_BANNER_WIDTH), res.getInteger(R.integer.LAR_BANNER_HEIGHT),
						res.getString(R.string.LAR_LIVE_mID), AdSize.LEADERBOARD);
			}
		} else if (canFit(res.getInteger(R.integer.MED_BANNER_WIDTH))) {
			if (isEmulator) {
				setAdConstants(res.getInteger(R.integer.MED_BANNER_WIDTH), res.getInteger(R.integer.MED_BANNER_HEIGHT),
						res.getString(R.string.MED_TEST_mID), AdSize.FULL_BANNER);
			} else {
				setAdConstants(res.getInteger(R.integer.MED_BANNER_WIDTH), res.getInteger(R.integer.MED_BANNER_HEIGHT),
						res.getString(R.string.MED_LIVE_mID), AdSize.FULL_BANNER);
			}
		} else {
			if (isEmulator) {
				setAdConstants(res.getInteger(R.integer.NOR_BANNER_WIDTH), res.getInteger(R.integer.NOR_BANNER_HEIGHT),
						res.getString(R.string.NOR_TEST_mID), AdSize.BANNER);
			} else {
				setAdConstants(res.getInteger(R.integer.NOR_BANNER_WIDTH), res.getInteger(R.integer.NOR_BANNER_HEIGHT),
						res.getString(R.string.NOR_LIVE_mID), AdSize.BANNER);
			}
		}

		// The first launch waits MM_SplashTime before fetching languages. The retry button passes 0, so
		// a retry fetches at once.
		performOpration(Constant.MM_SplashTime);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes a progress dialog left open by a fetch that is still running, so it does not
		// outlive the activity's window.
		if (mProgress != null && mProgress.isShowing())
			mProgress.dismiss();
	}

	// Load main activity
	public void loadMainActivity() {

		// Goes to HelpActivity when HelpController reports the help screen is required, otherwise
		// to MainActivity.
		Intent go = new Intent(this, (new HelpController(this).isHelpScreenRequired() ? HelpActivity.class
				: MainActivity.class));
		startActivity(go);

		// The transition must follow startActivity to apply. finish takes the splash off the back
		// stack, so Back from the next screen does not return here.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left); // right-to-left
		finish();
	}

	public void performOpration(int mmSplashtime) {
		// Checked again on every call, so a retry with no connection brings the overlay straight
		// back.
		isInternetPresent = ConnectionDetector.isConnectingToInternet(getApplicationContext());

		if (isInternetPresent) {

			// With notifications on, the request is marked pending and registration starts. With
			// them off, the pending flag and stored token are cleared. Either way the language
			// fetch below still runs.
			if (globals.isNotificationON()) {
				globals.setRequestPandding(true);
				globals.GCMRegistrationRequest();
			} else {
				Debugger.debugE(TAG, "GCM Request not send");
				globals.setRequestPandding(false);
				globals.setGCM_DeviceToken(null);
			}
			// The Handler belongs to the main thread, because it is made in onCreate or a click.
			// The runnable therefore runs there too, and AsyncTask.execute in getLanguages must be
			// called on that thread.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// A splash left with Back during the delay fetches nothing.
					if (!isFinishing())
						getLanguages();

				}
			}, mmSplashtime);

		} else {
			showTryAgain();
		}
	}

	/**
	 * Shows ConnectionDetector's check and the overlay whose button retries with
	 * performOpration(0).
	 */
	public void showTryAgain() {
		ConnectionDetector.internetCheck(SplashScreenActivity.this);
		overlay_layout.setVisibility(View.VISIBLE);
	}

	public void getLanguages() {
		// getString with format arguments puts the app version and package name into the
		// URL_Languagelist pattern, which is then appended to ServerName.
		URL = getResources().getString(R.string.ServerName)
				+ String.format(
						getResources().getString(R.string.URL_Languagelist, globals.getApplicationVersion(),
								globals.getApplicationPackageName()));

		// Checked again because the connection may have dropped during the splash delay.
		if (ConnectionDetector.isConnectingToInternet(SplashScreenActivity.this)) {
			FetchLanguagesTask Task = new FetchLanguagesTask();
			Task.execute(URL);
		} else {
			showTryAgain();
		}
	}

	/**
	 * onPreExecute and onPostExecute run on the main thread around a POST made in the background.
	 * Only a success with a parsable body moves on to the next screen.
	 */
	private class FetchLanguagesTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			mProgress = ProgressIndicator.show(SplashScreenActivity.this, "Loading...", true, false);
		}

		@Override
		protected String doInBackground(String... url) {
			String response = null;
			try {
				Debugger.debugE(TAG, "URL : " + url[0]);
				// The body is the default parameters as JSON. Any exception is logged and leaves
				// response null, which onPostExecute treats as an error.
				response = globals.getHttpHandler().performRawPost(url[0],
						ParamsGenerator.toJsonString(ParamsGenerator.createDefaultParams(SplashScreenActivity.this)));
			} catch (Exception e) {
				Log.e("Background Task", e.toString());
			}

			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissed before the finishing check, so the dialog closes even when the result is
			// then ignored.
			mProgress.dismiss();
			// Nor does one left during the fetch open the next screen.
			if (isFinishing())
				return;
			// A failed request yields no response; treat it like an error response
			if (result == null) {
				result = "error_in_response";
			}
			Debugger.debugE(TAG, "API response : " + result.toString().trim());
			// The comparison is trimmed and ignores case, so both a null result and a server reply
			// of exactly error_in_response take the toast branch.
			if (!result.toString().trim().equalsIgnoreCase("error_in_response")) {
				try {
					JSONObject main = new JSONObject(result.trim());
					// Only a result of "true", ignoring case, counts as success. A missing key or
					// bad JSON throws JSONException, which the toast below handles before the
					// overlay shows.
					if (main.getString("result").equalsIgnoreCase("true")) {
						// Shadows the field but refers to the same Application object.
						Globals globals = (Globals) getApplicationContext();

						globals.setLanguageList(Parser.getLanguageList(main.getJSONArray("data")));
						String languageID = globals.getLanguageID();
						// A stored ID is kept if it matches any language_id in the new list,
						// ignoring case; otherwise the first language replaces it. For example,
						// stored "3" with list IDs "1" and "2" becomes "1". When the first entry
						// is read, the list must not be empty.
						if (languageID != null) {
							// Validate is exist
							boolean isExist = false;
							for (int i = 0; i < globals.getLanguageList().size(); i++) {
								if (globals.getLanguageID().equalsIgnoreCase(
										globals.getLanguageList().get(i).get("language_id"))) {
									isExist = true;
									break;
								}
							}

							if (!isExist) {
								globals.setLanguageID(globals.getLanguageList().get(0).get("language_id"));
							}
						} else {
							globals.setLanguageID(globals.getLanguageList().get(0).get("language_id"));
							Debugger.debugE(TAG, "set LanguageID : " + globals.getLanguageID());
						}
						onExtractorPrepare();
						// Returning here skips the showTryAgain call at the end, which every other
						// path reaches.
						return;
					} else {
						// show alert box and bring on show try again overlay
						JSONObject error = main.getJSONObject("error");
						// Shows the server's error.info in a cancelable dialog; the retry overlay
						// then appears behind it.
						HashMap<DialogKeys, String> params = new HashMap<DialogKeys, String>();
						params.put(DialogKeys.btnPositive, "OK");
						params.put(DialogKeys.sTitle, "Ooops");
						params.put(DialogKeys.sMessage, error.getString("info"));
						params.put(DialogKeys.isCancelable, "true");
						new DialogMaker(SplashScreenActivity.this, params,
								DialogType.NEUTRAL);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(SplashScreenActivity.this, "Sorry, Parsing problem", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(SplashScreenActivity.this,
						"Check your internet connection. May be its not responding..!", Toast.LENGTH_LONG).show();
			}
			showTryAgain();
		}
	}

	/**
	 * Sets the width, height, ad unit ID and AdSize through AdSettings' static setters; onCreate
	 * calls it once, with the chosen banner.
	 */
	public void setAdConstants(int BannerWidth, int BannerHeight, String id, AdSize adSize) {
		Debugger.debugE(TAG, "adSize :" + adSize + "\n id :" + id);
		com.android.AdsMediation.AdSettings.setAdsWidth(BannerWidth);
		com.android.AdsMediation.AdSettings.setAdsHeight(BannerHeight);
		com.android.AdsMediation.AdSettings.setAdID(id);
		com.android.AdsMediation.AdSettings.setAdSize(adSize);
	}

	/**
	 * Converts the dp width to pixels using the display density and compares it with the current
	 * screen width. For example, 320 dp at density 2.0 becomes 640 px, which fits a 720 px wide
	 * screen.
	 */
	public boolean canFit(int adWidth) {
		// Convert the ad width to pixels (px)
		int adWidthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adWidth, getResources()
				.getDisplayMetrics());

		// Get the phone's current screen width in pixels (px)
		DisplayMetrics metrics = getResources().getDisplayMetrics();

		Debugger.debugE(TAG, "Phone Width :" + metrics.widthPixels);
		Debugger.debugE(TAG, "Phone Height :" + metrics.heightPixels);
		Debugger.debugE(TAG, "Phone DisplayMetrics :" + getResources().getDisplayMetrics().density);
		Debugger.debugE(TAG, "Compute AD_Width :" + adWidthPx);
		return (metrics.widthPixels >= adWidthPx);
	}

	@Override
	public void onBackPressed() {
		// Finishing here makes isFinishing true, so a splash delay or fetch that ends later does
		// not open the next screen.
		finish();
		super.onBackPressed();
	}

	@Override
	public void onExtractorPrepare() {
		Debugger.debugE(TAG, "loadMainActivity() called");
		loadMainActivity();
	}

	@Override
	public void onGetLBD(String Response) {
		// This is empty callback body
	}

	@Override
	public void onGetGdataURLData(String Response) {
		// This is empty callback body
	}

}
