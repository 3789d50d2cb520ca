/*
 * Sends the user to the login screen from a drawer click, but only when the stored session does
 * not mark them as logged in. The session is read anew on every click. A logged-in user only sees
 * the drawer close, and the current activity stays open.
 */
package app.drawer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import app.session.SessionLoader;
import liberty.djul.common.sys.ApplApplication;
import liberty.djul.validate.login.ApplLoginActivity;

public class LoginNavListener implements View.OnClickListener {

	public final ApplApplication application;
	public final Activity activity;
	public final DrawerLayout drawer;

	public LoginNavListener(ApplApplication application, Activity activity, DrawerLayout drawer) {

		this.application = application;
		this.activity = activity;
		this.drawer = drawer;
	}

	@Override
	public void onClick(View v) {

		// Any loginStatus other than exactly "Y", such as "N", counts as logged out.
		if (!new SessionLoader().loadSession(this.application.getApplicationContext()).loginStatus.equals("Y")) {
			if (!this.activity.isTaskRoot()) {
				this.activity.finish();
			}

			Intent loginIntent = new Intent(this.application.getApplicationContext(), ApplLoginActivity.class);
			loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
									Intent.FLAG_ACTIVITY_CLEAR_TOP|
									Intent.FLAG_ACTIVITY_SINGLE_TOP);
			this.application.startActivity(loginIntent);
		}

		this.drawer.closeDrawers();
	}
}
