/*
 * Opens the web view screen for the menu code "reading_reading_list", with an empty query, from a
 * drawer click. The current activity is finished first unless it is the task root, so back skips
 * it, and the drawer is closed after the launch.
 */
package app.drawer;

import android.app.Activity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import liberty.djul.common.sys.ApplApplication;

public class ReadingListMenuListener implements View.OnClickListener {

	public final ApplApplication application;
	public final Activity activity;
	public final DrawerLayout drawer;

	public ReadingListMenuListener(ApplApplication application, Activity activity, DrawerLayout drawer) {

		this.application = application;
		this.activity = activity;
		this.drawer = drawer;
	}

	@Override
	public void onClick(View v) {

		if (!this.activity.isTaskRoot()) {
			this.activity.finish();
		}

		ApplApplication.startWebView(this.application, "reading_reading_list", "");

		this.drawer.closeDrawers();
	}
}
