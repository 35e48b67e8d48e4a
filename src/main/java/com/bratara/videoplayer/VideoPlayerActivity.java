/*
 * Plays the current video of the VideolistManager list, either in an embedded YouTube player or in
 * a VideoView driven by a custom controller, and shows its details, related videos, playlist
 * buttons and ads around it. initPlayer fills the detail views, picks a player and requests the
 * related list; the custom path goes through GetVideoPlayingURL, quality selection and
 * startCustomPlayback, and falls back through onError or onGetPlayingURLFaild to the YouTube
 * player. Next, previous, related-item taps and new intents move the list's current video and then
 * rerun the same refresh sequence. Orientation and full-screen state are shared through
 * isFullScreen and orientation, which updateLayout and a repeating update pass read to hide or
 * show the header, the detail views and the controller.
 */
package com.bratara.videoplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import android.widget.ViewSwitcher;

import com.android.AdsMediation.AdSettings;
import com.android.AdsMediation.AdsMediation;
import com.android.AdsMediation.AdsMediationListener;
import com.android.AdsMediation.AdsMediationMethod;
import com.android.AdsMediation.InterstitialAdsMediation;
import com.android.GoogleAnalytics.Analytics;
import com.android.Utility.Classes.DialogMaker;
import com.android.Utility.Classes.HorizontalListView;
import com.android.Utility.Classes.ImageLoader;
import com.android.Utility.Classes.OrientationManager;
import com.android.Utility.Classes.ProgressIndicator;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.quanetor.showz.R;
import com.bratara.apis.GetVideoListItem;
import com.bratara.apis.GetVideoPlayingURL;
import com.bratara.desivideos.MainActivity;
import com.bratara.featured.FeaturedHorizontallistAdapter;
import com.bratara.featured.VideoItem;
import com.bratara.http.ConnectionDetector;
import com.bratara.utility.BaseActionBarActivity;
import com.bratara.utility.Debugger;
import com.bratara.utility.Globals;
import com.bratara.videolist.VideoUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoPlayerActivity extends BaseActionBarActivity implements
		YouTubePlayer.OnInitializedListener,
		GetVideoListItem.GetVideoListItemListeners, RadioGroup.OnCheckedChangeListener,
		AdapterView.OnItemClickListener, View.OnClickListener,
		GetVideoPlayingURL.GetPlayingURLListener,
		VideoControllerView.MediaPlayerControl, PanAndZoomListener.onPinchListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener,
		OrientationManager.OrientationChangeListener, AdsMediationListener,
		InterstitialAdsMediation.InterstitialAdsMediationListener {

	/**
	 * Request code passed to the YouTube recovery dialog; onActivityResult matches it to retry
	 * player initialization.
	 */
	private static final int RECOVERY_DIALOG_REQUEST = 1;
	Button btn_watch_on_youtube, btn_share, btn_next, btn_previous,
			btn_add_to_playlist, btn_remove_from_playlist;
	RadioGroup rg_video_options;
	HorizontalListView relatedListview;
	ListView relatedVerticalListview;
	TextView tv_heading, tv_title, tv_date, tv_duration, tv_views;
	private YouTubePlayerSupportFragment youTubePlayerFragment;
	private YouTubePlayer videoPlayer;
	ArrayList<VideoItem> RelatedVideoArrayList;
	/**
	 * Page size sent with each related-videos request; getRelatedList formats it into the request
	 * suffix along with the start index.
	 */
	int page_range = 10;
	ViewSwitcher switcher, player_switcher;
	LinearLayout segment_layout;
	ImageLoader imageLoader;
	String TAG;
	GetVideoListItem getVideoTask;
	FeaturedHorizontallistAdapter horListAdapter;
	Globals globals;
	private Thread updateThread;
	/** Runs the update passes on the main thread; onPause removes them. */
	private Handler updateHandler = new Handler();
	/**
	 * Last orientation this activity acted on, either Configuration.ORIENTATION_PORTRAIT or
	 * ORIENTATION_LANDSCAPE; tablets force it to landscape in onOrientationChanged, and
	 * updateLayout and the update pass read it.
	 */
	private int orientation;
	LinearLayout contentLayout, admoblayout, ad_dummyLayout;
	LinearLayout detail_layout;
	LinearLayout yt_overlay_layout;
	LinearLayout headerLayout;
	FrameLayout buttonLayout;
	RelativeLayout castLayout;
	LinearLayout btn_layout_back;
	LinearLayout adsLayout, adsContainer;
	AdsMediation ads;
	AdsMediationMethod mAds;
	Analytics analytics;
	TextView castText1, castText2;

	ProgressIndicator mProgress;

	public boolean isFullScreen = false;
	/**
	 * True only between onPrepared and the next new URI or completion; getBufferPercentage reports
	 * 0 while it is false.
	 */
	public boolean isPrepare = false;
	public boolean isBuffuring = false;

	private ProgressBar prog = null;
	private VideoView videoView;
	/**
	 * Playback position in milliseconds to resume from; pause and onPause store it, start seeks to
	 * it, and onPrepared and onCompletion reset it to 0 after use.
	 */
	int videoPosition = 0;
	VideoControllerView controller;
	/**
	 * Latest buffering percentage reported by the listener that onPrepared installs on the
	 * MediaPlayer.
	 */
	int Buffer = 0;

	/**
	 * True while the next banner received should be laid out for the first time; onReceiveAd
	 * clears it, and the resume methods set it again whenever they create a new AdsMediation.
	 */
	Boolean isFirstAds = true;

	ArrayList<Pair<String, ArrayList<HashMap<String, String>>>> allPlaylistEntries;
	ArrayList<HashMap<String, String>> EntryList;
	/**
	 * Position of the current video inside the open playlist's EntryList, or -1 when it is not
	 * there; updatePlaylistButtonState sets it and the remove dialog only deletes when it is not
	 * -1.
	 */
	int inPlaylistCurrentVideoIndex = -1;
	public int currentQualityIndex = 0;

	InterstitialAdsMediation.InterstitialAdsMediationListener adsMediationListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Tablets and phones inflate different view sets from the same layout: tablets use the
		// vertical related list and the ad container, phones use the orientation sensor, the
		// details/related switcher and the banner layouts. Views that exist in only one of the two
		// are left null on the other, so later code branches on R.bool.isTablet before touching
		// them. After the shared views and listeners are wired, the method runs the same refresh
		// steps as a video change and finishes with initPlayer.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_player_activity);
		Debugger.debugE(TAG, "onCreate called");
		globals = (Globals) getApplicationContext();
		globals.hideKeyboard(VideoPlayerActivity.this);
		if (getResources().getBoolean(R.bool.isTablet))
			globals.setOrientation(this);
		TAG = getClass().getName();
		StartAnalytics(VideoPlayerActivity.this);

		adsMediationListener = this;
		InterstitialAdsMediation
				.getInstance(VideoPlayerActivity.this, adsMediationListener);

		getSupportActionBar().hide();
		tv_heading = ((TextView) findViewById(R.id.tv_heading));
		tv_heading.setText(VideolistManager.getVideoManager(
				VideoPlayerActivity.this).getTitle());

		RelatedVideoArrayList = new ArrayList<VideoItem>();
		imageLoader = new ImageLoader(VideoPlayerActivity.this);
		orientation = getResources().getConfiguration().orientation;

		if (getResources().getBoolean(R.bool.isTablet)) {
			relatedVerticalListview = (ListView) findViewById(R.id.lv_related);
			relatedVerticalListview
					.setOnItemClickListener(VideoPlayerActivity.this);
			horListAdapter = new FeaturedHorizontallistAdapter(
					VideoPlayerActivity.this, R.layout.related_video_cell,
					imageLoader, new ArrayList<VideoItem>(), -99);
			adsContainer = (LinearLayout) findViewById(R.id.adsContainer);
			adsLayout = (LinearLayout) findViewById(R.id.adsLayout);
			buttonLayout = (FrameLayout) findViewById(R.id.buttonsLayout);
		} else {
			OrientationManager.getInstance(VideoPlayerActivity.this)
					.setOrientationChangedListener(VideoPlayerActivity.this);
			OrientationManager.getInstance(VideoPlayerActivity.this).enable();
			switcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
			segment_layout = (LinearLayout) findViewById(R.id.segment_layout);
			rg_video_options = (RadioGroup) findViewById(R.id.rg_video_options);
			rg_video_options.check(R.id.rb_details);
			rg_video_options
					.setOnCheckedChangeListener(VideoPlayerActivity.this);
			relatedListview = (HorizontalListView) findViewById(R.id.related_Listview);
			relatedListview.setOnItemClickListener(VideoPlayerActivity.this);
			horListAdapter = new FeaturedHorizontallistAdapter(
					VideoPlayerActivity.this, R.layout.featured_cell,
					imageLoader, new ArrayList<VideoItem>(), -99);
			contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
			ad_dummyLayout = (LinearLayout) findViewById(R.id.adLayout);
			admoblayout = (LinearLayout) findViewById(R.id.admoblayout);
		}
		tv_title = ((TextView) findViewById(R.id.tv_title));
		tv_duration = ((TextView) findViewById(R.id.tv_duration));
		tv_views = ((TextView) findViewById(R.id.tv_views));
		tv_date = ((TextView) findViewById(R.id.tv_date));
		btn_add_to_playlist = ((Button) findViewById(R.id.btn_add_to_playlist));
		btn_remove_from_playlist = ((Button) findViewById(R.id.btn_remove_from_playlist));
		btn_share = ((Button) findViewById(R.id.btn_share));
		btn_watch_on_youtube = ((Button) findViewById(R.id.btn_watch_on_youtube));
		btn_next = ((Button) findViewById(R.id.btn_next));
		btn_previous = ((Button) findViewById(R.id.btn_previous));
		btn_layout_back = (LinearLayout) findViewById(R.id.btn_layout_back);

		btn_add_to_playlist.setOnClickListener(VideoPlayerActivity.this);
		btn_remove_from_playlist.setOnClickListener(VideoPlayerActivity.this);
		btn_share.setOnClickListener(VideoPlayerActivity.this);
		btn_watch_on_youtube.setOnClickListener(VideoPlayerActivity.this);
		btn_next.setOnClickListener(VideoPlayerActivity.this);
		btn_previous.setOnClickListener(VideoPlayerActivity.this);
		btn_layout_back.setOnClickListener(VideoPlayerActivity.this);

		player_switcher = (ViewSwitcher) findViewById(R.id.player_switcher);
		youTubePlayerFragment = (YouTubePlayerSupportFragment) getSupportFragmentManager()
				.findFragmentById(R.id.youtube_fragment);

		videoView = (VideoView) player_switcher
				.findViewById(R.id.fragmentvideoplayer_videoview);
		videoView.setOnCompletionListener(VideoPlayerActivity.this);
		videoView.setOnPreparedListener(VideoPlayerActivity.this);
		videoView.setOnErrorListener(VideoPlayerActivity.this);
		videoView.setOnTouchListener(new PanAndZoomListener(
				VideoPlayerActivity.this));
		// VideoView.setOnInfoListener exists only from API 17; older devices get their info
		// listener on the MediaPlayer itself inside onPrepared.
		if (!isBelowAPI17())
			videoView.setOnInfoListener(VideoPlayerActivity.this);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		controller = new VideoControllerView(VideoPlayerActivity.this,
				VideoPlayerActivity.this);
		controller.setMediaPlayer(VideoPlayerActivity.this);
		controller
				.setAnchorView(((FrameLayout) player_switcher
						.findViewById(R.id.videoSurfaceContainer)));
		// The controller stays disabled until onPrepared, so its buttons cannot act on a VideoView
		// that has no prepared media yet.
		controller.setEnabled(false);
		castLayout = (RelativeLayout) findViewById(R.id.castLayout);
		castLayout.setVisibility(View.GONE);
		castText1 = (TextView) findViewById(R.id.text1);
		castText2 = (TextView) findViewById(R.id.text2);
		prog = (ProgressBar) player_switcher.findViewById(R.id.prog);
		prog.setVisibility(View.GONE);

		detail_layout = (LinearLayout) findViewById(R.id.detail_layout);
		yt_overlay_layout = (LinearLayout) findViewById(R.id.yt_overlay_layout);
		headerLayout = (LinearLayout) findViewById(R.id.headerLayout);

		try {
			Bitmap bMap = BitmapFactory.decodeResource(getResources(),
					R.drawable.ab_transparent_blue);
			Drawable actionBarBackground = new BitmapDrawable(getResources(),
					bMap);
			// setBackground needs API 16; older releases take the older setBackgroundDrawable call
			// with the same drawable.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				headerLayout.setBackground(actionBarBackground);
			} else {
				headerLayout.setBackgroundDrawable(actionBarBackground);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Layout is set first, then the update pass is started, the navigation and playlist
		// buttons are refreshed, and only then is playback started.
		updateLayout();
		startUpdateThread();
		changeNextPreviousState();
		updatePlaylistButtonState();
		Debugger.debugE(
				TAG,
				"IsYoutube : "
						+ VideolistManager.getVideoManager(
								VideoPlayerActivity.this).isYoutube());
		initPlayer();
	}

	/**
	 * Creates the analytics helper used by every Event_Tracking call in this activity and records
	 * one screen view for the player screen.
	 */
	public void StartAnalytics(Context context) {
		analytics = new Analytics(context);
		analytics.Screen_Measurement("VIDEO_VIEW");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the new intent from here on instead of the one that
		// first started the activity.
		setIntent(intent);
		Debugger.debugE(TAG, "onNewIntent called");
		// A new video must start at the beginning, so the resume position left by the previous one
		// is cleared before initPlayer.
		videoPosition = 0;
		changeNextPreviousState();
		updatePlaylistButtonState();
		initPlayer();
	}

	/**
	 * Shows either the add or the remove button. Only in PLAYLIST mode does it load the saved
	 * playlists, take the entry list at the manager's playlistIndex and search it for the current
	 * video's youtube_id; on a match the remove button is shown and the index is kept for the
	 * remove dialog. For example, with entries whose ids are a, b, c and a current id of b, the
	 * index becomes 1. Any other mode or no match resets the index to -1 and shows the add button.
	 */
	public void updatePlaylistButtonState() {
		if (VideolistManager.getVideoManager(VideoPlayerActivity.this)
				.getCurrentVideoListType() == VideolistManager.VideoListType.PLAYLIST) {
			allPlaylistEntries = globals
					.getPlaylistEntry(VideoPlayerActivity.this);
			EntryList = allPlaylistEntries
					.get(VideolistManager
							.getVideoManager(VideoPlayerActivity.this).playlistIndex).second;
			boolean isExistInPlaylist = false;
			int count = EntryList.size();
			for (int i = 0; i < count; i++) {
				if (EntryList
						.get(i)
						.get("youtube_id")
						.equals(VideolistManager
								.getVideoManager(VideoPlayerActivity.this)
								.getCurrentVideo().getVideoMap()
								.get("youtube_id"))) {
					isExistInPlaylist = true;
					inPlaylistCurrentVideoIndex = i;
					break;
				}
			}
			if (isExistInPlaylist) {
				btn_add_to_playlist.setVisibility(View.GONE);
				btn_remove_from_playlist.setVisibility(View.VISIBLE);
				return;
			}
		}
		inPlaylistCurrentVideoIndex = -1;
		btn_add_to_playlist.setVisibility(View.VISIBLE);
		btn_remove_from_playlist.setVisibility(View.GONE);
	}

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

	/**
	 * Lays out the banner only for the first ad after each AdsMediation is created and only when
	 * ads are on; tablets animate it into the side container, phones let AdsMediationMethod make
	 * room in the content layout.
	 */
	@Override
	public void onReceiveAd(Activity _activity, AdView ad) {
		if (isFirstAds && !globals.isNoAds()) {
			if (getResources().getBoolean(R.bool.isTablet)) {
				ShowAd_TAB();
			} else {
				mAds = new AdsMediationMethod(ad_dummyLayout,
						contentLayout, admoblayout, isFirstAds, ads, this,
						true);
				mAds.CreateSpaceForAd();
				mAds.ShowAd();
			}
			// Cleared after the first layout so later refreshes of the same banner do not rebuild
			// the space; the resume methods rely on this flag to tell a new ad from a paused one.
			isFirstAds = false;
		}
	}

	/**
	 * Interstitials are shown as soon as one is received, but only when the app setting allows
	 * them and the player is not in full screen.
	 */
	@Override
	public void onReceiveAd(Activity _activity, InterstitialAd ad) {
		Debugger.debugE(TAG,
				"onReceive InterstitialAd called in Video player activity");
		if (isFullScreenADsEnable()) {
			InterstitialAdsMediation.getInstance(VideoPlayerActivity.this,
					adsMediationListener).showInterstitial();
		}
	}

	/**
	 * Grows adsContainer with CenterExpandAnimation and slides the ad layout in. The ad view is
	 * added only on the first layout, at a fixed 300 by 250 dp, because re-adding it would give
	 * the same view a second parent.
	 */
	public void ShowAd_TAB() {
		CenterExpandAnimation cExpandAnim = new CenterExpandAnimation();
		cExpandAnim.setDuration(400l);
		adsContainer.startAnimation(cExpandAnim);
		if (isFirstAds) {
			int adhight = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 250, getResources()
							.getDisplayMetrics());
			int adWidth = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 300, getResources()
							.getDisplayMetrics());
			LinearLayout.LayoutParams lP = new LinearLayout.LayoutParams(
					adWidth, adhight);
			adsLayout.addView(ads._adView, 0, lP);
		}
		adsLayout.setVisibility(View.VISIBLE);
		adsLayout.startAnimation(AnimationUtils.loadAnimation(
				VideoPlayerActivity.this, R.anim.ads_slide_in_right));
	}

	/**
	 * On phones with ads turned off, hides both banner layouts and destroys any ad. Otherwise a
	 * first resume while online picks the ad unit from the configured banner size and creates the
	 * ad, marking it as first so onReceiveAd lays it out. A later resume after an ad has been laid
	 * out resumes it and detaches its view from whatever parent holds it before mAds.onResumeAd
	 * places it again, since a view can have only one parent.
	 */
	public void AdsActionOnResume_Mobile() {
		if (globals.isNoAds() == true) {
			ad_dummyLayout.setVisibility(View.GONE);
			admoblayout.setVisibility(View.GONE);
			if (ads != null) {
				ads.destroyAd();
				ads = null;
			}
		} else {
			// When offline with no ad yet, the else branch is taken and, with isFirstAds still
			// true, nothing happens until a later resume finds a connection.
			if (ads == null && ConnectionDetector.isConnectingToInternet(this)) {
				String adsID = com.android.AdsMediation.AdSettings.getAdID();
				if (com.android.AdsMediation.AdSettings.getAdSize().toString()
						.equalsIgnoreCase(AdSize.BANNER.toString())) {
					adsID = getString(R.string.NOR_LIVE_mID_videoview);
				} else if (com.android.AdsMediation.AdSettings.getAdSize()
						.toString()
						.equalsIgnoreCase(AdSize.FULL_BANNER.toString())) {
					adsID = getString(R.string.MED_LIVE_mID_videoview);
				}
				ads = new AdsMediation(VideoPlayerActivity.this, this,
						getClass().getSimpleName());
				ads.createCustomeAds(
						com.android.AdsMediation.AdSettings.getAdSize(), adsID);
				isFirstAds = true;
			} else {
				// mAds is only assigned in onReceiveAd, so this branch depends on a phone banner
				// having already been received.
				if (!isFirstAds) {
					if (ads != null)
						ads.resumeAd();

					admoblayout.removeAllViews();
					try {
						((ViewGroup) ads._adView.getParent()).removeAllViews();
					} catch (Exception e) {
						Debugger.debugE(TAG,
								"Exception while performing : ((ViewGroup)this.ads._adView.getParent()).removeAllViews()");
					}
					mAds.onResumeAd(ad_dummyLayout, contentLayout,
							admoblayout, isFirstAds, ads, this,
							true);
				}
			}
		}
	}

	/**
	 * Tablet counterpart of the mobile resume logic: with ads off it hides the ad layout and
	 * shrinks the container back to 150 dp, the same start height CenterExpandAnimation uses;
	 * otherwise it creates a medium rectangle ad once while online, or resumes the existing one.
	 */
	private void AdsActionOnResume_Tablet() {
		if (globals.isNoAds() == true) {
			adsLayout.setVisibility(View.GONE);
			int height = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 150, getResources()
							.getDisplayMetrics());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, height);
			adsContainer.setLayoutParams(lp);
			if (ads != null) {
				ads.destroyAd();
				ads = null;
			}
		} else {
			if (ads == null && ConnectionDetector.isConnectingToInternet(this)) {
				ads = new AdsMediation(VideoPlayerActivity.this, this,
						getClass().getSimpleName());
				ads.createCustomeAds(AdSize.MEDIUM_RECTANGLE,
						getString(R.string.MEDIUM_RECTANGLE_LIVE_mID));
				isFirstAds = true;
			} else {
				if (!isFirstAds) {
					if (ads != null)
						ads.resumeAd();
				}
			}
		}
	}

	public boolean isBelowAPI17() {
		return (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1);
	}

	/**
	 * Called by PanAndZoomListener for a single tap on the video surface; it only toggles the
	 * controller.
	 */
	public void onTap() {
		controller.toggleControllerVisibility();
	}

	/**
	 * A pinch out enters full screen and a pinch in leaves it; each direction is ignored when the
	 * player is already in that state, because setFullscreen toggles rather than sets.
	 */
	public void onPinch(PanAndZoomListener.PinchType pType) {
		if (pType == PanAndZoomListener.PinchType.Pinch_out) {
			Debugger.debugE(TAG, "Pinch out");
			if (!isFullScreen())
				setFullscreen();
		} else if (pType == PanAndZoomListener.PinchType.Pinch_In) {
			Debugger.debugE(TAG, "Pinch in");
			if (isFullScreen())
				setFullscreen();
		}
	}

	/**
	 * Toggles full screen by recording the new flag and then running the same path as a device
	 * rotation, so phones lock the matching sensor orientation and the layout is rebuilt. Leaving
	 * full screen may also show an interstitial.
	 */
	public void setFullscreen() {
		if (!isFullScreen()) {
			setFullScreenFlag(true);
			onOrientationChanged(Configuration.ORIENTATION_LANDSCAPE);
		} else {
			setFullScreenFlag(false);
			onOrientationChanged(Configuration.ORIENTATION_PORTRAIT);
			if (isFullScreenADsEnable()) {
				InterstitialAdsMediation.getInstance(VideoPlayerActivity.this,
						adsMediationListener).showInterstitial();
			}
		}
	}

	/**
	 * Acts only on a real change, so a repeated call with the same value, such as the fullscreen
	 * listener reporting back after videoPlayer.setFullscreen, neither resets the player nor logs
	 * a second analytics event.
	 */
	public void setFullScreenFlag(boolean isFullScreen) {
		if (isFullScreen() != isFullScreen) {
			this.isFullScreen = isFullScreen;
			if (videoPlayer != null)
				videoPlayer.setFullscreen(isFullScreen);
			analytics.Event_Tracking("VIDEO_VIEW",
					isFullScreen ? "FULLSCREEN_BUTTON"
							: "FULLSCREEN_EXIT_BUTTON", null);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Debugger.debugE(TAG, "onPause called");
		// The position is saved here so onPrepared or start can seek back to it after the activity
		// returns.
		if (videoView != null)
			videoPosition = videoView.getCurrentPosition();
		// Dropping the thread reference lets onResume's startUpdateThread build a new one, and
		// removing the handler callbacks stops the repeating pass that the thread's first run
		// posted.
		if (updateThread != null) {
			updateThread.interrupt();
			updateThread = null;
		}
		updateHandler.removeCallbacksAndMessages(null);
		if (ads != null) {
			ads.pauseAd();
		}
		InterstitialAdsMediation.getInstance(VideoPlayerActivity.this,
				adsMediationListener).adsPause();
	}

	@Override
	public void finish() {
		if (updateThread != null)
			updateThread.interrupt();
		super.finish();
	}

	/**
	 * On phones, portrait leaves full screen and landscape enters it, with the requested
	 * orientation locked to the matching sensor orientation so the device can still flip within
	 * it. Tablets ignore the value and treat every change as landscape, leaving full screen to the
	 * isFullScreen flag inside updateLayout.
	 */
	public void onOrientationChanged(int newOrientation) {
		Debugger.debugE(TAG, "onOrientationChanged called");

		if (!getResources().getBoolean(R.bool.isTablet)) {
			if (newOrientation == Configuration.ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				setFullScreenFlag(false);
				if (isFullScreenADsEnable()) {
					InterstitialAdsMediation.getInstance(
							VideoPlayerActivity.this, adsMediationListener)
							.showInterstitial();
				}
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				setFullScreenFlag(true);
			}
			orientation = newOrientation;
		} else {
			orientation = Configuration.ORIENTATION_LANDSCAPE;
		}
		updateLayout();
	}

	/**
	 * The three capability answers tell VideoControllerView that pause and both seek directions
	 * are always available for the VideoView.
	 */
	public boolean canPause() {
		return true;
	}

	public boolean canSeekBackward() {
		return true;
	}

	public boolean canSeekForward() {
		return true;
	}

	/**
	 * Example: after the buffering listener reports 40, this returns 40 while prepared and 0
	 * before onPrepared or after completion.
	 */
	public int getBufferPercentage() {
		if (isPrepare) {
			return Buffer;
		} else {
			return 0;
		}
	}

	public int getCurrentPosition() {
		return videoView.getCurrentPosition();
	}

	public boolean isPlaying() {
		return videoView.isPlaying();
	}

	/**
	 * Stores the position before pausing so a later start resumes at the same point; the
	 * controller's play button and the playlist and share buttons all pause through here.
	 */
	public void pause() {
		if (videoView != null) {
			videoPosition = videoView.getCurrentPosition();
			videoView.pause();
		}
		controller.updatePausePlay();
		prog.setVisibility(View.GONE);
	}

	public void seekTo(int i) {
		if (videoView != null)
			videoView.seekTo(i);
		prog.setVisibility(View.GONE);
	}

	/**
	 * start resumes from videoPosition by seeking right after starting; onPrepared resets
	 * videoPosition to 0 afterwards so a later start only resumes from a position that pause or
	 * onPause stored.
	 */
	public void start() {
		if (videoView != null) {
			videoView.start();
			seekTo(videoPosition);
		}
		controller.updatePausePlay();
		prog.setVisibility(View.GONE);
	}

	public boolean isFullScreen() {
		return isFullScreen;
	}

	public void toggleFullScreen() {
		setFullscreen();
	}

	/**
	 * Switching quality records the chosen label as the saved preference and restarts playback at
	 * that index's URL; the spinner stays up and the controller stays disabled until onPrepared
	 * enables it again.
	 */
	public void setQuality(int qualityIndex) {
		Debugger.debugE(TAG, "Quality changed : " + qualityIndex);
		analytics.Event_Tracking(
				"VIDEO_VIEW",
				"QUALITY_BUTTON",
				VideolistManager.getVideoManager(VideoPlayerActivity.this)
						.getCurrentQualities().get(qualityIndex).get("quality"));
		prog.setVisibility(View.VISIBLE);
		controller.setEnabled(false);
		controller.resetAllViews();
		globals.setVideoQuality(VideolistManager.getVideoManager(
				VideoPlayerActivity.this).getCurrentQualities()
				.get(qualityIndex).get("quality"));
		startCustomPlayback(qualityIndex);
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		Debugger.debugE(TAG, "Info Listener called" + what);
		onInfoChange(what);
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Debugger.debugE(TAG, "Prepared Listener called");
		controller.setEnabled(true);
		controller.mProgress.setMax(mp.getDuration());
		isPrepare = true;
		controller.setEnabled(true);
		start();
		videoPosition = 0;
		if (isBelowAPI17()) {
			mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
				@Override
				public boolean onInfo(MediaPlayer mp, int what, int extra) {
					onInfoChange(what);
					return false;
				}
			});
		}
		mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				Buffer = percent;
			}
		});
	}

	public void onInfoChange(int what) {
		// Only the start of buffering shows the spinner. Any other info code, including the end of
		// buffering, hides it.
		if (MediaPlayer.MEDIA_INFO_BUFFERING_START == what) {
			isBuffuring = true;
			prog.setVisibility(View.VISIBLE);
		} else {
			isBuffuring = false;
			prog.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Debugger.debugE(TAG, "Error Listener called : Media Player Error:  (" + what + ") " + extra);
		if (VideolistManager.getVideoManager(VideoPlayerActivity.this)
				.getCurrentParsingType() == VideolistManager.ParsingType.GDATA) {
			VideolistManager.getVideoManager(VideoPlayerActivity.this)
					.setCurrentParsingType(VideolistManager.ParsingType.LBDATA);
			initCustomPlayer();
		} else if (VideolistManager.getVideoManager(VideoPlayerActivity.this)
				.getCurrentParsingType() == VideolistManager.ParsingType.LBDATA) {
			initYoutubePlayer();
		}
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Debugger.debugE(TAG, "onCompletion called");
		videoView.start();
		videoPosition = 0;
		seekTo(0);
		isPrepare = false;
		videoView.pause();
		controller.setSecondaryProgress(0);
		controller.updatePausePlay();
	}

	/**
	 * Landscape hides the details: on phones always, on tablets only in full screen, where the
	 * related list and buttons are hidden as well. Portrait shows the details and leaves full
	 * screen. Any other orientation value changes nothing.
	 */
	private void updateLayout() {
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (getResources().getBoolean(R.bool.isTablet)) {
				if (isFullScreen()) {
					relatedVerticalListview.setVisibility(View.GONE);
					buttonLayout.setVisibility(View.GONE);
					detail_layout.setVisibility(View.GONE);
					enterFullScreen();
				} else {
					relatedVerticalListview.setVisibility(View.VISIBLE);
					buttonLayout.setVisibility(View.VISIBLE);
					detail_layout.setVisibility(View.VISIBLE);
					exitFullScreen();
				}
			} else {
				detail_layout.setVisibility(View.GONE);
				enterFullScreen();
			}
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			detail_layout.setVisibility(View.VISIBLE);
			exitFullScreen();
		}
	}

	/**
	 * FLAG_FULLSCREEN hides the status bar and, from API 14, the navigation bar is hidden too; the
	 * controller and header are hidden so only the video remains.
	 */
	public void enterFullScreen() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			findViewById(android.R.id.content).getRootView()
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
		controller.hide();
		headerLayout.setVisibility(View.GONE);
	}

	/**
	 * Reverses enterFullScreen: the window is forced out of full screen, the system UI uses a
	 * stable layout again, and the header comes back while the controller stays hidden until
	 * tapped.
	 */
	public void exitFullScreen() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			findViewById(android.R.id.content).getRootView()
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		}
		controller.hide();
		headerLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * A new thread is built only when none exists or the old one was interrupted, so repeated
	 * calls from video changes do not stack passes. The thread runs the pass once; that first run
	 * posts the same runnable to updateHandler, so every later pass happens on the main thread. In
	 * landscape, when the system bars become visible, the pass shows the controller once; when the
	 * controller has hidden again it restores the full-screen flag and hides the navigation bar.
	 */
	private void startUpdateThread() {
		if ((updateThread == null) || (updateThread.isInterrupted())) {
			updateThread = new Thread(new Runnable() {
				private View main_layout = findViewById(android.R.id.content)
						.getRootView();
				private boolean canShow = true;

				@Override
				public void run() {
					// Every pass after the first runs on the main thread every 100 ms, not on
					// updateThread, until onPause removes them.
					updateHandler.postDelayed(this, 100l);
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						int currentUi = main_layout.getSystemUiVisibility();
						// SYSTEM_UI_FLAG_VISIBLE means the user has brought the bars back, for
						// example with a tap; canShow keeps the controller from being shown again
						// on every 100 ms pass while it is already up.
						if (currentUi == View.SYSTEM_UI_FLAG_VISIBLE && controller != null
								&& orientation == Configuration.ORIENTATION_LANDSCAPE) {
							try {
								if (!controller.isShowing() && canShow) {
									WindowManager.LayoutParams attrs = getWindow()
											.getAttributes();
									attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
									getWindow().setAttributes(attrs);
									controller.show();
									canShow = false;
								}
							} catch (WindowManager.BadTokenException e) {
								return;
							} finally {
								// This runs after a successful show too, but the controller is
								// showing then, so the full-screen flag is restored only once it
								// hides and canShow is re-armed for the next time the bars appear.
								if (!controller.isShowing()) {
									WindowManager.LayoutParams attrs = getWindow()
											.getAttributes();
									attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
									getWindow().setAttributes(attrs);
									main_layout
											.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
									canShow = true;
								}
							}
						} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
							// Portrait never shows the controller from here; it only re-arms
							// canShow so the next landscape pass can show it.
							canShow = true;
						} else if (currentUi == View.SYSTEM_UI_FLAG_VISIBLE && controller != null
								&& orientation == Configuration.ORIENTATION_PORTRAIT) {
							try {
								if (!controller.isShowing() && canShow) {
									WindowManager.LayoutParams attrs = getWindow()
											.getAttributes();
									attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
									getWindow().setAttributes(attrs);
									controller.show();
									canShow = false;
								}
							} catch (WindowManager.BadTokenException e) {
								return;
							} finally {
								if (!controller.isShowing()) {
									WindowManager.LayoutParams attrs = getWindow()
											.getAttributes();
									attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
									getWindow().setAttributes(attrs);
									main_layout
											.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
									canShow = true;
								}
							}
						}
					}
				}
			});
			updateThread.start();
		}
	}

	/**
	 * Stops whichever player is active so the VideoView and the YouTube player never play at the
	 * same time; the YouTube player is paused rather than released so it can be cued again.
	 */
	public void resetPlayer() {
		if (videoView != null && videoView.isPlaying())
			videoView.stopPlayback();
		if (videoPlayer != null && videoPlayer.isPlaying()) {
			videoPlayer.pause();
		}
	}

	/**
	 * Entry point for every new current video: details first, then the player chosen by the
	 * manager's isYoutube flag, then the first page of related videos.
	 */
	public void initPlayer() {
		displayVideoExtras();
		if (VideolistManager.getVideoManager(VideoPlayerActivity.this).isYoutube())
			initYoutubePlayer();
		else
			initCustomPlayer();
		getRelatedList(1);
	}

	/**
	 * Switches to the VideoView child and asks GetVideoPlayingURL for this video's stream URLs;
	 * this activity is the listener, so the result arrives in onGetPlayingURLSuccess or
	 * onGetPlayingURLFaild.
	 */
	public void initCustomPlayer() {
		resetPlayer();
		player_switcher.setDisplayedChild(1);
		new GetVideoPlayingURL(
				VideoPlayerActivity.this,
				this,
				VideolistManager
						.getVideoManager(VideoPlayerActivity.this)
						.getCurrentVideo().getVideoMap().get("youtube_id"),
				VideolistManager
						.getVideoManager(VideoPlayerActivity.this)
						.getCurrentVideo().getVideoMap().get("video_owner"));
	}

	/**
	 * Shows the YouTube child and initializes the fragment with the developer key.
	 * startYoutubePlayback does nothing here until onInitializationSuccess has set videoPlayer; on
	 * a later video the player already exists and the new video is cued right away.
	 */
	public void initYoutubePlayer() {
		analytics.Event_Tracking("VIDEO_VIEW", "VIDEOVIEW_PLAYER", null);
		resetPlayer();
		player_switcher.setDisplayedChild(0);
		yt_overlay_layout.setVisibility(View.GONE);
		youTubePlayerFragment.initialize(
				getResources().getString(R.string.YoutubeDeveloperKey), this);
		startYoutubePlayback();
	}

	/**
	 * Fills the header and detail texts from the current video's map, formatting the view count
	 * and upload date through VideoUtility; phones also switch back to the details tab.
	 */
	private void displayVideoExtras() {
		String title = VideolistManager
				.getVideoManager(VideoPlayerActivity.this).getCurrentVideo()
				.getVideoMap().get("video_title");
		tv_heading.setText(title);
		tv_title.setText(title);
		tv_duration.setText(VideolistManager
				.getVideoManager(VideoPlayerActivity.this).getCurrentVideo()
				.getVideoMap().get("duration"));
		tv_views.setText(VideoUtility.formateNumberOfViews(VideolistManager
				.getVideoManager(VideoPlayerActivity.this).getCurrentVideo()
				.getVideoMap().get("view_count")));
		tv_date.setText(VideoUtility.getFormatedPlayerdate(VideolistManager
				.getVideoManager(VideoPlayerActivity.this).getCurrentVideo()
				.getVideoMap().get("uploaded")));
		if (!getResources().getBoolean(R.bool.isTablet))
			if (rg_video_options.getCheckedRadioButtonId() != R.id.rb_details)
				rg_video_options.check(R.id.rb_details);
	}

	/**
	 * In play-all mode the whole list's ids are cued starting at the current index; for example
	 * ids a, b, c, d with index 2 call cueVideos with that list, 2 and a start time of 0.
	 * Otherwise only the current id is cued. onLoaded then calls play.
	 */
	public void startYoutubePlayback() {
		player_switcher.setDisplayedChild(0);
		if (videoPlayer != null) {
			if (VideolistManager
					.getVideoManager(VideoPlayerActivity.this).isPlayAll()) {
				int count = VideolistManager
						.getVideoManager(VideoPlayerActivity.this)
						.getVideolist().size();
				ArrayList<String> videoID_list = new ArrayList<String>();
				for (int i = 0; i < count; i++) {
					videoID_list
							.add(i, VideolistManager
									.getVideoManager(VideoPlayerActivity.this)
									.getVideolist().get(i).getVideoMap()
									.get("youtube_id"));
				}
				videoPlayer.cueVideos(videoID_list, VideolistManager
						.getVideoManager(VideoPlayerActivity.this)
						.getCurrentIndex(), 0);
			} else {
				videoPlayer.cueVideo(VideolistManager
						.getVideoManager(VideoPlayerActivity.this)
						.getCurrentVideo().getVideoMap().get("youtube_id"));
			}
		}
	}

	/**
	 * Expects a quality list already stored in the manager, with a "url" for the given index.
	 * Playback is stopped, the controller's quality buttons are rebuilt, and the new URI is set;
	 * preparation then ends in onPrepared, onError or onInfo.
	 */
	public void startCustomPlayback(int currentQualityIndex) {
		if (videoView != null) {
			videoView.pause();
			videoView.stopPlayback();
			controller.addQualityButtons(VideoPlayerActivity.this, globals,
					VideolistManager
							.getVideoManager(VideoPlayerActivity.this)
							.getCurrentQualities());
			player_switcher.setDisplayedChild(1);
			analytics.Event_Tracking(
					"VIDEO_VIEW",
					"PLAY_VIDEO",
					VideolistManager
							.getVideoManager(VideoPlayerActivity.this)
							.getCurrentVideo().getVideoMap()
							.get("video_title") + " > "
							+ getString(R.string.URL_YOUTUBE_WATCH)
							+ VideolistManager
									.getVideoManager(VideoPlayerActivity.this)
									.getCurrentVideo().getVideoMap()
									.get("youtube_id"));
			analytics.Event_Tracking("VIDEO_VIEW", "VIDEOVIEW_PLAYER", null);
			castLayout.setVisibility(View.GONE);
			try {
				prog.setVisibility(View.VISIBLE);
				videoView
						.setVideoURI(Uri
								.parse(VideolistManager
										.getVideoManager(
												VideoPlayerActivity.this)
										.getCurrentQualities()
										.get(currentQualityIndex).get("url")));
				videoView.requestFocus();
				// Reset after setting the URI so getBufferPercentage reports 0 and the controller
				// stays disabled until the new media is prepared.
				isPrepare = false;
				controller.setEnabled(false);
			} catch (Exception e) {
				e.printStackTrace();
				prog.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider,
			YouTubeInitializationResult errorReason) {
		// Recoverable failures get the library's dialog, whose result returns through
		// onActivityResult with RECOVERY_DIALOG_REQUEST; other failures only show a toast with the
		// reason.
		if (errorReason.isUserRecoverableError()) {
			errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
		} else {
			String errorMessage = String.format(
					getString(R.string.error_player), errorReason.toString());
			Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Retries initialization after the user returns from the recovery dialog, whatever the
		// result code was.
		if (requestCode == RECOVERY_DIALOG_REQUEST) {
			getYouTubePlayerProvider().initialize(
					getResources().getString(R.string.YoutubeDeveloperKey),
					this);
		}
	}

	protected YouTubePlayer.Provider getYouTubePlayerProvider() {
		return (YouTubePlayerSupportFragment) getSupportFragmentManager()
				.findFragmentById(R.id.youtube_fragment);
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider,
			YouTubePlayer player, boolean wasRestored) {
		// Keeps the player so resetPlayer, setFullScreenFlag and startYoutubePlayback can reach
		// it, and wires its full-screen, playlist and state callbacks into the same code the
		// activity's own buttons use.
		videoPlayer = player;
		videoPlayer.addFullscreenControlFlag(8);
		videoPlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
			@Override
			public void onFullscreen(boolean _isFullScreen) {
				setFullScreenFlag(_isFullScreen);
				if (isFullScreenADsEnable()) {
					InterstitialAdsMediation.getInstance(
							VideoPlayerActivity.this, adsMediationListener)
							.showInterstitial();
				}
				onOrientationChanged(_isFullScreen ? Configuration.ORIENTATION_LANDSCAPE
						: Configuration.ORIENTATION_PORTRAIT);
			}
		});
		videoPlayer.setPlaylistEventListener(new YouTubePlayer.PlaylistEventListener() {
			@Override
			public void onPrevious() {
				PLayPreviousVideo();
			}

			@Override
			public void onPlaylistEnded() {
			}

			@Override
			public void onNext() {
				PlayNextVideo();
			}
		});
		videoPlayer.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {

			public void onAdStarted() {
				Debugger.debugE(TAG, "onAdStarted");
			}

			public void onError(YouTubePlayer.ErrorReason error) {
				Debugger.debugE(TAG, "ErrorReason : " + error);
				// Only the restricted-content refusal opens the video outside the app; other
				// errors are only logged.
				if (error == YouTubePlayer.ErrorReason.USER_DECLINED_RESTRICTED_CONTENT) {
					watchOnYoutube();
				}
			}

			public void onLoaded(String videoId) {
				videoPlayer.play();
			}

			public void onLoading() {
			}

			public void onVideoEnded() {
			}

			public void onVideoStarted() {
			}
		});
		// A restored player keeps its own state, so the video is cued only on a fresh
		// initialization.
		if (!wasRestored)
			startYoutubePlayback();
	}

	/**
	 * Releases the embedded player and clears the reference, so later cue calls do nothing until
	 * initYoutubePlayer runs again, then shows the overlay and hands the video's watch URL to any
	 * app that handles ACTION_VIEW. A failure to start that activity is only printed.
	 */
	public void watchOnYoutube() {
		if (videoPlayer != null) {
			resetPlayer();
			videoPlayer.release();
			videoPlayer = null;
		}
		yt_overlay_layout.setVisibility(View.VISIBLE);
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://www.youtube.com/watch?v=" + VideolistManager
							.getVideoManager(VideoPlayerActivity.this)
							.getCurrentVideo().getVideoMap().get("youtube_id"))));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		VideoItem currentVideo = RelatedVideoArrayList.get(position);
		analytics.Event_Tracking(
				"VIDEO_VIEW",
				"SELECT_VIDEO",
				currentVideo.getVideoMap().get("video_title")
						+ " > " + getString(R.string.URL_YOUTUBE_WATCH)
						+ currentVideo.getVideoMap().get("youtube_id"));
		VideolistManager.getVideoManager(VideoPlayerActivity.this)
				.setCurrentIndex(position);
		VideolistManager.getVideoManager(VideoPlayerActivity.this).setVideolist(
				RelatedVideoArrayList);
		VideolistManager.getVideoManager(VideoPlayerActivity.this)
				.setcurrentVideo(currentVideo);
		VideolistManager.getVideoManager(VideoPlayerActivity.this)
				.setCurrentQualities(new ArrayList<HashMap<String, String>>());
		updateLayout();
		startUpdateThread();
		changeNextPreviousState();
		updatePlaylistButtonState();
		initPlayer();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_layout_back:
			finish();
			break;
		case R.id.btn_previous:
			PLayPreviousVideo();
			break;
		case R.id.btn_next:
			PlayNextVideo();
			break;
		case R.id.btn_watch_on_youtube:
			watchOnYoutube();
			break;
		case R.id.btn_add_to_playlist:
			analytics.Event_Tracking("VIDEO_VIEW", "ADD_TO_PLAYLIST", null);
			pause();
			showSelectPlaylistDialog();
			break;
		case R.id.btn_remove_from_playlist:
			analytics.Event_Tracking("VIDEO_VIEW", "REMOVE_FROM_PLAYLIST", null);
			pause();
			// The dialog text names the manager's current playlist; removal happens only if the
			// user confirms.
			showRemovePlaylistDialog(getResources().getString(R.string.app_name), "Remove video from Playlist-\""
					+ VideolistManager.getVideoManager(VideoPlayerActivity.this)
							.PlaylistName + "\"?", true);
			break;
		case R.id.btn_share:
			analytics.Event_Tracking("VIDEO_VIEW", "SHARE_BUTTON", null);
			pause();
			MainActivity
					.doShare(
							VideoPlayerActivity.this,
							VideolistManager
									.getVideoManager(VideoPlayerActivity.this)
									.getCurrentVideo().getVideoMap()
									.get("video_title"),
							getString(R.string.YoutubePlayingURL)
									+ VideolistManager
											.getVideoManager(
													VideoPlayerActivity.this)
											.getCurrentVideo().getVideoMap()
											.get("youtube_id"));
			break;
		}
	}

	public void showRemovePlaylistDialog(String pTitle, String pMsg,
			boolean isCancelable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				VideoPlayerActivity.this);
		builder.setInverseBackgroundForced(true);
		builder.setCancelable(isCancelable);
		builder.setTitle(pTitle);
		builder.setMessage(pMsg);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// EntryList is the same list held in the playlist's Pair, so removing from
						// it changes the entry in place; the Pair is then replaced at the same
						// index with the playlist name and saved, and the buttons are refreshed.
						if (inPlaylistCurrentVideoIndex != -1) {
							EntryList.remove(inPlaylistCurrentVideoIndex);
							allPlaylistEntries
									.remove(VideolistManager
											.getVideoManager(VideoPlayerActivity.this).playlistIndex);
							allPlaylistEntries
									.add(VideolistManager
											.getVideoManager(
													VideoPlayerActivity.this).playlistIndex,
											new Pair<String, ArrayList<HashMap<String, String>>>(
													VideolistManager
															.getVideoManager(
																	VideoPlayerActivity.this).PlaylistName,
													EntryList));
							globals.savePlaylistEntry(
									VideoPlayerActivity.this,
									allPlaylistEntries);
							updatePlaylistButtonState();
						}
					}
				});

		builder.setNegativeButton("No",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	public void showSelectPlaylistDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				VideoPlayerActivity.this);
		VideoPlaylistAdapter mAdapter = new VideoPlaylistAdapter(
				VideoPlayerActivity.this);
		builder.setTitle("Add to Playlist");
		// Row 0 creates a playlist, and each later row maps to playlistNames one place back, so
		// row 2 picks playlistNames.get(1).
		builder.setSingleChoiceItems(mAdapter, 0,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (which == 0) {
							// first row creates a new playlist
							addPlaylistDialog(VideoPlayerActivity.this,
									getResources().getString(R.string.app_name),
									"Add Playlist", true);
						} else {
							ArrayList<String> playlistNames = globals
									.getPlaylistNames(VideoPlayerActivity.this);
							ArrayList<Pair<String, ArrayList<HashMap<String, String>>>> playlistEntry = globals
									.getPlaylistEntry(VideoPlayerActivity.this);
							int index = getRelaventEntryIndex(
									playlistNames.get(which - 1),
									playlistEntry);
							// A saved name without its entry (-99) gets an empty one to add to.
							if (index == -99) {
								playlistEntry.add(new Pair<String, ArrayList<HashMap<String, String>>>(
										playlistNames.get(which - 1), new ArrayList<HashMap<String, String>>()));
								index = playlistEntry.size() - 1;
							}
							// Duplicates are checked by youtube_id, so adding the same video twice
							// to one playlist only shows a toast.
							if (!isVidoeAlreadyExist(index, playlistEntry)) {
								playlistEntry
										.get(index)
										.second
										.add(VideolistManager
												.getVideoManager(
														VideoPlayerActivity.this)
												.getCurrentVideo().getVideoMap());
								if (globals.savePlaylistEntry(
										VideoPlayerActivity.this, playlistEntry)) {
									globals.showCustomToast(
											VideoPlayerActivity.this,
											"Added video to "
													+ playlistNames
															.get(which - 1), Toast.LENGTH_SHORT,
											Gravity.CENTER);
								} else {
									globals.showCustomToast(
											VideoPlayerActivity.this,
											"Failed to save Playlist.", Toast.LENGTH_SHORT,
											Gravity.CENTER);
								}
								updatePlaylistButtonState();
							} else {
								globals.showCustomToast(
										VideoPlayerActivity.this,
										"Video is already exist in this playlist.",
										Toast.LENGTH_SHORT, Gravity.CENTER);
							}
						}
					}
				});
		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Linear search by exact, case-sensitive playlist name; returns -99 instead of -1 when no
	 * entry has that name.
	 */
	public int getRelaventEntryIndex(
			String pl_name,
			ArrayList<Pair<String, ArrayList<HashMap<String, String>>>> playlistEntry) {
		int i = 0;
		int Count = playlistEntry.size();
		for (i = 0; i < Count; i++) {
			if (playlistEntry.get(i).first.equals(pl_name)) {
				return i;
			}
		}
		return -99;
	}

	/**
	 * True when the playlist at index already holds an entry with the current video's youtube_id;
	 * the -99 sentinel gives false without reading the list.
	 */
	public boolean isVidoeAlreadyExist(
			int index,
			ArrayList<Pair<String, ArrayList<HashMap<String, String>>>> playlistEntry) {
		if (index != -99) {
			ArrayList<HashMap<String, String>> Entries = playlistEntry
					.get(index).second;
			int eCount = Entries.size();
			String cVideoID = VideolistManager
					.getVideoManager(VideoPlayerActivity.this).getCurrentVideo()
					.getVideoMap().get("youtube_id");
			for (int j = 0; j < eCount; j++) {
				if (Entries.get(j).get("youtube_id").equals(cVideoID)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Debugger.debugE(TAG, "onResume called");
		if (getResources().getBoolean(R.bool.isTablet)) {
			AdsActionOnResume_Tablet();
		} else {
			AdsActionOnResume_Mobile();
		}

		if (isFullScreenADsEnable()) {
			InterstitialAdsMediation.getInstance(VideoPlayerActivity.this,
					adsMediationListener).adsResume();
		}
		globals.hideKeyboard(VideoPlayerActivity.this);
		startUpdateThread();
	}

	/**
	 * True only when the app setting "android_player_full_screen_ads" equals "1", ignoring case,
	 * and the player is not in full screen. The key must be present in the settings map, since
	 * equalsIgnoreCase is called on its value.
	 */
	public boolean isFullScreenADsEnable() {
		Debugger.debugE(TAG,
				"FULL_FLAG : "
						+ globals.getAppSettings().get(
								"android_player_full_screen_ads"));
		return globals.getAppSettings().get(
				"android_player_full_screen_ads")
				.equalsIgnoreCase("1") && !isFullScreen();
	}

	/**
	 * Builds the dialog from a custom layout with its own OK and Cancel buttons, so each button
	 * dismisses the dialog itself and an empty name keeps it open with an error on the field.
	 */
	public void addPlaylistDialog(Context context, String pTitle, String pMsg,
			boolean isCancelable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setInverseBackgroundForced(true);
		builder.setCancelable(isCancelable);
		builder.setTitle(pTitle);
		builder.setIcon(R.drawable.ic_launcher);
		View view = LayoutInflater.from(context).inflate(
				R.layout.custom_alert_layout, null);
		builder.setView(view);
		TextView msg = (TextView) view.findViewById(R.id.tv_msg);
		msg.setText(pMsg);
		final EditText input = (EditText) view.findViewById(R.id.input);
		input.setInputType(InputType.TYPE_CLASS_TEXT);
		input.setHint("Enter playlist name");
		final AlertDialog alert = builder.create();
		alert.show();

		Button ok = (Button) view.findViewById(R.id.btn_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isValidPlaylistName(input)) {
					globals.hideKeyboard(VideoPlayerActivity.this);
					alert.dismiss();
					ArrayList<String> playlistNames = globals
							.getPlaylistNames(VideoPlayerActivity.this);
					ArrayList<Pair<String, ArrayList<HashMap<String, String>>>> playlistEntry = globals
							.getPlaylistEntry(VideoPlayerActivity.this);
					// Names are compared trimmed and without case, so entering "Road Trip " when
					// "road trip" exists opens the error dialog and saves nothing.
					if (isPlaylistExist(playlistNames, input.getText()
							.toString().trim())) {
						HashMap<DialogMaker.DialogKeys, String> params = new HashMap<DialogMaker.DialogKeys, String>();
						params.put(DialogMaker.DialogKeys.btnPositive, "ok");
						params.put(DialogMaker.DialogKeys.sTitle, "Ooops");
						params.put(DialogMaker.DialogKeys.sMessage,
								"Playlist already exist.");
						params.put(DialogMaker.DialogKeys.isCancelable, "true");
						new DialogMaker(VideoPlayerActivity.this, params,
								DialogMaker.DialogType.NEUTRAL);
					} else {
						playlistNames.add(input.getText().toString().trim());
						ArrayList<HashMap<String, String>> Entry = new ArrayList<HashMap<String, String>>();
						Entry.add(VideolistManager
								.getVideoManager(VideoPlayerActivity.this)
								.getCurrentVideo().getVideoMap());
						playlistEntry
								.add(new Pair<String, ArrayList<HashMap<String, String>>>(
										input.getText().toString().trim(), Entry));

						// Names are saved before entries. The success toast appears only when both
						// saves succeed; either failing shows the failure toast.
						if (globals.savePlaylistNames(VideoPlayerActivity.this,
								playlistNames)) {
							if (globals.savePlaylistEntry(
									VideoPlayerActivity.this, playlistEntry)) {
								globals.showCustomToast(
										VideoPlayerActivity.this,
										"Added video to "
												+ input.getText().toString()
														.trim(), Toast.LENGTH_SHORT,
										Gravity.CENTER);
							} else {
								globals.showCustomToast(VideoPlayerActivity.this,
										"Failed to save Playlist.", Toast.LENGTH_SHORT,
										Gravity.CENTER);
							}
						} else {
							globals.showCustomToast(VideoPlayerActivity.this,
									"Failed to save Playlist.", Toast.LENGTH_SHORT,
									Gravity.CENTER);
						}
					}
				}
			}
		});

		Button cancel = (Button) view.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				globals.hideKeyboard(VideoPlayerActivity.this);
				alert.dismiss();
			}
		});
	}

	/**
	 * Shows an error on the field and returns false when the trimmed text is empty; otherwise
	 * clears any earlier error.
	 */
	public boolean isValidPlaylistName(EditText input) {
		boolean isValid = true;
		if (input.getText().toString().trim().length() == 0) {
			input.setError("Please enter Playlist Name.");
			isValid = false;
		} else {
			input.setError(null);
		}
		return isValid;
	}

	/**
	 * Compares each stored name, trimmed, with the given name ignoring case; the caller passes an
	 * already trimmed name.
	 */
	public boolean isPlaylistExist(ArrayList<String> playlistNames, String pName) {
		boolean isExist = false;
		int count = playlistNames.size();
		for (int i = 0; i < count; i++) {
			if (playlistNames.get(i).toString().trim()
					.equalsIgnoreCase(pName)) {
				isExist = true;
				break;
			}
		}
		return isExist;
	}

	@Override
	public void onDestroy() {
		Debugger.debugE(TAG, "onDestroy called");
		if (ads != null) {
			ads.destroyAd();
		}
		if (getVideoTask != null) {
			if (getVideoTask.getStatus() == AsyncTask.Status.RUNNING) {
				getVideoTask.cancel(true);
			}
		}
		if (imageLoader != null) {
			Debugger.debugE(TAG, "stopThread and clearCache opt performed.");
			imageLoader.stopThread();
			imageLoader.clearCache();
		}

		try {
			if (videoView != null) {
				videoView.stopPlayback();
				videoView = null;
				Debugger.debugE(TAG, "VideoView is release.");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		controller.resetControl();
		if (!getResources().getBoolean(R.bool.isTablet)) {
			OrientationManager.getInstance(VideoPlayerActivity.this).disable();
		}
		super.onDestroy();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Details and related are the switcher's first and second children; onGetVideoListSuccess
		// and displayVideoExtras switch tabs through this same listener.
		if (checkedId == R.id.rb_details) {
			analytics.Event_Tracking("VIDEO_VIEW", "VIDEO_DETAIL", null);
			switcher.setDisplayedChild(0);
		} else if (checkedId == R.id.rb_relatred) {
			analytics.Event_Tracking("VIDEO_VIEW", "VIDEO_RELATED", null);
			switcher.setDisplayedChild(1);
		}
	}

	/**
	 * Enables next and previous from the list size and current index: size 1 disables both; with
	 * five videos, index 4 disables only next, index 0 disables only previous, and indexes 1 to 3
	 * enable both. The backgrounds then follow each button's enabled state.
	 */
	public void changeNextPreviousState() {
		Debugger.debugE(TAG, "changeNextPreviousState called");
		if (VideolistManager.getVideoManager(VideoPlayerActivity.this)
				.getVideolist().size() == 1) {
			btn_next.setEnabled(false);
			btn_previous.setEnabled(false);
		} else if ((VideolistManager.getVideoManager(VideoPlayerActivity.this)
				.getVideolist().size() - 1) == VideolistManager
				.getVideoManager(VideoPlayerActivity.this).getCurrentIndex()) {
			btn_next.setEnabled(false);
			btn_previous.setEnabled(true);
		} else if (VideolistManager.getVideoManager(VideoPlayerActivity.this)
				.getCurrentIndex() == 0) {
			btn_next.setEnabled(true);
			btn_previous.setEnabled(false);
		} else {
			btn_next.setEnabled(true);
			btn_previous.setEnabled(true);
		}
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			btn_next.setBackground(getResources()
					.getDrawable(
							btn_next.isEnabled() ? R.drawable.btn_next_tab
									: R.drawable.btn_next_disable_tab));
			btn_previous.setBackground(getResources().getDrawable(
					btn_previous.isEnabled() ? R.drawable.btn_previous_tab
							: R.drawable.btn_previous_disable_tab));
		} else {
			btn_next.setBackgroundDrawable(getResources().getDrawable(
					btn_next.isEnabled() ? R.drawable.btn_next_tab
							: R.drawable.btn_next_disable_tab));
			btn_previous.setBackgroundDrawable(getResources().getDrawable(
					btn_previous.isEnabled() ? R.drawable.btn_previous_tab
							: R.drawable.btn_previous_disable_tab));
		}
	}

	/**
	 * The request URL is the current video's "related" value followed by the formatted suffix; the
	 * task is kept so onDestroy can cancel it while running.
	 */
	public void getRelatedList(int start_index) {
		getVideoTask = new GetVideoListItem(
				VideoPlayerActivity.this,
				this,
				VideolistManager
						.getVideoManager(VideoPlayerActivity.this)
						.getCurrentVideo().getVideoMap().get("related")
						+ String.format(getResources().getString(
								R.string.URL_ToAppand), start_index, page_range),
				false);
	}

	/**
	 * Moves forward only when the current index is below the last one, then runs the same refresh
	 * sequence as other video changes; the YouTube playlist's onNext calls this too.
	 */
	public void PlayNextVideo() {
		analytics.Event_Tracking("VIDEO_VIEW", "NEXT_VIDEO", null);
		if (VideolistManager.getVideoManager(VideoPlayerActivity.this)
				.getCurrentIndex() < VideolistManager
				.getVideoManager(VideoPlayerActivity.this).getVideolist().size() - 1) {
			VideolistManager.getVideoManager(VideoPlayerActivity.this)
					.updateCurrentVideo(true);
			updateLayout();
			startUpdateThread();
			initPlayer();
			changeNextPreviousState();
			updatePlaylistButtonState();
		}
	}

	/**
	 * Moves back only when the current index is above 0, with the same refresh sequence as
	 * PlayNextVideo.
	 */
	public void PLayPreviousVideo() {
		analytics.Event_Tracking("VIDEO_VIEW", "PREVIOUS_VIDEO", null);
		if (VideolistManager.getVideoManager(VideoPlayerActivity.this)
				.getCurrentIndex() > 0) {
			VideolistManager.getVideoManager(VideoPlayerActivity.this)
					.updateCurrentVideo(false);
			updateLayout();
			startUpdateThread();
			initPlayer();
			changeNextPreviousState();
			updatePlaylistButtonState();
		}
	}

	@Override
	public void onGetVideoListSuccess(ArrayList<VideoItem> videoArrayList) {
		if (videoArrayList.size() == 0) {
			onGetVideoListFaild("No any video found.");
		} else {
			if (!getResources().getBoolean(R.bool.isTablet))
				if (rg_video_options.getCheckedRadioButtonId() != R.id.rb_relatred)
					rg_video_options.check(R.id.rb_relatred);
		}
		RelatedVideoArrayList = videoArrayList;
		setRelatedAdaptor();
	}

	/**
	 * One adapter is refreshed with the new list and attached to whichever related list this
	 * device type has.
	 */
	private void setRelatedAdaptor() {
		if (RelatedVideoArrayList != null) {
			horListAdapter.doRefreshData(RelatedVideoArrayList);
			if (getResources().getBoolean(R.bool.isTablet)) {
				relatedVerticalListview.setAdapter(horListAdapter);
			} else {
				relatedListview.setAdapter(horListAdapter);
			}
		}
	}

	@Override
	public void onGetVideoListFaild(String errorMessage) {
		if (errorMessage != null)
			Debugger.debugE(TAG, "" + errorMessage);
	}

	/**
	 * Returns true only for a connected Wi-Fi network; mobile data, any other type and no network
	 * all return false.
	 */
	public boolean isWiFiConnection() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null) {
			// connected to the internet
			if (activeNetwork.isConnected()) {
				if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
					// connected to wifi
					return true;
				} else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
					return false;
				}
			}
		}
		return false;
	}

	@Override
	public void onGetPlayingURLSuccess(
			final ArrayList<HashMap<String, String>> qualityList) {
		VideolistManager.getVideoManager(VideoPlayerActivity.this)
				.setCurrentQualities(qualityList);
		VideoPlayerActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getRelatedList(1);
				currentQualityIndex = 0;
				if (globals.getVideoQuality() != null) {
					int count = qualityList.size();
					for (int i = 0; i < count; i++) {
						if (qualityList.get(i).get("quality")
								.equalsIgnoreCase(globals.getVideoQuality())) {
							currentQualityIndex = i;
							break;
						}
					}
				} else if (globals.getVideoQuality() == null) {
					currentQualityIndex = (!isWiFiConnection()) ? (qualityList
							.size() - 1) : 0;
				}
				globals.setVideoQuality(qualityList.get(currentQualityIndex)
						.get("quality"));
				startCustomPlayback(currentQualityIndex);
			}
		});
	}

	@Override
	public void onGetPlayingURLFaild() {
		initYoutubePlayer();
	}

	/**
	 * Sets the ad container's height to 150 dp plus a 100 dp growth scaled by the interpolated
	 * time, so it goes from 150 dp to 250 dp; halfway through it is 200 dp. The growth is measured
	 * in initialize, and willChangeBounds returns true because the view's size changes.
	 */
	class CenterExpandAnimation extends Animation {
		int initialHeight;

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			final int newHeight = (int) ((int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 150, getResources()
							.getDisplayMetrics()) + (initialHeight * interpolatedTime));
			adsContainer.getLayoutParams().height = newHeight;
			adsContainer.requestLayout();
		}

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			initialHeight = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 100, getResources()
							.getDisplayMetrics());
		}

		@Override
		public boolean willChangeBounds() {
			return true;
		}
	}
}
