/*
 * Fills a TableLayout with one row per Featured group, each showing the group name, a play-all
 * label and a horizontal list of its videos. updateDataSet replaces the data, empties the table
 * and the holder list, and then loadView inflates every row in data order. As a result, row i,
 * holder i and data index i stay matched. Clicks go to the onVideoSelectListener with the group
 * index, plus the tapped position and item for videos.
 */
package com.bratara.featured;

import android.app.Activity;
import android.content.Context;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.android.Utility.Classes.HorizontalListView;
import com.android.Utility.Classes.ImageLoader;
import com.quanetor.showz.R;

import java.util.ArrayList;

public class FeaturedDataLoader {

	private Activity _activity;

	public String TAG = getClass().getName();

	public ImageLoader imageLoader;

	/**
	 * Static, so every loader shares it, and each constructor replaces it with one taken from its
	 * own activity.
	 */
	private static LayoutInflater inflater = null;

	onVideoSelectListener onVideoListener;

	ArrayList<ViewHolder> viewHolderList;

	public interface onVideoSelectListener {
		public void onVideoSelect(int featuredIndex, int videoIndex,
				VideoItem videoItem);

		public void onPlayAllSelect(int featuredIndex);
	}

	public static class ViewHolder {
		public TextView title;
		public TextView txt_playall;
		public HorizontalListView hListView;
		public FeaturedHorizontallistAdapter horListAdapter;
	}

	/**
	 * Starts empty, so calling loadView before updateDataSet adds no rows.
	 */
	ArrayList<Featured> data;

	TableLayout featuredTableLayout;

	public FeaturedDataLoader(TableLayout tView, Activity a,
			onVideoSelectListener listener) {
		_activity = a;
		this.onVideoListener = listener;
		inflater = (LayoutInflater) _activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// initialize image loader
		imageLoader = new ImageLoader(_activity.getApplicationContext());

		this.data = new ArrayList<Featured>();

		viewHolderList = new ArrayList<FeaturedDataLoader.ViewHolder>();

		featuredTableLayout = tView;

	}

	public void updateDataSet(ArrayList<Featured> fList) {
		this.data = fList;
		featuredTableLayout.removeAllViews();
		viewHolderList.clear();
		loadView();

	}

	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the group's video list, not the Featured object itself; loadView uses it to fill
	 * each row's adapter.
	 */
	public ArrayList<VideoItem> getItem(int position) {
		return data.get(position).featuredItemList;
	}

	public void loadView() {

		for (int i = 0; i < getCount(); i++) {
			// Captured by the click listeners as this row's group index.
			final int featuredIndex = i;

			View vi = inflater.inflate(R.layout.featured_list_row, null);

			final ViewHolder holder = new ViewHolder();

			holder.title = (TextView) vi.findViewById(R.id.header);

			holder.txt_playall = (TextView) vi.findViewById(R.id.txt_playall);

			holder.hListView = (HorizontalListView) vi
					.findViewById(R.id.subListview);

			// The adapter starts with an empty list; doRefreshData then fills it from the group's
			// videos.
			holder.horListAdapter = new FeaturedHorizontallistAdapter(
					_activity, R.layout.featured_cell, imageLoader,
					new ArrayList<VideoItem>(), featuredIndex);

			holder.title.setText(data.get(featuredIndex).featured_Name);

			holder.horListAdapter.doRefreshData(getItem(featuredIndex));
			holder.hListView.invalidate();

			holder.txt_playall.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onVideoListener.onPlayAllSelect(featuredIndex);
				}
			});

			if (holder.hListView.getAdapter() == null) {
				holder.hListView.setAdapter(holder.horListAdapter);
				holder.hListView
						.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// The item is read back from the list's adapter at the tapped
								// position, so it matches what that row displays.
								onVideoListener.onVideoSelect(
										featuredIndex,
										position,
										((FeaturedHorizontallistAdapter) holder.hListView
												.getAdapter())
												.getItem(position));

							}
						});
			}

			featuredTableLayout.addView(vi);

			// Inserting at featuredIndex only acts as an append when updateDataSet has cleared the
			// list first, because then the index equals the current size.
			addView(featuredIndex, holder);
		}
	}

	public void addView(int index, ViewHolder vHolder) {
		viewHolderList.add(index, vHolder);
	}

	/**
	 * Returns null instead of throwing when no holder exists at position, for example before any
	 * data is loaded or past the last row.
	 */
	public ViewHolder getView(int position) {
		ViewHolder vHolder = null;

		try {
			vHolder = viewHolderList.get(position);
		} catch (Exception e) {
		}
		return vHolder;
	}

	public void setHeaderBackground(TextView txtView) {
		BitmapDrawable bgDrawable = (BitmapDrawable) this._activity
				.getResources().getDrawable(R.drawable.sticky_header_bg);
		// Repeats the header image vertically to fill the label's height.
		bgDrawable.setTileModeY(Shader.TileMode.REPEAT);

		// setBackground exists only from API 16 (JELLY_BEAN), so older devices use
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			txtView.setBackgroundDrawable(bgDrawable);
		} else {
			txtView.setBackground(bgDrawable);
		}

	}

}
