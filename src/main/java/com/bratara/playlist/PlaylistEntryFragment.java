/*
 * Shows the videos of one saved playlist in a drag-sort list and lets the user play, reorder and
 * delete them. The playlist's position and name travel in the fragment arguments; each load
 * rereads the whole playlist store from Globals, takes the pair at that position, converts its
 * maps to VideoItems in EntryList and mirrors them into a MatrixCursor for MAdapter. Edits change
 * EntryList first, then updatePlaylistEntry writes the whole store back. The options menu toggles
 * drag mode, which also decides whether taps play a video and which row buttons show. A banner ad
 * is created on resume, laid out when it first arrives, paused, resumed and destroyed with the
 * fragment.
 */
package com.bratara.playlist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.AdsMediation.AdsMediation;
import com.android.AdsMediation.AdsMediationListener;
import com.android.AdsMediation.AdsMediationMethod;
import com.android.DragDropList.DragSortListView;
import com.android.DragDropList.SimpleDragSortCursorAdapter;
import com.android.GoogleAnalytics.Analytics;
import com.android.Utility.Classes.ImageLoader;
import com.google.android.gms.ads.AdView;
import com.quanetor.showz.R;
import com.bratara.desivideos.MainActivity;
import com.bratara.featured.VideoItem;
import com.bratara.http.ConnectionDetector;
import com.bratara.utility.Debugger;
import com.bratara.utility.Globals;
import com.bratara.videolist.VideoUtility;
import com.bratara.videoplayer.VideolistManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class PlaylistEntryFragment extends Fragment implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, AdsMediationListener {
	/**
	 * Column name for the row key; Android cursor adapters expect a column called _id, and
	 * loadPlaylist fills it with each row's position.
	 */
	private final String mm_id = "_id";
	/**
	 * Argument keys written by newInstance and read back by getPlaylistName and getPlaylistIndex.
	 */
	private static final String mm_playlist_name = "pl_name";
	private static final String mm_playlist_Index = "pl_index";

	View view;
	AdsMediationMethod mAds;
	LinearLayout contentLayout, ad_dummyLayout, admoblayout;
	AdsMediation ads;

	Globals globals;
	private DragSortListView dslv;
	private SimpleDragSortCursorAdapter dragAdapter;

	/**
	 * Whole playlist store: each pair holds a playlist name and its videos as string maps, and
	 * getPlaylistIndex selects this fragment's pair.
	 */
	ArrayList<Pair<String, ArrayList<HashMap<String, String>>>> allPlaylistEntries;
	/**
	 * Videos of the shown playlist; after loadPlaylist, list position, cursor _id and index here
	 * all match, which onItemClick and removeVideo rely on.
	 */
	ArrayList<VideoItem> EntryList;
	public ImageLoader imageLoader;
	String TAG;

	private TextView tv_msg;

	Analytics analytics;
	Menu mOptionsMenu;
	MenuInflater mMenuInflater;
	/**
	 * True until an ad has been laid out after a fresh AdsMediation is created; onReceiveAd acts
	 * only while it is true.
	 */
	Boolean isFirstAds = true;

	/**
	 * Keeps the playlist position and name in the argument Bundle so the framework can recreate
	 * the fragment for the same playlist.
	 */
	public static PlaylistEntryFragment newInstance(int index, String playlist_name) {
		PlaylistEntryFragment f = new PlaylistEntryFragment();

		Bundle args = new Bundle();
		args.putString(mm_playlist_name, playlist_name);
		args.putInt(mm_playlist_Index, index);

		f.setArguments(args);

		return f;
	}

	public int getPlaylistIndex() {
		// Falls back to -99 when no index was stored in the arguments.
		return getArguments().getInt(mm_playlist_Index, -99);
	}

	public String getPlaylistName() {
		return getArguments().getString(mm_playlist_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		globals = (Globals) getActivity().getApplicationContext();
		TAG = this.getClass().getName();
		// Loaded here so the list exists before any view is built; onCreateView and loadPlaylist
		// reread it.
		allPlaylistEntries = globals.getPlaylistEntry(getActivity());
		EntryList = new ArrayList<VideoItem>();
		setHasOptionsMenu(true);
		StartAnalytics(getActivity());
	}

	public void StartAnalytics(Context context) {
		analytics = new Analytics(context);
		analytics.Screen_Measurement("PLAYLIST_VIDEO");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.playlist_entry_fragment, container, false);
		((MainActivity) getActivity()).actionbar.setTitle(getPlaylistName());
		globals.hideKeyboard(getActivity());
		allPlaylistEntries = globals.getPlaylistEntry(getActivity());
		// Builds the first EntryList; the adapter starts with no cursor and gets rows only when
		// onResume calls loadPlaylist.
		EntryList = globals
				.convertVideoObjList(allPlaylistEntries.get(getPlaylistIndex()).second);

		tv_msg = (TextView) view.findViewById(R.id.tv_message);
		dslv = (DragSortListView) view.findViewById(R.id.lv_playlist);
		dslv.setOnItemClickListener(this);
		dslv.setOnItemLongClickListener(this);
		// The list opens outside edit mode; the Edit menu item turns dragging on.
		dslv.setDragEnabled(false);
		dragAdapter = new MAdapter(getActivity(), R.layout.playlist_entry_item, null, 0);

		// One loader serves every view of this fragment; onDestroy stops it.
		if (imageLoader == null)
			imageLoader = new ImageLoader(getActivity());

		dslv.setAdapter(dragAdapter);

		contentLayout = (LinearLayout) view.findViewById(R.id.contentLayout);
		ad_dummyLayout = (LinearLayout) view.findViewById(R.id.adLayout);
		admoblayout = (LinearLayout) view.findViewById(R.id.admoblayout);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps play only outside edit mode. The list is recorded as the current playlist before
		// the player starts at the tapped position over EntryList.
		if (!dslv.isDragEnabled() && EntryList.size() > 0) {
			VideolistManager
					.getVideoManager(getActivity())
					.saveVideoListDetail(getPlaylistIndex(), getPlaylistName(),
							VideolistManager.VideoListType.PLAYLIST);

			VideolistManager.getVideoManager(getActivity()).initVideoPlayer(getActivity(),
					position, EntryList, false, true);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Uses the fragment's own dialog, which removes and then rebuilds the cursor; returning
		// true consumes the press so no click follows it.
		showRemovePlaylistDialog(getResources().getString(R.string.app_name),
				"Do you want to delete this video?", position, true);
		return true;
	}

	/**
	 * Called when an ad dismisses screen.
	 * 
	 * @param ad
	 *            The Ad View object.
	 */
	@Override
	public void onDismissScreen(Activity _activity, AdView ad) {

	}

	/**
	 * Called when an ad is clicked and going to start a new Activity or Intent.
	 * Your application is going to lose focus.
	 * 
	 * @param ad
	 *            The Ad View object.
	 */
	@Override
	public void onLeaveApplication(Activity _activity, AdView ad) {

	}

	/**
	 * Called when an ad request failed.
	 * 
	 * @param ad
	 *            The Ad View object.
	 */
	@Override
	public void onFailedToReceiveAd(Activity _activity, AdView ad, int error) {

	}

	/**
	 * Called when an ad opens a new Activity.
	 * 
	 * @param ad
	 *            The Ad View object.
	 */
	@Override
	public void onPresentScreen(Activity _activity, AdView ad) {

	}

	/**
	 * Called when an ad is received and loaded successfully. On the first ad,
	 * makes space for it and shows it.
	 * 
	 * @param ad
	 *            The Ad View object.
	 */
	@Override
	public void onReceiveAd(Activity _activity, AdView ad) {

		// Only the first ad after a fresh request is laid out: AdsMediationMethod sets up the ad
		// layouts and shows it, then isFirstAds is cleared so later ads from the same AdsMediation
		// are ignored here.
		if (isFirstAds == true && !globals.isNoAds()) {
			mAds = new AdsMediationMethod(ad_dummyLayout, contentLayout, admoblayout,
					isFirstAds, ads, getActivity(), true);
			mAds.CreateSpaceForAd();
			mAds.ShowAd();
			isFirstAds = false;
		}

	}

	/**
	 * Takes one of three paths on each resume: with ads disabled it hides both ad layouts and
	 * destroys any ad; online with no ad object it creates one and rearms isFirstAds; once an ad
	 * has been shown it resumes it and re-places its view. An ad still waiting for its first
	 * arrival is left alone.
	 */
	public void AdsActionOnResume() {
		if (globals.isNoAds()) {
			ad_dummyLayout.setVisibility(View.GONE);
			admoblayout.setVisibility(View.GONE);

			if (ads != null) {
				ads.destroyAd();
				ads = null;
			}
		} else {
			if (ads == null && ConnectionDetector.isConnectingToInternet(getActivity())) {
				ads = new AdsMediation(getActivity(), this, this.getClass().getSimpleName());
				ads.createAd();
				isFirstAds = true;
			} else if (!isFirstAds) {
				if (ads != null) {
					ads.resumeAd();
				}

				// remove all view of admob and recreate it again.
				admoblayout.removeAllViews();

				// Detaches the ad view from its old parent so it can be added again; any
				// exception, such as a missing parent, is only logged and the re-layout still
				// runs.
				try {
					((ViewGroup) ads._adView.getParent()).removeAllViews();
				} catch (Exception e) {
					Debugger.debugE(
							TAG,
							"Exception while performing : ((ViewGroup)this.ads._adView.getParent()).removeAllViews()");
				}

				mAds.onResumeAd(ad_dummyLayout, contentLayout, admoblayout, isFirstAds,
						ads, getActivity(), true);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Ads and image loading are torn down only here; onPause just pauses the ad.
		if (ads != null) {
			ads.destroyAd();
		}

		if (imageLoader != null) {
			Debugger.debugE(TAG, "stopThread and clearCache opt performed.");
			imageLoader.stopThread();
			imageLoader.clearCache();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		if (ads != null) {
			ads.pauseAd();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Debugger.debugI(TAG, "on resume called");
		// The list is rebuilt before the ad logic, so every return to the fragment shows the
		// playlist as currently stored.
		loadPlaylist();
		AdsActionOnResume();
	}

	/**
	 * Used by the long-press path. Yes removes the entry at position; No and cancelling leave the
	 * list unchanged.
	 */
	public void showRemovePlaylistDialog(String pTitle, String pMsg, final int position,
			boolean isCancelable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setInverseBackgroundForced(true);
		builder.setCancelable(isCancelable);
		builder.setTitle(pTitle);
		builder.setMessage(pMsg);
		builder.setIcon(R.drawable.ic_launcher);

		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The cursor is rebuilt afterwards so positions match the shortened EntryList
				// again. Once the last video is gone, removeVideo has already left this screen.
				removeVideo(position);
				if (EntryList.size() > 0)
					loadPlaylist();
			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	public void updateView() {
		// With no entries left the message is shown and the fragment pops itself off the back
		// stack, so an emptied playlist closes. The menu is refreshed in both cases.
		if (EntryList.size() > 0) {
			tv_msg.setVisibility(View.GONE);
			dslv.setVisibility(View.VISIBLE);
		} else {
			tv_msg.setVisibility(View.VISIBLE);
			dslv.setVisibility(View.GONE);
			dslv.setDragEnabled(false);
			getFragmentManager().popBackStack();
		}
		invalidOptionsMenuHelper();
	}

	public void loadPlaylist() {
		// Rereads the store on every call, so EntryList is replaced by what Globals last saved.
		allPlaylistEntries = globals.getPlaylistEntry(getActivity());
		EntryList = globals
				.convertVideoObjList(allPlaylistEntries.get(getPlaylistIndex()).second);
		updateView();

		// When empty, updateView has already left the screen and the old cursor stays in place.
		int Count = EntryList.size();
		if (Count > 0) {
			// Column order matters: MAdapter.bindView reads columns 1 to 5 by position, not by
			// name.
			final String[] columnNames = { mm_id, "video_title", "duration",
					"view_count", "uploaded", "thumb_url", "youtube_id" };
			MatrixCursor cursor = new MatrixCursor(columnNames);

			VideoItem video;
			String[] temp = new String[7];

			for (int i = 0; i < Count; i++) {
				video = EntryList.get(i);
				// The _id is the row's index in EntryList; for example, the third video gets "2".
				temp[0] = String.valueOf(i);
				temp[1] = video.getVideoMap().get("video_title");
				temp[2] = video.getVideoMap().get("duration");
				temp[3] = video.getVideoMap().get("view_count");
				temp[4] = video.getVideoMap().get("uploaded");
				temp[5] = video.getVideoMap().get("thumb_url");
				temp[6] = video.getVideoMap().get("youtube_id");

				cursor.addRow(temp);
			}
			dragAdapter.swapCursor(cursor);
		}
	}

	// This should be called whenever you want your options menu to change, it
	// then forces the onCreateOptionsMenu to fire again to make the changes
	// take effect
	public void invalidOptionsMenuHelper() {
		if (mOptionsMenu != null && mMenuInflater != null) {
			mOptionsMenu.clear();

			onCreateOptionsMenu(mOptionsMenu, mMenuInflater);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Keeps the menu and inflater so invalidOptionsMenuHelper can rebuild the menu outside the
		// framework's callback.
		mOptionsMenu = menu;
		mMenuInflater = inflater;
		inflater.inflate(R.menu.play_list_entry_menu, menu);

		// Done shows only while dragging and Edit only while not; an empty playlist shows neither.
		// The null check covers a menu built before the list view is set.
		if (EntryList.size() > 0) {
			if (dslv != null && dslv.isDragEnabled()) {
				menu.findItem(R.id.done_playlist).setVisible(true);
				menu.findItem(R.id.edit_playlist).setVisible(false);
			} else {
				menu.findItem(R.id.done_playlist).setVisible(false);
				menu.findItem(R.id.edit_playlist).setVisible(true);
			}
		} else {
			menu.findItem(R.id.done_playlist).setVisible(false);
			menu.findItem(R.id.edit_playlist).setVisible(false);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// Both items toggle drag mode and then rebuild the cursor, so bindView runs again and
		// shows or hides the drag and remove buttons on every row.
		case R.id.done_playlist:
			analytics.Event_Tracking("PLAYLIST_VIDEO", "DONE_BUTTON", null);
			dslv.setDragEnabled(false);
			loadPlaylist();
			dragAdapter.notifyDataSetChanged();
			invalidOptionsMenuHelper();
			break;
		case R.id.edit_playlist:
			analytics.Event_Tracking("PLAYLIST_VIDEO", "EDIT_BUTTON", null);
			dslv.setDragEnabled(true);
			loadPlaylist();
			dragAdapter.notifyDataSetChanged();
			invalidOptionsMenuHelper();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Removes by list position, which equals the EntryList index, saves the store and refreshes
	 * the view; an emptied list makes updateView pop the fragment.
	 */
	public void removeVideo(int atIndex) {
		Debugger.debugE(TAG, "remove from index :" + atIndex);
		analytics.Event_Tracking("PLAYLIST_VIDEO", "REMOVE_PLAYLIST_VIDEO",
				null);
		EntryList.remove(atIndex);
		updatePlaylistEntry();
		updateView();
		dragAdapter.notifyDataSetChanged();
	}

	public void updatePlaylistEntry() {
		// Removing and then adding at the same index replaces this playlist's pair in place and
		// keeps the other playlists' positions; the name is kept, and the videos are converted
		// back to maps before the whole store is saved.
		allPlaylistEntries.remove(getPlaylistIndex());
		allPlaylistEntries.add(
				getPlaylistIndex(),
				new Pair<String, ArrayList<HashMap<String, String>>>(
						getPlaylistName(), globals.convertVideoMapList(EntryList)));
		globals.savePlaylistEntry(getActivity(), allPlaylistEntries);
	}

	/**
	 * Binds each cursor row to a playlist item view and carries out drag reorders and confirmed
	 * removals, keeping the superclass's list-to-cursor mapping in step with EntryList.
	 */
	@SuppressWarnings("deprecation")
	private class MAdapter extends SimpleDragSortCursorAdapter {
		/**
		 * Created with no cursor; loadPlaylist supplies rows later through swapCursor.
		 */
		public MAdapter(Context ctxt, int layout, Cursor c, int flags) {
			super(ctxt, layout, c, flags);
			mContext = ctxt;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			TextView title = (TextView) view.findViewById(R.id.tv_video_title);
			TextView duration = (TextView) view.findViewById(R.id.tv_duration);
			TextView views = (TextView) view.findViewById(R.id.tv_views);
			TextView date = (TextView) view.findViewById(R.id.tv_date);
			ImageView image = (ImageView) view.findViewById(R.id.ll_video_thumb);
			LinearLayout newIndicator = (LinearLayout) view
					.findViewById(R.id.newIndicator);
			ImageView img_arrow = (ImageView) view.findViewById(R.id.img_arrow);
			ImageView btn_drag = (ImageView) view.findViewById(R.id.drag_handle);
			ImageView btn_remove = (ImageView) view
					.findViewById(R.id.click_remove);

			// Column indexes follow the order set in loadPlaylist: 1 title, 2 duration, 3 view
			// count, 4 upload date, 5 thumbnail URL.
			title.setText(cursor.getString(1));
			duration.setText("Duration: " + cursor.getString(2));
			views.setText(VideoUtility.formateNumberOfViews(cursor.getString(3)));
			String uploaded = cursor.getString(4);
			date.setText(VideoUtility.getFormatedPlayerdate(uploaded));
			newIndicator
					.setVisibility(VideoUtility.isNewlyPublished(uploaded) ? View.VISIBLE
							: View.GONE);

			image.setTag(cursor.getString(5));
			imageLoader.DisplayImage(cursor.getString(5), image);

			// Edit mode shows the drag handle and remove button and hides the arrow; normal mode
			// does the reverse.
			if (dslv.isDragEnabled()) {
				btn_drag.setVisibility(View.VISIBLE);
				btn_remove.setVisibility(View.VISIBLE);
				img_arrow.setVisibility(View.GONE);
			} else {
				btn_drag.setVisibility(View.GONE);
				btn_remove.setVisibility(View.GONE);
				img_arrow.setVisibility(View.VISIBLE);
			}

		}

		@Override
		public void remove(final int which) {
			showRemovePlaylistDialog(getResources().getString(R.string.app_name),
					"Do you want to delete this video?", which, true);
			cleanMapping();
			notifyDataSetChanged();
		}

		public void removeNow(int which) {
			// Finds the cursor row shown at position which, with which itself as the fallback, and
			// marks it removed once. The loop then shifts later positions down by one: with which
			// 1 and newCount 3, position 1 takes the row of 2, position 2 that of 3, and key 3 is
			// deleted. removeVideo then drops the same index from EntryList and saves.
			int cursorPos = mListMapping.get(which, which);
			if (!mRemovedCursorPositions.contains(cursorPos)) {
				mRemovedCursorPositions.add(cursorPos);
			}
			int newCount = getCount();
			for (int i = which; i < newCount; ++i) {
				mListMapping.put(i, mListMapping.get(i + 1, i + 1));
			}
			mListMapping.delete(newCount);
			removeVideo(which);
			cleanMapping();
			notifyDataSetChanged();
		}

		@Override
		public void drop(int from, int to) {
			Debugger.debugE(TAG, "Swap from " + from + " to " + to);
			analytics.Event_Tracking("PLAYLIST_VIDEO", "REORDER", null);
			// Moves one item from position from to position to by adjacent swaps in both the
			// mapping and EntryList, so the two stay aligned. For from 1 and to 3 over A, B, C, D,
			// EntryList becomes A, C, D, B, and position 3 is mapped to B's cursor row. The new
			// order is saved at once; the cursor itself is not rebuilt.
			if (from != to) {
				int cursorFrom = mListMapping.get(from, from);
				if (from > to) {
					for (int i = from; i > to; --i) {
						mListMapping.put(i, mListMapping.get(i - 1, i - 1));
						Collections.swap(EntryList, i, i - 1);

					}
				} else {
					for (int i = from; i < to; ++i) {
						mListMapping.put(i, mListMapping.get(i + 1, i + 1));
						Collections.swap(EntryList, i, i + 1);
					}
				}
				mListMapping.put(to, cursorFrom);

				updatePlaylistEntry();
				cleanMapping();
				notifyDataSetChanged();
			}
		}

		/**
		 * The adapter's own confirmation, used by remove: Yes calls removeNow, which adjusts the
		 * mapping instead of rebuilding the cursor as the fragment's dialog does.
		 */
		public void showRemovePlaylistDialog(String pTitle, String pMsg, final int index,
				boolean isCancelable) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setInverseBackgroundForced(true);
			builder.setCancelable(isCancelable);
			builder.setTitle(pTitle);
			builder.setMessage(pMsg);
			builder.setIcon(R.drawable.ic_launcher);

			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					removeNow(index);
				}
			});
			builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});

			AlertDialog alert = builder.create();
			alert.show();
		}
	}

}
