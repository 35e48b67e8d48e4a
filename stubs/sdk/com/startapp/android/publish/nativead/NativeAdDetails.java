// Stand-in for the StartApp SDK's NativeAdDetails (no registry serves that SDK): one native ad.
// sendClick opens its page (a localhost URL) in a viewer; impressions go to no ad server.
package com.startapp.android.publish.nativead;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class NativeAdDetails {
	private final String mTitle;
	private final String mImageUrl;
	private final String mClickUrl;
	private final float mRating;

	NativeAdDetails(String title, String imageUrl, String clickUrl, float rating) {
		mTitle = title;
		mImageUrl = imageUrl;
		mClickUrl = clickUrl;
		mRating = rating;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public float getRating() {
		return mRating;
	}

	public String getCategory() {
		return "Apps";
	}

	public void sendClick(Context context) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mClickUrl))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	public void sendImpression(Context context) {
	}
}
