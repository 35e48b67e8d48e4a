/*
 * Gives every app test one content server per class, a fresh application and broadcast manager per
 * test, and helpers that enter the app through its launcher screen. waitFor is the one
 * synchronisation point: it advances the main looper's clock in 100 ms steps while background work
 * runs on real threads, so tests poll a condition instead of sleeping. The @After hook drains
 * AsyncTask's serial executor so that results of one test cannot reach the next.
 */
package com.bratara;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.bratara.desivideos.MainActivity;
import com.bratara.desivideos.SplashScreenActivity;
import com.bratara.utility.Globals;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.ContentServer;

/** Starts the content server stand-in and drives the app as its host would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static ContentServer server;
	protected Globals app;

	@BeforeClass
	public static void startServer() throws Exception {
		server = ContentServer.start();
	}

	@Before
	public void setUpApp() throws Exception {
		app = (Globals) RuntimeEnvironment.getApplication();
		// The flag is static and would otherwise stay true from an earlier test, making
		// waitFor(ready) return at once.
		MainActivity.isAppReady = false;
		// The local broadcast manager is a process-wide singleton: a new one per test, so that
		// screens left by earlier tests receive nothing.
		Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** Lets the background tasks of this test end, so that none answers into the next test. */
	@After
	public void finishBackgroundTasks() throws Exception {
		// A task queued behind all pending ones on the serial executor counts down only once they
		// have run; after 20 seconds the wait gives up without failing.
		final CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
			public void run() {
				done.countDown();
			}
		});
		done.await(20, TimeUnit.SECONDS);
	}

	/** Runs the main looper (its clock too) while background tasks work, until cond holds. */
	protected void waitFor(Callable<Boolean> cond) throws Exception {
		// The 10-second deadline is wall-clock time, unrelated to the looper clock, which moves
		// 100 ms each round.
		long end = System.currentTimeMillis() + 10000;
		while (!cond.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// The short real sleep lets background threads make progress between looper rounds.
			Thread.sleep(10);
		}
	}

	/** Starts the launcher activity and returns the intent of the screen it opens next. */
	protected Intent runSplash() throws Exception {
		final SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Peeking leaves the intent in place, so getNextStartedActivity below still
				// returns it.
				return shadowOf(splash).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(splash).getNextStartedActivity();
	}

	/** Starts the launcher activity, lets it open the next screen and starts that one. */
	protected <T extends Activity> T launch(Class<T> expected) throws Exception {
		return Robolectric.buildActivity(expected, runSplash()).setup().get();
	}
}
