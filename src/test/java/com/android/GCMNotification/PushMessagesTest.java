/*
 * Robolectric tests of push: token registration with the test server, the drawer's notification
 * toggle, and incoming messages. A message is sent as the GCM receive broadcast. runStartedService
 * then runs, by hand, the service the receiver started, because Robolectric only records started
 * services. Server traffic is read back per path from server.received, analytics actions from the
 * sent hits, and dialogs from the shadow list of shown dialogs.
 */
package com.android.GCMNotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.bratara.AppTestBase;
import com.bratara.desivideos.MainActivity;
import com.bratara.videoplayer.VideoPlayerActivity;
import com.bratara.videoplayer.VideolistManager;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.quanetor.showz.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PushMessagesTest extends AppTestBase {

	/** Runs the service that the GCM receiver started, as the system would. */
	private void runStartedService() {
		// Idling first lets the queued broadcast reach the receiver, so its service start is
		// recorded.
		shadowOf(Looper.getMainLooper()).idle();
		Intent s = shadowOf(app).getNextStartedService();
		assertNotNull("the GCM receiver started no service", s);
		assertEquals(GCMIntentService.class.getName(), s.getComponent().getClassName());
		GCMIntentService svc = Robolectric.buildService(GCMIntentService.class, s).create().get();
		// onHandleIntent is called directly on the test thread, and the looper is idled again for
		// anything the service posts back.
		svc.onHandleIntent(s);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void push(String json) {
		// The receive action plus the package category address the app's push receiver; the
		// payload sits in the "data" extra as a JSON string.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.putExtra("data", json));
		runStartedService();
	}

	/** The drawer's Notification row, as the list shows it now. */
	private View notificationRow(MainActivity main) {
		ListView list = (ListView) main.findViewById(R.id.left_drawer);
		// The Notification row is taken to be the drawer's last row.
		int last = list.getAdapter().getCount() - 1;
		// getView builds a fresh row from the adapter, so it reflects the current state rather
		// than a view on screen.
		return list.getAdapter().getView(last, null, list);
	}

	private void toggle(MainActivity main) {
		ListView list = (ListView) main.findViewById(R.id.left_drawer);
		int last = list.getAdapter().getCount() - 1;
		list.performItemClick(notificationRow(main), last, last);
	}

	private String lastAction() {
		List<Map<String, String>> hits = GoogleAnalytics.getInstance(app).getSentHits();
		// The action of the most recent hit; this throws if no hit has been sent.
		return hits.get(hits.size() - 1).get("action");
	}

	/**
	 * A toggle's request completes after the click returns, so the test polls for it instead of
	 * asserting at once.
	 */
	private void waitNotPending() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !app.isRequestPandding();
			}
		});
	}

	/** The alert dialogs shown so far, loading indicators aside. */
	private static List<AlertDialog> alerts() {
		List<AlertDialog> alerts = new ArrayList<AlertDialog>();
		// ProgressDialog is a subclass of AlertDialog, so the second check keeps loading
		// indicators out.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && !(d instanceof ProgressDialog))
				alerts.add((AlertDialog) d);
		return alerts;
	}

	private static String lastToken(List<String> bodies) throws Exception {
		// Parses the last recorded body and reads the device_token field the register and
		// unregister calls send.
		return new org.json.JSONObject(bodies.get(bodies.size() - 1)).getString("device_token");
	}

	@Test
	public void launchRegistersTokenAndDrawerTogglesPush() throws Exception {
		// Taken as a base so the check counts only the requests this test adds, whatever the
		// server held before.
		int registered = server.received("/register_device").size();
		MainActivity main = launch(MainActivity.class);
		// Launch leaves a request pending until the registration service has run.
		assertTrue(app.isRequestPandding());
		runStartedService();
		List<String> reg = server.received("/register_device");
		assertEquals(registered + 1, reg.size());
		String token = lastToken(reg);
		// The token sent to the server is the same one the app stores.
		assertEquals(app.getGCM_DeviceToken(), token);
		assertTrue(app.isNotificationON());
		assertFalse(app.isRequestPandding());
		assertTrue(((ToggleButton) notificationRow(main).findViewById(R.id.btn_toggle_notification)).isChecked());

		// off: the progress shows while the request is pending, then the server hears of it
		toggle(main);
		assertEquals("NOTIFICATION_OFF", lastAction());
		// Read straight after the click, before the request has completed.
		assertEquals(View.VISIBLE, notificationRow(main).findViewById(R.id.GCM_progressBar).getVisibility());
		waitNotPending();
		assertEquals(token, lastToken(server.received("/unregister_device")));
		assertFalse(app.isNotificationON());
		View row = notificationRow(main);
		assertFalse(((ToggleButton) row.findViewById(R.id.btn_toggle_notification)).isChecked());
		assertEquals(View.GONE, row.findViewById(R.id.GCM_progressBar).getVisibility());

		// on again with the kept token
		toggle(main);
		assertEquals("NOTIFICATION_ON", lastAction());
		waitNotPending();
		// Switching back on sends a second register with the stored token rather than asking for a
		// new one.
		assertEquals(registered + 2, server.received("/register_device").size());
		assertEquals(token, lastToken(server.received("/register_device")));
		assertTrue(app.isNotificationON());
	}

	@Test
	public void launchWithPushOffDropsTheTokenAndARefusedUnregisterKeepsPushOn() throws Exception {
		app.setNotificationFlag(false);
		app.setGCM_DeviceToken("old-token");
		MainActivity main = launch(MainActivity.class);
		// With push off, no registration service starts at launch and the stored token is dropped.
		assertNull(shadowOf(app).getNextStartedService());
		assertNull(app.getGCM_DeviceToken());
		assertFalse(app.isRequestPandding());

		// on: with no token kept, the push service issues a new one, which reaches the server
		toggle(main);
		assertEquals(View.VISIBLE, notificationRow(main).findViewById(R.id.GCM_progressBar).getVisibility());
		// With no token kept, switching on starts the service, which issues a new token.
		runStartedService();
		String token = lastToken(server.received("/register_device"));
		assertFalse(token.equals("old-token"));
		assertEquals(token, app.getGCM_DeviceToken());
		assertTrue(app.isNotificationON());
		assertFalse(app.isRequestPandding());

		// off, but the server refuses the (empty) token
		app.setGCM_DeviceToken("");
		// The server refuses the empty token, so the app keeps push on, shows the failure toast
		// and leaves the toggle checked.
		toggle(main);
		waitNotPending();
		assertTrue(app.isNotificationON());
		assertEquals("Failed to \"OFF Notification\"", ShadowToast.getTextOfLatestToast());
		assertTrue(((ToggleButton) notificationRow(main).findViewById(R.id.btn_toggle_notification)).isChecked());

		// a token that the server refuses to register is not kept as if it were
		app.setGCM_DeviceToken(null);
		// A blank token is refused by the server, so register returns false and no token is
		// stored.
		assertFalse(ServerUtilities.register(app, " ", true));
		assertNull(app.getGCM_DeviceToken());
	}

	@Test
	public void messagesNotifyAndShowTheirDialogsOnceTheAppIsReady() throws Exception {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		// Neither payload gives a notification or a stored record: the first is not JSON and the
		// second has no isData.
		push("not json");
		push("{\"message\":\"no isData\"}");
		assertEquals(0, shadowOf(nm).size());
		assertEquals(0, GCMUtilities.getNotifications(app).size());

		push("{\"message\":\"Hello\",\"isData\":false}");
		// A single message shows its own text in the notification.
		assertEquals("Hello", shadowOf(nm).getNotification(0).extras.getString("android.text"));
		push("{\"message\":\"Read this\",\"isData\":true,\"isLink\":true,\"link\":\"http://example.com/news\",\"buttonTitle\":\"Open\"}");
		// The second message turns the single notification into a count of the stored records.
		assertEquals("2 new Alerts.", shadowOf(nm).getNotification(0).extras.getString("android.text"));
		assertEquals(2, GCMUtilities.getNotifications(app).size());

		// the app opens: once it is ready, each stored record shows as a dialog
		MainActivity main = launch(MainActivity.class);
		// Launch also starts the registration service, which is run here before waiting for
		// readiness.
		runStartedService();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return MainActivity.isAppReady;
			}
		});
		// Idled once more so that the dialogs posted at readiness are actually shown.
		shadowOf(Looper.getMainLooper()).idle();
		List<AlertDialog> shown = alerts();
		assertEquals(2, shown.size());
		// Showing the stored records clears them and removes the pending notification.
		assertEquals(0, GCMUtilities.getNotifications(app).size());
		assertEquals(0, shadowOf(nm).size());
		// The dialogs appear in the order the messages arrived.
		AlertDialog simple = shown.get(0);
		assertEquals("Hello", shadowOf(simple).getMessage().toString());
		simple.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(simple.isShowing());
		AlertDialog link = shown.get(1);
		assertEquals("Open", link.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		link.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.com/news", view.getDataString());

		// once ready, a message shows its dialog at once
		push("{\"message\":\"New episode\",\"isData\":true,\"isVideo\":true,\"videoid\":\"sd-s1-e01\",\"buttonTitle\":\"Watch\"}");
		// Once the app is ready, a message's dialog appears at once, so it is the latest alert.
		AlertDialog video = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("New episode", shadowOf(video).getMessage().toString());
		video.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The player starts some time after the click, so the test polls for the started activity.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(app).peekNextStartedActivity() != null;
			}
		});
		Intent player = shadowOf(app).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
		// The message's videoid becomes the youtube_id of the current video in the shared list
		// manager.
		assertEquals("sd-s1-e01", VideolistManager.getVideoManager(app).getCurrentVideo().getVideoMap().get("youtube_id"));
	}
}
