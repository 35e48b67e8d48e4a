/*
 * Wraps one Google Analytics tracker and sends screen views, events and single e-commerce items
 * through it. The constructor builds the tracker from the app's tracker XML resource, with verbose
 * logging and a local dispatch period of 50 seconds. Each send method then uses mTracker directly.
 */
package com.android.GoogleAnalytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.quanetor.showz.R;

public class Analytics {
	/**
	 * Must still hold a tracker when a send method runs, since none of them checks it for null.
	 */
	public Tracker mTracker = null;
	
	public Analytics(Context ctx){
		mTracker = getTracker(ctx);
	}
	/**
	 * Creates the tracker only on the first call and returns the same one afterwards. The
	 * constructor calls this, so mTracker is set before any send method runs.
	 */
	synchronized Tracker getTracker(Context ctx) {
		if (mTracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(ctx);
			analytics.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
			analytics.setLocalDispatchPeriod(50);
			mTracker = analytics.newTracker(R.xml.analytics_tracker);
		}
		return mTracker;
	}
	
	public void Screen_Measurement(String scrren_name){
		mTracker.setScreenName(scrren_name);
		mTracker.send(new HitBuilders.AppViewBuilder().build());
	}
	public void Event_Tracking(String EC_name, String EA_name, String EL_name){
		mTracker.send(new HitBuilders.EventBuilder()
					  .setCategory(EC_name)
					  .setAction(EA_name)
					  .setLabel(EL_name)
					  .build());
		
	}
	
	public void Ecommerce_Tracking(String Order_id, String item_category, String item_name, double item_price){
		// The item category fills both the name and the category, and the item name becomes the
		// SKU. For example ("A1", "Shows", "Ep1", 1.99) sends transaction A1, name and category
		// Shows, SKU Ep1, price 1.99, quantity 1, currency USD.
		mTracker.send(new HitBuilders.ItemBuilder()
				      .setTransactionId(Order_id)
				      .setName(item_category)
				      .setSku(item_name)
				      .setCategory(item_category)
				      .setPrice(item_price)
				      .setQuantity(1)
				      .setCurrencyCode("USD")
				      .build());
	}
}
