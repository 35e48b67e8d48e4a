/*
 * Exercises the playlist screens inside MainActivity. PlaylistFragment lists saved playlists and
 * PlaylistEntryFragment lists one playlist's videos, both in a DragSortListView. seed() writes
 * names and entries straight into the app's storage before launch, and tests reach the screens
 * through the drawer. Each change made in the UI is checked both in the rows shown and in what
 * app.getPlaylistNames and getPlaylistEntry return. Drags and remove buttons are driven through
 * the list's adapter, and deletes go through a confirm dialog whose buttons answer() presses.
 */
package com.bratara.playlist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.DragDropList.DragSortListView;
import com.android.DragDropList.SimpleDragSortCursorAdapter;
import com.bratara.AppTestBase;
import com.bratara.desivideos.MainActivity;
import com.bratara.utility.Constant;
import com.bratara.videoplayer.VideoPlayerActivity;
import com.bratara.videoplayer.VideolistManager;
import com.quanetor.showz.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PlaylistFragmentTest extends AppTestBase {
	MainActivity main;

	/** Stores playlists of videos as the player's "Add to Playlist" does; each arg is "name:id,id". */
	void seed(String... lists) {
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<Pair<String, ArrayList<HashMap<String, String>>>> entries = new ArrayList<Pair<String, ArrayList<HashMap<String, String>>>>();
		for (String l : lists) {
			// A limit of -1 keeps a trailing empty field, so "B:" splits to {"B", ""} and p[1]
			// exists.
			String[] p = l.split(":", -1);
			ArrayList<HashMap<String, String>> videos = new ArrayList<HashMap<String, String>>();
			// Splitting an empty string would give one empty id, so it becomes no videos instead:
			// "B:" seeds an empty playlist.
			for (String id : p[1].isEmpty() ? new String[0] : p[1].split(",")) {
				HashMap<String, String> v = new HashMap<String, String>();
				v.put("youtube_id", id);
				v.put("video_title", "Title " + id);
				v.put("duration", "00:21:11");
				v.put("view_count", "8039");
				v.put("uploaded", "2024-01-08T10:30:00.000Z");
				v.put("thumb_url", "http://127.0.0.1:8089/vi/" + id + "/mqdefault.png");
				videos.add(v);
			}
			names.add(p[0]);
			entries.add(new Pair<String, ArrayList<HashMap<String, String>>>(p[0], videos));
		}
		app.savePlaylistNames(app, names);
		app.savePlaylistEntry(app, entries);
	}

	Fragment shown() {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	PlaylistFragment openPlaylists() throws Exception {
		main = launch(MainActivity.class);
		waitFor(() -> MainActivity.isAppReady);
		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 3, 3);
		// Waiting for isResumed as well as the type means the fragment's view and options menu
		// exist before tests use them.
		waitFor(() -> shown() instanceof PlaylistFragment && shown().isResumed());
		return (PlaylistFragment) shown();
	}

	PlaylistEntryFragment openEntries(PlaylistFragment f, int row) throws Exception {
		// A tap on a playlist row opens its entries; an empty playlist only toasts and stays put,
		// as playlistsAddAndOpen checks.
		list(f).performItemClick(null, row, row);
		waitFor(() -> shown() instanceof PlaylistEntryFragment && shown().isResumed());
		return (PlaylistEntryFragment) shown();
	}

	static DragSortListView list(Fragment f) {
		return (DragSortListView) f.getView().findViewById(R.id.lv_playlist);
	}

	static SimpleDragSortCursorAdapter adapter(Fragment f) {
		// getInputAdapter returns the adapter the list was given, not the wrapper it shows, so
		// drop and remove reach the fragment's own adapter.
		return (SimpleDragSortCursorAdapter) list(f).getInputAdapter();
	}

	/** The text of one view in each row the list shows. */
	static List<String> rows(Fragment f, int textId) {
		ListView lv = list(f);
		List<String> l = new ArrayList<String>();
		// A hidden list, as when there are no playlists, reads as empty; each row view is built
		// fresh from the adapter rather than taken from the screen.
		for (int i = 0; lv.getVisibility() == View.VISIBLE && i < lv.getAdapter().getCount(); i++)
			l.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(textId)).getText().toString());
		return l;
	}

	static int rowVisibility(Fragment f, int viewId) {
		// Reads the first row only; the tests judge edit mode by that row's handle, arrow and
		// remove views.
		return list(f).getAdapter().getView(0, null, list(f)).findViewById(viewId).getVisibility();
	}

	static String toast() {
		// The app's toasts use their own view, so the text is read from its tv_message.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_message)).getText().toString();
	}

	static void answer(String message, int button) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(d).getMessage().toString());
		d.getButton(button).performClick();
		// Idling lets the button's handler finish any work it posted before the next check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Adds a playlist through the Add menu's dialog; returns the dialog. */
	AlertDialog add(String name) {
		shadowOf(main).clickMenuItem(R.id.action_add_playlist);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.input)).setText(name);
		// The dialog's own OK button is clicked, so validation can keep the dialog open with an
		// error, as emptyListBlankAndDuplicateNames checks.
		d.findViewById(R.id.btn_ok).performClick();
		return d;
	}

	List<String> storedEntry(int index) {
		List<String> ids = new ArrayList<String>();
		for (HashMap<String, String> v : app.getPlaylistEntry(app).get(index).second)
			ids.add(v.get("youtube_id"));
		return ids;
	}

	@Test
	public void playlistsAddAndOpen() throws Exception {
		// One playlist of two videos, whose count row reads "2 videos".
		seed("Favourites:sd-s1-e01,ks-e02");
		PlaylistFragment f = openPlaylists();
		assertEquals("Playlist", main.actionbar.getTitle());
		assertEquals(Arrays.asList("Favourites"), rows(f, R.id.tv_playlist_name));
		assertEquals(Arrays.asList("2 videos"), rows(f, R.id.tv_playlist_count));

		add("Road Trip");
		assertEquals(Constant.MM_ALERT_PLAYLIST_ADD, toast());
		assertEquals(Arrays.asList("Favourites", "Road Trip"), rows(f, R.id.tv_playlist_name));
		// A new playlist has no videos and shows "0 video", in the singular.
		assertEquals(Arrays.asList("2 videos", "0 video"), rows(f, R.id.tv_playlist_count));
		assertEquals(Arrays.asList("Favourites", "Road Trip"), app.getPlaylistNames(app));

		// The empty playlist at row 1 only toasts, and the playlists stay on screen.
		list(f).performItemClick(null, 1, 1);
		assertEquals("No videos in this playlist yet", toast());
		assertSame(f, shown());

		PlaylistEntryFragment e = openEntries(f, 0);
		assertEquals("Favourites", main.actionbar.getTitle());
		assertEquals(Arrays.asList("Title sd-s1-e01", "Title ks-e02"), rows(e, R.id.tv_video_title));
	}

	@Test
	public void emptyListBlankAndDuplicateNames() throws Exception {
		PlaylistFragment f = openPlaylists();
		// With no playlists, the message shows in place of the list and Edit is hidden.
		assertEquals(View.VISIBLE, f.getView().findViewById(R.id.tv_message).getVisibility());
		assertEquals(View.GONE, list(f).getVisibility());
		assertFalse(f.mOptionsMenu.findItem(R.id.edit_playlist).isVisible());

		// Two spaces count as blank: the input gets an error and the dialog stays open.
		AlertDialog d = add("  ");
		assertEquals(Constant.MM_ALERT_ENTER_PLAYLIST_NAME, ((EditText) d.findViewById(R.id.input)).getError().toString());
		assertTrue(d.isShowing());
		((EditText) d.findViewById(R.id.input)).setText("Favs");
		d.findViewById(R.id.btn_ok).performClick();
		assertFalse(d.isShowing());
		assertEquals(View.GONE, f.getView().findViewById(R.id.tv_message).getVisibility());
		assertTrue(f.mOptionsMenu.findItem(R.id.edit_playlist).isVisible());

		// Names are compared after trimming and ignoring case, so " fAVS " matches "Favs" and
		// nothing is added.
		add(" fAVS ");
		assertEquals(Constant.MM_ALERT_PLAYLIST_EXIST, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(Arrays.asList("Favs"), app.getPlaylistNames(app));
		assertEquals(Arrays.asList("Favs"), rows(f, R.id.tv_playlist_name));
	}

	@Test
	public void editReorderRemoveAndLongPressDelete() throws Exception {
		// B has no videos; A and C have one each.
		seed("A:sd-s1-e01", "B:", "C:ks-e01");
		PlaylistFragment f = openPlaylists();
		shadowOf(main).clickMenuItem(R.id.edit_playlist);
		assertTrue(f.mOptionsMenu.findItem(R.id.done_playlist).isVisible());
		assertFalse(f.mOptionsMenu.findItem(R.id.edit_playlist).isVisible());
		assertEquals(View.VISIBLE, rowVisibility(f, R.id.drag_handle));
		assertEquals(View.GONE, rowVisibility(f, R.id.img_arrow));

		// The list hands a drag's end and a remove button's click to its adapter.
		adapter(f).drop(0, 2);
		assertEquals(Arrays.asList("B", "C", "A"), rows(f, R.id.tv_playlist_name));
		// Removing index 1 (C) asks first; confirming leaves B, A.
		adapter(f).remove(1);
		answer(Constant.MM_ALERT_DELETE_PLAYLIST, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("B", "A"), rows(f, R.id.tv_playlist_name));

		// Done ends edit mode; the saved names keep the order B, A, and with C gone two entries
		// remain.
		shadowOf(main).clickMenuItem(R.id.done_playlist);
		assertTrue(f.mOptionsMenu.findItem(R.id.edit_playlist).isVisible());
		assertEquals(View.VISIBLE, rowVisibility(f, R.id.img_arrow));
		assertEquals(Arrays.asList("B", "A"), rows(f, R.id.tv_playlist_name));
		assertEquals(Arrays.asList("B", "A"), app.getPlaylistNames(app));
		assertEquals(2, app.getPlaylistEntry(app).size());
		assertEquals("A", app.getPlaylistEntry(app).get(0).first);

		// A long press on row 1 (A) asks first: No keeps the playlist and Yes deletes it.
		list(f).getOnItemLongClickListener().onItemLongClick(list(f), null, 1, 1);
		answer(Constant.MM_ALERT_DELETE_PLAYLIST, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Arrays.asList("B", "A"), rows(f, R.id.tv_playlist_name));
		list(f).getOnItemLongClickListener().onItemLongClick(list(f), null, 1, 1);
		answer(Constant.MM_ALERT_DELETE_PLAYLIST, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("B"), rows(f, R.id.tv_playlist_name));
		// Deleting the last playlist brings back the empty message and clears both stored lists.
		list(f).getOnItemLongClickListener().onItemLongClick(list(f), null, 0, 0);
		answer(Constant.MM_ALERT_DELETE_PLAYLIST, DialogInterface.BUTTON_POSITIVE);
		assertEquals(View.VISIBLE, f.getView().findViewById(R.id.tv_message).getVisibility());
		assertTrue(app.getPlaylistNames(app).isEmpty());
		assertTrue(app.getPlaylistEntry(app).isEmpty());
	}

	@Test
	public void longPressAsksToDeleteAndOpensNothing() throws Exception {
		seed("A:sd-s1-e01");
		PlaylistFragment f = openPlaylists();
		View row = list(f).getChildAt(0);
		// The touch lands in the row's middle and is held for a second of looper time, past the
		// platform's long-press timeout, so the list sees a long press and not a tap.
		int x = row.getWidth() / 2, y = row.getTop() + row.getHeight() / 2;
		list(f).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		list(f).dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// The hold asks to delete, and the lifted finger opens no entries, so the playlists stay
		// shown.
		assertEquals(Constant.MM_ALERT_DELETE_PLAYLIST, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertSame(f, shown());
	}

	@Test
	public void entriesPlayFromTappedVideo() throws Exception {
		// Mix is the second playlist, so stored entry 1 is checked while Other at 0 must stay
		// untouched.
		seed("Other:bb-01", "Mix:sd-s1-e01,ks-e02,cn-03");
		PlaylistEntryFragment e = openEntries(openPlaylists(), 1);
		assertEquals("Mix", main.actionbar.getTitle());
		assertEquals(Arrays.asList("Title sd-s1-e01", "Title ks-e02", "Title cn-03"), rows(e, R.id.tv_video_title));

		// Tapping the middle video starts the player at index 1 of all three, with playAll on and
		// the list marked PLAYLIST.
		list(e).performItemClick(null, 1, 1);
		Intent player = shadowOf(main).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
		VideolistManager vm = VideolistManager.getVideoManager(main);
		assertEquals(1, vm.getCurrentIndex());
		assertEquals("ks-e02", vm.getCurrentVideo().getVideoMap().get("youtube_id"));
		assertEquals(3, vm.getVideolist().size());
		assertTrue(vm.isPlayAll());
		assertEquals(VideolistManager.VideoListType.PLAYLIST, vm.getCurrentVideoListType());
	}

	@Test
	public void entriesReorderAndRemove() throws Exception {
		seed("Other:bb-01", "Mix:sd-s1-e01,ks-e02,cn-03");
		PlaylistEntryFragment e = openEntries(openPlaylists(), 1);
		shadowOf(main).clickMenuItem(R.id.edit_playlist);
		assertEquals(View.VISIBLE, rowVisibility(e, R.id.click_remove));
		// Moving the last video to the top puts cn-03 first, and the stored entry follows at once,
		// before Done.
		adapter(e).drop(2, 0);
		assertEquals(Arrays.asList("Title cn-03", "Title sd-s1-e01", "Title ks-e02"), rows(e, R.id.tv_video_title));
		assertEquals(Arrays.asList("cn-03", "sd-s1-e01", "ks-e02"), storedEntry(1));
		// Removing index 1 (sd-s1-e01) is confirmed; Other's single video stays as it was.
		adapter(e).remove(1);
		answer("Do you want to delete this video?", DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("Title cn-03", "Title ks-e02"), rows(e, R.id.tv_video_title));
		assertEquals(Arrays.asList("cn-03", "ks-e02"), storedEntry(1));
		assertEquals(Arrays.asList("bb-01"), storedEntry(0));

		shadowOf(main).clickMenuItem(R.id.done_playlist);
		assertEquals(Arrays.asList("Title cn-03", "Title ks-e02"), rows(e, R.id.tv_video_title));
		// Outside edit mode a long press deletes too, here from the top row.
		list(e).getOnItemLongClickListener().onItemLongClick(list(e), null, 0, 0);
		answer("Do you want to delete this video?", DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("ks-e02"), storedEntry(1));
		// Removing the last video leaves the screen for the playlists.
		list(e).getOnItemLongClickListener().onItemLongClick(list(e), null, 0, 0);
		answer("Do you want to delete this video?", DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> shown() instanceof PlaylistFragment);
		// Other keeps its one video, and Mix, now empty, reads "0 video".
		assertEquals(Arrays.asList("1 video", "0 video"), rows(shown(), R.id.tv_playlist_count));
	}
}
