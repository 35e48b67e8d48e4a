/*
 * Checks that the main screen's Remove Ads flow drops the ad banner only after a purchase reported
 * as succeeded for the no-ads SKU. The screen is launched through AppTestBase's splash, but its
 * ActivityController is kept so the tests can pause and resume it before checking the banner and
 * the menu. Purchase outcomes are fed straight into InAppBillingActivity's
 * mPurchaseFinishedListener. Results are read from the latest alert dialog, the latest toast, the
 * app's no-ads flag and the sent analytics hits.
 */
package com.bratara.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.android.inappbilling.util.IabResult;
import com.android.inappbilling.util.Purchase;
import com.bratara.AppTestBase;
import com.bratara.desivideos.MainActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.quanetor.showz.R;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class RemoveAdsTest extends AppTestBase {
	/**
	 * Set by launchMain, so each test that launches gets its own controller.
	 */
	private ActivityController<MainActivity> main;

	/** As AppTestBase.launch, keeping the main screen's controller to pause and resume it. */
	private MainActivity launchMain() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class, runSplash()).setup();
		return main.get();
	}

	/**
	 * Polls until the admoblayout container is visible and its first child is an AdView, so a
	 * banner was actually inserted and the layout is not just shown empty.
	 */
	private void waitForBanner(final MainActivity activity) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ViewGroup banner = (ViewGroup) activity.findViewById(R.id.admoblayout);
				return banner.getVisibility() == View.VISIBLE && banner.getChildCount() > 0
						&& banner.getChildAt(0) instanceof AdView;
			}
		});
	}

	private static MenuItem removeAdsItem(MainActivity activity) {
		// Idles the main looper first so a pending menu rebuild has run before the item's
		// visibility is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getOptionsMenu().findItem(R.id.action_remove_ads);
	}

	private static String latestMessage() {
		// Only the most recent dialog is seen, so each check must follow the step that shows its
		// dialog.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void onlyASucceededPurchaseRemovesTheBanner() throws Exception {
		app.setNoAds(true); // a subscription that the store no longer holds
		MainActivity activity = launchMain();
		// The store query at launch finds no subscription, so the stale no-ads flag must be
		// cleared before anything else is tested.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !app.isNoAds();
			}
		});
		// Pausing and resuming lets the screen, now without the no-ads flag, put up the banner.
		main.pause().resume();
		waitForBanner(activity);

		// Remove Ads from the menu: the store answers unpaid, failure dialog, ads stay
		assertTrue(removeAdsItem(activity).isVisible());
		shadowOf(activity).clickMenuItem(R.id.action_remove_ads);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(latestMessage().startsWith("Billing unavailable"));
		assertFalse(app.isNoAds());
		// The attempt must still be tracked: some analytics hit whose category and action, joined
		// by a space, read START REMOVE_ADS.
		boolean sent = false;
		for (Map<String, String> hit : GoogleAnalytics.getInstance(app).getSentHits())
			sent |= "START REMOVE_ADS".equals(hit.get("category") + " " + hit.get("action"));
		assertTrue(sent);

		// the test's own successful purchase
		((InAppBillingActivity) activity).mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "ok"),
				new Purchase(activity.getString(R.string.SKU_noMoreAds), "order-1", ""));
		assertTrue(app.isNoAds());
		assertTrue(latestMessage().startsWith("Congratulations!"));
		assertEquals("\"Remove Ads\" subscription purchased.", ShadowToast.getTextOfLatestToast());
		// Closes the congratulations dialog through its positive button before the screen is
		// paused.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// After pause and resume, the banner layout is gone and the menu item is hidden.
		main.pause().resume();
		assertEquals(View.GONE, activity.findViewById(R.id.admoblayout).getVisibility());
		assertFalse(removeAdsItem(activity).isVisible());
	}

	@Test
	public void failedPurchasesTellTheirCauseAndKeepAds() throws Exception {
		// Declared as InAppBillingActivity so the listener field can be reached without a cast.
		InAppBillingActivity activity = launchMain();
		String sku = activity.getString(R.string.SKU_noMoreAds);
		activity.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(7, "owned"), null);
		assertEquals("Failure to purchase since item is already owned", latestMessage());
		activity.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(-1005, "cancelled"), null);
		assertEquals("You have cancel this purchase!", latestMessage());
		// a purchase of another item removes nothing
		activity.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "ok"), new Purchase(sku + ".other", "order-2", ""));
		// The dialog still shows the cancel message, so a succeeded purchase of a different SKU
		// raised no new dialog and left the flag off.
		assertEquals("You have cancel this purchase!", latestMessage());
		assertFalse(app.isNoAds());
	}
}
