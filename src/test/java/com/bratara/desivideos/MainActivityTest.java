/*
 * Tests the main screen: drawer contents and navigation, loading with and without network, the
 * More entries that start other apps, language switching and the update prompt. open() builds each
 * activity and records its controller, so closeAll() can pause, stop and destroy it after the test
 * and keep its receivers from reaching later tests. drawerText() renders the drawer as a
 * pipe-joined string of section and entry titles, and most assertions compare that string. Drawer
 * positions follow the adapter: 0 is the MAIN header, hidden while two languages exist, and
 * Featured is at 1.
 */
package com.bratara.desivideos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bratara.AppTestBase;
import com.bratara.category.ChannelListFragment;
import com.bratara.featured.FeaturedFragment;
import com.bratara.help.HelpActivity;
import com.bratara.help.HelpController;
import com.bratara.playlist.PlaylistFragment;
import com.bratara.search.SearchFragment;
import com.bratara.utility.Constant;
import com.quanetor.showz.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {
	MainActivity main;
	ListView drawer;

	/**
	 * Every main activity opened in the current test, including restarts, so that none outlives
	 * it.
	 */
	final List<ActivityController<MainActivity>> opened = new ArrayList<ActivityController<MainActivity>>();

	/** Destroyed after each test, so that they leave no receivers behind for the next. */
	MainActivity open(Intent intent) {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
		opened.add(c);
		main = c.get();
		drawer = (ListView) main.findViewById(R.id.left_drawer);
		return main;
	}

	@After
	public void closeAll() {
		for (ActivityController<MainActivity> c : opened)
			c.pause().stop().destroy();
		opened.clear();
	}

	/** A second run: the tour was seen, so the splash opens the main screen. */
	MainActivity start() throws Exception {
		new HelpController(app).isHelpScreenRequired();
		return open(runSplash());
	}

	void ready() throws Exception {
		waitFor(() -> MainActivity.isAppReady);
	}

	View row(int i) {
		// Builds a new row view from the adapter on each call, so any position can be read whether
		// or not the list has laid it out.
		return drawer.getAdapter().getView(i, null, drawer);
	}

	/** The drawer's shown rows: section titles and entry titles; hidden rows are left out. */
	String drawerText() {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			View v = row(i);
			// Entry rows carry list_item_entry_title and section rows list_item_section_text; a
			// row with neither adds nothing, so positions in the string do not match adapter
			// positions. For example, Featured is first in the string but at position 1.
			TextView t = (TextView) v.findViewById(R.id.list_item_entry_title);
			if (t == null)
				t = (TextView) v.findViewById(R.id.list_item_section_text);
			if (t != null)
				s.append(s.length() == 0 ? "" : "|").append(t.getText());
		}
		return s.toString();
	}

	void tap(int i) {
		drawer.performItemClick(row(i), i, i);
		// Idling commits the fragment transaction the click started, so shown() sees the new
		// screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	Fragment shown() {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	String last(String path) {
		List<String> r = server.received(path);
		// The most recent request the server recorded for the path; with none, get(-1) throws.
		return r.get(r.size() - 1);
	}

	/**
	 * The MORE header sits at position 11 and its seven entries at 12 to 18, after Show more at
	 * 10.
	 */
	static final String MORE = "MORE|More Apps|About Us|Contact Us|Tell a Friends|App Tour|Rate Us|Like Us";

	@Test
	public void launchOpensFeaturedAndTheDrawerWithTheServersCategories() throws Exception {
		// A first run goes through the tour, and skipping it opens the main screen.
		HelpActivity help = launch(HelpActivity.class);
		help.findViewById(R.id.btn_skip).performClick();
		open(shadowOf(help).getNextStartedActivity());
		ready();
		assertTrue(shown() instanceof FeaturedFragment);
		assertEquals("Featured", main.actionbar.getTitle());
		assertEquals("Featured|Search|Playlist|VIDEOS|TV Shows|Movies|Music|Show more|" + MORE, drawerText());

		// Position 8 and 9 hold Comedy and Kids, hidden until Show more at 10 is tapped; a second
		// tap hides them again.
		tap(10);
		assertTrue(drawerText().contains("|Music|Comedy|Kids|Show less|"));
		tap(10);
		assertTrue(drawerText().contains("|Music|Show more|"));

		// Counted before the tap so the wait below sees the request the channel list makes.
		final int asked = server.received("/channels").size();
		tap(6);
		assertTrue(shown() instanceof ChannelListFragment);
		assertEquals("Movies", main.actionbar.getTitle());
		waitFor(() -> server.received("/channels").size() > asked);
		// The request for Movies starts with category_id=2.
		assertTrue(last("/channels").startsWith("category_id=2&"));

		tap(2);
		assertTrue(shown() instanceof SearchFragment);
		tap(3);
		assertTrue(shown() instanceof PlaylistFragment);
	}

	@Test
	public void mainHeaderRefreshAndBack() throws Exception {
		new HelpController(app).isHelpScreenRequired();
		// The categories fail to load: the network goes down as the main screen opens.
		Intent next = runSplash();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		open(next);
		// With no categories loaded, nothing stands between the VIDEOS header and MORE.
		assertEquals("Featured|Search|Playlist|VIDEOS|" + MORE, drawerText());

		// With one language the Main header shows.
		app.getLanguageList().remove(1);
		// The MAIN header shows once one language is left.
		assertTrue(drawerText().startsWith("MAIN|Featured|"));

		shadowOf(cm).setActiveNetworkInfo(online);
		// Position 4 is the VIDEOS header, whose refresh button loads the categories again now
		// that the network is back.
		row(4).findViewById(R.id.btn_refresh).performClick();
		ready();
		assertTrue(drawerText().contains("|VIDEOS|TV Shows|Movies|Music|Show more|"));

		// The first back press only shows the exit toast; the second, right after, finishes the
		// activity.
		main.onBackPressed();
		assertEquals(Constant.Exit_message, ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	static boolean hasText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return true;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (hasText(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	@Test
	public void moreEntriesOpenTheirPages() throws Exception {
		start();
		ready();
		// More Apps, About Us, Contact Us, Rate Us, Like Us
		int[] rows = { 12, 13, 14, 17, 18 };
		// Same order as rows above: each tap must start an activity with exactly this data string.
		String[] links = { Constant.MORE_APPS + Constant.PUBLISHER_NAME, Constant.ShortLink_Aboutus,
				"mailto:" + Constant.MAIL_ID, Constant.APP_DETAIL + "com.quanetor.showz", Constant.ShortLink };
		for (int i = 0; i < rows.length; i++) {
			tap(rows[i]);
			assertEquals(links[i], shadowOf(main).getNextStartedActivity().getDataString());
		}
		// Tell a Friend: a chooser around the share text
		tap(15);
		Intent share = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// The chooser wraps the send intent as its EXTRA_INTENT.
		Intent inner = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, inner.getAction());
		assertEquals(Constant.MM_SHARE_SUBJECT, inner.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(inner.getStringExtra(Intent.EXTRA_TEXT).startsWith(Constant.MM_SHARE_MESSAGE));
		// App Tour: the tour, which goes back to this screen when skipped
		tap(16);
		Intent tour = shadowOf(main).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), tour.getComponent().getClassName());
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, tour).setup().get();
		help.findViewById(R.id.btn_skip).performClick();
		// Opened from the drawer, the tour just finishes when skipped, unlike the first-run tour,
		// which starts the main screen.
		assertNull(shadowOf(help).getNextStartedActivity());
		assertTrue(help.isFinishing());

		// No mail app: the user is told
		shadowOf(app).checkActivities(true);
		tap(14);
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(Constant.MM_EMAIL_ACTION_FAIL_MSG, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pickingTheOtherLanguageReloadsFeaturedAndTheDrawer() throws Exception {
		start();
		ready();
		// Two languages fill the action bar's list navigation; item 1 is the second language.
		assertEquals(ActionBar.NAVIGATION_MODE_LIST, main.actionbar.getNavigationMode());
		assertEquals(2, main.actionbar.getNavigationItemCount());
		assertEquals("1", app.getLanguageID());
		main.actionbar.setSelectedNavigationItem(1);
		// Serials and Songs come from the second language's categories.
		waitFor(() -> drawerText().contains("|VIDEOS|Serials|Songs|MORE|"));
		assertEquals("2", app.getLanguageID());
		assertTrue(last("/categories").startsWith("language_id=2&"));
		// The featured screen is reloaded with the new language's content, and the first
		// language's Trending Now is gone.
		waitFor(() -> hasText(shown().getView(), "Top Songs"));
		assertFalse(hasText(shown().getView(), "Trending Now"));
	}

	static int updatePrompts() {
		int n = 0;
		for (android.app.Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && Constant.MM_MSG_UPDATE_ALERT.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
				n++;
		return n;
	}

	@Test
	public void updatePromptOncePerProcessWhenTheServersVersionIsNewer() throws Exception {
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		// A version below the server's triggers the prompt on this first start.
		info.versionName = "0.9";
		start();
		ready();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Constant.MM_MSG_UPDATE_ALERT, shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Constant.APP_DETAIL + "com.quanetor.showz", shadowOf(main).getNextStartedActivity().getDataString());

		// The categories come again: no second prompt in this process.
		MainActivity.isAppReady = false;
		row(4).findViewById(R.id.btn_refresh).performClick();
		ready();
		assertEquals(1, updatePrompts());

		// A new start where the server's "1.0" is equal to or older than the app's version: none.
		for (String version : new String[] { "1.0", "1.0.1" }) {
			info.versionName = version;
			// Destroys the earlier activities before the restart, so only the new main screen
			// could raise a prompt.
			closeAll();
			start();
			ready();
			assertEquals(1, updatePrompts());
		}
	}
}
