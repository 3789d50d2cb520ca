/*
 * Opens the web view screen for the menu code "mynotice_guide", with an empty query, from a drawer
 * click. The current activity is finished first unless it is the task root, so back skips it, and
 * the drawer is closed after the launch.
 */
package app.drawer;

import android.app.Activity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import liberty.djul.common.sys.ApplApplication;

public class NoticeGuideMenuListener implements View.OnClickListener {

	public final ApplApplication application;
	public final Activity activity;
	public final DrawerLayout drawer;

	public NoticeGuideMenuListener(ApplApplication application, Activity activity, DrawerLayout drawer) {

		this.application = application;
		this.activity = activity;
		this.drawer = drawer;
	}

	@Override
	public void onClick(View v) {

		if (!this.activity.isTaskRoot()) {
			this.activity.finish();
		}

		ApplApplication.startWebView(this.application, "mynotice_guide", "");

		this.drawer.closeDrawers();
	}
}
