/*
 * An adapter that lets a drag-sort list show a cursor's rows in a different order, or with some
 * rows left out, without touching the cursor. Every position-based lookup first turns the list
 * position into a cursor position through mListMapping. The row count is then cut by the number of
 * removed rows. Subclasses edit both collections in their drop and remove callbacks. Swapping the
 * cursor throws both away.
 */
package com.android.DragDropList;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ResourceCursorAdapter;

import java.util.ArrayList;

/**
 * Cursor adapter of a DragSortListView. Rows are inflated from the given layout and bound by the
 * subclass. The list's order can differ from the cursor's: mListMapping maps a list position to
 * the cursor position it shows (a missing key means the same position) and
 * mRemovedCursorPositions holds the cursor rows no longer shown. Subclasses change both in their
 * drop and remove, which the list calls. A new cursor starts a fresh mapping.
 */
public abstract class SimpleDragSortCursorAdapter extends ResourceCursorAdapter implements
		DragSortListView.DropListener, DragSortListView.RemoveListener {

	/**
	 * Sparse map from list position to cursor position; only moved positions need an entry.
	 */
	protected SparseIntArray mListMapping = new SparseIntArray();
	/**
	 * Cursor positions hidden from the list; only its size is read here, to shrink getCount.
	 */
	protected ArrayList<Integer> mRemovedCursorPositions = new ArrayList<Integer>();

	public SimpleDragSortCursorAdapter(Context context, int layout, Cursor c, int flags) {
		super(context, layout, c, flags);
	}

	@Override
	public Cursor swapCursor(Cursor newCursor) {
		// Cleared before the swap because positions from the old cursor would place or hide the
		// wrong rows of the new one.
		mListMapping.clear();
		mRemovedCursorPositions.clear();
		return super.swapCursor(newCursor);
	}

	/**
	 * Drops the entries that map a position to itself, since a missing key means the same.
	 */
	public void cleanMapping() {
		// Walks backwards because removeAt shifts the later entries down, which a forward loop
		// would skip.
		for (int i = mListMapping.size() - 1; i >= 0; i--) {
			if (mListMapping.keyAt(i) == mListMapping.valueAt(i)) {
				mListMapping.removeAt(i);
			}
		}
	}

	private int getCursorPosition(int position) {
		// The default of position itself makes an unmapped row show the cursor row at the same
		// index.
		return mListMapping.get(position, position);
	}

	@Override
	public int getCount() {
		// With a 10-row cursor and 2 removed positions, the list shows 8 rows.
		return super.getCount() - mRemovedCursorPositions.size();
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(getCursorPosition(position));
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(getCursorPosition(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The super adapter moves the cursor to the mapped position before binding, so the row
		// view shows the moved row.
		return super.getView(getCursorPosition(position), convertView, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return super.getDropDownView(getCursorPosition(position), convertView, parent);
	}
}
