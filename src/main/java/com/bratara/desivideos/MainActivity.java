/*
 * Hosts the drawer and the content frame, and routes every drawer tap by the entry's group. A tap
 * opens a screen, toggles push messages or the full category list, or runs an outside action. The
 * drawer list and its adapter are rebuilt whenever categories or the language change. Local
 * broadcasts tie this screen to background work: "App-Ready" refreshes the drawer, registers the
 * push receiver and may show the update dialog. "GCM-on-off-event" redraws the notification entry.
 * Back presses close the drawer, pop the back stack, return to Featured, and only then exit after
 * a second press.
 */
package com.bratara.desivideos;

import static com.android.GoogleAnalytics.AnalyticsConstant.*;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.GCMNotification.GCMUtilities;
import com.android.GoogleAnalytics.Analytics;
import com.android.Utility.Classes.DialogMaker;
import com.android.sectionlistview.DrawerSectionListAdapter;
import com.android.sectionlistview.EntryItem;
import com.android.sectionlistview.Item;
import com.quanetor.showz.R;
import com.bratara.category.ChannelListFragment;
import com.bratara.featured.FeaturedFragment;
import com.bratara.featured.FeaturedListManager;
import com.bratara.help.HelpActivity;
import com.bratara.playlist.PlaylistFragment;
import com.bratara.search.SearchFragment;
import com.bratara.utility.Constant;
import com.bratara.utility.Globals;
import com.bratara.utility.InAppBillingActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The main screen: the action bar, the drawer built by PrepareDrawerList and the content frame in
 * which Globals.addFragment places each screen. Featured opens first.
 */
public class MainActivity extends InAppBillingActivity implements DrawerSectionListAdapter.onRequestRefreshListener {

	/**
	 * Set by the "App-Ready" broadcast once the featured data is loaded; BaseActionBarActivity
	 * registers the push message receiver only after that.
	 */
	public static boolean isAppReady = false;
	/**
	 * Public so other code can reach the action bar set up here.
	 */
	public ActionBar actionbar;

	Globals globals;
	Analytics analytics;
	DrawerLayout mDrawerLayout;
	ListView mDrawerList;
	PrepareDrawerList drawerList;
	DrawerSectionListAdapter drawerAdapter;
	/**
	 * True for two seconds after the first back press on Featured; a second press in that time
	 * exits.
	 */
	boolean isBackPressedOnce = false;
	/** Position of the first category entry: the Main header, its three entries and the Videos header come first. */
	static final int FIRST_CATEGORY_POSITION = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		globals = (Globals) getApplicationContext();
		globals.setOrientation(this);
		analytics = new Analytics(this);
		// The flag is static and outlives the activity, so a recreated activity must wait for a
		// new "App-Ready".
		isAppReady = false;

		actionbar = getSupportActionBar();
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setHomeButtonEnabled(true);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		drawerList = new PrepareDrawerList();
		// The adapter gets this activity as its refresh listener, which leads to
		// doRefreshDrawerList.
		drawerAdapter = new DrawerSectionListAdapter(this, drawerList.getDrawerList(globals.getCategoryList()), this);
		mDrawerList.setAdapter(drawerAdapter);
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onDrawerItemClick(position);
			}
		});

		// Both receivers live from onCreate to onDestroy, covering the whole life of the activity.
		LocalBroadcastManager.getInstance(this).registerReceiver(mAppReadyReceiver, new IntentFilter("App-Ready"));
		LocalBroadcastManager.getInstance(this).registerReceiver(mGCMStatusReceiver, new IntentFilter("GCM-on-off-event"));

		setLanguageNavigation();
		getstartSetup(true);

		// After recreation the fragment manager restores the content frame itself, so adding
		// Featured again would stack a duplicate.
		if (savedInstanceState == null) {
			globals.addFragment(getSupportFragmentManager(), R.id.content_frame, new FeaturedFragment(), false);
		}
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mAppReadyReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mGCMStatusReceiver);
		super.onDestroy();
	}

	BroadcastReceiver mAppReadyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			isAppReady = true;
			// The categories arrive with the featured data, so the drawer is rebuilt here to list
			// them.
			drawerAdapter.refreshAdapter(drawerList.getDrawerList(globals.getCategoryList()));
			// onResume ran before the app was ready, so the push message receiver is registered
			// here; a message stored meanwhile comes with its sticky broadcast.
			if (mReceiver == null) {
				mReceiver = GCMUtilities.mHandleMessageReceiver;
				registerReceiver(mReceiver, new IntentFilter(GCMUtilities.DISPLAY_MESSAGE_ACTION));
			}
			// Runs only here, once app settings are loaded, since the dialog reads the server's
			// version from them.
			showUpdateDialog();
		}
	};

	BroadcastReceiver mGCMStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Redraws the notification entry so it shows the new on/off state and drops its
			// progress.
			drawerAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * The categories come with the featured data: an emptied featured list makes a new Featured
	 * screen request them again, and "App-Ready" then reloads the drawer.
	 */
	@Override
	public void doRefreshDrawerList() {
		analytics.Event_Tracking(EC_START, EA_REFRESH_CATEGORY, null);
		FeaturedListManager.getListManager().init();
		// Position 1 is the Featured entry, right after the Main header.
		showFragment(new FeaturedFragment(), 1);
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	/**
	 * Opens a drawer screen in the content frame, in place of whatever the back stack holds.
	 */
	void showFragment(Fragment fragment, int drawerPosition) {
		// Popping with null and INCLUSIVE empties the whole back stack, so Back from a drawer
		// screen does not return to older ones.
		getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		globals.addFragment(getSupportFragmentManager(), R.id.content_frame, fragment, false);
		// Highlights the entry that opened the screen.
		drawerAdapter.setPositionSelected(drawerPosition);
	}

	public void onDrawerItemClick(int position) {
		Item item = drawerList.getItem(position);
		if (item.isSection())
			return;
		EntryItem entry = (EntryItem) item;
		Fragment fragment = null;

		switch (entry.group) {
		case Main:
			// The Main entries are told apart by title; anything not Featured or Search opens the
			// playlists.
			if (entry.title.equals(PrepareDrawerList.dw_entry_Featured))
				fragment = new FeaturedFragment();
			else if (entry.title.equals(PrepareDrawerList.dw_entry_Search))
				fragment = new SearchFragment();
			else
				fragment = new PlaylistFragment();
			break;
		case Videos:
			analytics.Event_Tracking(EC_START, EA_SELECT_CATEGORY, entry.title);
			// The category index is the drawer position minus 5, so position 7 opens the category
			// at index 2.
			fragment = ChannelListFragment.newInstance(position - FIRST_CATEGORY_POSITION, entry.title);
			break;
		case VideoMore:
			// Shows or hides the rest of the categories and returns early, leaving the drawer
			// open.
			drawerAdapter.setAllActive(!drawerAdapter.isAllActive());
			drawerAdapter.notifyDataSetChanged();
			return;
		case More:
			onMoreItemClick(entry.title);
			break;
		case Notification:
			toggleNotification();
			// Returns early so the drawer stays open and shows the request's progress.
			return;
		}

		// More entries leave fragment null; they start other activities, and the drawer still
		// closes.
		if (fragment != null)
			showFragment(fragment, position);
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	void onMoreItemClick(String title) {
		if (title.equals(PrepareDrawerList.dw_entry_MoreApps)) {
			analytics.Event_Tracking(EC_START, EA_more_apps, title);
			openLink(Constant.MORE_APPS + Constant.PUBLISHER_NAME);
		} else if (title.equals(PrepareDrawerList.dw_entry_AboutUs)) {
			analytics.Event_Tracking(EC_START, EA_about_us, title);
			openLink(Constant.ShortLink_Aboutus);
		} else if (title.equals(PrepareDrawerList.dw_entry_ContactUs)) {
			analytics.Event_Tracking(EC_START, EA_conatct_us, title);
			// A mailto: SENDTO intent offers only mail apps; without one the toast below is shown.
			Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + Constant.MAIL_ID));
			mail.putExtra(Intent.EXTRA_SUBJECT, Constant.MM_ANDROID_APP + Constant.MM_APP_NAME);
			try {
				startActivity(mail);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, Constant.MM_EMAIL_ACTION_FAIL_MSG, Toast.LENGTH_LONG).show();
			}
		} else if (title.equals(PrepareDrawerList.dw_entry_TellAFriends)) {
			analytics.Event_Tracking(EC_START, EA_tell_a_friend, title);
			doShare(this, Constant.MM_SHARE_SUBJECT, Constant.MM_SHARE_MESSAGE + Constant.ShortLink);
		} else if (title.equals(PrepareDrawerList.dw_entry_AppTour)) {
			analytics.Event_Tracking(EC_START, EA_APP_TOUR, title);
			Intent help = new Intent(this, HelpActivity.class);
			help.putExtra("isIntentFromMainActivity", true);
			startActivity(help);
		} else if (title.equals(PrepareDrawerList.dw_entry_RateUs)) {
			analytics.Event_Tracking(EC_START, EA_rate_app, title);
			openLink(Constant.APP_DETAIL + getPackageName());
		} else if (title.equals(PrepareDrawerList.dw_entry_LikeUs)) {
			analytics.Event_Tracking(EC_START, EA_like_us, title);
			openLink(Constant.ShortLink);
		}
	}

	/**
	 * Opens a link in whatever app handles it, showing a short toast when none does.
	 */
	void openLink(String link) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, Constant.MM_ACTION_FAIL_MSG, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Push messages on or off: the request runs once at a time, with the drawer's progress shown
	 * until the "GCM-on-off-event" broadcast of its end.
	 */
	void toggleNotification() {
		// A request still pending makes further taps do nothing until it ends.
		if (globals.isRequestPandding())
			return;
		globals.setRequestPandding(true);
		// The event is chosen from the state before the toggle, so it names the change being made.
		analytics.Event_Tracking(EC_START, globals.isNotificationON() ? EA_NOTIFICATION_OFF : EA_NOTIFICATION_ON, null);
		drawerAdapter.notifyDataSetChanged();
		if (globals.isNotificationON()) {
			// Push messages are on, so the request turns them off.
			globals.new SendGCMTokenRequest(false).execute(false);
		} else if (globals.getGCM_DeviceToken() == null) {
			// No token is kept while push messages are off: registering brings a new one, and
			// GCMIntentService.onRegistered sends it to the server.
			globals.GCMRegistrationRequest();
		} else {
			// Turning on with a token already kept sends that token without registering again.
			globals.new SendGCMTokenRequest(true).execute(true);
		}
	}

	public static void doShare(Context context, String subject, String text) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, subject);
		share.putExtra(Intent.EXTRA_TEXT, text);
		// The chooser lets the user pick the sharing app each time.
		context.startActivity(Intent.createChooser(share, "Share via"));
	}

	/**
	 * With more than one language the drawer hides its Main header and the action bar lists the
	 * languages instead; picking another reloads Featured in it.
	 */
	@SuppressWarnings("deprecation")
	void setLanguageNavigation() {
		final ArrayList<HashMap<String, String>> languages = globals.getLanguageList();
		// A single language needs no picker, so the action bar keeps its normal title.
		if (languages.size() <= 1)
			return;
		ArrayList<String> names = new ArrayList<String>();
		int selected = 0;
		for (int i = 0; i < languages.size(); i++) {
			names.add(languages.get(i).get(Constant.MM_LANGUAGE_NAME));
			// The current language ID is matched case-insensitively; with no match the first
			// language is selected.
			if (languages.get(i).get(Constant.MM_LANGUAGE_ID).equalsIgnoreCase(globals.getLanguageID()))
				selected = i;
		}
		actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		actionbar.setListNavigationCallbacks(new ArrayAdapter<String>(actionbar.getThemedContext(),
				android.R.layout.simple_spinner_dropdown_item, names), new ActionBar.OnNavigationListener() {
			@Override
			public boolean onNavigationItemSelected(int itemPosition, long itemId) {
				String languageID = languages.get(itemPosition).get(Constant.MM_LANGUAGE_ID);
				// Selecting an item, including by setSelectedNavigationItem below, calls back
				// here; this check stops reloads for the language already in use.
				if (!languageID.equalsIgnoreCase(globals.getLanguageID())) {
					analytics.Event_Tracking(EC_START, EA_CHANGE_LANGUAGE, languages.get(itemPosition).get(Constant.MM_LANGUAGE_NAME));
					globals.setLanguageID(languageID);
					// Data from the old language is reset before the drawer and Featured reload in
					// the new one.
					globals.resetOnLanguageChange();
					drawerAdapter.refreshAdapter(drawerList.getDrawerList(globals.getCategoryList()));
					showFragment(new FeaturedFragment(), 1);
				}
				return true;
			}
		});
		actionbar.setSelectedNavigationItem(selected);
	}

	/**
	 * Once per process, when the server names a newer version than this one.
	 */
	void showUpdateDialog() {
		String serverVersion = globals.getAppSettings().get(Constant.MM_SERVER_APP_VERSION);
		// Shown only while the flag allows it, the server names a version and that version is
		// newer.
		if (!globals.isUpdateDialogNeeded() || serverVersion == null
				|| !isNewerVersion(serverVersion, globals.getApplicationVersion()))
			return;
		// Cleared before the dialog is made, so it is offered only once.
		globals.setUpdateDialogNeeded(false);
		analytics.Event_Tracking(EC_START, EA_UPDATE_DIALOG, null);
		HashMap<DialogMaker.DialogKeys, String> keys = new HashMap<DialogMaker.DialogKeys, String>();
		keys.put(DialogMaker.DialogKeys.btnPositive, "Update");
		keys.put(DialogMaker.DialogKeys.btnNegative, "Later");
		keys.put(DialogMaker.DialogKeys.sTitle, getString(R.string.app_name));
		keys.put(DialogMaker.DialogKeys.sMessage, Constant.MM_MSG_UPDATE_ALERT);
		keys.put(DialogMaker.DialogKeys.isCancelable, "true");
		new DialogMaker(this, keys, DialogMaker.DialogType.STANDARD) {
			@Override
			protected void onClickPositiveButton() {
				analytics.Event_Tracking(EC_START, EA_UPDATE_NOW_BUTTON, null);
				openLink(Constant.APP_DETAIL + getPackageName());
			}
		};
	}

	/**
	 * Compares dotted versions part by part as numbers: "1.10" is newer than "1.9".
	 */
	static boolean isNewerVersion(String server, String current) {
		// The dot is escaped because split takes a regular expression.
		String[] s = server.trim().split("\\.");
		String[] c = current.trim().split("\\.");
		try {
			for (int i = 0; i < Math.max(s.length, c.length); i++) {
				// Missing parts count as 0, so "1.2" and "1.2.0" are equal and give false; for
				// "1.10" against "1.9" the second parts give 10 > 9 and true.
				int a = i < s.length ? Integer.parseInt(s[i]) : 0;
				int b = i < c.length ? Integer.parseInt(c[i]) : 0;
				if (a != b)
					return a > b;
			}
		} catch (NumberFormatException e) {
			// Any part that is not a number yields false, so no update dialog is shown.
			return false;
		}
		return false;
	}

	/** Remove Ads is offered until no-ads is on; a resume after a purchase hides it. */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Recomputed on every invalidate, so the item hides once no-ads is set.
		menu.findItem(R.id.action_remove_ads).setVisible(!globals.isNoAds());
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forces onPrepareOptionsMenu to run again, picking up a purchase made while away.
		supportInvalidateOptionsMenu();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_remove_ads) {
			analytics.Event_Tracking(EC_START, EC_REMOVE_ADS, null);
			performPurchase(Constant.PurchaseType.RemoveAds);
			return true;
		}
		if (item.getItemId() == android.R.id.home) {
			// The home button toggles the drawer.
			if (mDrawerLayout.isDrawerOpen(mDrawerList))
				mDrawerLayout.closeDrawer(mDrawerList);
			else
				mDrawerLayout.openDrawer(mDrawerList);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Back is handled in order: close the drawer, pop the back stack, return to Featured, and
		// only then confirm before exit.
		if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
			mDrawerLayout.closeDrawer(mDrawerList);
		} else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			super.onBackPressed();
		} else if (!(getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FeaturedFragment)) {
			showFragment(new FeaturedFragment(), 1);
		} else if (isBackPressedOnce) {
			super.onBackPressed();
		} else {
			isBackPressedOnce = true;
			Toast.makeText(this, Constant.Exit_message, Toast.LENGTH_SHORT).show();
			// The flag resets after 2000 ms, so a later press asks again before exiting.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					isBackPressedOnce = false;
				}
			}, 2000);
		}
	}
}
