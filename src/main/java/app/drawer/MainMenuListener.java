/*
 * Returns to the main screen from a drawer menu click. The current activity is finished unless it
 * is the task root. The main activity is then started with CLEAR_TOP and SINGLE_TOP, so an
 * existing main instance is brought forward with the screens above it removed. Finally the drawer
 * is closed.
 */
package app.drawer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import liberty.djul.common.sys.ApplApplication;
import liberty.djul.main.main.ApplMainActivity;

// 메인화면 이동 메뉴 리스너
public class MainMenuListener implements View.OnClickListener {

	public final ApplApplication application;
	public final Activity activity;
	public final DrawerLayout drawer;

	public MainMenuListener(ApplApplication application, Activity activity, DrawerLayout drawer) {

		this.application = application;
		this.activity = activity;
		this.drawer = drawer;
	}

	@Override
	public void onClick(View v) {

		if (!this.activity.isTaskRoot()) {
			this.activity.finish();
		}

		Intent intent = new Intent(this.application.getApplicationContext(), ApplMainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
						Intent.FLAG_ACTIVITY_CLEAR_TOP|
						Intent.FLAG_ACTIVITY_SINGLE_TOP);
		this.application.startActivity(intent);

		this.drawer.closeDrawers();
	}
}
