/*
 * Shows a paged grid of videos for one playlist, show or search, fetched a page at a time through
 * GetVideoListItem and mirrored into a VideoManager that holds the loaded list, the next start
 * index, the search terms and the inserted native ads. Control flows from loadVideoList, which
 * picks an episode, clip or search URL, to onGetVideoListSuccess or onGetVideoListFaild, which
 * update paging state and append rows to the grid adapter. Scrolling near the end, the refresh
 * item, a search submit, closing search and the episode/clip radio group all restart or continue
 * that same cycle. Banner ads are laid out through AdsMediation on resume, and InMobi or StartApp
 * native ads, chosen by the "android_native_ads" setting, are requested after each loaded page and
 * merged into the list.
 */
package com.bratara.videolist;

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
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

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
import com.bratara.search.VideoManager;
import com.bratara.utility.Constant;
import com.bratara.utility.Debugger;
import com.bratara.utility.Globals;
import com.bratara.videoplayer.VideolistManager;
import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMNative;
import com.startapp.android.publish.nativead.NativeAdDetails;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every callback interface is implemented by this instance, so page results, suggestion cursors,
 * radio changes and banner and native ad results all arrive in the methods below and share the
 * same fields.
 */
public class VideolistFragment extends Fragment implements
		GetVideoListItem.GetVideoListItemListeners, RadioGroup.OnCheckedChangeListener,
		GetYoutubeSuggestion.GetYoutubeSuggestionsListeners, SuggestionCursorAdapter.onSuggestionUpend, AdapterView.OnItemClickListener, AdsMediationListener,NativeAdsListener,NativeStartappAdsListener {

	Globals globals;
	String TAG;
	AdsMediation ads;
	/**
	 * Stays true until the first banner is laid out in onReceiveAd; AdsActionOnResume sets it back
	 * to true whenever it creates a new AdsMediation, so each new banner is laid out once and
	 * later resumes re-parent it instead.
	 */
	Boolean isFirstAds = true;
	AdsMediationMethod mAds;
	View view;

	public static final String mm_parent_id = "parent_id";
	public static final String mm_videolist_title = "videolist_title";
	public static final String mm_place_holder_txt = "place_holder_txt";
	public static final String mm_videolist_url = "videolist_url";
	public static final String mm_is_youtube = "is_youtube";
	/**
	 * Set directly on the instance by the factory methods rather than stored in the arguments
	 * bundle, unlike the string values.
	 */
	VideoType videoType;

	/**
	 * Default loads the playlist, episode or clip source; Search loads results for the terms held
	 * in videoListManager. loadVideoList and setSegmentControlVisibilty both branch on it.
	 */
	ResultType resultType=ResultType.Default;
	
	/**
	 * The placeholder is lower-cased before storing because getPlaceHolder serves both as the
	 * search box hint and as the prefix joined to every search query in getEncodedSearchTerms.
	 */
	public static VideolistFragment newInstance(String pID,
			String title, String placeHolder,
			String playlist_url, VideoType videoType,Globals.FavoritesType favoType, boolean isYoutube) {
		VideolistFragment f = new VideolistFragment();
		f.videoType = videoType;
		f.favoriteType=favoType;

		Bundle args = new Bundle();
		args.putString(mm_parent_id, pID);
		args.putString(mm_videolist_title, title);
		args.putString(mm_place_holder_txt, placeHolder.toLowerCase());
		args.putString(mm_videolist_url, playlist_url);
		args.putBoolean(mm_is_youtube, isYoutube);
		f.setArguments(args);
		return f;
	}

	/**
	 * Always SHOW with SHOW favorites; the season map must carry a numeric "clip_count" and a
	 * "clip_link", since setSegmentControlVisibilty parses the first and getClipList builds a URL
	 * from the second.
	 */
	public static VideolistFragment newShowInstance(
			HashMap<String, String> season, String pID, String title,
			String placeHolder, String playlist_url, boolean isYoutube) {
		VideolistFragment f = new VideolistFragment();
		f.videoType = VideoType.SHOW;
		f.favoriteType=Globals.FavoritesType.SHOW;
		f.season = season;

		Bundle args = new Bundle();
		args.putString(mm_parent_id, pID);
		args.putString(mm_videolist_title, title);
		args.putString(mm_place_holder_txt, placeHolder.toLowerCase());
		args.putString(mm_videolist_url, playlist_url);
		args.putBoolean(mm_is_youtube, isYoutube);
		f.setArguments(args);
		return f;
	}

	public String getParentID() {
		return getArguments().getString(mm_parent_id);
	}

	public String getTitle() {
		return getArguments().getString(mm_videolist_title);
	}

	public String getPlaceHolder() {
		return getArguments().getString(mm_place_holder_txt);
	}

	public String getPlaylistUrl() {
		return getArguments().getString(mm_videolist_url);
	}
	
	public boolean isYoutube() {
		return getArguments().getBoolean(mm_is_youtube, false);
	}

	public VideoType getVideoType() {
		return videoType;
	}
	
	public ResultType getResultType() {
		return resultType;
	}

	/**
	 * Only filled by newShowInstance; for other video types it stays null, and the code reads it
	 * only on SHOW paths.
	 */
	HashMap<String, String> season;
	Globals.FavoritesType favoriteType;

	public Globals.FavoritesType getFavoritesType() {
		return favoriteType;
	}

	public HashMap<String, String> getSeason() {
		return season;
	}

	RadioGroup rg_search_options;
	LinearLayout segment_layout;
	VideoGridAdaptor gAdapter = null;

	SuggestionCursorAdapter sAdapter;
	GridView videoGrid;

	/**
	 * First visible grid position from the previous onScroll call, compared with the current one
	 * so loading more happens only when the user moves down.
	 */
	private int myLastVisiblePos;
	Analytics analytics;

	VideoManager videoListManager;

	GetVideoListItem.GetVideoListItemListeners getVideoListListener;
	GetYoutubeSuggestion.GetYoutubeSuggestionsListeners suggestionListener;
	NativeAdController nativeInMobiAdController;
	NativeAdsListener nativeInMobiAdsListener;
	NativeStartappAdController nativeStartappAdController;
	NativeStartappAdsListener nativeStartappAdsListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		globals = (Globals) getActivity().getApplicationContext();
		TAG = getClass().getName();
		setHasOptionsMenu(true);
		nativeInMobiAdsListener=this;
		nativeStartappAdsListener=this;
		// These listener fields are aliases of this, captured for use inside anonymous classes and
		// for the ad controllers created later.
		getVideoListListener = this;
		suggestionListener = this;
		videoListManager=new VideoManager();
		
		// Both adapters are created here rather than in onCreateView, so they survive a view
		// rebuild and performGridOperation can refill the grid from the list already loaded.
		gAdapter = new VideoGridAdaptor(getActivity());
		sAdapter = new SuggestionCursorAdapter(getActivity(), this, null);
		StartAnalytics(getActivity());
	}
	
	public void StartAnalytics(Context context) {
		analytics = new Analytics(context);
		analytics.Screen_Measurement("VIDEO_LIST");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.videolist_fragment, container, false);

		((MainActivity) getActivity()).actionbar.setTitle(getTitle());
		globals.hideKeyboard(getActivity());
		videoGrid = (GridView) view.findViewById(R.id.videoGrid);
		// Column count comes from the isTablet resource, and the scroll handler below uses the
		// tablet constant too, so both must agree.
		videoGrid.setNumColumns(getActivity().getResources().getBoolean(R.bool.isTablet) ? Constant.MM_Vide_Cell_Tablet : Constant.MM_Vide_Cell);
		videoGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				int currentFirstVisPos = view.getFirstVisiblePosition();

				// Only load more while scrolling down
				if (currentFirstVisPos > myLastVisiblePos) {
					// On tablets the number of cells in a partly filled last row is added to the
					// reach, so loading starts that many positions earlier; with 25 items over a
					// hypothetical 4 columns the remainder is 1.
					int reminder_cell = 0;
					if (getActivity().getResources().getBoolean(
							R.bool.isTablet)) {
						reminder_cell = gAdapter
								.getCurrentDataSet().size() % Constant.MM_Vide_Cell_Tablet;
					}
					// Triggers when the visible range reaches the second to last item; with 24
					// items, first 12 and 12 visible gives 24 >= 23, while first 10 gives 22 and
					// does not trigger.
					if ((firstVisibleItem + visibleItemCount + reminder_cell) >= (totalItemCount - 1)) {
						if (!loading) {
							if (videoListManager.isLoadMoreRequired()) {
								videoGrid.setSelection(totalItemCount - 1);
								// Set before the delayed post so further scroll events during the
								// 100 ms wait and the request itself cannot start a second load;
								// only the success and failure callbacks clear it.
								loading = true;
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										Debugger.debugE(
												TAG,
												":::::::::::::::::::::::::::::::::::::::::Load more called:::::::::::::::::::::::::::::::::::::::::");
										loadVideoList();
									}
								}, 100);
							}
						}
					}
				}

				// Updated on every scroll event, including upward ones, so direction is always
				// judged against the immediately preceding position.
				myLastVisiblePos = currentFirstVisPos;
			}
		});
		videoGrid.setOnItemClickListener(this);

		rg_search_options = (RadioGroup) view
				.findViewById(R.id.rg_search_options);
		// The default radio is checked before the listener is attached, so this initial check does
		// not fire onCheckedChanged and start an extra episode load.
		rg_search_options.check(R.id.rb_Episodes);
		rg_search_options.setOnCheckedChangeListener(this);
		segment_layout = (LinearLayout) view.findViewById(R.id.segment_layout);
		setSegmentControlVisibilty();
		
		// Runs before the ad layouts are looked up; those layouts are only needed from onResume
		// onward, which follows onCreateView.
		performGridOperation();
		contentLayout = (LinearLayout) view.findViewById(R.id.contentLayout);
		ad_dummyLayout = (LinearLayout) view.findViewById(R.id.adLayout);
		admoblayout = (LinearLayout) view.findViewById(R.id.admoblayout);

		return view;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		VideoItem video = gAdapter.getItem(position);
		NativeAdItem nativeAdItem = video.getNativeAdItem();
		if (nativeAdItem != null) {
			// "1" selects InMobi and "2" StartApp; a native ad row click is forwarded to whichever
			// controller exists, and is otherwise dropped without opening the player.
			if (globals.getAppSettings().get("android_native_ads").equalsIgnoreCase("1")) {
				if(nativeInMobiAdController!=null){
					nativeInMobiAdController.onAdClick(video.getInMobiNativeAd(),nativeAdItem);
				}
			}else if(globals.getAppSettings().get("android_native_ads").equalsIgnoreCase("2")){
				if(nativeStartappAdController!=null){
					nativeStartappAdController.onAdClick(video.getStartAppNativeAd());
				}
			}
		} else {
			analytics.Event_Tracking("VIDEO_LIST", "SELECT_VIDEO",
					video.getVideoMap().get("video_title") + " > "+getString(R.string.URL_YOUTUBE_WATCH)+""+video.getVideoMap().get("youtube_id"));
			if (ConnectionDetector.internetCheck(getActivity())) {
				// Index -1 with a null list and type OTHERS is recorded first, then the player is
				// started with the tapped video and the whole loaded list, so it can move through
				// the same list.
				VideolistManager.getVideoManager(getActivity()).saveVideoListDetail(-1, null, VideolistManager.VideoListType.OTHERS);
				VideolistManager.getVideoManager(getActivity()).initVideoPlayer(getActivity(), video,videoListManager.getVideoList(), isYoutube(), false);
			}
		}
	}
	
	LinearLayout ad_dummyLayout;
	LinearLayout admoblayout, contentLayout;

	@Override
	public void onReceiveAd(Activity _activity, AdView ad) {
		// Only the first banner after each AdsMediation is created is laid out, and nothing is
		// laid out when the no-ads flag is set.
		if (isFirstAds && !globals.isNoAds()) {
			mAds = new AdsMediationMethod(ad_dummyLayout, contentLayout,
					admoblayout, isFirstAds, ads, getActivity(), true);
			mAds.CreateSpaceForAd();
			mAds.ShowAd();
			isFirstAds = false;
		}
	}

	@Override
	public void onFailedToReceiveAd(Activity _activity, AdView ad,
			int errorCode) {
	}

	@Override
	public void onPresentScreen(Activity _activity, AdView ad) {
	}

	@Override
	public void onDismissScreen(Activity _activity, AdView ad) {
	}

	@Override
	public void onLeaveApplication(Activity _activity, AdView ad) {
	}
	
	@Override
	public void onNativeRequestSucceeded(IMNative nativeAd) {
		if(nativeAd!=null){
			NativeAdItem nativeAdItem=Parser.parseInMobiNativeAd(nativeAd.getContent());
			if(nativeAdItem!=null){
				VideoItem videoItem=new VideoItem();
				videoItem.setInMobiNativeAd(nativeAd);
				videoItem.setNativeAdItem(nativeAdItem);
				// The ads list is emptied before adding, so at most one InMobi ad is kept, and it
				// is placed through PrepareList with index 0.
				videoListManager.resetAds();
				videoListManager.getAdsList().add(videoItem);
				videoListManager.PrepareList(0, gAdapter,videoItem);
			}
		}
	}

	@Override
	public void onNativeRequestFailed(IMErrorCode errorCode) {
	}
	
	@Override
	public void onStartAppNativeRequestSucceeded(int startIndexOfVideolist,ArrayList<NativeAdDetails> nativeAd) {
		if(nativeAd!=null && !nativeAd.isEmpty()){
			ArrayList<VideoItem> StartappAdList = new ArrayList<VideoItem>();
			for (NativeAdDetails nativeAdDetails : nativeAd) {
				NativeAdItem nativeAdItem=Parser.parseStartAppNativeAd(nativeAdDetails);
				if(nativeAdItem!=null){
					VideoItem videoItem=new VideoItem();
					videoItem.setStartAppNativeAd(nativeAdDetails);
					videoItem.setNativeAdItem(nativeAdItem);
					StartappAdList.add(videoItem);
				}
			}
			
			// Of all parsed StartApp ads only the first is kept, and it is placed at the list
			// start index that was passed with the request and handed back here.
			if (!StartappAdList.isEmpty()) {
				videoListManager.getAdsList().add(StartappAdList.get(0));
				videoListManager.PrepareList(startIndexOfVideolist, gAdapter,StartappAdList.get(0));
			}
		}
	}

	@Override
	public void onStartAppNativeRequestFailed(String errorMessage) {
	}

	/**
	 * Three cases in order: with no-ads set the banner views are hidden and any banner destroyed;
	 * with no banner yet and a connection a new one is created and waits for onReceiveAd;
	 * otherwise a banner already shown is resumed and re-attached to the freshly inflated layout.
	 */
	public void AdsActionOnResume() {
		if (globals.isNoAds()) {
			ad_dummyLayout.setVisibility(View.GONE);
			admoblayout.setVisibility(View.GONE);
			if (ads != null) {
				ads.destroyAd();
				ads = null;
			}
		} else if (ads == null
				&& ConnectionDetector.isConnectingToInternet(getActivity())) {
			ads = new AdsMediation(getActivity(), this, this.getClass()
					.getSimpleName());
			ads.createAd();
			isFirstAds = true;
		} else if (!isFirstAds) {
			if (ads != null)
				ads.resumeAd();
			admoblayout.removeAllViews();
			// The banner view must be removed from its old parent before onResumeAd can add it to
			// the new layout, because an Android view may have only one parent; a failure here is
			// logged and the re-attach still runs.
			try {
				((ViewGroup) ads._adView.getParent()).removeAllViews();
			} catch (Exception ex) {
				Debugger.debugE(TAG, "Exception while performing : ((ViewGroup)this.ads._adView.getParent()).removeAllViews()");
			}
			mAds.onResumeAd(ad_dummyLayout, contentLayout, admoblayout,
					isFirstAds, ads, getActivity(), true);
		}
	}

	public void NativeAdsActionOnResume(int startIndex) {
		// Native ads are requested only when enabled, at least one video is loaded and a
		// connection is present; the InMobi branch asks only when no ad is held, since
		// onNativeRequestSucceeded keeps a single one.
		if(!globals.getAppSettings().get("android_native_ads").equalsIgnoreCase("0")
				&&videoListManager.getVideoList()!=null&&!videoListManager.getVideoList().isEmpty()&&ConnectionDetector.isConnectingToInternet(getActivity())){
			if (globals.getAppSettings().get("android_native_ads")
					.equalsIgnoreCase("1")) {
				Debugger.debugE(TAG, "MM_INMOBI_NATIVE_ADS");
				if(nativeInMobiAdController==null){
					nativeInMobiAdController=new NativeAdController(getActivity(),nativeInMobiAdsListener,TAG);
				}
				if(videoListManager.getAdsList()==null||videoListManager.getAdsList().isEmpty()){
					nativeInMobiAdController.requestAd();
				}
			} else if (globals.getAppSettings().get("android_native_ads")
					.equalsIgnoreCase("2")) {
				Debugger.debugE(TAG, "MM_STARTAPP_NATIVE_ADS");
				if(nativeStartappAdController==null){
					nativeStartappAdController=new NativeStartappAdController(getActivity(),nativeStartappAdsListener,TAG);
				}
				if(videoListManager.getAdsList()==null||videoListManager.getAdsList().isEmpty()){
					Debugger.debugE(TAG, "Request for first Startapp native ad");
					nativeStartappAdController.requestAd(1,startIndex);
				}else{
					/**
					 * Getting how many video container has been visible to user. (24 Videos = 1 Video Container)
					 */
					int size=videoListManager.getVideoList().size()/Constant.MM_videolistview_PageRange;
					// Requests one more StartApp ad for each full 24-video page beyond the ads
					// held: 48 videos with 1 ad gives 2 > 1 and requests, while 50 videos with 2
					// ads gives 2 and does not.
					if(size>videoListManager.getAdsList().size()){
						Debugger.debugE(TAG, "Request for one more Startapp native ad as loadmore");
						nativeStartappAdController.requestAd(1,startIndex);
					}
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		// Tears down the banner and the InMobi ad view, resets the shared VideoManager through
		// init and stops the adapter's image loader thread before the fragment goes away.
		if (ads != null) {
			ads.destroyAd();
		}
		if(nativeInMobiAdController!=null){
			nativeInMobiAdController.detachAdFromView();
			nativeInMobiAdController=null;
		}
		if(videoListManager!=null){
			videoListManager.init();
		}
		
		if (gAdapter != null) {
			Debugger.debugE(TAG, "stopThread and clearCache opt performed.");
			gAdapter.imageLoader.stopThread();
			gAdapter.imageLoader.clearCache();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pauses the banner while hidden; onResume brings it back through AdsActionOnResume.
		if (ads != null) {
			ads.pauseAd();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Debugger.debugI(TAG, "on resume called");
		AdsActionOnResume();
	}

	Menu mOptionsMenu;
	MenuInflater mMenuInflater;
	android.support.v7.widget.SearchView searchView;

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Menu and inflater are kept so invalidOptionsMenuHelper can clear the menu and rebuild it
		// by calling this method again.
		mOptionsMenu = menu;
		mMenuInflater = inflater;
		inflater.inflate(R.menu.video_list_menu, menu);

		MenuItem searchItem = menu.findItem(R.id.action_search);
		SearchManager searchManager = (SearchManager) getActivity()
				.getSystemService(Context.SEARCH_SERVICE);
		searchView = (android.support.v7.widget.SearchView) MenuItemCompat
				.getActionView(searchItem);
		searchView.setSearchableInfo(searchManager
				.getSearchableInfo(getActivity().getComponentName()));
		searchView.setQueryHint(getPlaceHolder());
		searchView
				.setOnSuggestionListener(new android.support.v7.widget.SearchView.OnSuggestionListener() {
					@Override
					public boolean onSuggestionSelect(int position) {
						return false;
					}

					@Override
					public boolean onSuggestionClick(int position) {
						// Suggestion rows come from a MatrixCursor with a "suggestion" column; the
						// chosen text is placed in the box without submitting, then searched
						// directly.
						MatrixCursor cursor = (MatrixCursor) searchView
								.getSuggestionsAdapter().getItem(position);
						int indexColumnSuggestion = cursor
								.getColumnIndex("suggestion");
						searchView.setQuery(
								cursor.getString(indexColumnSuggestion), false);
						searchView.clearFocus();
						perfromSearch(cursor
								.getString(indexColumnSuggestion));
						return true;
					}
				});

		searchView
				.setOnQueryTextListener(new android.support.v7.widget.SearchView.OnQueryTextListener() {
					@Override
					public boolean onQueryTextSubmit(String query) {
						perfromSearch(query.toString().trim());
						searchView.clearFocus();
						return true;
					}

					@Override
					public boolean onQueryTextChange(String newText) {
						// Each non-empty text change starts a new suggestion request with the
						// placeholder-prefixed, URL-encoded text; results come back through
						// onGetSuggestions.
						if (newText.length() > 0) {
							new GetYoutubeSuggestion(getActivity(), suggestionListener,getEncodedSearchTerms(newText),getPlaceHolder());
						}
						return true;
					}
				});

		searchView
				.setOnSearchClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The saved terms are set by a posted runnable so they are applied after
						// the search view finishes expanding; onSearchExpand marks the expansion
						// that onSearchClose later checks.
						searchView.post(new Runnable() {
							@Override
							public void run() {
								searchView.setQuery(videoListManager.getSearchTerms(), false);
							}
						});
						onSearchExpand();
					}
				});

		searchView
				.setOnCloseListener(new android.support.v7.widget.SearchView.OnCloseListener() {
					@Override
					public boolean onClose() {
						onSearchClose();
						return false;
					}
				});

		// if tablet
		if (getResources().getBoolean(R.bool.isTablet)) {
			// On tablets the search box is shown expanded but without focus, so the keyboard does
			// not open; on phones the current iconified state is reapplied unchanged.
			searchView.setIconified(false);
			searchView.clearFocus();
		} else {
			searchView.setIconified(searchView.isIconified());
		}

		searchView.setSuggestionsAdapter(sAdapter);

		if (getVideoType() != VideoType.OTHERS) {
			// The parent ID must be numeric for SHOW and CHANNEL lists, since it is parsed as the
			// favorites key; OTHERS lists show neither favorites item.
			if (globals.inFavorite(getActivity(), getFavoritesType(), Integer.parseInt(getParentID()))) {
				menu.findItem(R.id.add_favorites).setVisible(false);
				menu.findItem(R.id.remove_favorites).setVisible(true);
			} else {
				menu.findItem(R.id.add_favorites).setVisible(true);
				menu.findItem(R.id.remove_favorites).setVisible(false);
			}
		} else {
			menu.findItem(R.id.add_favorites).setVisible(false);
			menu.findItem(R.id.remove_favorites).setVisible(false);
		}

		globals.hideKeyboard(getActivity());
		super.onCreateOptionsMenu(menu, inflater);
	}


	/**
	 * Set when the search view opens and cleared on every close; only an expanded close may switch
	 * a search result back to the default list.
	 */
	boolean isSearchExpanded = false;

	/**
	 * Starts a new search from index 1 in Search mode; resetSavedDate clears the old rows, and the
	 * episode/clip segment is hidden while results are shown.
	 */
	public void perfromSearch(String search_terms) {
		analytics.Event_Tracking("VIDEO_LIST", "SEARCH_BUTTON", search_terms);
		Debugger.debugE(TAG, "Search terms : " + getEncodedSearchTerms(search_terms));
		videoListManager.setSearchTerms(search_terms);
		resultType = ResultType.Search;
		videoListManager.setStartIndex(1);
		loadVideoList();
		setSegmentControlVisibilty();
	}

	public void onSearchClose() {
		Debugger.debugE(TAG, "Search Closed");
		videoListManager.setSearchTerms("");
		// Terms are always cleared, but the default list is reloaded only if the view was expanded
		// and search results are showing, so closing an unused box does not reload.
		if (isSearchExpanded) {
			if (getResultType() == ResultType.Search) {
				resultType = ResultType.Default;
				videoListManager.setStartIndex(1);
				loadVideoList();
				setSegmentControlVisibilty();

			}
		}
		isSearchExpanded = false;
	}

	public void onSearchExpand() {
		Debugger.debugE(TAG, "Search Expanded");
		isSearchExpanded = true;
	}

	public String getEncodedSearchTerms(String search_terms){
		// For placeholder "songs" and terms " dance ", the text becomes "songs dance" and encodes
		// to "songs+dance"; if encoding throws, the unencoded text is returned.
		String temp = getPlaceHolder() + " "
				+search_terms.toString().trim();
		try {
			temp = URLEncoder.encode(temp, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return temp;
	}

	/*
	 * On selected any option from overflow menu, this method will be called.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// Refresh restarts at index 1 in the current mode, so a search stays a search and a show
		// keeps its selected segment.
		case R.id.action_refresh_featured:
			analytics.Event_Tracking("VIDEO_LIST", "REFRESH_BUTTON", null);
			videoListManager.setStartIndex(1);
			loadVideoList();
			return true;
		case R.id.add_favorites:
			analytics.Event_Tracking("VIDEO_LIST", "ADD_FAVORITE", getTitle());
			// The menu is rebuilt only when the favorites store reports a change, which swaps the
			// add and remove items.
			if (globals.addToFavorites(getActivity(), getFavoritesType(), Integer.parseInt(getParentID())))
				invalidOptionsMenuHelper();
			return true;
		case R.id.remove_favorites:
			analytics.Event_Tracking("VIDEO_LIST", "REMOVE_FAVORITE", null);
			if (globals.removeFromFavorites(getActivity(), getFavoritesType(), Integer.parseInt(getParentID())))
				invalidOptionsMenuHelper();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Does nothing until onCreateOptionsMenu has stored the menu and inflater at least once.
	 */
	public void invalidOptionsMenuHelper() {
		if (mOptionsMenu != null && mMenuInflater != null) {
			mOptionsMenu.clear();
			onCreateOptionsMenu(mOptionsMenu, mMenuInflater);
		}
	}

	/**
	 * videoListManager is created in onCreate, so a list that is already loaded is reused when the
	 * view is rebuilt, in place of the rows that the kept adapter still holds. More pages are
	 * assumed only if the size is a multiple of 24: 48 allows more, 50 does not.
	 */
	public void performGridOperation() {
		if (videoListManager.getVideoList().size() > 0) {
			gAdapter.getCurrentDataSet().clear();
			videoListManager.setLoadMoreRequired(videoListManager.getVideoList().size() % Constant.MM_videolistview_PageRange == 0);
			setVideoGridAdaptor(videoListManager.getVideoList(), videoListManager.isLoadMoreRequired());
		} else {
			videoListManager.setStartIndex(1);
			loadVideoList();
		}
	}

	/**
	 * True from the moment scrolling schedules a load until a success or failure callback arrives.
	 */
	private boolean loading = false;

	/**
	 * Every loader reads the start index from videoListManager, so a value of 1 means a fresh list
	 * and anything larger appends the next page.
	 */
	public void loadVideoList() {
		int start_index = videoListManager.getStartIndex();
		Debugger.debugE(TAG, "Searchlist new Start Index : " + start_index);
		if (getResultType() == ResultType.Default) {
			if (getVideoType() == VideoType.SHOW) {
				if (rg_search_options.getCheckedRadioButtonId() == R.id.rb_Episodes) {
					getEpisodeList(start_index);
				} else {
					getClipList(start_index);
				}
			} else {
				getEpisodeList(start_index);
			}
		} else {
			getSearchList(start_index);
		}
	}

	/**
	 * Only a request from index 1 wipes the loaded list, the ads and the adapter rows and hides
	 * the grid; later pages keep them and append.
	 */
	public void resetSavedDate(int start_index) {
		if (start_index == 1) {
			videoListManager.getVideoList().clear();
			videoListManager.resetAds();
			gAdapter.getCurrentDataSet().clear();
			videoGrid.setVisibility(View.GONE);
		}
	}

	/**
	 * The episode/clip segment is visible only for a SHOW in Default mode whose season has a
	 * positive "clip_count"; searches and other types always hide it.
	 */
	public void setSegmentControlVisibilty() {
		if (getResultType() != ResultType.Search) {
			if (getVideoType() == VideoType.SHOW) {
				if (Integer.parseInt(getSeason().get("clip_count")) > 0) {
					segment_layout.setVisibility(View.VISIBLE);
				} else {
					segment_layout.setVisibility(View.GONE);
				}
			} else {
				segment_layout.setVisibility(View.GONE);
			}
		} else {
			segment_layout.setVisibility(View.GONE);
		}
	}

	public void getSearchList(int start_index) {
		resetSavedDate(start_index);
		searchView.post(new Runnable() {
			@Override
			public void run() {
				searchView.setQuery(videoListManager.getSearchTerms(), false);
			}
		});
		
		// The search URL is the search format filled with the encoded terms, followed by the page
		// suffix carrying the start index and the page size.
		new GetVideoListItem(
				getActivity(),
				this,
				String.format(
						getResources().getString(
								R.string.URL_YOUTUBE_VIDEO_SEARCH),
						getEncodedSearchTerms(videoListManager.getSearchTerms()))
						+ String.format(
								getActivity().getResources().getString(
										R.string.URL_ToAppand),
								start_index, Constant.MM_videolistview_PageRange));
	}

	public void getEpisodeList(int start_index) {
		resetSavedDate(start_index);
		new GetVideoListItem(getActivity(), this, getPlaylistUrl()
				+ String.format(getActivity().getResources().getString(
						R.string.URL_ToAppand), start_index, Constant.MM_videolistview_PageRange));
	}

	public void getClipList(int start_index) {
		resetSavedDate(start_index);
		// Clips use the season's "clip_link" with the same page suffix as episodes, so both
		// sources page the same way.
		new GetVideoListItem(getActivity(), this, getSeason().get("clip_link")
				+ String.format(getActivity().getResources().getString(
						R.string.URL_ToAppand), start_index, Constant.MM_videolistview_PageRange));
	}

	/**
	 * The grid is shown only when the manager's list is non-empty; after a failure on a fresh list
	 * it stays hidden, since resetSavedDate hid it.
	 */
	private void setVideoGridAdaptor(ArrayList<VideoItem> videoArrayList, boolean isLoadMoreViewReqired) {
		if (videoListManager.getVideoList() != null&&videoListManager.getVideoList().size()>0) {
			videoGrid.setVisibility(View.VISIBLE);
			if (videoArrayList != null && !videoArrayList.isEmpty())
				gAdapter.getCurrentDataSet().addAll(videoArrayList);
			gAdapter.doRefresh(isLoadMoreViewReqired);
			// The adapter is attached only if none is set yet or the list holds at most one page,
			// so later pages are added to the attached adapter instead of reattaching it.
			if (videoGrid.getAdapter() == null || (videoListManager.getVideoList().size() <= Constant.MM_videolistview_PageRange)) {
				videoGrid.setAdapter(gAdapter);
			}
		}
	}

	@Override
	public void onGetVideoListSuccess(ArrayList<VideoItem> videoArrayList) {
		this.loading = false;
		// More pages are expected only after a full page: 24 results from index 1 give true and
		// the next index 25, while 10 results give false and index 11.
		videoListManager.setLoadMoreRequired(videoArrayList.size() == Constant.MM_videolistview_PageRange);
		int lastStartIndex=videoListManager.getStartIndex();
		videoListManager.setStartIndex((lastStartIndex+videoArrayList.size()));
		videoListManager.getVideoList()
				.addAll(videoArrayList);
		// An empty page is routed to the failure path, which turns load more off and shows the
		// message in a dialog.
		if (videoArrayList.size() == 0) {
			onGetVideoListFaild("No any video found.");
		} else {
			setVideoGridAdaptor(videoArrayList, videoListManager.isLoadMoreRequired());
			NativeAdsActionOnResume(lastStartIndex);
		}

		// Clears focus and hides the keyboard after any page, since a search submit or suggestion
		// click may have left it open.
		if (searchView != null) {
			Debugger.debugE(TAG, "Clear Focus");
			searchView.clearFocus();
			InputMethodManager mgr = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
		}
	}

	@Override
	public void onGetVideoListFaild(String errorMessage) {
		loading = false;
		videoListManager.setLoadMoreRequired(false);
		// Refreshing with an empty page and load more off lets the adapter update without adding
		// rows.
		setVideoGridAdaptor(new ArrayList<VideoItem>(), false);
		if (errorMessage != null) {
			HashMap<DialogMaker.DialogKeys, String> params = new HashMap<DialogMaker.DialogKeys, String>();
			params.put(DialogMaker.DialogKeys.btnPositive, "OK");
			params.put(DialogMaker.DialogKeys.sTitle, "Ooops");
			params.put(DialogMaker.DialogKeys.sMessage, errorMessage);
			params.put(DialogMaker.DialogKeys.isCancelable, "true");

			new DialogMaker(getActivity(), params, DialogMaker.DialogType.NEUTRAL);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The manager's list is emptied before the chosen segment is fetched from index 1, and
		// resetSavedDate in that fetch clears the rest.
		if (videoListManager.getVideoList() != null) {
			videoListManager.getVideoList().clear();
		}

		analytics.Event_Tracking("VIDEO_LIST", "CHANGE_VIDEO_TYPE",((RadioButton)group.findViewById(checkedId)).getText().toString());
		
		if (checkedId == R.id.rb_Episodes) {
			videoListManager.setStartIndex(1);
			getEpisodeList(videoListManager.getStartIndex());
		} else if (checkedId == R.id.rb_Clips) {
			videoListManager.setStartIndex(1);
			getClipList(videoListManager.getStartIndex());
		}
	}

	@Override
	public void onGetSuggestions(MatrixCursor cursor) {
		Debugger.debugE(TAG, "onGetSuggestions called : " + cursor.getCount());
		if (sAdapter != null) {
			// The adapter is set again if the search view has lost it, then the new cursor
			// replaces the old one.
			if (searchView.getSuggestionsAdapter() == null) {
				searchView.setSuggestionsAdapter(sAdapter);
			}
			this.sAdapter.swapCursor(cursor);
			sAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void updendSuggestion(String search_terms) {
		// Puts the suggestion text into the box without submitting, so the user can keep editing
		// it.
		searchView.setQuery(search_terms, false);
	}
	
	/**
	 * Chooses the source in loadVideoList: Default reads the playlist, episodes or clips, and
	 * Search reads the search URL.
	 */
	public enum ResultType {
		Default, Search
	}
	
	/**
	 * SHOW enables the episode/clip segment and show favorites; OTHERS hides both favorites items;
	 * CHANNEL loads from the playlist URL as OTHERS does.
	 */
	public enum VideoType {
		SHOW, CHANNEL, OTHERS
	}
	
}
