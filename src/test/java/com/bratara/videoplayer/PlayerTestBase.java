/*
 * Shared setup for the player tests. Each test starts from a fresh main activity showing the
 * Featured screen. open() taps a featured video or Play all through the fragment's listeners, then
 * builds VideoPlayerActivity from the intent the main activity started. The player's controller is
 * kept so tests can drive its lifecycle, and open() returns only once related videos have loaded.
 */
package com.bratara.videoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.bratara.AppTestBase;
import com.bratara.desivideos.MainActivity;
import com.bratara.featured.FeaturedFragment;
import com.bratara.featured.FeaturedListManager;
import com.bratara.featured.VideoItem;
import com.bratara.help.HelpController;
import com.quanetor.showz.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Opens the player as the lists do: through the Featured screen's video and Play all listeners. */
abstract class PlayerTestBase extends AppTestBase {
	MainActivity main;
	FeaturedFragment featured;
	ActivityController<VideoPlayerActivity> player;

	@Before
	public void openMain() throws Exception {
		VideolistManager.manager = null; // one per process in the app: a new one per test
		new HelpController(app).isHelpScreenRequired(); // the tour was seen before
		main = launch(MainActivity.class);
		// The Featured fragment is looked up only after the app reports ready.
		waitFor(() -> MainActivity.isAppReady);
		featured = (FeaturedFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Taps video index of featured row (or the row's Play all) and starts the player it asks for. */
	VideoPlayerActivity open(int row, int index, boolean playAll) throws Exception {
		VideoItem video = FeaturedListManager.getListManager().getFeaturedList().get(row).featuredItemList.get(index);
		if (playAll)
			featured.onPlayAllSelect(row);
		else
			featured.onVideoSelect(row, index, video);
		// Robolectric records started intents instead of starting them, so the player is built
		// from that intent here.
		player = Robolectric.buildActivity(VideoPlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		VideoPlayerActivity p = player.get();
		waitFor(() -> p.RelatedVideoArrayList.size() > 0);
		return p;
	}

	/** The embedded player's own controls: 0 Previous, 1 Next, 2 Fullscreen. */
	static void playerControl(VideoPlayerActivity p, int control) {
		// Takes the child at index control of the youtube fragment's view, so the index order
		// depends on that view's layout.
		View area = p.getSupportFragmentManager().findFragmentById(R.id.youtube_fragment).getView();
		((ViewGroup) area).getChildAt(control).performClick();
	}

	static String title(VideoPlayerActivity p) {
		return p.tv_title.getText().toString();
	}
}
