/*
 * Turns a drawer click into login or logout, depending on the session read at click time. A
 * loginStatus of "Y" opens the logout activity, and anything else opens the login activity. The
 * current activity is finished first unless it is the task root, and the drawer is closed after
 * the launch.
 */
package app.drawer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import app.session.SessionLoader;
import liberty.djul.common.sys.ApplApplication;
import liberty.djul.validate.login.ApplLoginActivity;
import liberty.djul.validate.login.ApplLogoutActivity;

public class LoginToggleListener implements View.OnClickListener {

	public final ApplApplication application;
	public final Activity activity;
	public final DrawerLayout drawer;

	public LoginToggleListener(ApplApplication application, Activity activity, DrawerLayout drawer) {

		this.application = application;
		this.activity = activity;
		this.drawer = drawer;
	}

	@Override
	public void onClick(View v) {

		if (!this.activity.isTaskRoot()) {
			this.activity.finish();
		}

		Intent loginIntent;
		if (new SessionLoader().loadSession(this.application.getApplicationContext()).loginStatus.equals("Y")) {
			loginIntent = new Intent(this.application.getApplicationContext(), ApplLogoutActivity.class);
		} else {
			loginIntent = new Intent(this.application.getApplicationContext(), ApplLoginActivity.class);
		}

		// CLEAR_TOP with SINGLE_TOP reuses an instance of the target already in the task and
		// delivers the intent to it instead of creating another.
		loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
								Intent.FLAG_ACTIVITY_CLEAR_TOP|
								Intent.FLAG_ACTIVITY_SINGLE_TOP);
		this.application.startActivity(loginIntent);

		this.drawer.closeDrawers();
	}
}
