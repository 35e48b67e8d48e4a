/*
 * Runs FeaturedFragment inside MainActivity against the ContentServer and checks the rows it
 * builds. Each category with videos becomes one row, in the server's order, holding a horizontal
 * list of cells; a tapped cell opens the player with VideolistManager set to that row. Other tests
 * call onGetCategorySucceed directly with hand-built JSON to reach the empty, offline and
 * malformed cases, and they check Parser's defaults for missing fields. The last tests check where
 * native ads land among the cells, depending on the android_native_ads setting. Helpers read
 * headers, cells and titles by view id and find ad cells by their title pattern.
 */
package com.bratara.featured;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.android.Utility.Classes.HorizontalListView;
import com.android.Utility.Classes.ProgressIndicator;
import com.bratara.AppTestBase;
import com.bratara.desivideos.MainActivity;
import com.bratara.help.HelpController;
import com.bratara.http.Parser;
import com.bratara.videoplayer.VideoPlayerActivity;
import com.bratara.videoplayer.VideolistManager;
import com.quanetor.showz.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.server.ContentServer;

/** Featured and the native ads that it places in its rows. */
public class FeaturedFragmentTest extends AppTestBase {
	MainActivity main;
	/**
	 * Both are set in openFeatured before each test; rows is the TableLayout with one child view
	 * per category row.
	 */
	TableLayout rows;

	@Before
	public void openFeatured() throws Exception {
		new HelpController(app).checkAppStart(); // the app tour was seen before
		main = launch(MainActivity.class);
		rows = (TableLayout) main.findViewById(R.id.amazingListView);
		// isAppReady is static, so it holds across activities and tests; the offline test clears
		// it itself to see it set again.
		waitFor(() -> MainActivity.isAppReady);
	}

	FeaturedFragment fragment() {
		// The current screen's fragment sits in content_frame; the cast assumes Featured is the
		// one shown.
		return (FeaturedFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	String header(int row) {
		return ((TextView) rows.getChildAt(row).findViewById(R.id.header)).getText().toString();
	}

	HorizontalListView cells(int row) {
		return (HorizontalListView) rows.getChildAt(row).findViewById(R.id.subListview);
	}

	String title(HorizontalListView cells, int i) {
		return ((TextView) cells.getChildAt(i).findViewById(R.id.txt_title)).getText().toString();
	}

	/** The position of the first cell whose title names an ad, else -1; also counts the ad cells. */
	int[] ads(HorizontalListView cells) {
		int first = -1, count = 0;
		for (int i = 0; i < cells.getChildCount(); i++) {
			// Ad cells are told apart only by a title such as "3. Ad 2 of 10"; video titles are
			// numbered the same way, as in "1. Old Bombay Nights Full Movie", but lack " Ad ".
			if (title(cells, i).matches("\\d+\\. Ad .*")) {
				// Keeps the lowest index: with ads at 2 and 6 the result is {2, 2}.
				first = first < 0 ? i : first;
				count++;
			}
		}
		return new int[] { first, count };
	}

	/** The latest dialog once it is no longer the "Loading..." one. */
	AlertDialog alert() throws Exception {
		// The loading indicator also counts as the latest dialog, so it is skipped until a later
		// dialog takes its place.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressIndicator));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	void click(HorizontalListView cells, int i) {
		// Position and id are both i, so the list's click listener sees the cell's index whichever
		// one it reads.
		cells.performItemClick(cells.getChildAt(i), i, i);
	}

	@Test
	public void rowsFromTheServerOpenThePlayer() throws Exception {
		assertEquals(3, rows.getChildCount()); // "Coming Soon" has no videos and is dropped
		assertEquals("Trending Now", header(0));
		assertEquals("New Episodes", header(1));
		assertEquals("Editor's Picks", header(2));
		HorizontalListView picks = cells(2);
		// Four cells, the whole picks playlist, with no ad among them.
		assertEquals(4, picks.getChildCount());
		assertEquals("1. Old Bombay Nights Full Movie", title(picks, 0));

		// Clicking index 2 leaves the manager on this row's four videos at index 2, and a
		// single-video click leaves playAll off.
		click(picks, 2);
		Intent player = shadowOf(main).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
		VideolistManager videos = VideolistManager.getVideoManager(main);
		assertEquals("The Last Over Official Trailer", videos.getCurrentVideo().getVideoMap().get("video_title"));
		assertEquals(2, videos.getCurrentIndex());
		assertEquals(4, videos.getVideolist().size());
		assertFalse(videos.isPlayAll());

		// Play all on the second row loads its 25 videos from index 0 with playAll on.
		rows.getChildAt(1).findViewById(R.id.txt_playall).performClick();
		assertEquals(VideoPlayerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, videos.getCurrentIndex());
		assertEquals("Saath Dil Season 2 Episode 1", videos.getCurrentVideo().getVideoMap().get("video_title"));
		assertEquals(25, videos.getVideolist().size());
		assertTrue(videos.isPlayAll());
	}

	@Test
	public void refreshReloadsAndAnErrorAnswerShowsItsDialog() throws Exception {
		final View before = rows.getChildAt(0);
		// Counting /categories first lets the check below see exactly one new request from the
		// refresh.
		int asked = server.received("/categories").size();
		shadowOf(main).clickMenuItem(R.id.action_refresh_featured);
		// A different first child, not just three rows, shows the table was rebuilt rather than
		// left from before.
		waitFor(() -> rows.getChildCount() == 3 && rows.getChildAt(0) != before);
		assertEquals(asked + 1, server.received("/categories").size());
		assertEquals("Trending Now", header(0));

		// An unlisted language id makes the categories request come back with the server's error,
		// shown as an "Ooops" dialog.
		app.setLanguageID("99");
		shadowOf(main).clickMenuItem(R.id.action_refresh_featured);
		AlertDialog dialog = alert();
		assertEquals("Ooops", shadowOf(dialog).getTitle().toString());
		assertEquals("Unknown language", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void onlyEmptyRowsOrNoConnectionShowTheNoFeaturedDialog() throws Exception {
		// A single category whose playlist has no videos drops out, which leaves the same result
		// as no categories at all.
		JSONArray featured = new JSONArray().put(new JSONObject().put("featured_id", "4").put("language_id", "1")
				.put("featured_name", "Coming Soon").put("sort_order", "4").put("is_youtube", "1")
				.put("playlist_url", ContentServer.BASE + "feeds/api/playlists/coming-soon?v=2&alt=json"));
		fragment().onGetCategorySucceed(new JSONArray(), featured, new JSONObject().put("android_native_ads", "0"));
		assertEquals("Sorry, no any featured found.", shadowOf(alert()).getMessage().toString());

		// offline, the rows' loading ends at once, and the app is ready again
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// Cleared so that the check below can only pass if this second call sets the flag again.
		MainActivity.isAppReady = false;
		fragment().onGetCategorySucceed(new JSONArray(), featured, new JSONObject().put("android_native_ads", "0"));
		// Idling runs whatever the call posted to the main thread before the dialog and flag are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Sorry, no any featured found.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(MainActivity.isAppReady);
	}

	@Test
	public void anElementMissingANumberOrQualityLeavesTheRestOfItsList() throws Exception {
		// The first element lacks language_id, sort_order and is_youtube, so it is dropped while
		// the picks category after it still makes a row.
		JSONArray featured = new JSONArray().put(new JSONObject().put("featured_id", "9").put("featured_name", "No order")
				.put("playlist_url", ContentServer.BASE + "videos?playlist=picks"))
				.put(new JSONObject().put("featured_id", "3").put("language_id", "1").put("featured_name", "Editor's Picks")
						.put("sort_order", "3").put("is_youtube", "0").put("playlist_url", ContentServer.BASE + "videos?playlist=picks"));
		fragment().onGetCategorySucceed(new JSONArray(), featured, new JSONObject().put("android_native_ads", "0"));
		waitFor(() -> rows.getChildCount() == 1 && header(0).equals("Editor's Picks") && cells(0).getChildCount() == 4);

		// A video with no duration field gets "0", and its other fields are kept.
		VideoItem noLength = Parser.getVideoArrayList(new JSONArray("[{\"video_title\":\"Live\",\"view_count\":\"5\"}]")).get(0);
		assertEquals("0", noLength.getVideoMap().get("duration"));
		assertEquals("5", noLength.getVideoMap().get("view_count"));
		// The first quality has no quality key and gets an empty string; the second, "small",
		// comes back as "Small".
		ArrayList<HashMap<String, String>> qualities = Parser.getVideoQualityList(new JSONArray("[{\"itag\":\"5\"},{\"quality\":\"small\"}]"));
		assertEquals("", qualities.get(0).get("quality"));
		assertEquals("Small", qualities.get(1).get("quality"));
	}

	@Test
	public void inMobiAdJoinsTheFirstRowAndOpensItsPage() throws Exception {
		// With the settings the server sends, one ad joins the first row only; waitFor covers the
		// ad arriving after the videos.
		waitFor(() -> ads(cells(0))[1] == 1);
		assertEquals(0, ads(cells(1))[1]);
		assertEquals(0, ads(cells(2))[1]);
		int ad = ads(cells(0))[0];
		// The ad sits between videos: 8 videos plus the ad make the 9 cells, so its position is 1
		// to 7, never first or last.
		assertTrue(ad >= 1 && ad <= 7);
		assertEquals(9, cells(0).getChildCount());

		click(cells(0), ad);
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		// An ad cell opens its page with ACTION_VIEW rather than the player.
		assertTrue(page.getDataString().startsWith("http://localhost/inmobi/"));
	}

	@Test
	public void startAppAdsGoRoughlyOnePerTenVideosAndOpenTheirPage() throws Exception {
		// Setting "2" selects the ads this test checks; reopening Featured from the drawer
		// rebuilds the rows with the new setting.
		app.getAppSettings().put("android_native_ads", "2");
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		drawer.performItemClick(null, 1, 1); // Featured again: the saved rows, no new request
		// The reopened fragment inflates a new table, so the old reference is replaced once a
		// different one is found.
		waitFor(() -> main.findViewById(R.id.amazingListView) != rows);
		rows = (TableLayout) main.findViewById(R.id.amazingListView);
		// About one ad per ten videos: the 25-video second row gets 3, the 8-video first row 1 and
		// the 4-video third row none.
		waitFor(() -> rows.getChildCount() == 3 && ads(cells(1))[1] == 3);
		assertEquals(1, ads(cells(0))[1]); // 8 videos
		assertEquals(0, ads(cells(2))[1]); // 4 videos
		int ad = ads(cells(1))[0];
		// The ad's title gives its place among the ads served, here the second of ten, and its
		// page URL ends in the same number.
		assertTrue(title(cells(1), ad).endsWith("Ad 2 of 10"));

		click(cells(1), ad);
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertTrue(page.getDataString().matches("http://localhost/startapp/.*/2"));
	}
}
