/*
 * Shows a video search screen: a search box with live suggestions above a paged grid of results,
 * with banner and native ads mixed in. A submitted query or a clicked suggestion goes through
 * perfromSearch, then loadVideoList and getSearchList, which start an asynchronous
 * GetVideoListItem request. The result returns to onGetVideoListSuccess or onGetVideoListFaild,
 * which update paging state and fill the grid. Scrolling near the end of the grid requests the
 * next page the same way. Paging state, the result list and the ads list are shared through
 * VideoManager.getSearchListManager(), which outlives the view, so a recreated view shows the
 * earlier results again. Native ads come from InMobi or StartApp, chosen by the
 * "android_native_ads" app setting, and are placed into the grid through PrepareList.
 */
package com.bratara.search;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.bratara.apis.GetVideoListItem;
import com.bratara.apis.GetYoutubeSuggestion;
import com.bratara.desivideos.MainActivity;
import com.bratara.featured.VideoItem;
import com.bratara.http.ConnectionDetector;
import com.bratara.http.Parser;
import com.bratara.utility.Constant;
import com.bratara.utility.Debugger;
import com.bratara.utility.Globals;
import com.bratara.videolist.SuggestionCursorAdapter;
import com.bratara.videolist.VideoGridAdaptor;
import com.bratara.videoplayer.VideolistManager;
import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMNative;
import com.startapp.android.publish.nativead.NativeAdDetails;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Registers itself as the listener for every callback it implements: list results, suggestions,
 * suggestion upend, grid clicks, banner mediation and both native ad networks.
 */
public class SearchFragment extends Fragment implements
		GetVideoListItem.GetVideoListItemListeners,
		GetYoutubeSuggestion.GetYoutubeSuggestionsListeners,
		SuggestionCursorAdapter.onSuggestionUpend,
		AdapterView.OnItemClickListener, AdsMediationListener,
		NativeAdsListener, NativeStartappAdsListener {
	Globals globals;
	String TAG;
	VideoGridAdaptor gAdapter = null;
	SuggestionCursorAdapter sAdapter;
	View view;
	GridView videoGrid;
	TextView tv_message;
	/**
	 * First visible grid position at the previous scroll callback, so load-more reacts only to
	 * downward scrolling.
	 */
	private int myLastVisiblePos;
	/**
	 * Set when a next page is scheduled and cleared by both result callbacks, so one request
	 * cannot be stacked on another while it is in flight.
	 */
	private boolean loading = false;
	/**
	 * These listener fields hold this fragment; they are passed from anonymous inner classes,
	 * where `this` would mean the inner object.
	 */
	GetVideoListItem.GetVideoListItemListeners getVideoListListener;
	GetYoutubeSuggestion.GetYoutubeSuggestionsListeners suggestionListener;
	/**
	 * Raw, unencoded terms of the current search; they are copied to the search list manager only
	 * when a page arrives.
	 */
	String search_terms = "";
	SearchView searchView;
	LinearLayout admoblayout, ad_dummyLayout, contentLayout;
	Analytics analytics;
	AdsMediation ads;
	AdsMediationMethod mAds;
	/**
	 * Stays true until the first banner has been laid out; AdsActionOnResume sets it back to true
	 * whenever it creates a new AdsMediation.
	 */
	Boolean isFirstAds = true;
	NativeAdController nativeInMobiAdController;
	NativeAdsListener nativeInMobiAdsListener;
	NativeStartappAdController nativeStartappAdController;
	NativeStartappAdsListener nativeStartappAdsListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		globals = (Globals) getActivity().getApplicationContext();
		TAG = getClass().getName();
		// Only tablets get an options menu; there the SearchView comes from the action bar menu,
		// while phones use the one in the layout.
		if (getResources().getBoolean(R.bool.isTablet)) {
			setHasOptionsMenu(true);
		}
		// The adapters are built here and not in onCreateView, so they survive view recreation;
		// onCreateView therefore clears the kept rows before refilling.
		gAdapter = new VideoGridAdaptor(getActivity());
		sAdapter = new SuggestionCursorAdapter(getActivity(), this, null);
		this.getVideoListListener = this;
		this.suggestionListener = this;
		nativeInMobiAdsListener = this;
		nativeStartappAdsListener = this;
		StartAnalytics(getActivity());
	}

	public void StartAnalytics(Context context) {
		// Initialise analytics
		analytics = new Analytics(context);
		// Send a screen view to analytics.
		analytics.Screen_Measurement("SEARCH");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.search_fragment, container, false);

		((MainActivity) getActivity()).actionbar.setTitle("Search");
		globals.hideKeyboard(getActivity());
		tv_message = (TextView) view.findViewById(R.id.tv_message);
		videoGrid = (GridView) view.findViewById(R.id.videoGrid);
		// Tablet and phone layouts use different column counts, which the load-more check below
		// also depends on.
		videoGrid.setNumColumns(getActivity().getResources().getBoolean(
				R.bool.isTablet) ? Constant.MM_Vide_Cell_Tablet : Constant.MM_Vide_Cell);
		videoGrid.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				int currentFirstVisPos = view.getFirstVisiblePosition();
				// Acts only when the first visible position moved past the last one seen, meaning
				// the user scrolled down.
				if (currentFirstVisPos > myLastVisiblePos) {
					int reminder_cell = 0;
					if (getActivity()
							.getResources()
							.getBoolean(R.bool.isTablet))
						reminder_cell = gAdapter.getCurrentDataSet().size() % Constant.MM_Vide_Cell_Tablet;
					// On tablets the partly filled last row is added as slack. For example, with 3
					// columns, 10 rows give reminder_cell 1, and firstVisibleItem 4 plus 3 visible
					// plus 1 reaches totalItemCount 9 minus 1, so the next page loads.
					if (((firstVisibleItem + visibleItemCount) + reminder_cell) >= (totalItemCount - 1))
						if (!loading)
							if (((VideoManager.getSearchListManager()
									.isLoadMoreRequired()))) {
								// Jumps to the last cell and marks loading before the request is
								// posted 100 ms later on the main thread handler.
								videoGrid.setSelection(totalItemCount - 1);
								loading = true;
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {

											@Override
											public void run() {
												Debugger.debugE(TAG,"::::::::::::::::::::::::::::::::::::::"
																		+ "Load more called"
																		+ ":::::::::::::::::::::::::::::::::::::::::");
												loadVideoList();
											}

										}, 100);

							}
				}
				// Updated on every callback, including upward scrolls, so the comparison is always
				// against the previous callback.
				myLastVisiblePos = currentFirstVisPos;
			}

		});
		videoGrid.setOnItemClickListener(this);
		searchView = ((SearchView) view.findViewById(R.id.searchView_video));

		if (!getResources().getBoolean(R.bool.isTablet)) {
			searchView.setVisibility(View.VISIBLE);
			setSearchbar();
		}
		// Re-shows results kept in the search list manager when the view is recreated, in place of
		// the rows that the kept adapter still holds.
		search_terms = VideoManager.getSearchListManager().getSearchTerms();
		gAdapter.getCurrentDataSet().clear();
		setVideoGridAdaptor(
				VideoManager.getSearchListManager().PrepareList(), VideoManager
						.getSearchListManager().isLoadMoreRequired());
		// The setting lookup is compared directly, so the key is expected to be present. For
		// StartApp only the controller is created here; its first request is made after a page of
		// results arrives.
		if (globals.getAppSettings().get("android_native_ads")
				.equalsIgnoreCase("1")) {// 1 for InMobi native ads
			NativeAdsActionOnResume(0);
		} else {
			if (nativeStartappAdController == null)
				nativeStartappAdController = new NativeStartappAdController(
						getActivity(), nativeStartappAdsListener, TAG);

		}

		contentLayout = (LinearLayout) view.findViewById(R.id.contentLayout);
		ad_dummyLayout = (LinearLayout) view.findViewById(R.id.adLayout);
		admoblayout = (LinearLayout) view.findViewById(R.id.admoblayout);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A grid row is either a native ad, carrying a NativeAdItem, or a video; ad clicks go to
		// the controller of the configured network.
		VideoItem video = gAdapter.getItem(position);
		NativeAdItem nativeAdItem = video.getNativeAdItem();
		if (nativeAdItem != null) {
			if (globals.getAppSettings().get("android_native_ads")
					.equalsIgnoreCase("1")) {// 1 for InMobi native ads
				if (nativeInMobiAdController != null)
					nativeInMobiAdController.onAdClick(
							video.getInMobiNativeAd(), nativeAdItem);

			} else if (globals.getAppSettings().get("android_native_ads")
					.equalsIgnoreCase("2")) {// 2 for startapp native ad type
				if (nativeStartappAdController != null)
					nativeStartappAdController.onAdClick(video
							.getStartAppNativeAd());

			}
		} else {
			// Logs the title followed by the watch URL built from the YouTube id.
			analytics
					.Event_Tracking(
							"SEARCH",
							"SELECT_VIDEO",
							video.getVideoMap().get("video_title")
									+ " > "
									+ getString(R.string.URL_YOUTUBE_WATCH)
									+ video.getVideoMap().get("youtube_id"));
			// Without a connection the tap on a video does nothing. With one, the list detail is
			// saved as OTHERS with -1 and null, and the player opens with the whole search list so
			// it can move between results.
			if (ConnectionDetector.internetCheck(getActivity())) {
				VideolistManager
						.getVideoManager(getActivity())
						.saveVideoListDetail(-1, null,
								VideolistManager.VideoListType.OTHERS);
				VideolistManager.getVideoManager(getActivity())
						.initVideoPlayer(getActivity(), video,
								VideoManager.getSearchListManager().getVideoList(),
								false, false);
			}
		}
	}

	@Override
	public void onNativeRequestFailed(IMErrorCode errorCode) {

	}
	@Override
	public void onNativeRequestSucceeded(IMNative imNative) {
		// The InMobi content is parsed into a NativeAdItem; if parsing yields null, no ad is
		// added.
		if (imNative != null) {

			NativeAdItem nativeAdItem = Parser
					.parseInMobiNativeAd(imNative.getContent());

			if (nativeAdItem != null) {
				VideoItem videoItem = new VideoItem();
				videoItem.setInMobiNativeAd(imNative);
				videoItem.setNativeAdItem(nativeAdItem);
				// resetAds is called before the add, and the ad is placed at index 0 of the grid
				// through PrepareList.
				VideoManager.getSearchListManager() .resetAds();
				VideoManager.getSearchListManager().getAdsList()
						.add(videoItem);
				VideoManager.getSearchListManager().PrepareList(0, gAdapter,
						videoItem);

			}

		}
	}

	@Override
	public void onStartAppNativeRequestFailed(String err_msg) {

	}

	@Override
	public void onStartAppNativeRequestSucceeded(int startIndexOfVideolist,
			ArrayList<NativeAdDetails> nativeAdList) {

		// Each StartApp ad that the Parser converts is wrapped in its own VideoItem; ads that give
		// null are skipped.
		if (nativeAdList != null && !nativeAdList.isEmpty()) {
			ArrayList<VideoItem> StartappAdList = new ArrayList<VideoItem>();
			for (NativeAdDetails nativeAdDetails : nativeAdList) {
				NativeAdItem nativeAdItem = Parser
						.parseStartAppNativeAd(nativeAdDetails);
				if (nativeAdItem != null) {
					VideoItem videoItem = new VideoItem();
					videoItem.setStartAppNativeAd(nativeAdDetails);
					videoItem.setNativeAdItem(nativeAdItem);
					StartappAdList.add(videoItem);
				}
			}
			// Only the first converted StartApp ad is stored and placed, at the index the request
			// was made for; when none converts, nothing is.
			if (!StartappAdList.isEmpty()) {
				VideoManager.getSearchListManager().getAdsList()
						.add(StartappAdList.get(0));
				VideoManager.getSearchListManager().PrepareList(
						startIndexOfVideolist, gAdapter, StartappAdList.get(0));
			}

		}
	}

	@Override
	public void onDismissScreen(Activity activity, AdView ad) {

	}

	@Override
	public void onFailedToReceiveAd(Activity activity, AdView ad, int error) {

	}

	@Override
	public void onLeaveApplication(Activity activity, AdView ad) {

	}

	@Override
	public void onPresentScreen(Activity activity, AdView ad) {

	}

	@Override
	public void onReceiveAd(Activity activity, AdView ad) {
		// Only the first banner received while ads are enabled is laid out, by an
		// AdsMediationMethod that makes room and shows it. Later receipts are ignored until
		// isFirstAds is set to true again.
		if (isFirstAds && !globals.isNoAds()) {
			// CreateSpaceForAd
			mAds = new AdsMediationMethod(ad_dummyLayout, contentLayout,
					admoblayout, isFirstAds, ads, getActivity(), true);
			mAds.CreateSpaceForAd();
			mAds.ShowAd();
			isFirstAds = false;
		}
	}

	public void AdsActionOnResume() {
		// When ads are disabled, both ad layouts are hidden and any banner is destroyed, so a
		// later resume with ads enabled starts from scratch.
		if (globals.isNoAds()) {
			ad_dummyLayout.setVisibility(View.GONE);
			admoblayout.setVisibility(View.GONE);
			if (ads != null) {
				ads.destroyAd();
				ads = null;
			}

		} else if (ads == null
				&& ConnectionDetector
						.isConnectingToInternet(getActivity())) {
			ads = new AdsMediation(getActivity(), this, this.getClass()
					.getSimpleName());
			ads.createAd();
			isFirstAds = true;
		} else if (!isFirstAds) {
			if (ads != null)
				ads.resumeAd();
			admoblayout.removeAllViews();
			try {
				((ViewGroup) ads._adView.getParent()).removeAllViews();
			} catch (Exception e) {
				Debugger.debugE(TAG,
						"Exception while performing : ((ViewGroup)this.ads._adView.getParent()).removeAllViews()");
			}
			mAds.onResumeAd(ad_dummyLayout, contentLayout, admoblayout,
					isFirstAds, ads, getActivity(), true);
		}
	}

	/**
	 * The three empty branches are guards: the setting "0", an absent or empty result list, or no
	 * connection all mean no request is made.
	 */
	public void NativeAdsActionOnResume(int startIndex) {
		if (globals.getAppSettings().get("android_native_ads")
				.equalsIgnoreCase("0")) {// 0 for no ad
		} else if (VideoManager.getSearchListManager().getVideoList() == null
				|| VideoManager.getSearchListManager().getVideoList().isEmpty()) {

		} else if (!ConnectionDetector
				.isConnectingToInternet(getActivity())) {

		} else {
			if (globals.getAppSettings().get("android_native_ads")
					.equalsIgnoreCase("1")) {// 1 for InMobi native ads
				Debugger.debugE(TAG, "MM_INMOBI_NATIVE_ADS");
				if (nativeInMobiAdController == null)
					nativeInMobiAdController = new NativeAdController(
							getActivity(), nativeInMobiAdsListener, TAG);
				// InMobi is asked only when no native ad is held, so the search holds at most what
				// one request returns.
				if (VideoManager.getSearchListManager().getAdsList() == null
						|| VideoManager.getSearchListManager().getAdsList()
								.isEmpty())
					nativeInMobiAdController.requestAd();
			} else if (globals.getAppSettings().get("android_native_ads")
					.equalsIgnoreCase("2")) {// 2 for startapp native ad type
				Debugger.debugE(TAG, "MM_STARTAPP_NATIVE_ADS");
				if (nativeStartappAdController == null)
					nativeStartappAdController = new NativeStartappAdController(
							getActivity(), nativeStartappAdsListener, TAG);
				// StartApp receives one request per full page. For example, with a page range of
				// 10, 30 videos and 2 ads give 30 / 10 = 3 > 2, so one more ad is requested, while
				// 29 videos give 2 and none. startIndex returns in the callback as the insert
				// position.
				if (VideoManager.getSearchListManager().getAdsList() == null
						|| VideoManager.getSearchListManager().getAdsList()
								.isEmpty()) {
					Debugger.debugE(TAG,
							"Request for first Startapp native ad");
					nativeStartappAdController.requestAd(1, startIndex);
				} else if ((VideoManager.getSearchListManager().getVideoList()
						.size() / Constant.MM_searchview_PageRange) > VideoManager.getSearchListManager()
						.getAdsList().size()) {
					Debugger.debugE(TAG,
							"Request for one more Startapp native ad as loadmore");
					nativeStartappAdController.requestAd(1, startIndex);

				}
			}
		}
	}

	@Override
	public void onDestroy() {
		if (ads != null)
			ads.destroyAd();
		// The InMobi controller is detached and the manager's ads are reset, so the next fragment
		// requests fresh InMobi ads.
		if (nativeInMobiAdController != null) {
			nativeInMobiAdController.detachAdFromView();
			nativeInMobiAdController = null;
			VideoManager.getSearchListManager().resetAds();

		}

		if (gAdapter != null) {
			Debugger.debugE(TAG, "stopThread and clearCache opt performed.");
			// Stops the grid's image loading thread and drops its cached images.
			gAdapter.imageLoader.stopThread();
			gAdapter.imageLoader.clearCache();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (ads != null)
			ads.pauseAd();
	}

	@Override
	public void onResume() {
		super.onResume();
		Debugger.debugI(TAG, "on resume called");
		// Runs on every resume, so the banner's create, resume or hide logic follows the current
		// no-ads state and connection.
		AdsActionOnResume();

	}

	/**
	 * Serves both the layout's SearchView on phones and the menu's action view on tablets,
	 * whichever searchView points to when called.
	 */
	public void setSearchbar() {
		searchView.setVisibility(View.VISIBLE);
		// Get the SearchView and set the searchable configuration
		SearchManager searchManager = (SearchManager) getActivity()
				.getSystemService(Context.SEARCH_SERVICE);

		searchView.setSearchableInfo(searchManager
				.getSearchableInfo(getActivity().getComponentName()));

		searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {

			@Override
			public boolean onSuggestionSelect(int position) {
				return false;
			}

			@Override
			public boolean onSuggestionClick(int position) {
				// Reads the "suggestion" column of the clicked cursor row, shows it in the box
				// without submitting, and then searches directly.
				MatrixCursor selectedItem = (MatrixCursor) searchView
						.getSuggestionsAdapter().getItem(position);
				int indexColumnSuggestion = selectedItem
						.getColumnIndex("suggestion");
				searchView
						.setQuery(selectedItem.getString(indexColumnSuggestion),
								false);
				searchView.clearFocus();
				perfromSearch(selectedItem.getString(indexColumnSuggestion));
				return true;
			}

		});
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// The query is trimmed before it is logged and searched.
				analytics
						.Event_Tracking("SEARCH", "SEARCH_BUTTON",
								query.toString().trim());
				perfromSearch(query.toString().trim());
				searchView.clearFocus();
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Each non-empty text change starts its own suggestion request; the results arrive
				// in onGetSuggestions.
				if (newText.length() > 0)
					new GetYoutubeSuggestion(getActivity(), suggestionListener,
							getEncodedSearchTerms(newText), "");
				return true;
			}
		});
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// After 500 ms the terms stored in the search list manager are put back into the
				// box without submitting, so a recreated screen shows its last search.
				searchView.setQuery(VideoManager.getSearchListManager()
						.getSearchTerms(), false);
				searchView.clearFocus();
			}

		}, 500);

		// Expands the box but clears focus, so the keyboard does not open by itself.
		searchView.setIconified(false);
		searchView.clearFocus();
		searchView.setSuggestionsAdapter(sAdapter);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		if (getResources().getBoolean(R.bool.isTablet)) {

			// Inflate the menu, this adds items to the action bar if it is
			// present.
			inflater.inflate(R.menu.search_menu, menu);

			MenuItem searchItem = menu.findItem(R.id.action_search);
			// On tablets the menu's action view replaces the searchView reference before it is
			// configured.
			searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

			setSearchbar();
		}
		globals.hideKeyboard(getActivity());
		super.onCreateOptionsMenu(menu, inflater);

	}

	public void perfromSearch(String search_terms) {
		Debugger.debugE(TAG,
				"Search terms : " + getEncodedSearchTerms(search_terms));
		this.search_terms = search_terms;
		// Setting the start index to 1 makes loadVideoList treat this as a new search and discard
		// the previous results.
		VideoManager.getSearchListManager().setStartIndex(1);
		loadVideoList();
	}

	public String getEncodedSearchTerms(String search_terms) {
		// Trims and form-encodes as UTF-8, so "  cat videos " becomes "cat+videos". If encoding
		// fails, the trimmed raw text is returned.
		String temp = search_terms.toString().trim();
		try {
			temp = URLEncoder.encode(temp, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return temp;
	}

	public void loadVideoList() {

		int start_index = VideoManager.getSearchListManager().getStartIndex();
		Debugger.debugE(TAG, "Searchlist new Start Index : " + start_index);
		// A start index of 1 means a first page: the stored list, ads and grid rows are cleared
		// and the grid is hidden until results arrive. Any other index appends a page.
		if (start_index == 1) {
			VideoManager.getSearchListManager().getVideoList().clear();
			VideoManager.getSearchListManager().resetAds();
			gAdapter.getCurrentDataSet().clear();
			videoGrid.setVisibility(View.GONE);
		}

		getSearchList(start_index);

	}

	public void getSearchList(int start_index) {
		// The URL joins the search format filled with the encoded terms and the paging format
		// filled with the start index and page size.
		new GetVideoListItem(getActivity(), this, String
				.format(getResources().getString(
						R.string.URL_YOUTUBE_VIDEO_SEARCH),
						getEncodedSearchTerms(search_terms))
				+ String.format(getActivity().getResources().getString(
						R.string.URL_ToAppand), start_index,
						Constant.MM_searchview_PageRange));
	}

	private void setVideoGridAdaptor(ArrayList<VideoItem> videoArrayList,
			boolean isLoadMoreViewReqired) {

		// Visibility depends on the manager's whole list, not the page passed in, so an empty
		// later page still keeps the grid visible.
		if (VideoManager.getSearchListManager().getVideoList().size() > 0) {
			tv_message.setVisibility(View.GONE);
			videoGrid.setVisibility(View.VISIBLE);
			if (videoArrayList != null && !videoArrayList.isEmpty())
				gAdapter.getCurrentDataSet().addAll(videoArrayList);
			gAdapter.doRefresh(isLoadMoreViewReqired);
			// The adapter is attached again only when none is set or the total fits in the first
			// page. With a page range of 10, a second page (20 videos) is just appended, which
			// keeps the scroll position.
			if (videoGrid.getAdapter() == null
					|| VideoManager.getSearchListManager().getVideoList()
							.size() <= Constant.MM_searchview_PageRange)
				videoGrid.setAdapter(gAdapter);

		} else {

			tv_message.setVisibility(View.VISIBLE);
			videoGrid.setVisibility(View.GONE);
		}

	}

	@Override
	public void onGetVideoListSuccess(ArrayList<VideoItem> videoArrayList) {
		loading = false;

		// More pages are expected only when this page came back full. For example, with a page
		// range of 10 and start 1, 10 videos move the start to 11 with load-more on, while 7 move
		// it to 8 with load-more off.
		VideoManager.getSearchListManager().setLoadMoreRequired(
				videoArrayList.size() == Constant.MM_searchview_PageRange);
		int lastStartIndex = VideoManager.getSearchListManager()
				.getStartIndex();
		VideoManager.getSearchListManager().setStartIndex(
				videoArrayList.size() + lastStartIndex);
		// The terms are stored here, after success, which is what onCreateView and setSearchbar
		// later read back.
		VideoManager.getSearchListManager().setSearchTerms(search_terms);
		VideoManager.getSearchListManager().getVideoList()
				.addAll(videoArrayList);
		// An empty page goes to the failure path, which turns off load-more and shows the message
		// dialog.
		if (videoArrayList.size() == 0)
			onGetVideoListFaild("No any video found.");
		else {
			setVideoGridAdaptor(videoArrayList,
					VideoManager.getSearchListManager().isLoadMoreRequired());
			// The native ad request receives the index at which this page began, as the position
			// for a StartApp ad.
			NativeAdsActionOnResume(lastStartIndex);
		}
	}

	@Override
	public void onGetVideoListFaild(String err_msg) {
		loading = false;
		// The empty list passed on leaves the grid rows unchanged, refreshes the adapter without a
		// load-more footer, and shows the message only when no results are stored at all.
		VideoManager.getSearchListManager().setLoadMoreRequired(false);
		setVideoGridAdaptor(new ArrayList<VideoItem>(), false);
		// A null message skips the dialog; the grid state is still updated above.
		if (err_msg != null) {
			HashMap<DialogMaker.DialogKeys, String> params = new HashMap<DialogMaker.DialogKeys, String>();
			params.put(DialogMaker.DialogKeys.btnPositive, "OK");
			params.put(DialogMaker.DialogKeys.sTitle, "Ooops");
			params.put(DialogMaker.DialogKeys.sMessage, err_msg);
			params.put(DialogMaker.DialogKeys.isCancelable, "true");
			new DialogMaker(getActivity(), params, DialogMaker.DialogType.NEUTRAL);

		}

	}

	@Override
	public void onGetSuggestions(MatrixCursor cursor) {
		Debugger.debugE(TAG, "onGetSuggestions called : " + cursor.getCount());
		if (sAdapter != null) {
			// The suggestions adapter is attached again if the SearchView has none, then gets the
			// new cursor.
			if (searchView.getSuggestionsAdapter() == null)
				searchView.setSuggestionsAdapter(sAdapter);

			sAdapter.swapCursor(cursor);
			sAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void updendSuggestion(String search_terms) {
		// Called back by the SuggestionCursorAdapter given this fragment in onCreate; it puts the
		// term into the box without submitting, so it can be edited first.
		searchView.setQuery(search_terms, false);

	}

}
