// Stand-in for the Google Analytics SDK's Tracker (no registry serves that SDK): send keeps a copy
// of the hit, with the current screen name under "screenName", in its GoogleAnalytics instance.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
	private final GoogleAnalytics mAnalytics;
	private String mScreenName;

	Tracker(GoogleAnalytics analytics) {
		mAnalytics = analytics;
	}

	public void setScreenName(String screenName) {
		mScreenName = screenName;
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(params);
		if (mScreenName != null)
			hit.put("screenName", mScreenName);
		mAnalytics.keep(hit);
	}
}
