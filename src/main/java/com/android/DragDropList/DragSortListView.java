/*
 * Lets layouts name the library's drag-sort list under this package, passing the inflation
 * arguments straight to it.
 */
package com.android.DragDropList;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The playlists' reorderable list. The drag-sort-listview library does the dragging, dropping
 * and removing; it hands drop and remove to an adapter that listens for them (see
 * SimpleDragSortCursorAdapter). Its layout attributes (drag_handle_id, click_remove_id,
 * remove_enabled, remove_mode...) come from the library.
 */
public class DragSortListView extends com.mobeta.android.dslv.DragSortListView {

	/**
	 * Only the XML-inflation constructor exists, so the list is meant to be declared in a layout.
	 */
	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
