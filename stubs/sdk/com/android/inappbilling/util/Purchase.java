// Stand-in for the in-app billing helper's Purchase (no registry serves it; billing is not
// rebuilt): the stand-in IabHelper never makes one; only a test builds one, to hand to a purchase
// listener itself.
package com.android.inappbilling.util;

public class Purchase {
	private final String mSku;
	private final String mOrderId;
	private final String mDeveloperPayload;

	/**
	 * The public class parses these from the purchase's JSON and its signature instead.
	 */
	public Purchase(String sku, String orderId, String developerPayload) {
		mSku = sku;
		mOrderId = orderId;
		mDeveloperPayload = developerPayload;
	}

	public String getSku() {
		return mSku;
	}

	public String getOrderId() {
		return mOrderId;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	@Override
	public String toString() {
		return "Purchase: " + mSku + " order " + mOrderId;
	}
}
