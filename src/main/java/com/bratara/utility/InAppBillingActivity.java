/*
 * Wires Google Play in-app billing for a single "remove ads" subscription into the activities
 * built on it. onCreate builds the billing helper and the two result listeners; on an emulator the
 * helper is skipped and mHelper stays null. A subclass then calls getstartSetup, whose setup
 * callback may query the inventory, and the inventory listener records ownership through
 * globals.setNoAds. performPurchase starts the subscription flow, onActivityResult hands the
 * returned intent to the helper, which fires the purchase listener, and onDestroy disposes the
 * helper.
 */
package com.bratara.utility;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.android.GoogleAnalytics.Analytics;
import com.android.Utility.Classes.DialogMaker;
import com.android.inappbilling.util.IabHelper;
import com.android.inappbilling.util.IabResult;
import com.android.inappbilling.util.Inventory;
import com.android.inappbilling.util.Purchase;
import com.quanetor.showz.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingActivity extends BaseActionBarActivity {
	/**
	 * Request code passed to the purchase flow and matched again in onActivityResult to pick out
	 * the subscription's result intent.
	 */
	protected static final int RC_NoADs_REQUEST = 10001;
	Globals globals;
	IabHelper mHelper;
	String TAG;
	Analytics analytics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = getClass().getName();
		globals = ((Globals) getApplicationContext());
		analytics = new Analytics(this);
		// On an emulator mHelper stays null; getstartSetup and performPurchase check the same flag
		// before using it, and the listeners and onActivityResult null-check it.
		if (!globals.isEmulator()) {
			mHelper = new IabHelper(this, getResources().getString(
					R.string.base64_Encoded_Public_Key));
		}
		// The listeners are built here, before any setup or purchase call can hand them to the
		// helper, so getstartSetup and performPurchase must not run before onCreate.
		mReceivedInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
			@Override
			public void onQueryInventoryFinished(IabResult result,
					Inventory inventory) {

				// On failure the no-ads flag in globals keeps its previous value rather than being
				// cleared.
				if (result.isFailure()) {
					Debugger.debugE(TAG, "Failed to query inventory: " + result);
					return;
				} else {
					Debugger.debugE(TAG, "Query inventory was successful.");
					// mHelper becomes null in onDestroy, so a query that finishes after the
					// activity is destroyed changes nothing.
					if (mHelper != null) {
						Purchase chechAd = inventory.getPurchase(getResources()
								.getString(R.string.SKU_noMoreAds));
						// Ownership is recomputed from the inventory on every query: no purchase
						// for the SKU sets the flag false, and a returned purchase sets it true.
						globals.setNoAds(chechAd != null
								&& verifyDeveloperPayload(chechAd));
						Debugger.debugE(TAG,
								"Remove Ads : " + globals.isNoAds());
					}
				}
			}
		};

		mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
			public void onIabPurchaseFinished(IabResult result,
					Purchase purchase) {
				Debugger.debugE(TAG, "Purchase finished: " + result.getMessage()
						+ ", purchase: " + purchase);

				if (result.isFailure()) {
					analytics.Event_Tracking("START", "PURCHASE_FAIL", null);
					HashMap<DialogMaker.DialogKeys, String> keys = new HashMap<DialogMaker.DialogKeys, String>();
					keys.put(DialogMaker.DialogKeys.btnPositive, "OK");
					keys.put(DialogMaker.DialogKeys.isCancelable, "true");
					// The message follows the response code: 7 is reported as already owned, -1005
					// as a cancelled purchase, and any other code shows the helper's own message.
					if (result.getResponse() == 7) {
						keys.put(DialogMaker.DialogKeys.sMessage,
								"Failure to purchase since item is already owned");
					} else if (result.getResponse() == -1005) {
						keys.put(DialogMaker.DialogKeys.sMessage,
								"You have cancel this purchase!");
					} else {
						keys.put(DialogMaker.DialogKeys.sMessage, result.getMessage());
					}
					new DialogMaker(InAppBillingActivity.this, keys,
							DialogMaker.DialogType.NEUTRAL);
				} else if (!verifyDeveloperPayload(purchase)) {
					Toast.makeText(
							InAppBillingActivity.this,
							"Error purchasing. Authenticity verification failed.",
							Toast.LENGTH_SHORT).show();
				} else {
					Debugger.debugE(TAG, "Purchase successful.");
					// Only the no-ads SKU updates state and analytics; a successful purchase of
					// any other SKU is logged and otherwise ignored.
					if (purchase.getSku().equals(
									getResources().getString(
											R.string.SKU_noMoreAds))) {
						globals.setNoAds(true);
						analytics.Event_Tracking("START", "PURCHASE_SUCCESS",
								null);
						// Records the order under the label REMOVE ADS with a value of 1.0.
						analytics.Ecommerce_Tracking(purchase.getOrderId(),
								"REMOVE ADS", purchase.getSku(), 1.0);
						Toast.makeText(InAppBillingActivity.this,
								"\"Remove Ads\" subscription purchased.",
								Toast.LENGTH_LONG).show();
						HashMap<DialogMaker.DialogKeys, String> keys = new HashMap<DialogMaker.DialogKeys, String>();
						keys.put(DialogMaker.DialogKeys.btnPositive, "OK");
						keys.put(
								DialogMaker.DialogKeys.sMessage,
								"Congratulations! You have successfully subscribed to \"Remove Ads\"");
						keys.put(DialogMaker.DialogKeys.sTitle,
								getString(R.string.app_name) + "!");
						// Non-cancelable, so the user must press OK to dismiss the confirmation.
						keys.put(DialogMaker.DialogKeys.isCancelable, "false");
						new DialogMaker(InAppBillingActivity.this, keys,
								DialogMaker.DialogType.NEUTRAL);

					}
				}
			}
		};

	}

	IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener;
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener;

	/**
	 * Opens the billing service connection asynchronously. The inventory query runs only after
	 * setup succeeds and only when isInventoryCallRequired is true, so callers that only want to
	 * buy can skip it. On an emulator nothing happens.
	 */
	public void getstartSetup(final boolean isInventoryCallRequired) {

		if (!globals.isEmulator()) {
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

				@Override
				public void onIabSetupFinished(IabResult result) {

					if (!result.isSuccess()) {
						Debugger.debugE(TAG, "In-app Billing setup failed: "
								+ result);
					} else {
						Debugger.debugE(TAG,
								"In-app Billing is set up OK -> onIabSetupFinished "
										+ result.getResponse());
						// Re-checks mHelper because the activity may have been destroyed before
						// setup finished.
						if (mHelper != null && isInventoryCallRequired) {
							mHelper.queryInventoryAsync(mReceivedInventoryListener);
						}
					}
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// If dispose throws IllegalArgumentException the catch returns, but the finally block
		// still nulls mHelper, so later callbacks always see null.
		if (mHelper != null) {
			try {
				mHelper.dispose();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				return;
			}

			finally {
				mHelper = null;
			}
		}
	}

	/**
	 * Logs the developer payload of a purchase; every purchase is accepted.
	 */
	boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();
		Debugger.debugE(TAG, "Payload : " + payload);
		return true;
	}

	/**
	 * Launches the purchase for the given type; only RemoveAds is handled, and the developer
	 * payload is sent empty. When not on an emulator mHelper is used without a null check, so
	 * getstartSetup must have run first.
	 */
	public void performPurchase(Constant.PurchaseType skuType) {
		String payload = "";
		if (!globals.isEmulator()) {
			switch (skuType) {
			case RemoveAds:
				// Devices without subscription support get an explanatory dialog and no purchase
				// flow.
				if (!mHelper.subscriptionsSupported()) {
					HashMap<DialogMaker.DialogKeys, String> keys = new HashMap<DialogMaker.DialogKeys, String>();
					keys.put(DialogMaker.DialogKeys.btnPositive, "OK");
					keys.put(DialogMaker.DialogKeys.sMessage,
							"Subscriptions not supported on your device yet. Sorry!");
					keys.put(DialogMaker.DialogKeys.isCancelable, "true");
					new DialogMaker(this, keys, DialogMaker.DialogType.NEUTRAL);
					return;
				}

				try {
					mHelper.launchSubscriptionPurchaseFlow(this,
							getResources().getString(R.string.SKU_noMoreAds),
							RC_NoADs_REQUEST, mPurchaseFinishedListener,
							payload);
				} catch (IllegalStateException e) {
					// IabHelper throws IllegalStateException while another async operation is
					// still running; flagEndAsync clears its in-progress flag so the user's retry
					// can start.
					e.printStackTrace();
					Toast.makeText(this, "Please retry in a few seconds.",
							Toast.LENGTH_SHORT).show();
					mHelper.flagEndAsync();
				}
				break;
			default:
				Debugger.debugE(TAG, "performPurchase : default case`");
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The helper takes results for its own request code and calls mPurchaseFinishedListener;
		// results it does not handle go to the superclass.
		if (mHelper != null) {
			// Pass on the activity result to the helper for handling
			if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
				// not handled, so handle it ourselves (here's where you'd
				// perform any handling of activity results not related to
				// in-app
				// billing...
				super.onActivityResult(requestCode, resultCode, data);
			} else {
				Debugger.debugE(TAG, "onActivityResult handled by IABUtil.");
			}
		}

		// This logging runs in addition to the helper's handling, for every RESULT_OK reply to
		// RC_NoADs_REQUEST.
		if (resultCode == RESULT_OK)
			switch (requestCode) {
			case RC_NoADs_REQUEST:
				// Reads the Play billing extras from the result intent; a missing RESPONSE_CODE
				// reads as 0.
				int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
				String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
				String dataSignature = data
						.getStringExtra("INAPP_DATA_SIGNATURE");
				Debugger.debugE(TAG, "responseCode : " + responseCode);
				Debugger.debugE(TAG, "dataSignature : " + dataSignature);
				try {
					JSONObject jo = new JSONObject(purchaseData);
					String ID = jo.getString("productId");
					// purchaseTime holds epoch milliseconds as a string and is parsed with
					// Long.parseLong before formatting.
					String Date = getDate(Long.parseLong(jo
							.getString("purchaseTime")),
							"dd/MM/yyyy hh:mm:ss.SSS");
					Debugger.debugE(TAG, "ID : " + ID + " Date : " + Date);
				} catch (JSONException e) {
					Toast.makeText(this, "Failed to parse purchase data.",
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
	}

	/**
	 * Formats epoch milliseconds with the given SimpleDateFormat pattern in the device's default
	 * time zone and locale. In the pattern used above, hh is a 12-hour field with no AM/PM marker,
	 * so hour 13 prints as 01.
	 */
	public static String getDate(long milliSeconds, String dateFormat) {
		SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliSeconds);
		return formatter.format(calendar.getTime());
	}
}
