/*
 * The README's start command: plays the host's part for the app under Robolectric. With the
 * content server stand-in running, it starts the launcher activity, starts each screen the app
 * asks for, and prints what the main screen shows. Run it with
 * mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package stub.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.bratara.desivideos.MainActivity;
import com.bratara.desivideos.SplashScreenActivity;
import com.bratara.help.HelpActivity;
import com.quanetor.showz.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		ContentServer.start();
		Activity screen = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		long end = System.currentTimeMillis() + 30000;
		while (!(screen instanceof MainActivity && MainActivity.isAppReady) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null) {
				System.out.println("screen: " + next.getComponent().getClassName());
				screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
						.setup().get();
			}
			if (screen instanceof HelpActivity) {
				System.out.println("the user skips the app tour");
				screen.findViewById(R.id.btn_skip).performClick();
			}
		}
		System.out.println("main screen title: " + ((MainActivity) screen).actionbar.getTitle());
		System.out.println("drawer:");
		ListView drawer = (ListView) screen.findViewById(R.id.left_drawer);
		ListAdapter adapter = drawer.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, drawer);
			TextView section = (TextView) row.findViewById(R.id.list_item_section_text);
			TextView entry = (TextView) row.findViewById(R.id.list_item_entry_title);
			if (section != null)
				System.out.println("  [" + section.getText() + "]");
			else if (entry != null)
				System.out.println("    " + entry.getText());
			else if (row.findViewById(R.id.btn_toggle_notification) != null)
				System.out.println("    Notification (toggle)");
		}
		System.out.println("featured rows:");
		TableLayout rows = (TableLayout) screen.findViewById(R.id.amazingListView);
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			ViewGroup cells = (ViewGroup) row.findViewById(R.id.subListview);
			StringBuilder titles = new StringBuilder();
			for (int c = 0; c < cells.getChildCount(); c++) {
				titles.append(c == 0 ? "" : " | ").append(((TextView) cells.getChildAt(c).findViewById(R.id.txt_title)).getText());
			}
			System.out.println("  " + ((TextView) row.findViewById(R.id.header)).getText() + ": " + titles);
		}
	}
}
