// Stand-in for the AdMob SDK's banner AdView (no registry serves that SDK, and no ad service is
// rebuilt): a blank view of the ad size. loadAd reports onAdLoaded on the main looper, or
// onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST) when the size or the unit id is missing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private AdSize mAdSize;
	private String mAdUnitId;
	private AdListener mAdListener;
	private boolean mDestroyed;

	public AdView(Context context) {
		super(context);
	}

	/**
	 * Can be set again here; the public AdView throws IllegalStateException on a second call.
	 */
	public void setAdSize(AdSize adSize) {
		mAdSize = adSize;
	}

	public AdSize getAdSize() {
		return mAdSize;
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		mAdListener = listener;
	}

	public void loadAd(AdRequest request) {
		// A missing size or unit id reports a failure here; the public AdView throws
		// IllegalStateException from loadAd instead.
		final boolean valid = mAdSize != null && mAdUnitId != null && mAdUnitId.length() > 0;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mDestroyed || mAdListener == null)
					return;
				if (valid)
					mAdListener.onAdLoaded();
				else
					mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
			}
		});
	}

	/** A blank banner has nothing to pause or resume. */
	public void pause() {
	}

	public void resume() {
	}

	/** Drops the events of loads still pending. */
	public void destroy() {
		mDestroyed = true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mAdSize == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (mAdSize.getWidth() * density), widthMeasureSpec),
				resolveSize((int) (mAdSize.getHeight() * density), heightMeasureSpec));
	}
}
