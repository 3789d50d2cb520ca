/*
 * Opens the card screen from a drawer click. It finishes the current activity unless it is the
 * task root, starts the card activity through the application context, then closes the drawer.
 */
package app.drawer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import liberty.djul.common.sys.ApplApplication;
import liberty.djul.module.card.CardMainActivity;

public class CardNavListener implements View.OnClickListener {

	public final ApplApplication application;
	public final Activity activity;
	public final DrawerLayout drawer;

	public CardNavListener(ApplApplication application, Activity activity, DrawerLayout drawer) {

		this.application = application;
		this.activity = activity;
		this.drawer = drawer;
	}

	@Override
	public void onClick(View v) {

		// A screen that is not the task's root is finished so back does not return to it; the
		// task's first screen is kept.
		if (!this.activity.isTaskRoot()) {
			this.activity.finish();
		}

		Intent cardIntent = new Intent(this.application.getApplicationContext(), CardMainActivity.class);
		//FLAG_ACTIVITY_SINGLE_TOP 반복클릭시 재시작(onCreate호출) 방지
		cardIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
							Intent.FLAG_ACTIVITY_CLEAR_TOP|
							Intent.FLAG_ACTIVITY_SINGLE_TOP);
		this.application.startActivity(cardIntent);

		this.drawer.closeDrawers();
	}
}
