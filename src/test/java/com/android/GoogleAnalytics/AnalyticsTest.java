/*
 * Checks that launching into the main screen and using it sends the expected screen-view and event
 * hits to the analytics tracker. It reads them back from
 * GoogleAnalytics.getInstance(app).getSentHits(), flattening each hit map into one space-joined
 * string so that assertions compare whole strings. The single test goes through the update prompt,
 * the refresh menu item, a drawer refresh, a category pick, About Us and a language switch. Before
 * each action that reloads data it clears MainActivity.isAppReady, so the next waitFor(ready)
 * blocks until that reload ends.
 */
package com.android.GoogleAnalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;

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
import org.robolectric.shadows.ShadowAlertDialog;

public class AnalyticsTest extends AppTestBase {

	/** hitType, screen name, category and action of each hit the tracker received. */
	private List<String> hits() {
		// Map.get gives null for fields a hit lacks, so a screen view reads as "screenview
		// FEATURED null null".
		List<String> list = new ArrayList<String>();
		for (Map<String, String> hit : GoogleAnalytics.getInstance(app).getSentHits()) {
			list.add(hit.get("hitType") + " " + hit.get("screenName") + " " + hit.get("category") + " " + hit.get("action"));
		}
		return list;
	}

	/** Category, action and label of each event hit. */
	private List<String> events() {
		List<String> list = new ArrayList<String>();
		// Only event hits are kept, in the order they were sent.
		for (Map<String, String> hit : GoogleAnalytics.getInstance(app).getSentHits())
			if ("event".equals(hit.get("hitType")))
				list.add(hit.get("category") + " " + hit.get("action") + " " + hit.get("label"));
		return list;
	}

	@Test
	public void screensAndTheMainScreensActionsReachTheTracker() throws Exception {
		// A version name below the server's makes the app raise the update dialog that the first
		// assertions and the positive-button click rely on.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
		new HelpController(app).isHelpScreenRequired(); // an earlier run has shown the tour
		MainActivity main = launch(MainActivity.class);
		Callable<Boolean> ready = new Callable<Boolean>() {
			public Boolean call() {
				return MainActivity.isAppReady;
			}
		};
		waitFor(ready);
		assertTrue(hits().contains("screenview FEATURED null null"));
		assertTrue(events().contains("START UPDATE_DIALOG null"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the click posted before the UPDATE_NOW_BUTTON event
		// is looked for.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(events().contains("START UPDATE_NOW_BUTTON null"));
		MainActivity.isAppReady = false;
		shadowOf(main).clickMenuItem(R.id.action_refresh_featured);
		List<String> hits = hits();
		// The refresh event must be the very last hit, so the menu click sends it before any hit
		// from the reload it starts.
		assertEquals("event FEATURED FEATURED REFRESH_BUTTON", hits.get(hits.size() - 1));
		waitFor(ready);

		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		MainActivity.isAppReady = false;
		// Position 4 is the VIDEOS header; the adapter builds its row directly, so its refresh
		// button can be clicked without the row being laid out.
		drawer.getAdapter().getView(4, null, drawer).findViewById(R.id.btn_refresh).performClick();
		assertTrue(events().contains("START REFRESH_CATEGORY null"));
		waitFor(ready);
		// Positions 6 and 13 are the Movies and About Us entries; the clicked view is passed as
		// null because only the position is used here.
		drawer.performItemClick(null, 6, 6);
		assertTrue(events().contains("START SELECT_CATEGORY Movies"));
		drawer.performItemClick(null, 13, 13);
		assertTrue(events().contains("START ABOUT_US About Us"));
		main.actionbar.setSelectedNavigationItem(1);
		assertTrue(events().contains("START CHANGE_LANGUAGE Tamil"));
		waitFor(ready);
	}
}
