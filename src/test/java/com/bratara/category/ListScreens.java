/*
 * Base for the list-screen tests. start() launches into the main screen, and open() and back()
 * push and pop fragments in the content frame. screen() waits until a fragment of a given type is
 * resumed with its list non-empty before a test reads it. rows() and tap() work on the list's
 * attached child views, so they see only rows laid out on screen, and tap() finds a row by its
 * visible text. mainController is kept so a test can recreate the activity.
 */
package com.bratara.category;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bratara.AppTestBase;
import com.bratara.desivideos.MainActivity;
import com.bratara.featured.FeaturedListManager;
import com.bratara.help.HelpController;
import com.bratara.videolist.VideolistFragment;
import com.quanetor.showz.R;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Drives the main screen's content frame: the channel, show, season and video list screens. */
public abstract class ListScreens extends AppTestBase {
	protected MainActivity main;
	protected ActivityController<MainActivity> mainController;

	/** Launches the app into the main screen (tour already seen) and waits until it has the categories. */
	protected void start() throws Exception {
		FeaturedListManager.getListManager().init();
		new HelpController(app).isHelpScreenRequired();
		// The launch goes through the splash screen, like a real start, and keeps the controller
		// for recreate().
		mainController = Robolectric.buildActivity(MainActivity.class, runSplash()).setup();
		main = mainController.get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return MainActivity.isAppReady;
			}
		});
	}

	/** Opens a screen in the content frame as the app's lists do. */
	protected void open(Fragment f) {
		app.addFragment(main.getSupportFragmentManager(), R.id.content_frame, f, true);
	}

	protected void back() {
		main.getSupportFragmentManager().popBackStack();
		// popBackStack only schedules the pop; idling the looper carries it out before the next
		// check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for a screen of the type in the content frame with its list or grid filled. */
	protected <T extends Fragment> T screen(final Class<T> type, final int listId) throws Exception {
		// Idling first commits pending fragment transactions before polling begins.
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
				AdapterView<?> list = (AdapterView<?>) main.findViewById(listId);
				// A child count above zero means the adapter is filled and its rows are laid out,
				// not only that the fragment exists.
				return type.isInstance(f) && f.isResumed() && list != null && list.getChildCount() > 0;
			}
		});
		return type.cast(main.getSupportFragmentManager().findFragmentById(R.id.content_frame));
	}

	protected VideolistFragment videos(String title) throws Exception {
		VideolistFragment f = screen(VideolistFragment.class, R.id.videoGrid);
		assertEquals(title, main.actionbar.getTitle());
		return f;
	}

	/** The texts the shown rows of a list or grid show. */
	protected ArrayList<String> rows(int listId, int textId) {
		AdapterView<?> list = (AdapterView<?>) main.findViewById(listId);
		ArrayList<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View text = list.getChildAt(i).findViewById(textId);
			// Rows whose text view is hidden are left out, so an index in this list equals a child
			// index only while no row is hidden; tap relies on that.
			if (text.isShown())
				texts.add(((TextView) text).getText().toString());
		}
		return texts;
	}

	protected ArrayList<String> rows(int listId) {
		return rows(listId, R.id.tv_channel_name);
	}

	/** Taps the row of a channel, show or season list showing the text; returns the row. */
	protected View tap(int listId, String text) {
		AdapterView<?> list = (AdapterView<?>) main.findViewById(listId);
		// Text that is not shown gives position -1 and a null row.
		int pos = rows(listId).indexOf(text);
		View row = list.getChildAt(pos);
		list.performItemClick(row, pos, pos);
		return row;
	}

	protected boolean shown(int id) {
		return main.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The show list of Star Drama, as its channel row opens it. */
	protected void showsOfStarDrama() throws Exception {
		open(ShowlistFragment.newInstance(101, "Star Drama", true));
		screen(ShowlistFragment.class, R.id.lv_shows);
	}

	/** Star Drama's show "Saath Dil" with its three seasons. */
	protected void seasonsOfSaathDil() throws Exception {
		showsOfStarDrama();
		tap(R.id.lv_shows, "Saath Dil");
		screen(SeasonFragmet.class, R.id.lv_channel);
	}
}
