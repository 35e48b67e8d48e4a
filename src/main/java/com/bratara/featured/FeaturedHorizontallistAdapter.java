/*
 * Adapter for one horizontal row of featured videos that can mix native ads in among the videos.
 * The owner gives it the row's VideoItems and a shared ImageLoader; ad callbacks call
 * displayInMobiAds or displayStartAppAds, which replace data with a copy that has ads inserted at
 * random positions near the start of each ten-item block. getView draws video rows and ad rows in
 * the same layout and picks the ad path from the "android_native_ads" setting. randomIndex is
 * shared state: -99 means no slot has been chosen, and the single-ad path inserts only while it
 * holds -99.
 */
package com.bratara.featured;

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
import com.bratara.utility.Debugger;
import com.bratara.utility.Globals;
import com.bratara.videolist.VideoUtility;
import com.inmobi.monetization.IMNative;
import com.startapp.android.publish.nativead.NativeAdDetails;

import java.util.ArrayList;
import java.util.Random;

public class FeaturedHorizontallistAdapter extends BaseAdapter {
    ArrayList<VideoItem> data;
    Context context;
    /**
     * Each instance keeps an inflater from its own context.
     */
    private LayoutInflater inflater = null;

    public ImageLoader imageLoader;
    public int resource;
    Globals globals;
    public String TAG;
    /**
     * Last slot chosen for an ad; -99 means none has been chosen yet or the last pick failed.
     */
    public int randomIndex;
    int featuredIndex;

    public FeaturedHorizontallistAdapter(Context c, int resource, ImageLoader imageLoader, ArrayList<VideoItem> arrayList, int featuredIndex) {

        context = c;
        globals = (Globals) context.getApplicationContext();
        TAG = this.getClass().getName();
        this.featuredIndex = featuredIndex;

        data = arrayList;
        this.imageLoader = imageLoader;
        this.resource = resource;

        randomIndex = -99;

        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * Replaces the list as given, without inserting any ads.
     */
    public void doRefreshData(ArrayList<VideoItem> arrayList) {
        data = arrayList;
        notifyDataSetChanged();
    }


    public void displayInMobiAds(VideoItem ad) {
        this.data = PrepareList(ad);
        notifyDataSetChanged();
    }

    public void displayStartAppAds(ArrayList<VideoItem> ad) {
        this.data = PrepareList(ad);
        notifyDataSetChanged();
    }


    /**
     * Ad i is aimed at slots i*10+1 to i*10+7 of the original video count, capped by it. With 20
     * videos and two ads, ad 0 goes in 1–7 and ad 1 in 11–17. With 5 videos, ad 0 goes in 1–3 and
     * ad 1 gets a negative range and is skipped.
     */
    public ArrayList<VideoItem> PrepareList(ArrayList<VideoItem> ads) {
        ArrayList<VideoItem> comboList = new ArrayList<VideoItem>();

        if (data != null && !data.isEmpty()) {
            comboList.addAll(data);

            if (ads != null && !ads.isEmpty()) {
                // The count is taken before any insert, so later ranges do not grow as ads are
                // added, but each insert shifts the items after it.
                int videoCount = comboList.size();
                int AdCount = ads.size();

                for (int i = 0; i < AdCount; i++) {

                    Random r = new Random();
                    int min = i * 10 + 1;
                    int max = min + 7;

                    if (max > videoCount) {
                        // With too few videos the cap is the last video index; for example, 5
                        // videos gives max 4.
                        max = videoCount - 1;
                    }

                    Debugger.debugD(TAG, "MIN : " + min + " MAX : " + max);

                    int range = max - min;

                    try {
                        // nextInt excludes its bound, so the slot falls in min to max-1. A range
                        // of zero or less throws IllegalArgumentException, which turns into -99
                        // and skips that ad; 2 videos gives max 1 and range 0.
                        randomIndex = r.nextInt(range) + min;
                    } catch (Exception e) {
                        randomIndex = -99;
                    }
                    Debugger.debugE(TAG, "AD Random Index Number [" + i + "] : " + randomIndex);

                    // Also skips a slot past the end of the current list and any null entry in the
                    // ad list.
                    if (randomIndex != -99 && randomIndex < comboList.size()) {
                        VideoItem item = ads.get(i);
                        if (item != null) {
                            comboList.add(randomIndex, item);
                        }
                    }
                }
            }

        }

        return comboList;
    }

    /**
     * Places at most one ad while randomIndex is -99; after a slot is chosen, later calls return a
     * plain copy of data, which already holds the ad. With 9 or more videos the slot is in 1–8;
     * with 5 it is in 1–3; with fewer than 3 nextInt throws, the catch leaves -99, and no ad is
     * added.
     */
    public ArrayList<VideoItem> PrepareList(VideoItem ad) {

        ArrayList<VideoItem> comboList = new ArrayList<VideoItem>();
        if (data != null && !data.isEmpty()) {
            comboList.addAll(data);

            int videoCount = data.size();

            if (ad != null && randomIndex == -99) {

                Random r = new Random();
                int min = 1;
                int max = min + 8;

                if (max > videoCount) {
                    max = videoCount - 1;
                }

                Debugger.debugD(TAG, "MIN : " + min + " MAX : " + max);

                int range = max - min;

                try {
                    randomIndex = r.nextInt(range) + min;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Debugger.debugE(TAG, "AD Random Index Number : " + randomIndex);

                if (randomIndex != -99 && randomIndex < comboList.size()) {
                    comboList.add(randomIndex, ad);
                }

            }

        }

        return comboList;
    }


    /**
     * Counts ad rows as well as videos, since ads are stored in data.
     */
    public int getCount() {
        return data.size();
    }

    public VideoItem getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Row views are reused: a fresh view gets its child views looked up once into a ViewHolder
     * stored as its tag, and a reused view takes them back from the tag.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        ViewHolder holder;
        if (convertView == null) {
            vi = inflater.inflate(resource, null);

            holder = new ViewHolder();

            holder.title = (TextView) vi.findViewById(R.id.txt_title);
            holder.duration = (TextView) vi.findViewById(R.id.txt_duration);
            holder.img_youtube = (ImageView) vi.findViewById(R.id.img_youtube);
            holder.image = (ImageView) vi.findViewById(R.id.image);
            holder.newIndicator = (LinearLayout) vi.findViewById(R.id.newIndicator);

            vi.setTag(holder);
        } else
            holder = (ViewHolder) vi.getTag();


        //Native Ad Begin
        VideoItem item = getItem(position);

        NativeAdItem adItem = item.getNativeAdItem();

        // Ad rows return early so none of the video fields below are applied to them. An ad row
        // whose setting is neither "1" nor "2" falls through and is drawn as a video.
        if (adItem != null) {
            if (globals.getAppSettings().get("android_native_ads").equalsIgnoreCase("1")) {
                IMNative ad = item.getInMobiNativeAd();
                // The InMobi ad is bound to the row view it is drawn in.
                ad.attachToView((ViewGroup) vi);

                showAd(position, holder, adItem);
                return vi;

            } else if (globals.getAppSettings().get("android_native_ads").equalsIgnoreCase("2")) {
                // The displayed flag makes each StartApp ad send its impression only once, even
                // when its row is drawn again while scrolling.
                if (!item.isDisplayed()) {

                    NativeAdDetails ad = item.getStartAppNativeAd();
                    ad.sendImpression(context);
                    item.setDisplayed(true);
                }

                showAd(position, holder, adItem);
                return vi;
            }
        }
        //Native Ad End


        holder.newIndicator.setVisibility((VideoUtility.isNewlyPublished(data.get(position).getVideoMap().get("uploaded")) ? View.VISIBLE : View.GONE));
        // Numbers come from the list position, so ad rows also take a number and shift the numbers
        // of the videos after them.
        holder.title.setText((position + 1) + ". " + data.get(position).getVideoMap().get("video_title")
        );
        holder.duration.setText(data.get(position).getVideoMap().get("duration"));
        holder.img_youtube.setVisibility(View.VISIBLE);

        // The ImageView carries the URL of the row it is showing before the image load starts.
        holder.image.setTag(data.get(position).getVideoMap().get("thumb_url"));

        imageLoader.DisplayImage(data.get(position).getVideoMap().get("thumb_url"), holder.image);

        return vi;
    }

    /**
     * Draws an ad in the video layout: the ad title goes in the title, the call to action goes in
     * the duration slot, and the ad icon goes in the thumbnail. The YouTube badge is made
     * INVISIBLE, so it keeps its space, while the new-item marker is made GONE.
     */
    public void showAd(int position, ViewHolder holder, NativeAdItem adItem) {

        if (adItem != null) {
            Debugger.debugE(TAG, "Show Native ad at index : " + position);

            holder.newIndicator.setVisibility(View.GONE);
            holder.title.setText((position + 1) + ". " + adItem.title);
            holder.duration.setText(adItem.cta);
            holder.img_youtube.setVisibility(View.INVISIBLE);

            holder.image.setTag(adItem.iconURL);
            imageLoader.DisplayImage(adItem.iconURL, holder.image);
        }
    }


    /**
     * Caches a row's child views so reused rows skip the lookups by ID.
     */
    public static class ViewHolder {
        public TextView title, duration;
        public LinearLayout newIndicator;
        public ImageView image, img_youtube;
    }
}
