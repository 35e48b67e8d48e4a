/*
 * Drives SearchFragment inside MainActivity against the ContentServer. Typing asks
 * /complete/search for suggestions, and submitting asks /feeds/api/videos for 24 results at a
 * time. While more results may come, the grid's last cell shows a load-more layout, and scrolling
 * to it asks for the next page. VideoManager.searchListManager keeps the results between visits,
 * so openSearch clears it first and reopenSearch finds the same query and cells. videoCells counts
 * only cells showing a video.
 */
package com.bratara.search;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratara.AppTestBase;
import com.bratara.desivideos.MainActivity;
import com.bratara.videoplayer.VideoPlayerActivity;
import com.bratara.videoplayer.VideolistManager;
import com.quanetor.showz.R;
import com.startapp.android.publish.nativead.NativeAdDetails;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.server.ContentServer;

public class SearchFragmentTest extends AppTestBase {
	MainActivity main;
	SearchFragment f;
	GridView grid;

	/** Opens Search from the drawer once the main screen is ready, as a user does. */
	void openSearch() throws Exception {
		// The field is static, so results from an earlier test would otherwise show on this test's
		// first visit.
		VideoManager.searchListManager = null;
		main = launch(MainActivity.class);
		waitFor(() -> MainActivity.isAppReady);
		reopenSearch();
	}

	void reopenSearch() throws Exception {
		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 2, 2);
		final SearchFragment old = f;
		// A new fragment instance is required, so a reopen doesn't pass on the old one before the
		// swap.
		waitFor(() -> shown() instanceof SearchFragment && shown() != old && shown().isResumed());
		f = (SearchFragment) shown();
		// A second of looper time lets work the fragment posted on resume run before the grid is
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		grid = (GridView) f.getView().findViewById(R.id.videoGrid);
	}

	Fragment shown() {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Videos shown in the grid (ad and load-more cells left out). */
	int videoCells() {
		int n = 0;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Cells are built fresh from the adapter, so cells scrolled off screen count too.
			View cell = grid.getAdapter().getView(i, null, grid);
			if (cell.findViewById(R.id.VideoLayout).getVisibility() == View.VISIBLE
					&& cell.findViewById(R.id.img_youtube).getVisibility() == View.VISIBLE)
				n++;
		}
		return n;
	}

	boolean lastCellLoadsMore() {
		// Reads the cell at the end, which shows the load-more layout while another page may come.
		View last = grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid);
		return last.findViewById(R.id.LoadMoreLayout).getVisibility() == View.VISIBLE;
	}

	String last(List<String> l) {
		// An empty list reads as "", so an endsWith check fails instead of throwing.
		return l.isEmpty() ? "" : l.get(l.size() - 1);
	}

	@Test
	public void searchSuggestsPagesAndPlays() throws Exception {
		openSearch();
		assertEquals("Search", main.actionbar.getTitle());
		// false sets the text without submitting, which asks only for suggestions.
		f.searchView.setQuery("saath d", false);
		waitFor(() -> f.sAdapter.getCount() > 0);
		// Spaces in the typed text go out as "+" in the request's query string.
		assertTrue(last(server.received("/complete/search")).endsWith("q=saath+d"));
		TextView first = (TextView) f.sAdapter.getView(0, null, grid).findViewById(R.id.tv_title);
		assertTrue(first.getText().toString().startsWith("saath dil "));

		// true submits: the first page starts at index 1 with 24 results, all shown as video cells
		// plus a load-more cell.
		f.searchView.setQuery("saath dil", true);
		waitFor(() -> grid.getVisibility() == View.VISIBLE && grid.getAdapter() != null);
		assertTrue(last(server.received("/feeds/api/videos")).endsWith("q=saath+dil&start-index=1&max-results=24"));
		assertEquals(24, videoCells());
		assertTrue(lastCellLoadsMore());

		// Back on Search later, the kept results show again and paging goes on with their terms.
		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 1, 1);
		reopenSearch();
		assertEquals("saath dil", f.searchView.getQuery().toString());
		assertEquals(24, videoCells());
		// Scrolling to the end asks for the next page, a short one (43 results) that ends paging.
		grid.setSelection(grid.getAdapter().getCount() - 1);
		// 24 from the first page plus 19 make 43; a page shorter than 24 ends paging, so the
		// load-more cell goes.
		waitFor(() -> videoCells() == 43);
		assertTrue(last(server.received("/feeds/api/videos")).endsWith("q=saath+dil&start-index=25&max-results=24"));
		assertFalse(lastCellLoadsMore());
		int requests = server.received("/feeds/api/videos").size();
		// A scroll to the end after the last page must ask for nothing.
		grid.setSelection(grid.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(requests, server.received("/feeds/api/videos").size());

		String title = ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_video_title)).getText().toString();
		grid.performItemClick(null, 0, 0);
		Intent player = shadowOf(main).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
		VideolistManager vm = VideolistManager.getVideoManager(main);
		assertEquals(title, vm.getCurrentVideo().getVideoMap().get("video_title"));
		// The player gets all 43 results, not just the page the tapped video came from.
		assertEquals(43, vm.getVideolist().size());
	}

	@Test
	public void suggestionUseAndTapThenNoResult() throws Exception {
		openSearch();
		f.searchView.setQuery("kitchen stars quick t", false);
		waitFor(() -> f.sAdapter.getCount() > 0);
		View row = f.sAdapter.getView(0, null, grid);
		String text = ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
		// btn_upend copies the suggestion into the box without searching.
		row.findViewById(R.id.btn_upend).performClick();
		assertEquals(text, f.searchView.getQuery().toString());

		// A tap on a suggestion (the drop-down hands it to the SearchView) searches it: one short page.
		AutoCompleteTextView box = (AutoCompleteTextView) f.searchView.findViewById(R.id.search_src_text);
		box.getOnItemClickListener().onItemClick(null, null, 0, 0);
		waitFor(() -> grid.getVisibility() == View.VISIBLE && grid.getAdapter() != null);
		// The suggestion's search returns one video, a short page, so there is no load-more cell.
		assertEquals(1, videoCells());
		assertFalse(lastCellLoadsMore());

		// A query with no match shows a dialog and the message in place of the grid.
		f.searchView.setQuery("zzqx", true);
		waitFor(() -> f.getView().findViewById(R.id.tv_message).getVisibility() == View.VISIBLE);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No any video found.", shadowOf(d).getMessage().toString());
		assertEquals(View.VISIBLE, f.getView().findViewById(R.id.tv_message).getVisibility());
		assertEquals(View.GONE, grid.getVisibility());
	}

	@Test
	public void aFailedPageEndsTheLoadingCellAndAnUnreadableAdIsLeftOut() throws Exception {
		openSearch();
		f.searchView.setQuery("saath dil", true);
		waitFor(() -> grid.getVisibility() == View.VISIBLE && grid.getAdapter() != null);
		assertTrue(lastCellLoadsMore());
		// With the server stopped the next page fails, and the loading cell must still end;
		// finally restarts the server for later tests.
		server.stop();
		try {
			grid.setSelection(grid.getAdapter().getCount() - 1);
			waitFor(() -> !lastCellLoadsMore());
		} finally {
			server = ContentServer.start();
		}
		assertEquals(24, videoCells());

		int ads = VideoManager.getSearchListManager().getAdsList().size();
		// A null ad in the list is skipped, leaving the ads list the same size.
		f.onStartAppNativeRequestSucceeded(0, new ArrayList<NativeAdDetails>(Arrays.asList((NativeAdDetails) null)));
		assertEquals(ads, VideoManager.getSearchListManager().getAdsList().size());
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void tabletSearchesFromActionBarInFourColumns() throws Exception {
		openSearch();
		assertEquals(View.GONE, f.getView().findViewById(R.id.searchView_video).getVisibility());
		assertNotSame(f.getView().findViewById(R.id.searchView_video), f.searchView);
		f.searchView.setQuery("saath dil", true);
		waitFor(() -> grid.getVisibility() == View.VISIBLE && grid.getAdapter() != null);
		// The tablet grid has four columns, and paging still reaches 43 videos.
		assertEquals(4, grid.getNumColumns());
		assertEquals(24, videoCells());
		grid.setSelection(grid.getAdapter().getCount() - 1);
		waitFor(() -> videoCells() == 43);
	}
}
