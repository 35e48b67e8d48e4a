/*
 * Cursor adapter for search suggestions: each row shows the cursor's "suggestion" column next to
 * an upend button, which passes that text to the caller's onSuggestionUpend listener.
 */
package com.bratara.videolist;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanetor.showz.R;

public class SuggestionCursorAdapter extends CursorAdapter {

	private LayoutInflater mInflater;
	private onSuggestionUpend suggestionUpendListener;

	public SuggestionCursorAdapter(Context context, onSuggestionUpend suggestionUpendListener, Cursor c) {
		// Flags 0 means the adapter neither requeries nor registers a content observer, so the
		// caller must swap in new cursors itself.
		super(context, c, 0);
		mInflater = LayoutInflater.from(context);
		this.suggestionUpendListener = suggestionUpendListener;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		final TextView titleS = ((TextView) view.findViewById(R.id.tv_title));
		LinearLayout btn_upend = ((LinearLayout) view.findViewById(R.id.btn_upend));
		// Throws IllegalArgumentException if the cursor has no "suggestion" column.
		int Title_index = cursor.getColumnIndexOrThrow("suggestion");
		titleS.setText(cursor.getString(Title_index));
		// A new listener is set on every bind because rows are recycled; it reads the TextView at
		// click time, so it sends whatever text the row shows then.
		btn_upend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				suggestionUpendListener.updendSuggestion(titleS.getText().toString());
			}
		});

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		return mInflater.inflate(R.layout.suggestion_layout, parent, false);
	}

	public static interface onSuggestionUpend {
		abstract void updendSuggestion(String str);
	}

	@Override
	public CharSequence convertToString(Cursor cursor) {
		// Supplies the text used when a suggestion row is chosen, taken from the same "suggestion"
		// column.
		int indexColumnSuggestion = cursor.getColumnIndex("suggestion");
		return cursor.getString(indexColumnSuggestion);
	}

}
