/*
 * Grid adapter that turns a list of VideoItem entries into video cells, fills native ad entries
 * into the same cell layout, and appends one load-more cell when isMoreDataToLoad is set. getCount
 * and getView share that flag: the extra position past the end of the list is drawn as the
 * load-more cell and is never read from the list. Callers replace the list or toggle the flag
 * through doRefresh, which redraws the grid.
 */
package com.bratara.videolist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.Utility.Classes.ImageLoader;
import com.android.nativeAds.NativeAdItem;
import com.quanetor.showz.R;
import com.bratara.featured.VideoItem;
import com.bratara.utility.Globals;
import com.inmobi.monetization.IMNative;
import com.startapp.android.publish.nativead.NativeAdDetails;

import java.util.ArrayList;

public class VideoGridAdaptor extends BaseAdapter {

	Context context;
	ArrayList<VideoItem> data;
	private LayoutInflater inflater = null;
	String TAG;
	Globals globals;
	public ImageLoader imageLoader;
	/**
	 * When true, getCount reports one more row than the list holds.
	 */
	boolean isMoreDataToLoad;

	public VideoGridAdaptor(Context context) {

		this.context = context;
		TAG = getClass().getName();
		data = new ArrayList<VideoItem>();
		globals = ((Globals) context.getApplicationContext());
		imageLoader = new ImageLoader(context.getApplicationContext());
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void doRefresh(boolean isMoreDataToLoad) {
		this.isMoreDataToLoad = isMoreDataToLoad;
		notifyDataSetChanged();
	}

	/**
	 * Keeps the caller's list reference, so later changes to that list show up on the next redraw.
	 */
	public void doRefresh(ArrayList<VideoItem> data, boolean isMoreDataToLoad) {
		this.data = data;
		this.isMoreDataToLoad = isMoreDataToLoad;
		notifyDataSetChanged();
	}

	public ArrayList<VideoItem> getCurrentDataSet() {
		return this.data;
	}

	/**
	 * Unlike doRefresh, this does not call notifyDataSetChanged, so the grid keeps showing the old
	 * rows until something triggers a redraw.
	 */
	public void setCurrentDataSet(ArrayList<VideoItem> data) {
		this.data = data;

	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		if (convertView == null) {

			vi = inflater.inflate(R.layout.video_item_cell, null);
			holder = new ViewHolder();
			holder.title = (TextView) vi.findViewById(R.id.tv_video_title);
			holder.duration = (TextView) vi.findViewById(R.id.tv_duration);
			holder.views = (TextView) vi.findViewById(R.id.tv_views);
			holder.date = (TextView) vi.findViewById(R.id.tv_date);
			holder.image = (ImageView) vi.findViewById(R.id.ll_video_thumb);
			holder.img_youtube = (ImageView) vi.findViewById(R.id.img_youtube);
			holder.newIndicator = (LinearLayout) vi.findViewById(R.id.newIndicator);
			holder.LoadMoreLayout = (LinearLayout) vi.findViewById(R.id.LoadMoreLayout);
			holder.VideoLayout = (LinearLayout) vi.findViewById(R.id.VideoLayout);
			vi.setTag(holder);
		} else
			holder = (ViewHolder) vi.getTag();
		// Checked before getItem because the load-more position equals data.size() and has no
		// item: with 20 videos and more to load, getCount is 21 and position 20 takes this branch.
		if (position == getCount() - 1 && isMoreDataToLoad) {
			// Both layouts' visibility is set in every branch because a recycled view keeps
			// whatever the previous position left.
			holder.LoadMoreLayout.setVisibility(View.VISIBLE);
			holder.VideoLayout.setVisibility(View.GONE);
		} else {
			VideoItem vItem = getItem(position);
			NativeAdItem nativeAdItem = vItem.getNativeAdItem();
			if (nativeAdItem != null) {
				// The app setting picks the ad network: "1" attaches the InMobi native ad to this
				// cell and "2" sends a StartApp impression. Any other value falls through, and the
				// item is drawn as a normal video.
				if (globals.getAppSettings().get("android_native_ads").equalsIgnoreCase("1")) {
					IMNative nativeAd = vItem.getInMobiNativeAd();
					nativeAd.attachToView((ViewGroup) vi);
					showAd(position, holder, nativeAdItem);
					return vi;
				} else if (globals.getAppSettings().get("android_native_ads").equalsIgnoreCase("2")) {

					// isDisplayed is stored on the item, so the impression is sent once per item
					// even though getView runs again on every scroll.
					if (!vItem.isDisplayed()) {
						NativeAdDetails startAppAd = vItem.getStartAppNativeAd();
						startAppAd.sendImpression(context);
						vItem.setDisplayed(true);
					}
					showAd(position, holder, nativeAdItem);
					return vi;
				}
			}
			// Regular video cell, also used when no known native ad network is configured
			holder.LoadMoreLayout.setVisibility(View.GONE);
			holder.VideoLayout.setVisibility(View.VISIBLE);

			// All fields come from the item's video map, looked up by key; the thumbnail URL is
			// also set as the image tag before loading.
			holder.newIndicator.setVisibility(VideoUtility.isNewlyPublished(vItem.getVideoMap().get("uploaded")) ? View.VISIBLE : View.GONE );
			holder.title.setText(vItem.getVideoMap().get("video_title"));
			holder.duration.setText("Duration: " + vItem.getVideoMap().get("duration"));
			holder.views.setText(VideoUtility.formateNumberOfViews(vItem.getVideoMap().get("view_count")));
			holder.date.setText(VideoUtility.getFormatedDate(vItem.getVideoMap().get("uploaded")));
			holder.img_youtube.setVisibility(View.VISIBLE);
			holder.image.setTag(vItem.getVideoMap().get("thumb_url"));
			imageLoader.DisplayImage(vItem.getVideoMap().get("thumb_url"), holder.image);
		}
		return vi;
	}

	/**
	 * Reuses the video cell for an ad: the call-to-action text goes in the duration field and the
	 * category in the views field. The date is blanked, and the YouTube badge is hidden but keeps
	 * its space. Does nothing for a null item.
	 */
	public void showAd(final int position, ViewHolder holder, NativeAdItem nativeAdItem) {
		if (nativeAdItem != null) {
			holder.LoadMoreLayout.setVisibility(View.GONE);
			holder.VideoLayout.setVisibility(View.VISIBLE);
			holder.newIndicator.setVisibility(View.GONE);
			holder.title.setText(nativeAdItem.title);
			holder.duration.setText(nativeAdItem.cta);
			holder.views.setText(nativeAdItem.category);
			holder.date.setText("");
			holder.img_youtube.setVisibility(View.INVISIBLE);
			holder.image.setTag(nativeAdItem.iconURL);
			imageLoader.DisplayImage(nativeAdItem.iconURL, holder.image);
		}
	}

	@Override
	public int getCount() {
		// For example, 5 items give a count of 6 with the flag set and 5 without it.
		return isMoreDataToLoad ? (data.size() + 1) : data.size();
	}

	public VideoItem getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes whenever the list changes.
		return position;
	}

	public static class ViewHolder {
		public LinearLayout newIndicator;
		public TextView title, duration, views, date;
		public ImageView image;
		public ImageView img_youtube;
		public LinearLayout LoadMoreLayout;
		public LinearLayout VideoLayout;
	}

}
