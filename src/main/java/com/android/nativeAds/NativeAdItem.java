/*
 * Plain holder for one native ad's display fields. NativeAdController.onAdClick reads only
 * landingURL, opening it when non-null.
 */
package com.android.nativeAds;

public class NativeAdItem {

	public String title;
	public String iconURL;
	public String cta;
	public String landingURL;
	public String rating;
	public String category;

	public NativeAdItem() {
	}

	public NativeAdItem(String title, String iconURL, String cta,
			String landingURL, String rating, String category) {
		super();
		this.title = title;
		this.iconURL = iconURL;
		this.cta = cta;
		this.landingURL = landingURL;
		this.rating = rating;
		this.category = category;

	}

}
