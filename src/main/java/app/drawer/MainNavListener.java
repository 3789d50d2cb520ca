/*
 * Brings the main screen forward from a click and closes the drawer. Unlike MainMenuListener it
 * never finishes the calling activity. Instead, CLEAR_TOP removes any screens stacked above an
 * existing main activity.
 */
package app.drawer;

import android.content.Intent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import liberty.djul.common.sys.ApplApplication;
import liberty.djul.main.main.ApplMainActivity;

public class MainNavListener implements View.OnClickListener {

	public final ApplApplication application;
	public final DrawerLayout drawer;

	public MainNavListener(ApplApplication application, DrawerLayout drawer) {

		this.application = application;
		this.drawer = drawer;
	}

	@Override
	public void onClick(View v) {

		Intent homepageIntent = new Intent(this.application.getApplicationContext(), ApplMainActivity.class);
		homepageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
								Intent.FLAG_ACTIVITY_CLEAR_TOP|
								Intent.FLAG_ACTIVITY_SINGLE_TOP);
		this.application.startActivity(homepageIntent);

		this.drawer.closeDrawers();
	}
}
