/*
 * Drives VideolistFragment inside the main activity against the local test server, checking
 * paging, the Episodes/Clips switch, search with suggestions, the favourites menu and error
 * dialogs. ListScreens supplies start, the navigation helpers and main. season2 walks to the
 * season's list and keeps the fragment and its GridView, which cells, first and scrollToEnd then
 * read. Most checks wait with cells for the adapter to reach an expected count and settle its
 * layout. They then read the server's received request URLs to see which page was asked for.
 */
package com.bratara.videolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.bratara.category.ListScreens;
import com.bratara.category.ShowlistFragment;
import com.bratara.utility.Globals;
import com.bratara.videoplayer.VideoPlayerActivity;
import com.bratara.videoplayer.VideolistManager;
import com.quanetor.showz.R;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The video list. */
public class VideolistFragmentTest extends ListScreens {

	/**
	 * Path on the test server whose received URLs show which page of episodes was requested.
	 */
	static final String EPISODES = "/feeds/api/playlists/sd-s2-ep";
	VideolistFragment list;
	GridView grid;

	/** Saath Dil season 2 (30 episodes, 4 clips) from its season row; no native ads in the grid. */
	void season2() throws Exception {
		start();
		// Set before the list opens, since every cell count below assumes no ad cells in the grid.
		app.getAppSettings().put("android_native_ads", "0");
		seasonsOfSaathDil();
		tap(R.id.lv_channel, "Season 2");
		list = videos("Saath Dil");
		grid = (GridView) main.findViewById(R.id.videoGrid);
	}

	/**
	 * Waits until the adapter holds exactly count items, at least one cell is laid out and no
	 * layout is pending, so getChildAt reads settled views.
	 */
	void cells(final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null && grid.getAdapter().getCount() == count && grid.getChildCount() > 0
						&& !grid.isLayoutRequested();
			}
		});
	}

	/**
	 * Title of the top visible cell; it is meaningful only after cells and with the grid at its
	 * start.
	 */
	String first() {
		return ((TextView) grid.getChildAt(0).findViewById(R.id.tv_video_title)).getText().toString();
	}

	/**
	 * Selecting the last adapter position scrolls the grid to its end, which is what asks for the
	 * next page; idling lets that scroll handling run.
	 */
	void scrollToEnd() {
		grid.setSelection(grid.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void gridShowsTheFirstPageAndATapOpensThePlayer() throws Exception {
		season2();
		// 24 episodes and the "Loading more..." cell
		cells(25);
		assertEquals("Saath Dil Season 2 Episode 1", first());
		// The latest episodes request must be the first page: start index 1, with 24 results.
		assertTrue(server.received(EPISODES).get(server.received(EPISODES).size() - 1).endsWith("start-index=1&max-results=24"));
		// Position 1 is the second episode, which the player's list manager must then hold as
		// current.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent player = shadowOf(main).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
		// with the tapped video of the loaded list
		assertEquals("Saath Dil Season 2 Episode 2", VideolistManager.getVideoManager(main).getCurrentVideo().getVideoMap().get("video_title"));
		// The manager holds the 24 loaded videos, not the loading cell.
		assertEquals(24, VideolistManager.getVideoManager(main).getVideolist().size());
	}

	@Test
	public void scrollLoadsTheNextPageUntilAShortOneAndRefreshStartsOver() throws Exception {
		season2();
		cells(25);
		// Request count before scrolling, so exactly one more request can be asserted.
		int asked = server.received(EPISODES).size();
		scrollToEnd();
		// The second page asks from index 25 (24 + 1) and returns 6 episodes, fewer than 24, so
		// the grid ends at 30 cells with no loading cell.
		cells(30);
		List<String> got = server.received(EPISODES);
		assertEquals(asked + 1, got.size());
		assertTrue(got.get(got.size() - 1).endsWith("start-index=25&max-results=24"));
		// The last cell is now a real video with its VideoLayout visible, not the loading cell.
		assertEquals(View.VISIBLE, grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.VideoLayout).getVisibility());
		// the short page was the last: scrolling on asks for nothing
		grid.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		scrollToEnd();
		// A second of idle time lets any delayed load run before the requests are counted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(asked + 1, server.received(EPISODES).size());
		// Refresh starts paging over from the first page of 24.
		shadowOf(main).clickMenuItem(R.id.action_refresh_featured);
		cells(25);
		got = server.received(EPISODES);
		assertTrue(got.get(got.size() - 1).endsWith("start-index=1&max-results=24"));
	}

	@Test
	public void switchShowsClipsOrEpisodes() throws Exception {
		season2();
		cells(25);
		// The Clips button swaps in the 4 clips; they fit in one short page, so no loading cell is
		// added.
		main.findViewById(R.id.rb_Clips).performClick();
		cells(4);
		assertEquals("Saath Dil Season 2 Clip 1: The Wedding Song", first());
		main.findViewById(R.id.rb_Episodes).performClick();
		cells(25);
		assertEquals("Saath Dil Season 2 Episode 1", first());
	}

	@Test
	public void searchWithSuggestionsAndClosingIt() throws Exception {
		season2();
		cells(25);
		// Typing into the opened search view without submitting asks for suggestions; the wait
		// ends when the cursor holds 4.
		list.searchView.setIconified(false);
		list.searchView.setQuery("clip", false);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.sAdapter.getCursor() != null && list.sAdapter.getCursor().getCount() == 4;
			}
		});
		// the show's name asked with the terms and taken off the suggestions
		assertTrue(server.received("/complete/search").get(0).endsWith("q=saath+dil+clip"));
		// Suggestions come back lowercase with the show's name taken off; the upend button copies
		// one into the query without submitting it.
		View row = list.sAdapter.getView(0, null, grid);
		assertEquals("clip 1 the wedding song", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		row.findViewById(R.id.btn_upend).performClick();
		assertEquals("clip 1 the wedding song", list.searchView.getQuery().toString());
		// Submitting filters the grid to the one matching clip and hides the Episodes/Clips
		// segment.
		list.searchView.setQuery(list.searchView.getQuery(), true);
		cells(1);
		assertEquals("Saath Dil Season 2 Clip 1: The Wedding Song", first());
		assertFalse(shown(R.id.segment_layout));
		// Clearing and collapsing the search brings back the episode list and the segment.
		list.searchView.setQuery("", false);
		list.searchView.setIconified(true);
		cells(25);
		assertEquals("Saath Dil Season 2 Episode 1", first());
		assertTrue(shown(R.id.segment_layout));
	}

	@Test
	public void favouriteMenuAddsAndRemovesTheShow() throws Exception {
		season2();
		// Favourite state is read from the fragment's own options menu; adding swaps which of the
		// two items is visible and stores the show by its id.
		assertTrue(list.mOptionsMenu.findItem(R.id.add_favorites).isVisible());
		shadowOf(main).clickMenuItem(R.id.add_favorites);
		assertFalse(list.mOptionsMenu.findItem(R.id.add_favorites).isVisible());
		assertTrue(list.mOptionsMenu.findItem(R.id.remove_favorites).isVisible());
		assertTrue(app.inFavorite(app, Globals.FavoritesType.SHOW, 501));
		shadowOf(main).clickMenuItem(R.id.remove_favorites);
		assertTrue(list.mOptionsMenu.findItem(R.id.add_favorites).isVisible());
		assertFalse(list.mOptionsMenu.findItem(R.id.remove_favorites).isVisible());
	}

	@Test
	public void errorOrEmptyAnswerShowsADialog() throws Exception {
		// Two lists are built directly with newInstance, one whose playlist the server rejects and
		// one whose feed holds no videos; each must end in an alert dialog.
		start();
		open(VideolistFragment.newInstance("202", "Classic Films", "Classic Films", "http://127.0.0.1:8089/videos?playlist=gone",
				VideolistFragment.VideoType.CHANNEL, Globals.FavoritesType.CHANNEL, false));
		dialogSays("Unknown playlist");
		open(VideolistFragment.newInstance("505", "Next Big Thing", "Next Big Thing",
				"http://127.0.0.1:8089/feeds/api/playlists/nbt-none?v=2&alt=json",
				VideolistFragment.VideoType.CHANNEL, Globals.FavoritesType.SHOW, true));
		dialogSays("No any video found.");
	}

	/**
	 * Polls rather than asserting once, because the dialog appears only after the load completes;
	 * the whole message of the latest dialog must match.
	 */
	void dialogSays(final String message) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null
						&& message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			}
		});
	}
}
