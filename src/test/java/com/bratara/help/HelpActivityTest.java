/*
 * Steps through HelpActivity's three-page tour and checks the page counter and the buttons shown
 * on each page, and where each exit leads. click() presses a button and then draws and idles
 * through 60 frames of 16 ms, about a second, so the page slide finishes before state() reads the
 * views. Got it and Skip open MainActivity and finish the tour. Skip from a tour that MainActivity
 * started with isIntentFromMainActivity only finishes.
 */
package com.bratara.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bratara.AppTestBase;
import com.bratara.desivideos.MainActivity;
import com.quanetor.showz.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HelpActivityTest extends AppTestBase {

	private HelpActivity help;

	private void click(int id) {
		help.findViewById(id).performClick();
		// Robolectric draws no frames, so the test draws the ones the pages' slide needs
		Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		for (int frame = 0; frame < 60; frame++) {
			help.getWindow().getDecorView().draw(canvas);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
	}

	/** The page counter and which of Prev, Next and Got it show. */
	private String state() {
		// Builds a string such as "2/3 Prev Next", so one assert covers the counter and all three
		// buttons.
		return ((TextView) help.findViewById(R.id.tv_current)).getText() + "/"
				+ ((TextView) help.findViewById(R.id.tv_total)).getText() + shown(R.id.btn_help_prev, " Prev")
				+ shown(R.id.btn_help_next, " Next") + shown(R.id.btn_got_it, " Got it");
	}

	private String shown(int id, String name) {
		return help.findViewById(id).getVisibility() == View.VISIBLE ? name : "";
	}

	@Test
	public void tourFromTheSplashPagesThroughAndGotItOpensMain() throws Exception {
		help = launch(HelpActivity.class);
		assertEquals("1/3 Next", state());
		click(R.id.btn_help_next);
		assertEquals("2/3 Prev Next", state());
		click(R.id.btn_help_next);
		assertEquals("3/3 Prev Got it", state());
		// Next is hidden on the last page; a click on it anyway changes nothing.
		click(R.id.btn_help_next);
		assertEquals("3/3 Prev Got it", state());
		click(R.id.btn_help_prev);
		assertEquals("2/3 Prev Next", state());
		click(R.id.btn_help_prev);
		assertEquals("1/3 Next", state());
		click(R.id.btn_help_next);
		click(R.id.btn_help_next);
		click(R.id.btn_got_it);
		assertEquals(MainActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
		assertTrue(help.isFinishing());
	}

	@Test
	public void skipOpensMainUnlessTheTourCameFromMain() throws Exception {
		// Built with no extra, so the tour counts as started from the splash.
		help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		click(R.id.btn_skip);
		assertEquals(MainActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
		assertTrue(help.isFinishing());

		help = Robolectric.buildActivity(HelpActivity.class,
				new Intent(app, HelpActivity.class).putExtra("isIntentFromMainActivity", true)).setup().get();
		click(R.id.btn_skip);
		// Started from main, Skip only finishes and starts nothing.
		assertNull(shadowOf(help).getNextStartedActivity());
		assertTrue(help.isFinishing());
	}
}
