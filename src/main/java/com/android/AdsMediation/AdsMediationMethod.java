/*
 * Handles placing a banner's AdView into a layout and showing it. A dummy layout is animated open
 * to the ad height in pixels. The AdView is then added to the ad layout once, and the layout
 * slides in. onResumeAd hides both layouts and schedules this sequence 100 ms later on a shared
 * handler. A caller that passes isFirstAds as true gets nothing from onResumeAd. It must call
 * ShowAd itself, and that call clears the flag.
 */
package com.android.AdsMediation;

import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.android.Utility.Classes.ExpandCollapseAnimation;
import com.quanetor.showz.R;

public class AdsMediationMethod {
	public LinearLayout ad_dummyLayout, contentLayout, admoblayout;
	public boolean isFirstAds, isFragment;
	public AdsMediation ads;
	public Context _context;
	/**
	 * The static handler is shared by all instances, but removeCallbacks only drops this
	 * instance's own runnable.
	 */
	public static Handler ReshowAd = new Handler();

	public AdsMediationMethod(LinearLayout ad_dummyLayout,
			LinearLayout contentLayout, LinearLayout admoblayout,
			Boolean isFirstAds, AdsMediation ads, Context _context,
			boolean isFragment) {
		this.ad_dummyLayout = ad_dummyLayout;
		this.contentLayout = contentLayout;
		this.admoblayout = admoblayout;
		this.isFirstAds = isFirstAds;
		this.ads = ads;
		this._context = _context;
		this.isFragment = isFragment;

	}

	/* add Dummy layout */

	public void CreateSpaceForAd() {
		// The dummy layout is hidden first. The animation is built on it and run through
		// contentLayout.
		ad_dummyLayout.setVisibility(View.GONE);
		// Turns the dp height into pixels. For example, 50 dp at density 2.0 gives 100 px.
		int adhight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, AdSettings.getAdsHeight(),
				_context.getResources().getDisplayMetrics());
		ExpandCollapseAnimation animation = new ExpandCollapseAnimation(
				ad_dummyLayout, 600, 0, adhight);
		contentLayout.startAnimation(animation);

	}

	public void ShowAd() {
		// The view is only added on the first show or in a fragment. Other calls reuse the view
		// already placed in admoblayout.
		if (isFirstAds || isFragment) {
			int adhight = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, AdSettings.getAdsHeight(),
					_context.getResources().getDisplayMetrics());
			LinearLayout.LayoutParams lP = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, adhight);
			// Index 0 puts the ad first in admoblayout, full width and at the computed pixel
			// height.
			admoblayout.addView(ads._adView, 0, lP);
		}

		admoblayout.setVisibility(View.VISIBLE);
		admoblayout.startAnimation(AnimationUtils.loadAnimation(_context,
				R.anim.slide_in_top_fast));
		// Cleared so that later resumes only show the layout again and do not add the view twice.
		isFirstAds = false;
	}

	/**
	 * Rebinds every reference, for when the layouts or context have been recreated, and then acts
	 * like the no-argument onResumeAd.
	 */
	public void onResumeAd(LinearLayout ad_dummyLayout,
			LinearLayout contentLayout, LinearLayout admoblayout,
			boolean isFirstAds, AdsMediation ads, Context _context,
			boolean isFragment) {
		this.ad_dummyLayout = ad_dummyLayout;
		this.contentLayout = contentLayout;
		this.admoblayout = admoblayout;
		this.isFirstAds = isFirstAds;
		this.ads = ads;
		this._context = _context;
		this.isFragment = isFragment;
		if (!isFirstAds) {
			this.ad_dummyLayout.setVisibility(View.GONE);
			this.admoblayout.setVisibility(View.INVISIBLE);
			OnTimerShowAd();
		}
	}

	public void onResumeAd() {
		if (!isFirstAds) {
			this.ad_dummyLayout.setVisibility(View.GONE);
			this.admoblayout.setVisibility(View.INVISIBLE);
			OnTimerShowAd();
		}
	}

	/**
	 * Removing before posting keeps at most one pending show for this instance, so quick repeated
	 * resumes run it once, 100 ms after the last call.
	 */
	public void OnTimerShowAd() {
		ReshowAd.removeCallbacks(ReshowAds);
		ReshowAd.postDelayed(ReshowAds, 100);

	}

	/**
	 * Space is made before the ad is shown, so the dummy layout expands while admoblayout slides
	 * in.
	 */
	private Runnable ReshowAds = new Runnable() {
		@Override
		public void run() {
			CreateSpaceForAd();
			ShowAd();

		}
	};
}
