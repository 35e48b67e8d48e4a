/*
 * Plays a non-YouTube list's video through the stream path. The Extractor's WebView is handed
 * javascript: calls, which runExtractor carries out with Rhino against the Extractor page stored
 * in the app's files dir, with the WebView's JSI object in scope. The resulting stream URLs land
 * in the VideoView, with one quality button per stream. Failures fall through from video-info
 * streams to watch-page streams and then to the embedded player, which is player_switcher child 0.
 * Each step triggers the player, runs the pending extractor call, then checks the VideoView URI,
 * the buttons and the server's received requests.
 */
package com.bratara.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.bratara.extractor.Extractor;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.quanetor.showz.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** A stream list's video resolved by assets/Extractor.html, played in the VideoView with quality buttons. */
public class StreamPlaybackTest extends PlayerTestBase {
	/**
	 * Prefix of the stream URLs the test server hands out; the itag value tells the streams apart.
	 */
	static final String STREAM = "http://127.0.0.1:8089/videoplayback?id=";

	@Test
	public void aStreamListPlaysTheVideoInfoStreamsThenTheWatchPagesThenTheEmbeddedPlayer() throws Exception {
		VideoPlayerActivity p = open(2, 0, false); // Editor's Picks, is_youtube "0": cl-01
		// Passing null as the previous call means any pending javascript: call counts.
		String call = runExtractor(null);
		assertTrue(call.startsWith("javascript:JSI.getGdata(extractGDataURLFromData("));
		assertTrue(server.received("/get_video_info").contains("el=embedded,ClassicFilms&ps=default&video_id=cl-01"));
		// Child 1 of player_switcher is the VideoView.
		assertEquals(1, p.player_switcher.getDisplayedChild());
		VideoView video = (VideoView) p.findViewById(R.id.fragmentvideoplayer_videoview);
		// no saved quality, not on Wi-Fi: the last (smallest) stream
		assertEquals(STREAM + "cl-01&itag=36", shadowOf(video).getVideoURIString());
		assertEquals("[HD720, Medium, Small]", qualities(p).toString());
		LinearLayout buttons = (LinearLayout) p.findViewById(R.id.quality_layout);
		// The selected button marks the stream playing; index 2 is Small, the last.
		assertTrue(buttons.getChildAt(2).isSelected());

		// The shadow MediaPlayer can prepare only a data source with registered media info, here
		// with a duration of 60000 ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM + "cl-01&itag=36"), new MediaInfo(60000, 0));
		MediaPlayer mp = new MediaPlayer(); // what the VideoView hands its listener once prepared
		mp.setDataSource(STREAM + "cl-01&itag=36");
		mp.prepare();
		shadowOf(video).getOnPreparedListener().onPrepared(mp);
		// Once prepared, the other qualities can be clicked and the playing one is disabled.
		assertTrue(buttons.getChildAt(1).isEnabled());
		assertFalse(buttons.getChildAt(2).isEnabled());
		// Clicking Medium restarts the VideoView at that stream and saves Medium as the app's
		// quality.
		buttons.getChildAt(1).performClick();
		assertEquals(STREAM + "cl-01&itag=18", shadowOf(video).getVideoURIString());
		assertEquals("Medium", app.getVideoQuality());

		// the stream fails: the watch page's streams, at the saved quality
		shadowOf(video).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		// Passing the previous call makes the wait hold out for a new one.
		call = runExtractor(call);
		assertTrue(call.startsWith("javascript:JSI.getLBdata(extractYouTubeURLFromFile("));
		assertTrue(server.received("/watch").contains("v=cl-01"));
		assertEquals(STREAM + "cl-01&itag=18", shadowOf(video).getVideoURIString());
		// that stream fails too: the embedded player
		shadowOf(video).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertEquals(0, p.player_switcher.getDisplayedChild());
	}

	@Test
	public void theSavedQualityPlaysAndAStreamlessVideoFallsBackToTheEmbeddedPlayer() throws Exception {
		// The saved value hd720 picks the HD720 stream, the first button.
		app.setVideoQuality("hd720");
		VideoPlayerActivity p = open(2, 0, false); // Editor's Picks, is_youtube "0": cl-01
		String call = runExtractor(null);
		VideoView video = (VideoView) p.findViewById(R.id.fragmentvideoplayer_videoview);
		assertEquals(STREAM + "cl-01&itag=22", shadowOf(video).getVideoURIString());
		assertTrue(((LinearLayout) p.findViewById(R.id.quality_layout)).getChildAt(0).isSelected());

		int at = 0; // cl-03 has no streams in the video info nor in the watch page
		while (!"cl-03".equals(p.RelatedVideoArrayList.get(at).getVideoMap().get("youtube_id")))
			at++;
		// Picking a related video starts a new extraction; both passes find no stream, which
		// leaves the embedded player.
		p.relatedListview.performItemClick(null, at, at);
		call = runExtractor(call);
		assertTrue(call.contains("extractGDataURLFromData"));
		call = runExtractor(call);
		assertTrue(call.contains("extractYouTubeURLFromFile"));
		assertTrue(server.received("/watch").contains("v=cl-03"));
		assertEquals(0, p.player_switcher.getDisplayedChild());
		// The first GDATA_VIDEO_SUCCESS (cl-01) must come before the first GDATA_VIDEO_FAILED,
		// which must come before the first LBDATA_VIDEO_FAILED (cl-03).
		List<String> actions = new ArrayList<String>();
		for (Map<String, String> hit : GoogleAnalytics.getInstance(app).getSentHits())
			actions.add(hit.get("action"));
		assertTrue(actions.indexOf("GDATA_VIDEO_FAILED") < actions.indexOf("LBDATA_VIDEO_FAILED"));
		assertTrue(actions.indexOf("GDATA_VIDEO_FAILED") > actions.indexOf("GDATA_VIDEO_SUCCESS"));
	}

	/**
	 * Button labels in layout order.
	 */
	static List<String> qualities(VideoPlayerActivity p) {
		LinearLayout buttons = (LinearLayout) p.findViewById(R.id.quality_layout);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < buttons.getChildCount(); i++)
			names.add(((Button) buttons.getChildAt(i)).getText().toString());
		return names;
	}

	/**
	 * Waits for the Extractor's WebView to be handed a new "javascript:" call, then runs it against
	 * the script of the page that WebView loaded, with its JSI interface, as a WebView would
	 * (Robolectric's runs no JavaScript). Returns the call.
	 */
	String runExtractor(String previous) throws Exception {
		// A one-element array, because the lambda can only write into an effectively final
		// variable.
		String[] call = new String[1];
		waitFor(() -> {
			// The static extractor and its WebView are private and read by reflection; both may be
			// absent until extraction starts.
			Object extractor = ReflectionHelpers.getStaticField(Extractor.class, "extractor");
			WebView web = extractor == null ? null : (WebView) ReflectionHelpers.getField(extractor, "webView");
			call[0] = web == null ? null : shadowOf(web).getLastLoadedUrl();
			return call[0] != null && call[0].startsWith("javascript:") && !call[0].equals(previous);
		});
		Object extractor = ReflectionHelpers.getStaticField(Extractor.class, "extractor");
		WebView web = ReflectionHelpers.getField(extractor, "webView");
		String page = new String(Files.readAllBytes(new File(app.getFilesDir(), Extractor.ExtractorFileName).toPath()),
				StandardCharsets.UTF_8);
		// Keeps the text between the first script tag's closing bracket and the first closing
		// script tag, so only that first script runs.
		String script = page.substring(page.indexOf('>', page.indexOf("<script")) + 1, page.indexOf("</script>"));
		Context js = Context.enter();
		try {
			js.setLanguageVersion(Context.VERSION_ES6);
			// Level -1 makes Rhino interpret the script rather than compile it to bytecode.
			js.setOptimizationLevel(-1);
			Scriptable scope = js.initStandardObjects();
			// JSI is bound to the Java object registered on the WebView, so the script's callbacks
			// reach the app.
			ScriptableObject.putProperty(scope, "JSI", Context.javaToJS(shadowOf(web).getJavascriptInterface("JSI"), scope));
			// The page's functions are defined first; then the call runs with its javascript:
			// prefix removed.
			js.evaluateString(scope, script, Extractor.ExtractorFileName, 1, null);
			js.evaluateString(scope, call[0].substring("javascript:".length()), "loadUrl", 1, null);
		} finally {
			// Releases the thread's Rhino context even if a script throws.
			Context.exit();
		}
		return call[0];
	}
}
