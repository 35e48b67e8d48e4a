/*
 * Exercises VideoPlayerActivity opened from the Featured screen or from a playlist. It covers
 * details and related videos, next and previous through the video list manager, adding and
 * removing playlist entries, the repeating update pass, fullscreen, share and watch actions, and
 * the tablet layout. Tests open the player through PlayerTestBase.open. They read results from the
 * activity's fields, the app's stored playlists, the latest dialog or toast, and started intents.
 * Helpers drive the add-to-playlist dialog, whose first row must be Create New Playlist. They also
 * count the player's pending update callbacks in the main queue by reflection.
 */
package com.bratara.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bratara.featured.VideoItem;
import com.bratara.playlist.PlaylistEntryFragment;
import com.google.android.youtube.player.YouTubePlayer;
import com.quanetor.showz.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class VideoPlayerActivityTest extends PlayerTestBase {

	@Test
	public void openedFromAListShowsDetailsCuesTheVideoAndLoadsRelated() throws Exception {
		// Featured row 0, video 1: the ks-e05 episode.
		VideoPlayerActivity p = open(0, 1, false);
		assertEquals("Kitchen Stars Episode 5: Veg Biryani", p.tv_heading.getText().toString());
		assertEquals("Kitchen Stars Episode 5: Veg Biryani", title(p));
		assertEquals("26:40", p.tv_duration.getText().toString());
		assertEquals("130,232 views", p.tv_views.getText().toString());
		assertEquals("Published on May 28, 2024", p.tv_date.getText().toString());
		YouTubePlayer yt = ReflectionHelpers.getField(p, "videoPlayer");
		assertTrue(yt.isPlaying());

		// Related videos are paged; the first request asks from index 1 for 10 results.
		assertTrue(server.received("/feeds/api/videos/ks-e05/related").get(0).contains("start-index=1&max-results=10"));
		assertEquals(R.id.rb_relatred, p.rg_video_options.getCheckedRadioButtonId());
		assertEquals(1, p.switcher.getDisplayedChild());
		assertEquals(10, p.relatedListview.getAdapter().getCount());

		String picked = p.RelatedVideoArrayList.get(2).getVideoMap().get("video_title");
		// Picking a related video plays it, switches to Details and makes the 10 related videos
		// the manager's list, so both buttons are enabled.
		p.relatedListview.performItemClick(null, 2, 2);
		assertEquals(picked, title(p));
		assertEquals(R.id.rb_details, p.rg_video_options.getCheckedRadioButtonId());
		assertEquals(10, VideolistManager.getVideoManager(p).getVideolist().size());
		assertTrue(p.btn_next.isEnabled() && p.btn_previous.isEnabled());
	}

	@Test
	public void nextAndPreviousWalkThePlayedAllListAndStopAtItsEnds() throws Exception {
		// Play all starts at the list's first video, so Previous is off.
		VideoPlayerActivity p = open(0, 0, true);
		ArrayList<VideoItem> list = VideolistManager.getVideoManager(p).getVideolist();
		assertEquals("Saath Dil Season 2 Episode 30", title(p));
		assertFalse(p.btn_previous.isEnabled());
		assertTrue(p.btn_next.isEnabled());
		playerControl(p, 1); // the embedded player walks the cued list
		assertEquals(list.get(1).getVideoMap().get("video_title"), title(p));
		assertTrue(p.btn_previous.isEnabled() && p.btn_next.isEnabled());
		// From index 1, size − 2 clicks reach the last index; for a list of n, that is n − 2
		// clicks from 1 to n − 1.
		for (int i = 2; i < list.size(); i++)
			p.btn_next.performClick();
		assertEquals(list.get(list.size() - 1).getVideoMap().get("video_title"), title(p));
		assertFalse(p.btn_next.isEnabled());
		// Next at the end leaves the current index unchanged.
		p.btn_next.performClick();
		assertEquals(list.size() - 1, VideolistManager.getVideoManager(p).getCurrentIndex());
		p.btn_previous.performClick();
		assertEquals(list.get(list.size() - 2).getVideoMap().get("video_title"), title(p));
		assertTrue(p.btn_previous.isEnabled() && p.btn_next.isEnabled());
	}

	@Test
	public void addsToNewAndExistingPlaylistsAndRemovesWhenOpenedFromOne() throws Exception {
		VideoPlayerActivity p = open(0, 1, false);
		// An empty name keeps the dialog open with an error on the field.
		EditText name = newPlaylistDialog(p);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.btn_ok).performClick();
		assertEquals("Please enter Playlist Name.", name.getError().toString());
		assertTrue(dialog.isShowing());
		name.setText("Road Trip");
		dialog.findViewById(R.id.btn_ok).performClick();
		assertEquals("Added video to Road Trip", toast());
		assertFalse(dialog.isShowing());

		// Row 1 is the first saved playlist; the same video is refused a second time.
		pickPlaylist(p, 1);
		assertEquals("Video is already exist in this playlist.", toast());
		// Names match ignoring case and surrounding spaces, so " road trip " counts as the
		// existing Road Trip.
		newPlaylistDialog(p).setText(" road trip ");
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_ok).performClick();
		assertEquals("Playlist already exist.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Next moves to another video, which the playlist does take, leaving two entries.
		p.btn_next.performClick();
		pickPlaylist(p, 1);
		assertEquals("Added video to Road Trip", toast());
		assertEquals(2, app.getPlaylistEntry(app).get(0).second.size());

		// Entry 1 is the second video added; a player opened from a playlist hides add and offers
		// remove.
		p = playFromPlaylist(1);
		assertEquals("Monsoon Express Official Trailer", title(p));
		assertEquals(View.GONE, p.btn_add_to_playlist.getVisibility());
		p.btn_remove_from_playlist.performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Remove video from Playlist-\"Road Trip\"?", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idles so the confirmed removal is done before the stored playlist is read.
		shadowOf(Looper.getMainLooper()).idle();
		ArrayList<HashMap<String, String>> left = app.getPlaylistEntry(app).get(0).second;
		assertEquals(1, left.size());
		assertEquals("ks-e05", left.get(0).get("youtube_id"));
		assertEquals(View.VISIBLE, p.btn_add_to_playlist.getVisibility());
		assertEquals(View.GONE, p.btn_remove_from_playlist.getVisibility());

		p = playFromPlaylist(0); // a one-video playlist: nowhere to go
		assertFalse(p.btn_next.isEnabled() || p.btn_previous.isEnabled());
		assertEquals(View.VISIBLE, p.btn_remove_from_playlist.getVisibility());
	}

	@Test
	public void aSavedPlaylistNameWithoutItsEntryStillTakesTheVideo() throws Exception {
		// Only the name list is saved, with no entry list; adding must still create the entry.
		app.savePlaylistNames(app, new ArrayList<String>(Arrays.asList("Road Trip")));
		VideoPlayerActivity p = open(0, 1, false);
		pickPlaylist(p, 1);
		assertEquals("Added video to Road Trip", toast());
		assertEquals("ks-e05", app.getPlaylistEntry(app).get(0).second.get(0).get("youtube_id"));
	}

	@Test
	public void theUpdatePassesStopOnPauseAndRunOnceAgainOnResume() throws Exception {
		open(0, 1, false);
		// Exactly one update pass is queued while the player runs.
		waitFor(() -> updatePasses() == 1);
		// Pausing empties the queue of passes. After resuming, 300 ms of idling must still leave
		// exactly one, so passes do not pile up.
		player.pause();
		assertEquals(0, updatePasses());
		player.resume();
		waitFor(() -> updatePasses() > 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(1, updatePasses());
		// Destroying leaves none queued.
		player.pause().stop().destroy();
		assertEquals(0, updatePasses());
	}

	/** The player's update passes waiting in the main queue. */
	static int updatePasses() {
		int n = 0;
		// Walks the MessageQueue's private linked list (mMessages, then each message's next) by
		// reflection.
		for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next"))
			n += m.getCallback() != null && m.getCallback().getClass().getName().startsWith(VideoPlayerActivity.class.getName() + "$")
					&& Arrays.stream(m.getCallback().getClass().getDeclaredFields()).anyMatch(f -> f.getName().equals("canShow")) ? 1 : 0;
		return n;
	}

	@Test
	public void sharesWatchesOnYoutubeAndTogglesFullscreen() throws Exception {
		VideoPlayerActivity p = open(0, 1, false);
		// Control 2 toggles fullscreen: landscape with details and header hidden, then portrait
		// with them shown again.
		playerControl(p, 2);
		assertTrue(p.isFullScreen());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, p.getRequestedOrientation());
		assertEquals(View.GONE, p.detail_layout.getVisibility());
		assertEquals(View.GONE, p.headerLayout.getVisibility());
		playerControl(p, 2);
		assertFalse(p.isFullScreen());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, p.getRequestedOrientation());
		assertEquals(View.VISIBLE, p.detail_layout.getVisibility());
		assertEquals(View.VISIBLE, p.headerLayout.getVisibility());

		// Share goes through a chooser that wraps an intent with the title as subject and, as
		// text, the YoutubePlayingURL string followed by the video id.
		p.btn_share.performClick();
		Intent chooser = shadowOf(p).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Kitchen Stars Episode 5: Veg Biryani", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(p.getString(R.string.YoutubePlayingURL) + "ks-e05", share.getStringExtra(Intent.EXTRA_TEXT));

		// Watch on YouTube opens the watch URL and shows the overlay layout over the player.
		p.btn_watch_on_youtube.performClick();
		Intent watch = shadowOf(p).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, watch.getAction());
		assertEquals("http://www.youtube.com/watch?v=ks-e05", watch.getDataString());
		assertEquals(View.VISIBLE, p.yt_overlay_layout.getVisibility());
	}

	/**
	 * The large-screen landscape qualifier brings in the layout with relatedVerticalListview
	 * beside the player.
	 */
	@Test
	@Config(qualifiers = "sw600dp-land")
	public void tabletListsRelatedBesideThePlayerAndHidesPanelsInFullscreen() throws Exception {
		VideoPlayerActivity p = open(0, 1, false);
		assertEquals("130,232 views", p.tv_views.getText().toString());
		assertEquals(10, p.relatedVerticalListview.getAdapter().getCount());
		assertEquals(View.VISIBLE, p.buttonLayout.getVisibility());
		String picked = p.RelatedVideoArrayList.get(0).getVideoMap().get("video_title");
		shadowOf(p.relatedVerticalListview).performItemClick(0);
		assertEquals(picked, title(p));
		// Fullscreen also hides the related list and the button panel.
		playerControl(p, 2);
		assertEquals(View.GONE, p.relatedVerticalListview.getVisibility());
		assertEquals(View.GONE, p.buttonLayout.getVisibility());
		assertEquals(View.GONE, p.detail_layout.getVisibility());
		playerControl(p, 2);
		assertEquals(View.VISIBLE, p.relatedVerticalListview.getVisibility());
	}

	/** Add to playlist, then the dialog's first row: the new-playlist dialog's name field. */
	static EditText newPlaylistDialog(VideoPlayerActivity p) {
		pickPlaylist(p, 0);
		return (EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.input);
	}

	/**
	 * Opens the add dialog and taps row, where row 0 is Create New Playlist and saved playlists
	 * follow.
	 */
	static void pickPlaylist(VideoPlayerActivity p, int row) {
		p.btn_add_to_playlist.performClick();
		AlertDialog select = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Create New Playlist", select.getListView().getAdapter().getItem(0));
		shadowOf(select).clickOnItem(row);
	}

	/**
	 * Toasts here use a custom view, so the text is read from its tv_message.
	 */
	static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_message)).getText().toString();
	}

	/** Opens the first playlist's entries screen and taps the entry at position. */
	VideoPlayerActivity playFromPlaylist(int position) throws Exception {
		PlaylistEntryFragment entries = PlaylistEntryFragment.newInstance(0, "Road Trip");
		app.addFragment(main.getSupportFragmentManager(), R.id.content_frame, entries, true);
		// Runs the transaction at once so the entries fragment is attached before its item is
		// tapped.
		main.getSupportFragmentManager().executePendingTransactions();
		// Taps the entry through the fragment's own click listener.
		entries.onItemClick(null, null, position, position);
		VideoPlayerActivity p = org.robolectric.Robolectric.buildActivity(VideoPlayerActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		waitFor(() -> p.RelatedVideoArrayList.size() > 0);
		return p;
	}
}
