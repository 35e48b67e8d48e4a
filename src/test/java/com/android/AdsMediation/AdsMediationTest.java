/*
 * Robolectric tests of the app's ad code, using AppTestBase's app, launch and waitFor helpers.
 * Each test opens MainActivity and waits until it is ready. It then checks what the ad code placed
 * in the views and how many analytics hits of a given category were sent. HelpController's start
 * check runs before every test.
 */
package com.android.AdsMediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TableLayout;

import com.android.Utility.Classes.HorizontalListView;
import com.bratara.AppTestBase;
import com.bratara.desivideos.MainActivity;
import com.bratara.featured.VideoItem;
import com.bratara.help.HelpController;
import com.bratara.videoplayer.VideoPlayerActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.quanetor.showz.R;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The banner in a screen's admoblayout, and the interstitial in the player. */
public class AdsMediationTest extends AppTestBase {

	@Before
	public void seenTheTour() {
		new HelpController(app).checkAppStart();
	}

	MainActivity openFeatured() throws Exception {
		MainActivity main = launch(MainActivity.class);
		// isAppReady is a static flag, so readiness is polled rather than awaited through a
		// callback.
		waitFor(() -> MainActivity.isAppReady);
		return main;
	}

	int hits(String category) {
		int n = 0;
		for (Map<String, String> hit : GoogleAnalytics.getInstance(app).getSentHits())
			n += category.equals(hit.get("category")) ? 1 : 0;
		return n;
	}

	@Test
	public void bannerIsPlacedInTheScreen() throws Exception {
		MainActivity main = openFeatured();
		final ViewGroup banner = (ViewGroup) main.findViewById(R.id.admoblayout);
		// The banner becomes visible some time after launch, so its visibility is polled before
		// the checks.
		waitFor(() -> banner.getVisibility() == View.VISIBLE);
		assertTrue(banner.getChildAt(0) instanceof AdView);
		// The count is exact, so a repeated load of the banner would also fail the test.
		assertEquals(1, hits("BANNER_ADVT_SUCCESS"));
	}

	@Test
	public void noAdsHidesTheBanner() throws Exception {
		app.setNoAds(true);
		MainActivity main = openFeatured();
		// Two seconds of main-looper time give any pending ad work the chance to run before the
		// banner is checked as empty.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ViewGroup banner = (ViewGroup) main.findViewById(R.id.admoblayout);
		assertEquals(View.GONE, banner.getVisibility());
		assertEquals(0, banner.getChildCount());
		assertEquals(0, hits("BANNER_ADVT_SUCCESS"));
	}

	@Test
	public void playerShowsTheInterstitialUnlessPausedMeanwhile() throws Exception {
		if (InterstitialAdsMediation.interstitialAdsMediation != null)
			InterstitialAdsMediation.interstitialAdsMediation.release(); // left by an earlier test
		MainActivity main = openFeatured();
		// The third row of the featured table holds the horizontal list, and clicking its first
		// cell opens the player.
		HorizontalListView cells = (HorizontalListView) ((TableLayout) main.findViewById(R.id.amazingListView))
				.getChildAt(2).findViewById(R.id.subListview);
		cells.performItemClick(cells.getChildAt(0), 0, 0);
		ActivityController<VideoPlayerActivity> player = Robolectric
				.buildActivity(VideoPlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		InterstitialAdsMediation ads = InterstitialAdsMediation.interstitialAdsMediation;
		InterstitialAd ad = ads.interstitialAd; // made on resume, its first load waits on a timer
		// Loading directly skips the timer, so half a second of looper time covers the load and
		// its success hit.
		ads.loadInterstitial();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(1, hits("FULL_SCREEN_ADVT_SUCCESS"));
		assertTrue(ad.isLoaded()); // the show waits a second

		// Pausing inside that one-second wait keeps the ad from showing; after resuming, the show
		// goes ahead.
		player.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(ad.isLoaded()); // paused: not shown

		player.resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(ad.isLoaded()); // shown
	}

	@Test
	public void inMobiAdJoinsAVideoGridAndOpensItsPage() throws Exception {
		final MainActivity main = openFeatured();
		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 6, 6); // Movies
		// Waits for the channel list and its adapter, as neither exists until the drawer choice
		// has been handled.
		waitFor(() -> main.findViewById(R.id.lv_channel) != null
				&& ((ListView) main.findViewById(R.id.lv_channel)).getAdapter() != null);
		((ListView) main.findViewById(R.id.lv_channel)).performItemClick(null, 0, 0); // Cinema Hall
		// ad() gives -1 until the grid holds an ad item, so this waits until the native ad has
		// been merged into the videos.
		waitFor(() -> main.findViewById(R.id.videoGrid) != null && ad((GridView) main.findViewById(R.id.videoGrid)) > 0);
		GridView grid = (GridView) main.findViewById(R.id.videoGrid);
		assertEquals(5, grid.getAdapter().getCount()); // 4 videos and the ad among them
		// Clicking the ad's own position must start a web page through ACTION_VIEW rather than the
		// player.
		grid.performItemClick(null, ad(grid), 0);
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertTrue(page.getDataString().startsWith("http://localhost/inmobi/"));
	}

	/**
	 * Position of the first grid item carrying a native ad, or -1 when there is none or the grid
	 * has no adapter yet.
	 */
	int ad(GridView grid) {
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++)
			if (((VideoItem) grid.getAdapter().getItem(i)).getNativeAdItem() != null)
				return i;
		return -1;
	}
}
