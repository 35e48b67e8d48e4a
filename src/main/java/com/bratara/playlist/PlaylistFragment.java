/*
 * Shows the saved playlists as a list and lets the user add, delete and reorder them, or open one
 * to see its videos. The playlist names and the name-to-videos entries come from Globals.
 * loadPlaylist turns them into a MatrixCursor of index, name and video count and hands it to
 * MAdapter. updateView switches between the empty-state message and the list, then rebuilds the
 * options menu. Edit mode is simply the drag-enabled state of the DragSortListView: it changes
 * which menu item shows, which row icons bindView shows, and whether taps open a playlist. Ads are
 * created in onResume when allowed and online, and are laid out the first time one is received.
 */
package com.bratara.playlist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.InputType;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.AdsMediation.AdsMediation;
import com.android.AdsMediation.AdsMediationListener;
import com.android.AdsMediation.AdsMediationMethod;
import com.android.DragDropList.DragSortListView;
import com.android.DragDropList.SimpleDragSortCursorAdapter;
import com.android.GoogleAnalytics.Analytics;
import com.android.Utility.Classes.DialogMaker;
import com.android.Utility.Classes.DialogMaker.DialogKeys;
import com.android.Utility.Classes.DialogMaker.DialogType;
import com.google.android.gms.ads.AdView;
import com.quanetor.showz.R;
import com.bratara.desivideos.MainActivity;
import com.bratara.http.ConnectionDetector;
import com.bratara.utility.Debugger;
import com.bratara.utility.Globals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class PlaylistFragment extends Fragment implements OnItemClickListener, OnItemLongClickListener, AdsMediationListener
{
	/**
	 * Set to the class name in onCreate and used only as the log tag.
	 */
	String TAG;
	View view;
	
	/**
	 * playlistNames holds the display order. playlistEntry pairs each name with its videos and is
	 * always searched by name, ignoring case, so its order can differ from playlistNames (drop
	 * reorders names only).
	 */
	private ArrayList<String> playlistNames;
	private ArrayList<Pair<String,ArrayList<HashMap<String,String>>>> playlistEntry;
	
	private SimpleDragSortCursorAdapter dragAdapter;
	private DragSortListView dslv;
	/**
	 * Column names for the MatrixCursor; the adapter and onItemClick read columns by index (1 =
	 * name, 2 = count), not by these names.
	 */
	private final String mm_playlist_id = "_id";
	private final String mm_playlist_name = "pl_name";
	private final String mm_playlist_video_count = "pl_vide_count";
	
	/**
	 * Kept from the last onCreateOptionsMenu call so invalidOptionsMenuHelper can rebuild the menu
	 * later.
	 */
	Menu mOptionsMenu;
    MenuInflater mMenuInflater;
	
    private TextView tv_msg;
    
    Globals globals;
    Analytics analytics;
    
    //Ads
    LinearLayout contentLayout, ad_dummyLayout, admoblayout;
	AdsMediation ads;
	AdsMediationMethod mAds;
	/**
	 * True until the first ad after creating AdsMediation has been laid out; AdsActionOnResume
	 * re-attaches an existing ad only once this is false.
	 */
	Boolean isFirstAds = true;
    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Requires the application class to be Globals, otherwise this cast throws.
		globals = ((Globals)getActivity().getApplicationContext());
		TAG = this.getClass().getName();
		// Loaded here and again in onCreateView; the later load replaces these references.
		playlistNames = globals.getPlaylistNames(getActivity());
		playlistEntry = globals.getPlaylistEntry(getActivity());
		
		// Without this, onCreateOptionsMenu would never be called for this fragment.
		setHasOptionsMenu(true);
		
		//Analytics
		StartAnalytics(getActivity());
	}
	
	public void StartAnalytics(Context context)
	{
		analytics = new Analytics(context);
		analytics.Screen_Measurement("PLAYLIST");
	}
	
	/**
	 * Fragments need a public no-argument constructor so the system can re-create them.
	 */
	public PlaylistFragment()
	{
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.playlist_fragment, container, false);
		((MainActivity)getActivity()).actionbar.setTitle("Playlist");
		
		//Hide the keyboard
		globals.hideKeyboard(getActivity());
		
		// Re-read so a re-created view uses the lists Globals currently returns.
		playlistNames = globals.getPlaylistNames(getActivity());
		playlistEntry = globals.getPlaylistEntry(getActivity());
		
		tv_msg = (TextView)view.findViewById(R.id.tv_message);
		
		// The img sources must match the names checked in imgGetter, which turns them into inline
		// icons.
		String code="<p>You have not added any Playlist yet.<br/>Click <img src='add.png'> on top right corner of this view or go to video details and click on <img src='add_videoview.png'> to add new playlist.</p>";
		tv_msg.setText(Html.fromHtml(code, imgGetter, null));
		
		dslv =(DragSortListView)view.findViewById(R.id.lv_playlist);
		dslv.setOnItemClickListener(this);
		dslv.setOnItemLongClickListener(this);
		// Every new view starts outside edit mode.
		dslv.setDragEnabled(false);
		
		// Starts with no cursor; loadPlaylist supplies one only when at least one playlist exists.
		dragAdapter = new MAdapter(getActivity(),R.layout.playlist_item, null, 0);
		dslv.setAdapter(dragAdapter);
		loadPlaylist();
		
		//Ads
		contentLayout = (LinearLayout) view.findViewById(R.id.contentLayout);
		ad_dummyLayout = (LinearLayout) view.findViewById(R.id.adLayout);
		admoblayout = (LinearLayout) view.findViewById(R.id.admoblayout);
		
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Taps are ignored in edit mode so dragging and removing rows does not open a playlist.
		if(!dslv.isDragEnabled())
		{
			analytics.Event_Tracking("PLAYLIST", "SELECT_PLAYLIST", null);
			Cursor cursor = dragAdapter.getCursor();
			cursor.moveToPosition(position);
			// Column 2 holds the video count as text; an empty playlist only shows a toast. The
			// entry index is looked up by name because playlistEntry order need not match list
			// order.
			if(Integer.parseInt(cursor.getString(2)) > 0)
				globals.addFragment(getFragmentManager(), R.id.content_frame, PlaylistEntryFragment.newInstance(getEntryIndex(cursor.getString(1).toString()),cursor.getString(1).toString()), true);
			else
				globals.showCustomToast(getActivity(), "No videos in this playlist yet", Toast.LENGTH_SHORT, Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The row position equals the playlistNames index, since loadPlaylist builds row i from
		// playlistNames[i].
		showRemovePlaylistDialog(getResources().getString(R.string.app_name), "Do you want to delete this playlist?", position,true);
		// Returning true consumes the long press, so onItemClick does not also fire.
		return true;
	}
	
	@Override
	public void onDismissScreen(Activity _activity, AdView ad)
	{
	}
	@Override
	public void onFailedToReceiveAd(Activity _activity, AdView ad, int errorCode) {
		
	}
	@Override
	public void onLeaveApplication(Activity _activity, AdView ad)
	{
	}
	
	@Override
	public void onPresentScreen(Activity _activity, AdView ad)
	{
	}
	@Override
	public void onReceiveAd(Activity _activity, AdView ad)
	{
		// Only the first ad received after creation is given layout space; later ones are ignored,
		// as are all ads when ads are disabled.
		if (isFirstAds && !globals.isNoAds()){
			mAds = new AdsMediationMethod(ad_dummyLayout,contentLayout,admoblayout,isFirstAds,ads, getActivity(), true);
			mAds.CreateSpaceForAd();
			mAds.ShowAd();
			isFirstAds = false;
		}
	}
	
	public void AdsActionOnResume(){
		// With ads disabled, the ad areas are hidden and any existing ad is released.
		if (globals.isNoAds()){
			//Ads disabled
			ad_dummyLayout.setVisibility(View.GONE);
			admoblayout.setVisibility(View.GONE);
			
			if (ads != null){
				ads.destroyAd();
				ads = null;
			}
		}else{
			//Ads enabled
			if (ads == null && ConnectionDetector.isConnectingToInternet(getActivity())){
				ads = new AdsMediation(getActivity(), this, this.getClass().getSimpleName());
				ads.createAd();
	    	    isFirstAds = true;
			}else if (!isFirstAds) {
				//Detach the Ad View from its current parent before showing it again
				if (ads != null)ads.resumeAd();
				// A View can have only one parent, so the AdView is detached from wherever it sits
				// before onResumeAd adds it again.
				admoblayout.removeAllViews();
				try{((ViewGroup) ads._adView.getParent()).removeAllViews();}
				catch(Exception e){Debugger.debugE(TAG, "Exception while performing : ((ViewGroup)this.ads._adView.getParent()).removeAllViews()");}
				mAds.onResumeAd(ad_dummyLayout,contentLayout,admoblayout,isFirstAds,ads, getActivity(), true);
	        }
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Forwards the lifecycle so the ad is paused and released along with the fragment.
		if (ads != null)ads.destroyAd();
	}
	@Override
	public void onPause(){
		super.onPause();
		if (ads != null)ads.pauseAd();
	}
	@Override
	public void onResume(){
		super.onResume();
		Debugger.debugI(TAG , "on resume called");
		AdsActionOnResume();
	}
	
	public void updateView(){
		// Chooses between the empty-state message and the list, based only on the number of names.
		if(playlistNames.size() > 0){
			tv_msg.setVisibility(View.GONE);
			dslv.setVisibility(View.VISIBLE);
		}else {
			tv_msg.setVisibility(View.VISIBLE);
			dslv.setVisibility(View.GONE);
			// With no playlists, edit mode is turned off so the menu shows neither edit nor done.
			dslv.setDragEnabled(false);
		}
		
		// Rebuilt because edit/done visibility depends on the count and on edit mode.
		invalidOptionsMenuHelper();
	}
	
	public void loadPlaylist()
	{
		updateView();
		int Count = playlistNames.size();
		
		// With zero playlists no new cursor is set, so the adapter keeps its previous cursor while
		// the list is hidden.
		if(Count > 0)
		{
			String[] columnNames = { mm_playlist_id,mm_playlist_name,mm_playlist_video_count };
			// A fresh cursor is built on each call. Example: names ["Songs","News"], where Songs
			// has 3 entries, give rows ("0","Songs","3") and ("1","News","0").
			MatrixCursor cursor = new MatrixCursor(columnNames);
			String temp[] = new String[3];
			
			for (int i = 0; i < Count; ++i)
			{
				temp[0] = Integer.toString(i);
			    temp[1] = playlistNames.get(i);
			    temp[2] = String.valueOf(getVidoeCount(playlistNames.get(i)));
			    cursor.addRow(temp);
			}
			dragAdapter.swapCursor(cursor);
		}
	}
	
	public void invalidOptionsMenuHelper() {
        // Does nothing until the menu has been created once.
        if (mOptionsMenu != null && mMenuInflater != null) {
            // Cleared first so inflating again does not duplicate the items.
            mOptionsMenu.clear();
            onCreateOptionsMenu(mOptionsMenu, mMenuInflater);
        }
    }
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		mOptionsMenu = menu;
        mMenuInflater = inflater;
		inflater.inflate(R.menu.play_list_menu, menu);
		
		if(playlistNames.size() > 0)
		{
			// dslv may still be null if the menu is created before onCreateView.
			if(dslv != null && dslv.isDragEnabled())
			{
				menu.findItem(R.id.done_playlist).setVisible(true);
				menu.findItem(R.id.edit_playlist).setVisible(false);
			}
			else
			{
				menu.findItem(R.id.done_playlist).setVisible(false);
				menu.findItem(R.id.edit_playlist).setVisible(true);
			}
		}
		else
		{
			menu.findItem(R.id.done_playlist).setVisible(false);
			menu.findItem(R.id.edit_playlist).setVisible(false);
		}
		
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId())
        {
			case R.id.done_playlist :
			{
				analytics.Event_Tracking("PLAYLIST", "DONE_BUTTON", null);
				// Leaving edit mode reloads the cursor and redraws the rows so bindView hides the
				// drag and remove icons, then swaps done for edit in the menu.
				dslv.setDragEnabled(false);
				loadPlaylist();
				dragAdapter.notifyDataSetChanged();
				invalidOptionsMenuHelper();
				
				break;
			 }
			case R.id.edit_playlist :
		 	{
		 		analytics.Event_Tracking("PLAYLIST", "EDIT_BUTTON", null);
		 		// Entering edit mode works the same way in reverse: rows show the drag and remove
		 		// icons and the menu shows done.
		 		dslv.setDragEnabled(true);
		 		loadPlaylist();
		 		dragAdapter.notifyDataSetChanged();
				invalidOptionsMenuHelper();
				
		 		break;
		 	}
			case R.id.action_add_playlist :
			{
				addPlaylistDialog(getActivity(), getResources().getString(R.string.app_name), "Add Playlist", true);
				break;
			}
			default:
				// Unhandled ids go to the superclass and return its result; handled ids return
				// true.
				return super.onOptionsItemSelected(item);
         }
		
		return true;
	}
	
	private Html.ImageGetter imgGetter = new Html.ImageGetter()
	{
		
		@Override
		public Drawable getDrawable(String source)
		{
			int id = 0;
			// Maps the two image names used in the empty-state message to their drawables.
			if (source.equals("add.png")) id = R.drawable.img_inline_new;
			if (source.equals("add_videoview.png")) id = R.drawable.img_inline_add;
			
			LevelListDrawable d = new LevelListDrawable();
			Drawable empty = getResources().getDrawable(id);
			// Bounds are set to the icon's intrinsic size so the image takes up space inside the
			// text.
			d.addLevel(0, 0, empty);
			d.setBounds(0, 0, empty.getIntrinsicWidth(), empty.getIntrinsicHeight());
			
			return d;
		}
	};
	
	/**
	 * Used for long-clicks; position is an index into playlistNames.
	 */
	public void showRemovePlaylistDialog(String pTitle,String pMsg, final int position, boolean isCancelable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setInverseBackgroundForced(true);
		builder.setCancelable(isCancelable);
		builder.setTitle(pTitle);
		builder.setMessage(pMsg);
		if(getString(R.string.app_name).equalsIgnoreCase(pTitle))
			builder.setIcon(R.drawable.ic_launcher);
		else
			builder.setIcon(R.drawable.alert_icon);
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The cursor is rebuilt afterwards so row ids and indices match the shortened
				// list.
				removePlaylist(position);
				loadPlaylist();
			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Uses buttons from a custom layout rather than builder buttons, so the dialog stays open when
	 * the name is invalid.
	 */
	public void addPlaylistDialog(Context context,String pTitle,String pMsg, boolean isCancelable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setInverseBackgroundForced(true);
		builder.setCancelable(isCancelable);
		builder.setTitle(pTitle);
		builder.setIcon(R.drawable.ic_launcher);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.custom_alert_layout, null);
		builder.setView(view);
		
		TextView msg = (TextView)view.findViewById(R.id.tv_msg);
		msg.setText(pMsg);
		final EditText input = (EditText)view.findViewById(R.id.input);
		input.setInputType(InputType.TYPE_CLASS_TEXT);
		input.setHint("Enter playlist name");
		
		final AlertDialog alert = builder.create();
		alert.show();
		
		Button ok = (Button)view.findViewById(R.id.btn_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty or whitespace-only name leaves the dialog open with an error on the
				// field.
				if(isValidPlaylistName(input))
				{
					alert.dismiss();
					
					analytics.Event_Tracking("PLAYLIST", "ADD_PLAYLIST", input.getText().toString().trim());
					
					// The name is trimmed and compared ignoring case, so "Rock " counts as a
					// duplicate of "rock".
					if(!isPlaylistExist(input.getText().toString().trim()))
					{
						playlistNames.add(input.getText().toString().trim());
						// Every new name also gets an empty entry list, keeping both lists in
						// step.
						playlistEntry.add(new Pair<String, ArrayList<HashMap<String, String>>>(input.getText().toString().trim(), new ArrayList<HashMap<String, String>>()));
						// Entries are saved only when saving the names succeeded.
						if(globals.savePlaylistNames(getActivity(), playlistNames))
						{
							globals.savePlaylistEntry(getActivity(), playlistEntry);
							globals.showCustomToast(getActivity(), "Playlist added successfully.", Toast.LENGTH_SHORT, Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
						}
						else
						{
							globals.showCustomToast(getActivity(), "Failed to save Playlist.", Toast.LENGTH_SHORT, Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
						}
						// Reloaded even when saving failed, because the in-memory lists already
						// contain the new name.
						loadPlaylist();
					}
					else
					{
						globals.hideKeyboard(getActivity());

						HashMap<DialogKeys,String> params = new HashMap<DialogKeys, String>();
						params.put(DialogKeys.btnPositive, "ok");
						params.put(DialogKeys.sTitle, "Ooops");
						params.put(DialogKeys.sMessage, "Playlist already exist.");
						params.put(DialogKeys.isCancelable, "true");
						// Duplicate names are reported in a separate dialog after the input dialog
						// has been dismissed.
						new DialogMaker(getActivity(),params,DialogType.NEUTRAL) ;
					}
				}
			}
		});
		
		Button cancel = (Button)view.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alert.dismiss();
			}
		});
		
	}
	
	/**
	 * Function to check if the EditText for the playlist name has non-empty string
	 * @return TRUE <=> Valid String
	 * @return FALSE <=> Invalid String 
	 */
	public boolean isValidPlaylistName (EditText input)
	{
		// Trimming rejects whitespace-only names; setError(null) clears an error left by an
		// earlier attempt.
		boolean isValid = true;
		if(input.getText().toString().trim().length() == 0){
			input.setError("Please enter Playlist Name.");
			isValid = false;
		}
		else
		{
			input.setError(null);	
			isValid = true;
		}
		return isValid;
	}
	
	/**
	 * Linear, case-insensitive scan; stored names are trimmed before comparing, and callers pass
	 * an already trimmed name.
	 */
	public boolean isPlaylistExist(String pName)
	{
		boolean isExist = false;
		int count = playlistNames.size();
		for (int i = 0; i < count; i++)
		{
			if(playlistNames.get(i).toString().trim().equalsIgnoreCase(pName))
			{
				isExist = true;
				break;
			}
		}
		
		return isExist;
	}
	
	/**
	 * Extends the drag-sort adapter; mListMapping and mRemovedCursorPositions come from the
	 * superclass and map list positions to cursor rows.
	 */
	private class MAdapter extends SimpleDragSortCursorAdapter
	{
		public MAdapter(Context ctxt, int layout, Cursor c, int flags)
		{
			super(ctxt, layout, c, flags);
	        mContext = ctxt;
	    }
		
		@Override
	    public void bindView(View view, Context context, Cursor cursor)
		{
			TextView playlist_name =(TextView)view.findViewById(R.id.tv_playlist_name);
			TextView playlist_count =(TextView)view.findViewById(R.id.tv_playlist_count);
			ImageView btn_drag =(ImageView)view.findViewById(R.id.drag_handle);
			ImageView btn_remove =(ImageView)view.findViewById(R.id.click_remove);
			ImageView img_arrow =(ImageView)view.findViewById(R.id.img_arrow);
			
			playlist_name.setText(cursor.getString(1));
			
			String sCount=cursor.getString(2);
			int iCount=0;
			try{iCount = Integer.parseInt(sCount);}
			catch(NumberFormatException e){}
			// Example: "1" gives "1 video" and "3" gives "3 videos"; "0" or unparsable text leaves
			// iCount at 0 and gives the singular form.
			sCount = sCount+(iCount>1 ? " videos" : " video");
			playlist_count.setText(sCount);
			
			// Edit mode shows the drag handle and remove icon instead of the arrow.
			if(dslv.isDragEnabled())
			{
				btn_drag.setVisibility(View.VISIBLE);
				btn_remove.setVisibility(View.VISIBLE);
				img_arrow.setVisibility(View.GONE);
			}
			else
			{
				btn_drag.setVisibility(View.GONE);
				btn_remove.setVisibility(View.GONE);
				img_arrow.setVisibility(View.VISIBLE);
			}
	    }
		
		/**
		 * Asks for confirmation instead of removing at once; the actual removal happens in
		 * removeNow if the user chooses Yes.
		 */
		@Override
	    public void remove(final int which)
		{
			showRemovePlaylistDialog(getResources().getString(R.string.app_name), "Do you want to delete this playlist?", which, true);
			cleanMapping();
			notifyDataSetChanged();
		}
		
		/**
		 * which is a list position. The cursor row it maps to is marked removed, the name is
		 * deleted, and each later position takes its successor's mapping. Example: with identity
		 * mapping over rows 0..3, removing 1 maps positions 1 and 2 to rows 2 and 3.
		 */
		public void removeNow(final int which)
		{
			final int position = mListMapping.get(which, which);
			
            if (!mRemovedCursorPositions.contains(position))
            {
            	mRemovedCursorPositions.add(position);
            }
            removePlaylist(which);
            final int nextCursorPos = getCount();
            for (int i = which; i < nextCursorPos; i++)
            {
                mListMapping.put(i, mListMapping.get(i + 1, i + 1));
            }
            mListMapping.delete(nextCursorPos);
            cleanMapping();
            notifyDataSetChanged();
		}

	    /**
	     * Rotates the mapping and swaps names step by step so playlistNames follows the visible
	     * order. Example: from 0 to 2 with [A,B,C] gives [B,C,A] and mapping 0→1, 1→2, 2→0. The
	     * new order is then saved.
	     */
	    @Override
	    public void drop(final int from /*position in list*/, final int to)
	    {
	    	Debugger.debugE(TAG, "Swap from "+from+" to "+to);
	    	analytics.Event_Tracking("PLAYLIST", "REORDER", null);
	    	
	    	if (from != to)
	        {
	    		final int cursorFrom = mListMapping.get(from, from);
	            if (from > to)
	            {
	                for (int i = from; i > to; i--)
	                {
	                    mListMapping.put(i, mListMapping.get(i - 1, i - 1));
	                    Collections.swap(playlistNames, i, i-1);
	                }
	            }
	            else
	            {
	                for (int i = from; i < to; i++)
	                {
	                    mListMapping.put(i, mListMapping.get(i + 1, i + 1));
	                    Collections.swap(playlistNames, i, i+1);
	                }
	            }
	            mListMapping.put(to, cursorFrom);
	            globals.savePlaylistNames(getActivity(), playlistNames);
	            cleanMapping();
	            notifyDataSetChanged();
	        }
	    }
	    
	    /**
	     * Shadows the fragment method of the same name; Yes calls removeNow, which updates the
	     * mapping instead of rebuilding the cursor.
	     */
	    public void showRemovePlaylistDialog(String pTitle,String pMsg, final int index, boolean isCancelable) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setInverseBackgroundForced(true);
			builder.setCancelable(isCancelable);
			builder.setTitle(pTitle);
			builder.setMessage(pMsg);
			builder.setIcon(R.drawable.ic_launcher);
			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which)
				{
					removeNow(index);
				}
			});
			builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which)
				{
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
	
	/**
	 * Removes by index and saves the names, but does not rebuild the cursor; callers do that
	 * through loadPlaylist or the adapter mapping.
	 */
	public void removePlaylist(int atIndex)
	{
		Debugger.debugE(TAG, "remove from index :"+atIndex);
		analytics.Event_Tracking("PLAYLIST", "REMOVE_PLAYLIST", null);
		// The name must be read before it is removed, because the entry is found by name.
		removePlaylistEntry(playlistNames.get(atIndex));
		playlistNames.remove(atIndex);
		globals.savePlaylistNames(getActivity(), playlistNames);
		updateView();
		dragAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Removes only the first case-insensitive match and saves right away; returns false when no
	 * entry matches.
	 */
	public boolean removePlaylistEntry(String pl_name)
	{	
		boolean isDeleted = false;
		int count = playlistEntry.size();
		for(int i = 0; i< count; i++)
		{
			if(playlistEntry.get(i).first.equalsIgnoreCase(pl_name))
			{
				playlistEntry.remove(i);
				globals.savePlaylistEntry(getActivity(), playlistEntry);
				isDeleted = true;
				break;
			}
		}
		
		return isDeleted;
	}
	
	public int getEntryIndex(String pl_name)
	{
		// -99 signals that no entry has this name; getVidoeCount then reports 0.
		int index = -99;
		
		int count = playlistEntry.size();
		for(int i = 0; i< count; i++)
		{
			if(playlistEntry.get(i).first.equalsIgnoreCase(pl_name))
			{
				index = i;
				break;
			}
		}
		
		return index;
	}
	
	public int getVidoeCount(String pl_name)
	{
		int count = 0;
		
		int index = getEntryIndex(pl_name);
		if(index != -99)
		{
			count = playlistEntry.get(index).second.size();
		}
		
		return count;
	}
	
}
