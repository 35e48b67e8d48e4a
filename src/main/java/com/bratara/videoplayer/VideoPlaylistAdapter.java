/*
 * Fills a one-line list adapter when it is built: the fixed first row, then the names from
 * Globals, so a playlist's index in that list is its row minus one.
 */
package com.bratara.videoplayer;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.bratara.utility.Globals;

/**
 * Rows of the player's "Add to Playlist" dialog: row 0 creates a new playlist, then one row per
 * saved playlist name, in saved order.
 */
public class VideoPlaylistAdapter extends ArrayAdapter<String> {

	public VideoPlaylistAdapter(Context context) {
		super(context, android.R.layout.simple_list_item_1);
		add("Create New Playlist");
		addAll(((Globals) context.getApplicationContext()).getPlaylistNames(context));
	}
}
