package com.android.GoogleAnalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.bratara.AppTestBase;
import com.bratara.desivideos.MainActivity;
import com.bratara.help.HelpController;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.quanetor.showz.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;

public class AnalyticsTest extends AppTestBase {

	/** hitType, screen name, category and action of each hit the tracker received. */
	private List<String> hits() {
		List<String> list = new ArrayList<String>();
		for (Map<String, String> hit : GoogleAnalytics.getInstance(app).getSentHits()) {
			list.add(hit.get("hitType") + " " + hit.get("screenName") + " " + hit.get("category") + " " + hit.get("action"));
		}
		return list;
	}

	@Test
	public void featuredScreenAndItsRefreshReachTheTracker() throws Exception {
		new HelpController(app).isHelpScreenRequired(); // an earlier run has shown the tour
		MainActivity main = launch(MainActivity.class);
		Callable<Boolean> ready = new Callable<Boolean>() {
			public Boolean call() {
				return MainActivity.isAppReady;
			}
		};
		waitFor(ready);
		assertTrue(hits().contains("screenview FEATURED null null"));
		MainActivity.isAppReady = false;
		shadowOf(main).clickMenuItem(R.id.action_refresh_featured);
		List<String> hits = hits();
		assertEquals("event FEATURED FEATURED REFRESH_BUTTON", hits.get(hits.size() - 1));
		waitFor(ready);
	}
}
