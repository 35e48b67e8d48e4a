/*
 * Shows the featured screen by loading categories, featured sections and app settings from the
 * server, filling a table of horizontal video rows through FeaturedDataLoader, and placing banner
 * and native ads around them. Data moves from getCategory to onGetCategorySucceed, then
 * GetFeaturedItem, onGetFeatureRequestComplete and setFeaturedAdapter, which then asks for native
 * ads; a featured list already held by FeaturedListManager skips the fetch. The banner is created
 * in onResume but placed only once every section has items, so showAds is tried both when the ad
 * arrives and when loading ends. The app setting "android_native_ads" picks the native ad source:
 * "1" InMobi, "2" StartApp, "0" none.
 */
package com.bratara.featured;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;

import com.android.AdsMediation.AdsMediation;
import com.android.AdsMediation.AdsMediationListener;
import com.android.AdsMediation.AdsMediationMethod;
import com.android.GoogleAnalytics.Analytics;
import com.android.Utility.Classes.DialogMaker;
import com.android.nativeAds.NativeAdController;
import com.android.nativeAds.NativeAdItem;
import com.android.nativeAds.NativeAdsListener;
import com.android.startapp.nativeAds.NativeStartappAdController;
import com.android.startapp.nativeAds.NativeStartappAdsListener;
import com.google.android.gms.ads.AdView;
import com.quanetor.showz.R;
import com.bratara.apis.GetCategory;
import com.bratara.apis.GetFeaturedItem;
import com.bratara.desivideos.MainActivity;
import com.bratara.extractor.Extractor;
import com.bratara.http.ConnectionDetector;
import com.bratara.http.Parser;
import com.bratara.utility.Debugger;
import com.bratara.utility.Globals;
import com.bratara.videoplayer.VideolistManager;
import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMNative;
import com.startapp.android.publish.nativead.NativeAdDetails;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeaturedFragment extends Fragment implements
        GetCategory.GetCategoryListeners, GetFeaturedItem.GetFeaturedItemListeners,
        Extractor.onExtractorListener, FeaturedDataLoader.onVideoSelectListener,
        AdsMediationListener, NativeAdsListener, NativeStartappAdsListener {

    /**
     * Banner mediation object, created in AdsActionOnResume, destroyed and set to null when ads
     * are switched off, and destroyed again in onDestroy.
     */
    AdsMediation ads;
    /**
     * Placement helper built the first time showAds places the banner, then reused by
     * AdsActionOnResume to put the banner back after a resume.
     */
    AdsMediationMethod mAds;
    /**
     * True until the banner is placed; showAds places only while it is true, and AdsActionOnResume
     * re-places only once it is false. It goes back to true whenever a new AdsMediation is made.
     */
    boolean isFirstAds = true;
    /**
     * Set when a banner arrives, so onExtractorPrepare can place a banner that loaded before the
     * featured data did.
     */
    boolean isAdAlreadyReceived = false;
    Analytics analytics;
    String TAG;
    Globals globals;
    View view;

    private FeaturedDataLoader fLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = this.getClass().getName();
        // The application object is cast to Globals, which holds the settings, category list and
        // no-ads flag read throughout this class.
        globals = (Globals) getActivity().getApplicationContext();
        // Kept as fields so the native ad controllers built later in NativeAdsActionOnResume
        // report back to this fragment.
        nativeInMobiAdsListener = this;
        nativeStartappAdsListener = this;
        setHasOptionsMenu(true);
        StartAnalytics(getActivity());
    }

    public void StartAnalytics(Context context) {
        analytics = new Analytics(context);
        analytics.Screen_Measurement("FEATURED");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Debugger.debugE(TAG, "FeaturedFragment onCreateView called.");

        view = inflater.inflate(R.layout.featured_fragment, container, false);

        ((MainActivity) getActivity()).actionbar.setTitle("Featured");
        globals.hideKeyboard(getActivity());

        featured_scrollView = (ScrollView) view.findViewById(R.id.featured_scrollView);
        FeaturedTableView = (TableLayout) view.findViewById(R.id.amazingListView);

        // A featured list left in the FeaturedListManager singleton by an earlier view is shown at
        // once; only an empty list starts a server fetch.
        if (!FeaturedListManager.getListManager().getFeaturedList().isEmpty()) {
            setFeaturedAdapter();
        } else {
            getCategory();
        }

        contentLayout = (LinearLayout) view.findViewById(R.id.contentLayout);
        ad_dummyLayout = (LinearLayout) view.findViewById(R.id.adLayout);
        admoblayout = (LinearLayout) view.findViewById(R.id.admoblayout);

        return view;
    }


    //********************************* NATIVE ADS ***********************************/

    NativeAdController nativeInMobiAdController;
    NativeAdsListener nativeInMobiAdsListener;
    NativeStartappAdController nativeStartappAdController;
    NativeStartappAdsListener nativeStartappAdsListener;
    LinearLayout ad_dummyLayout;
    LinearLayout contentLayout;
    LinearLayout admoblayout;

    @Override
    public void onNativeRequestFailed(IMErrorCode errorCode) {

    }

    /**
     * Parses the InMobi content into display fields and drops the ad if that fails. The VideoItem
     * keeps both the raw ad, needed later to attach it to a row and to handle its click, and the
     * parsed fields, and goes to the adapter of row 0 only.
     */
    @Override
    public void onNativeRequestSucceeded(IMNative nativeAd) {
        if (nativeAd != null) {
            NativeAdItem adItem = Parser.parseInMobiNativeAd(nativeAd.getContent());
            if (adItem != null) {
                VideoItem videoItem = new VideoItem();
                videoItem.setInMobiNativeAd(nativeAd);
                videoItem.setNativeAdItem(adItem);
                fLoader.getView(0).horListAdapter.displayInMobiAds(videoItem);
            }
        }
    }


    @Override
    public void onStartAppNativeRequestFailed(String errorMessage) {

    }

    /**
     * Each StartApp ad that parses becomes a VideoItem; ads that fail to parse are skipped. The
     * list is saved in FeaturedListManager so a later NativeAdsActionOnResume can reuse it instead
     * of requesting again, then it is placed into the rows.
     */
    @Override
    public void onStartAppNativeRequestSucceeded(int startIndexOfVideolist, ArrayList<NativeAdDetails> nativeAd) {
        if (nativeAd != null && !nativeAd.isEmpty()) {
            NativeAdItem adItem = null;
            ArrayList<VideoItem> StartappAdList = new ArrayList<VideoItem>();

            for (NativeAdDetails nativeDetail : nativeAd) {
                adItem = Parser.parseStartAppNativeAd(nativeDetail);
                if (adItem != null) {
                    VideoItem videoItem = new VideoItem();
                    videoItem.setStartAppNativeAd(nativeDetail);
                    videoItem.setNativeAdItem(adItem);
                    StartappAdList.add(videoItem);
                }
            }

            FeaturedListManager.getListManager().setAdsList(StartappAdList);
            FeaturedListManager.getListManager().prepareStartAppAdsToDisplay(fLoader);
        }
    }


    //************************* BANNER ADS *********************************************//

    @Override
    public void onDismissScreen(Activity _activity, AdView ad) {

    }

    @Override
    public void onFailedToReceiveAd(Activity _activity, AdView ad, int error) {

    }

    @Override
    public void onLeaveApplication(Activity _activity, AdView ad) {

    }

    @Override
    public void onPresentScreen(Activity _activity, AdView ad) {

    }

    @Override
    public void onReceiveAd(Activity _activity, AdView ad) {
        isAdAlreadyReceived = true;
        showAds();
    }


    /**
     * A section with zero items means loading is not finished, so no banner yet. With three
     * sections where the second is empty, the loop stops at index 1 and nothing is placed; with no
     * sections at all the loop never runs and the list counts as fully loaded.
     */
    private void showAds() {
        boolean isAllFeaturedLoaded = true;
        int count = FeaturedListManager.getListManager().getFeaturedList().size();
        for (int i = 0; i < count; i++) {
            if (FeaturedListManager.getListManager().getFeaturedList().get(i).featuredItemList.size() == 0) {
                isAllFeaturedLoaded = false;
                break;
            }
        }

        // Places the banner at most once per AdsMediation, since isFirstAds is cleared right after
        // and only set again when a new AdsMediation is created.
        if (isFirstAds && isAllFeaturedLoaded && !globals.isNoAds()) {
            mAds = new AdsMediationMethod(ad_dummyLayout, contentLayout, admoblayout, isFirstAds, ads, getActivity(), true);
            mAds.CreateSpaceForAd();
            mAds.ShowAd();
            isFirstAds = false;
        }
    }


    /**
     * Three cases: ads switched off hides both ad layouts and destroys the banner; no banner yet
     * and online creates one and resets both flags; a banner already placed is resumed and moved
     * back into place.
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
                isAdAlreadyReceived = false;
            } else {
                if (!isFirstAds) {
                    if (ads != null) {
                        ads.resumeAd();
                    }

                    // A view can have only one parent, so the ad view is detached from its old
                    // parent before onResumeAd adds it again. If it has no parent, the cast null
                    // throws, and that is only logged.
                    admoblayout.removeAllViews();
                    try {
                        ((ViewGroup) ads._adView.getParent()).removeAllViews();
                    } catch (Exception e) {
                        Debugger.debugE(TAG, "Exception while performing : ((ViewGroup)this.ads._adView.getParent()).removeAllViews()");
                    }

                    mAds.onResumeAd(ad_dummyLayout, contentLayout, admoblayout, isFirstAds, ads, getActivity(), true);
                }
            }
        }
    }


    /**
     * Runs only when the setting is not "0" and the first section has at least one item, since the
     * InMobi ad is put into row 0. Any other setting value besides "1" and "2" requests nothing.
     */
    public void NativeAdsActionOnResume() {
        if (!globals.getAppSettings().get("android_native_ads").equalsIgnoreCase("0")) {
            if (FeaturedListManager.getListManager().getFeaturedList().size() > 0 && FeaturedListManager.getListManager().getFeaturedList().get(0).featuredItemList.size() > 0) {
                if (ConnectionDetector.isConnectingToInternet(getActivity())) {

                    if (globals.getAppSettings().get("android_native_ads").equalsIgnoreCase("1")) {
                        //InMobi Native Ads
                        Debugger.debugE(TAG, "MM_INMOBI_NATIVE_ADS");
                        // The InMobi controller is built once and reused; each call asks it for a
                        // new ad.
                        if (nativeInMobiAdController == null) {
                            nativeInMobiAdController = new NativeAdController(getActivity(), nativeInMobiAdsListener, TAG);
                        }
                        nativeInMobiAdController.requestAd();
                    } else if (globals.getAppSettings().get("android_native_ads").equalsIgnoreCase("2")) {
                        //StartApp Native Ads
                        Debugger.debugE(TAG, "MM_STARTAPP_NATIVE_ADS");
                        if (nativeStartappAdController == null) {
                            nativeStartappAdController = new NativeStartappAdController(getActivity(), nativeStartappAdsListener, TAG);
                        }

                        // StartApp ads saved by an earlier callback are shown again without a
                        // network request; a request is made only when none are saved. The request
                        // asks for ten ads.
                        if (FeaturedListManager.getListManager().getAdsList() != null && !FeaturedListManager.getListManager().getAdsList().isEmpty()) {
                            Debugger.debugE(TAG, "use saved ads to display");
                            FeaturedListManager.getListManager().prepareStartAppAdsToDisplay(fLoader);
                        } else {
                            nativeStartappAdController.requestAd(10, -99);
                        }
                    }


                }
            }
        }
    }


    //*****************************************************************************************************//

    @Override
    public void onDestroy() {
        // Releases the banner, detaches and drops the InMobi controller, and stops the loader's
        // image thread and clears its cache before the fragment is torn down.
        if (ads != null)
            ads.destroyAd();

        if (nativeInMobiAdController != null) {
            nativeInMobiAdController.detachAdFromView();
            nativeInMobiAdController = null;
        }

        if (fLoader != null) {
            Debugger.debugE(TAG, "stopThread and clearCache opt performed.");
            fLoader.imageLoader.stopThread();
            fLoader.imageLoader.clearCache();
        }

        super.onDestroy();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pauses the banner while the fragment is not visible; AdsActionOnResume resumes it.
        if (ads != null) {
            ads.pauseAd();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Debugger.debugI(TAG, "on resume called");
        // Runs on every resume, including the first, which is where the banner is first created.
        AdsActionOnResume();


    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.featued_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bReturn = false;

        switch (item.getItemId()) {

            // Refresh runs the full fetch again, replacing the categories, sections and app
            // settings.
            case R.id.action_refresh_featured:
                analytics.Event_Tracking("FEATURED", "REFRESH_BUTTON", null);
                getCategory();
                bReturn = true;
                break;
            default:
                bReturn = super.onOptionsItemSelected(item);
                break;
        }

        return bReturn;
    }


    //<editor-fold defaultstate="collapsed" desc=" Get Featured delegation ">


    public void getCategory() {
        // ServerName is joined to the category-list template filled with the language ID,
        // application version and package name, in that order.
        String URL = getResources().getString(R.string.ServerName) + String.format(getResources().getString(R.string.URL_CategoryList),
                globals.getLanguageID(), globals.getApplicationVersion(), globals.getApplicationPackageName());
        // Offline, no request is made and no callback follows.
        if (ConnectionDetector.internetCheck(getActivity())) {
            GetCategory task = new GetCategory(getActivity(), this);
            task.execute(URL);
        }
    }


    @Override
    public void onGetCategorySucceed(JSONArray jCategory, JSONArray jFeatured, JSONObject jAppSetting) throws JSONException {

        // App settings are stored before the featured items load, because the native ad code later
        // reads "android_native_ads" from them.
        globals.setCategoryList(Parser.getCategoryList(jCategory));
        FeaturedListManager.getListManager().setFeaturedList(Parser.getFeaturedList(jFeatured));
        globals.setAppSettings(Parser.getAppSettings(jAppSetting));

        // The new featured list replaces the rows that held the old ads, so the InMobi ad is
        // detached and the manager's saved ads are reset.
        if (nativeInMobiAdController != null) {
            nativeInMobiAdController.detachAdFromView();
        }
        FeaturedListManager.getListManager().resetADs();

        // Starts loading featured items from section index 0; the result comes back through
        // onGetFeatureRequestComplete.
        new GetFeaturedItem(getActivity(), this, 0);
    }

    /**
     * Sends a local "App-Ready" broadcast, which reaches receivers in this app's process only.
     */
    public void sendAppReadyBroadcast() {
        Debugger.debugE(TAG, "sender Broadcasting message AppReady");
        Intent intent = new Intent("App-Ready");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * Shows the server's "info" text in a dialog; if that key is missing, getString throws
     * JSONException, which goes back to the caller.
     */
    @Override
    public void onGetCategoryFaild(JSONObject error) throws JSONException {

        HashMap<DialogMaker.DialogKeys, String> options = new HashMap<DialogMaker.DialogKeys, String>();
        options.put(DialogMaker.DialogKeys.btnPositive, "OK");
        options.put(DialogMaker.DialogKeys.sMessage, error.getString("info"));
        options.put(DialogMaker.DialogKeys.sTitle, "Ooops");
        options.put(DialogMaker.DialogKeys.isCancelable, "true");
        new DialogMaker(getActivity(), options, DialogMaker.DialogType.NEUTRAL);

    }


    /**
     * Success or failure, onExtractorPrepare runs afterwards, so "App-Ready" is sent even when no
     * featured items were found.
     */
    @Override
    public void onGetFeatureRequestComplete(boolean isSuccess) {

        if (isSuccess) {
            setFeaturedAdapter();
        } else {
            HashMap<DialogMaker.DialogKeys, String> options = new HashMap<DialogMaker.DialogKeys, String>();
            options.put(DialogMaker.DialogKeys.btnPositive, "OK");
            options.put(DialogMaker.DialogKeys.sMessage, "Sorry, no any featured found.");
            options.put(DialogMaker.DialogKeys.sTitle, "Ooops");
            options.put(DialogMaker.DialogKeys.isCancelable, "true");
            new DialogMaker(getActivity(), options, DialogMaker.DialogType.NEUTRAL);
        }

        onExtractorPrepare();
    }


    //</editor-fold>

    private ScrollView featured_scrollView;
    public TableLayout FeaturedTableView;

    /**
     * A new loader is built on each call, so a refresh rebuilds every row. The scroll to the top
     * is posted to the view's message queue so it runs after the current layout work. Native ads
     * are requested only after the data is in the rows.
     */
    public void setFeaturedAdapter() {
        fLoader = new FeaturedDataLoader(FeaturedTableView, getActivity(), this);
        featured_scrollView.post(new Runnable() {

            @Override
            public void run() {
                featured_scrollView.scrollTo(0, featured_scrollView.getTop());
            }
        });

        fLoader.updateDataSet(FeaturedListManager.getListManager().getFeaturedList());

        NativeAdsActionOnResume();
    }


    /**
     * showAds builds and changes views, so it runs on the UI thread; it is tried here only if the
     * banner has already arrived.
     */
    public void onExtractorPrepare() {
        sendAppReadyBroadcast();

        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (isAdAlreadyReceived) {
                    showAds();
                }
            }
        });
    }



    //Extractor Needed OverRide


    @Override
    public void onGetGdataURLData(String Response) {

    }

    @Override
    public void onGetLBD(String Response) {

    }


    //VideoListener ---------------


    @Override
    public void onVideoSelect(int fIndex, int vIndex, VideoItem video) {
        // An item with a parsed NativeAdItem is an ad row, and its click goes to the controller
        // for the configured source. Any other item is logged and played.
        NativeAdItem adItem = video.getNativeAdItem();
        if (adItem != null) {
            if (globals.getAppSettings().get("android_native_ads").equalsIgnoreCase("1")) {
                //InMobi Native Ads
                if (nativeInMobiAdController != null) {
                    nativeInMobiAdController.onAdClick(video.getInMobiNativeAd(), adItem);
                }
            } else if (globals.getAppSettings().get("android_native_ads").equalsIgnoreCase("2")) {
                //StartApp Native Ads
                if (nativeStartappAdController != null) {
                    nativeStartappAdController.onAdClick(video.getStartAppNativeAd());
                }
            }
        } else {
            // The event label joins title, " > ", the watch URL prefix and the video ID, for
            // example "Song > " + prefix + "abc123".
            analytics.Event_Tracking("FEATURED", "SELECT_VIDEO", video.getVideoMap().get("video_title") + " > " + getString(R.string.URL_YOUTUBE_WATCH) + video.getVideoMap().get("youtube_id"));

            // Offline, the selection is logged but nothing plays.
            if (ConnectionDetector.internetCheck(getActivity())) {
                VideolistManager.getVideoManager(getActivity()).saveVideoListDetail(-1, null, VideolistManager.VideoListType.OTHERS);
                // The section's int flag is turned into a boolean for the player with is_youtube
                // == 1. The player gets the selected video plus the whole item list of its
                // section, and false as the last flag.
                VideolistManager.getVideoManager(getActivity()).initVideoPlayer(getActivity(), video, FeaturedListManager.getListManager().getFeaturedList().get(fIndex).featuredItemList, FeaturedListManager.getListManager().getFeaturedList().get(fIndex).is_youtube == 1, false);
            }
        }
    }

    @Override
    public void onPlayAllSelect(int fIndex) {
        // Unlike onVideoSelect, this does not check the connection first.
        analytics.Event_Tracking("FEATURED", "PLAY_ALL", FeaturedListManager.getListManager().getFeaturedList().get(fIndex).featured_Name);

        VideolistManager.getVideoManager(getActivity()).saveVideoListDetail(-1, null, VideolistManager.VideoListType.OTHERS);
        // Starts from position 0 of the section's list and passes true as the last flag, where
        // onVideoSelect passes false.
        VideolistManager.getVideoManager(getActivity()).initVideoPlayer(getActivity(), 0, FeaturedListManager.getListManager().getFeaturedList().get(fIndex).featuredItemList, FeaturedListManager.getListManager().getFeaturedList().get(fIndex).is_youtube == 1, true);
    }

}
