// Stand-in for the Google Analytics SDK's GoogleAnalytics (no registry serves that SDK, and no
// analytics service is rebuilt): one instance per application; its trackers keep every sent hit in
// memory, and getSentHits() hands a copy to whoever reads them (a test).
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoogleAnalytics {
	private static GoogleAnalytics sInstance;

	private final Context mContext;
	private final Logger mLogger = new Logger();
	private final List<Map<String, String>> mHits = new ArrayList<Map<String, String>>();

	private GoogleAnalytics(Context appContext) {
		mContext = appContext;
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		// A different application context starts a new instance with no hits; the public
		// getInstance keeps one singleton.
		if (sInstance == null || sInstance.mContext != appContext)
			sInstance = new GoogleAnalytics(appContext);
		return sInstance;
	}

	public Logger getLogger() {
		return mLogger;
	}

	/** Hits are kept as soon as they are sent, so there is no batch to time. */
	public void setLocalDispatchPeriod(int seconds) {
	}

	/** The tracker's settings resource is not read: every tracker keeps its hits here. */
	public Tracker newTracker(int configResId) {
		return new Tracker(this);
	}

	public synchronized List<Map<String, String>> getSentHits() {
		return new ArrayList<Map<String, String>>(mHits);
	}

	synchronized void keep(Map<String, String> hit) {
		mHits.add(hit);
		if (mLogger.isVerbose())
			Log.v("GoogleAnalytics", "hit " + hit);
	}
}
