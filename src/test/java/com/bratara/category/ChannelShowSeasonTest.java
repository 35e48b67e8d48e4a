/*
 * Walks the category, channel, show, season and video lists against the content server's canned
 * answers. It checks titles, rows, favourite marks, the episode/clip switch and the error dialogs.
 * Each test first calls start() from ListScreens, then taps rows or opens fragments directly with
 * open(). After each navigation step, screen() or videos() waits for the target list to fill
 * before anything is asserted. Counts of server requests show when a screen reuses the list it
 * kept instead of asking again.
 */
package com.bratara.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.quanetor.showz.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Channels of a category, shows of a channel, seasons of a show. */
public class ChannelShowSeasonTest extends ListScreens {

	@Test
	public void categoryListsItsChannelsAndOpensShowsOrVideos() throws Exception {
		start();
		// The server is shared by all tests of the class, so requests are counted from here on
		// rather than from zero.
		int asked = server.received("/channels").size();
		// Drawer position 5 is the TV Shows entry, after the hidden MAIN header, Featured, Search,
		// Playlist and the VIDEOS header.
		main.onDrawerItemClick(5);
		screen(ChannelListFragment.class, R.id.lv_channel);
		assertEquals("TV Shows", main.actionbar.getTitle());
		assertEquals("[Star Drama, Family Plus]", rows(R.id.lv_channel).toString());
		tap(R.id.lv_channel, "Star Drama");
		screen(ShowlistFragment.class, R.id.lv_shows);
		assertEquals("Star Drama", main.actionbar.getTitle());
		back();
		// back on the channels, from the list the screen kept
		screen(ChannelListFragment.class, R.id.lv_channel);
		assertEquals("[Star Drama, Family Plus]", rows(R.id.lv_channel).toString());
		// Only the first opening asked for channels; returning from the show list did not ask
		// again.
		assertEquals(asked + 1, server.received("/channels").size());
		// Position 6 is Movies.
		main.onDrawerItemClick(6);
		screen(ChannelListFragment.class, R.id.lv_channel);
		// a channel without shows opens its videos (here in the app's own list format)
		tap(R.id.lv_channel, "Classic Films");
		videos("Classic Films");
		assertEquals("Old Bombay Nights Full Movie", rows(R.id.videoGrid, R.id.tv_video_title).get(0));
	}

	@Test
	public void favouriteMarkFollowsTheChannelAndComedyTakesTheCategoryTitle() throws Exception {
		start();
		open(ChannelListFragment.newInstance(3, "Comedy"));
		screen(ChannelListFragment.class, R.id.lv_channel);
		// tap returns the row view, so its favourite mark is checked on the row itself.
		assertFalse(tap(R.id.lv_channel, "Laugh Club").findViewById(R.id.favoriteIndicator).isShown());
		// category 20 puts its own name before the terms searched in the video list
		videos("Laugh Club");
		assertEquals("comedy", searchHint());
		// The favourite is set from the video list's menu; the channel row shows the mark only
		// after going back.
		shadowOf(main).clickMenuItem(R.id.add_favorites);
		back();
		screen(ChannelListFragment.class, R.id.lv_channel);
		assertTrue(tap(R.id.lv_channel, "Laugh Club").findViewById(R.id.favoriteIndicator).isShown());
		videos("Laugh Club");
		shadowOf(main).clickMenuItem(R.id.remove_favorites);
		back();
		screen(ChannelListFragment.class, R.id.lv_channel);
		assertFalse(main.findViewById(R.id.lv_channel).findViewById(R.id.favoriteIndicator).isShown());
	}

	@Test
	public void errorAnswersOfTheServerShowADialog() throws Exception {
		start();
		// Gives the first stored category an id that the server answers with "Unknown category",
		// which the app shows in a dialog.
		app.getCategoryList().get(0).put("category_id", "99");
		open(ChannelListFragment.newInstance(0, "Gone"));
		dialogSays("Unknown category");
		open(ShowlistFragment.newInstance(999, "Gone", true));
		dialogSays("Unknown channel");
	}

	CharSequence searchHint() {
		// Starts the search at the decor view because the search view sits in the action bar,
		// outside the content frame.
		return findSearchView(main.getWindow().getDecorView()).getQueryHint();
	}

	SearchView findSearchView(View v) {
		if (v instanceof SearchView)
			return (SearchView) v;
		// Depth-first; the loop condition stops at views that are not groups, so a leaf other than
		// a SearchView yields null.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (findSearchView(((ViewGroup) v).getChildAt(i)) != null)
				return findSearchView(((ViewGroup) v).getChildAt(i));
		return null;
	}

	void dialogSays(final String message) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null
						&& message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			}
		});
		// Clears the recorded dialogs so the next call waits for a new dialog and cannot match
		// this one.
		ShadowAlertDialog.reset();
	}

	@Test
	public void showListOpensTheSeasonsOfAShow() throws Exception {
		start();
		showsOfStarDrama();
		assertEquals("[All Videos, Kitchen Stars, Saath Dil]", rows(R.id.lv_shows).toString());
		tap(R.id.lv_shows, "Saath Dil");
		screen(SeasonFragmet.class, R.id.lv_channel);
		assertEquals("Saath Dil", main.actionbar.getTitle());
		assertEquals("[Season 3, Season 2, Season 1]", rows(R.id.lv_channel).toString());
		// turned, the screen comes back with its seasons
		mainController.recreate();
		main = mainController.get();
		screen(SeasonFragmet.class, R.id.lv_channel);
		assertEquals("[Season 3, Season 2, Season 1]", rows(R.id.lv_channel).toString());
	}

	@Test
	public void nameFilterNarrowsTheShowsAndATapOpensTheShownOne() throws Exception {
		start();
		showsOfStarDrama();
		EditText search = (EditText) main.findViewById(R.id.search_txt);
		// Spaces around the text and upper case still match "Kitchen Stars", so the filter trims
		// and ignores case.
		search.setText(" KITCHEN ");
		// The filtered rows appear only after looper work, hence polling rather than an immediate
		// check.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(R.id.lv_shows).size() == 1;
			}
		});
		assertEquals("[Kitchen Stars]", rows(R.id.lv_shows).toString());
		// The erase button shows while the filter holds text.
		assertTrue(shown(R.id.btn_erase));
		// its one season has episodes and clips: the video list with the switch
		tap(R.id.lv_shows, "Kitchen Stars");
		videos("Kitchen Stars");
		assertTrue(shown(R.id.segment_layout));
		back();
		screen(ShowlistFragment.class, R.id.lv_shows);
		main.findViewById(R.id.btn_erase).performClick();
		// Clearing the filter brings back all three rows: All Videos, Kitchen Stars and Saath Dil.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(R.id.lv_shows).size() == 3;
			}
		});
	}

	@Test
	public void aShowWithOneSeasonOpensItsEpisodesOrClipsOrATellsItHasNone() throws Exception {
		start();
		showsOfStarDrama();
		tap(R.id.lv_shows, "All Videos");
		// "All Videos" searches under the channel's name
		videos("All Videos");
		assertEquals("star drama", searchHint());
		// A video list opened from All Videos has no episode/clip switch.
		assertFalse(shown(R.id.segment_layout));
		assertEquals("Saath Dil Season 1 Episode 1", rows(R.id.videoGrid, R.id.tv_video_title).get(0));
		open(ShowlistFragment.newInstance(102, "Family Plus", true));
		screen(ShowlistFragment.class, R.id.lv_shows);
		tap(R.id.lv_shows, "Mystery Nights");
		videos("Mystery Nights");
		assertEquals("Mystery Nights Clip: The Locked Room", rows(R.id.videoGrid, R.id.tv_video_title).get(0));
		// Mystery Nights opened its clips directly, with no season screen in between.
		back();
		screen(ShowlistFragment.class, R.id.lv_shows);
		tap(R.id.lv_shows, "Next Big Thing");
		// A show with no videos only shows a toast and stays on the show list.
		assertEquals("No any video found in \"Next Big Thing\"", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void seasonWithEpisodesAndClipsOpensBothBehindTheSwitch() throws Exception {
		start();
		seasonsOfSaathDil();
		// Season 2 has both episodes and clips, so its list opens with the switch and shows
		// episodes first.
		tap(R.id.lv_channel, "Season 2");
		videos("Saath Dil");
		assertTrue(shown(R.id.segment_layout));
		assertEquals("Saath Dil Season 2 Episode 1", rows(R.id.videoGrid, R.id.tv_video_title).get(0));
	}

	@Test
	public void seasonWithOnlyEpisodesOrOnlyClipsOpensThoseWithoutTheSwitch() throws Exception {
		start();
		seasonsOfSaathDil();
		tap(R.id.lv_channel, "Season 1");
		videos("Saath Dil");
		assertFalse(shown(R.id.segment_layout));
		assertEquals("Saath Dil Season 1 Episode 1", rows(R.id.videoGrid, R.id.tv_video_title).get(0));
		back();
		screen(SeasonFragmet.class, R.id.lv_channel);
		tap(R.id.lv_channel, "Season 3");
		videos("Saath Dil");
		assertFalse(shown(R.id.segment_layout));
		// Season 3 has only clips, so its first row is a teaser and no switch appears.
		assertEquals("Saath Dil Season 3 Teaser 1", rows(R.id.videoGrid, R.id.tv_video_title).get(0));
	}
}
