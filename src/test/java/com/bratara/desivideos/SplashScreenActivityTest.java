/*
 * Drives SplashScreenActivity under Robolectric and checks where each launch leads. A launch posts
 * to the server's /languages path, then opens the help tour on a first run or MainActivity on
 * later runs, and keeps a stored language only when it is in the answer. Being offline, getting an
 * error answer or failing to reach the server each leave the splash on a dialog or toast with an
 * overlay. Each test counts /languages requests before building the activity, so requests from
 * earlier tests don't skew its checks. The last test covers the crash handler the splash installs
 * and the crash screen's two buttons.
 */
package com.bratara.desivideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.Utility.Classes.UnCaughtException;
import com.bratara.AppTestBase;
import com.bratara.help.HelpActivity;
import com.bratara.utility.Globals;
import com.bratara.utility.showErrorDialogActivity;
import com.quanetor.showz.R;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stub.server.ContentServer;

public class SplashScreenActivityTest extends AppTestBase {

	private SplashScreenActivity splash() {
		// setup() runs create, start and resume, so anything the splash starts in those steps is
		// already under way when this returns.
		return Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
	}

	/** Runs the splash until it opens the next screen and returns that intent. */
	private Intent next(final SplashScreenActivity s) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Peek leaves the intent queued so getNextStartedActivity below can still take it;
				// taking it here would make the return null.
				return shadowOf(s).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(s).getNextStartedActivity();
	}

	private void waitForOverlay(final SplashScreenActivity s) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The tests use the overlay turning VISIBLE as the sign that a failed fetch has
				// been handled; on a normal launch it stays GONE.
				return s.findViewById(R.id.overlay_layout).getVisibility() == View.VISIBLE;
			}
		});
	}

	private void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means no connection; online builds a connected Wi-Fi NetworkInfo.
		shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	private static String message(AlertDialog d) {
		// An AlertDialog with a plain message puts its body in the platform's android.R.id.message
		// view.
		return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void firstLaunchPostsLanguagesThenOpensTheTour() throws Exception {
		// Counting first makes the later check relative: with posts requests already recorded, one
		// more must show as posts + 1.
		int posts = server.received("/languages").size();
		SplashScreenActivity s = splash();
		assertEquals(View.GONE, s.findViewById(R.id.overlay_layout).getVisibility());
		Intent go = next(s);
		assertEquals(posts + 1, server.received("/languages").size());
		// Earlier requests fill indexes 0 to posts - 1, so index posts is the new one, and its
		// recorded text must name the app's package.
		assertTrue(server.received("/languages").get(posts).contains(app.getPackageName()));
		assertEquals(HelpActivity.class.getName(), go.getComponent().getClassName());
		// A first launch ends with language "1" stored.
		assertEquals("1", app.getLanguageID());
		assertTrue(s.isFinishing());
	}

	@Test
	public void backDuringTheWaitFetchesAndOpensNothing() throws Exception {
		int posts = server.received("/languages").size();
		SplashScreenActivity s = splash();
		// Back goes in before the clock moves, so nothing the splash scheduled after setup may
		// fetch or start a screen.
		s.onBackPressed();
		// Two seconds passes the 1800 ms launch wait, so a wait that back failed to cancel would
		// have run by now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Background work is run out and the looper idled again, so a callback posted back to the
		// main thread also runs before the checks.
		finishBackgroundTasks();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(posts, server.received("/languages").size());
		assertNull(shadowOf(s).getNextStartedActivity());
	}

	@Test
	public void storedLanguageKeptOnlyIfListedAndLaterLaunchOpensMain() throws Exception {
		// The first launch stores a language; later launches go to MainActivity instead of the
		// tour.
		next(splash());
		app.setLanguageID("2");
		Intent go = next(splash());
		assertEquals(MainActivity.class.getName(), go.getComponent().getClassName());
		assertEquals("2", app.getLanguageID());
		// "9" is not in the server's list, so the splash replaces it with "1"; "2" above was
		// listed and stayed.
		app.setLanguageID("9");
		next(splash());
		assertEquals("1", app.getLanguageID());
	}

	@Test
	public void offlineShowsDialogAndOverlayWhoseButtonRetriesAtOnce() throws Exception {
		int posts = server.received("/languages").size();
		final SplashScreenActivity s = splash();
		setOnline(false); // lost during the splash's wait
		waitForOverlay(s);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("First make an Internet Connection!!", message(d));
		d.dismiss();

		// Still offline, the retry only shows the dialog again and posts nothing, so the count
		// stays at posts.
		s.findViewById(R.id.btn_try_again).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(posts, server.received("/languages").size());

		setOnline(true);
		s.findViewById(R.id.btn_try_again).performClick();
		// no clock advance: the retry fetches without the launch's 1800 ms wait
		long end = System.currentTimeMillis() + 10000;
		// The loop idles the looper without moving its clock, so a start that waited on a delay
		// would never come; the 10 s real-time cap lets the checks below fail instead of hanging.
		while (shadowOf(s).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(posts + 1, server.received("/languages").size());
		assertEquals(HelpActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void errorAnswerShowsItsInfoAndUnreachableServerAToast() throws Exception {
		SplashScreenActivity s = splash();
		// Set after setup but before the launch wait ends, so the splash's post carries a package
		// that the server answers with the "Unknown app" error.
		Globals.PACKAGE_NAME = "com.example.unknown";
		waitForOverlay(s);
		assertEquals("Unknown app", message(ShadowAlertDialog.getLatestAlertDialog()));
		assertNull(shadowOf(s).getNextStartedActivity());

		// A stopped server makes the request fail to connect, which the splash reports with a
		// toast instead of the error dialog; finally restarts it for later tests.
		server.stop();
		try {
			s = splash();
			waitForOverlay(s);
			assertEquals("Check your internet connection. May be its not responding..!", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(s).getNextStartedActivity());
		} finally {
			server = ContentServer.start();
		}
	}

	@Test
	public void crashOpensTheCrashScreenWhoseButtonsReopenOrClose() throws Exception {
		// The splash replaces the process-wide default handler with UnCaughtException; keeping the
		// old one lets finally restore it, so crashes in other tests don't reach the crash screen.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		try {
			splash();
			assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof UnCaughtException);
			Thread crash = new Thread(new Runnable() {
				public void run() {
					throw new IllegalStateException("crash");
				}
			});
			crash.start();
			// Idling while the thread lives lets any work the handler posts to the main looper
			// run.
			while (crash.isAlive())
				shadowOf(Looper.getMainLooper()).idle();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		// The crash screen is started from the application rather than the splash, so the app's
		// shadow holds the intent.
		Intent crashScreen = shadowOf(app).getNextStartedActivity();
		assertEquals(showErrorDialogActivity.class.getName(), crashScreen.getComponent().getClassName());

		showErrorDialogActivity screen = Robolectric.buildActivity(showErrorDialogActivity.class, crashScreen).setup().get();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Unfortunately,This application has stopped.", message(d));
		// Positive reopens the splash with CLEAR_TASK, so no screen from before the crash stays
		// below it.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent reopen = shadowOf(screen).getNextStartedActivity();
		assertEquals(SplashScreenActivity.class.getName(), reopen.getComponent().getClassName());
		assertTrue((reopen.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertTrue(screen.isFinishing());

		// A fresh screen from the same intent checks the negative button: it closes the screen and
		// the dialog and starts nothing.
		screen = Robolectric.buildActivity(showErrorDialogActivity.class, crashScreen).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertTrue(screen.isFinishing());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
