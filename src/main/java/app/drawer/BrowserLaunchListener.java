/*
 * Asks the user, on a drawer menu click, whether to open the mobile web page in an external
 * browser. The click first finishes the current activity unless it is its task's root. It then
 * shows a yes/no dialog on the separate dialog activity and closes the drawer without waiting for
 * the answer. Only the yes button fires a view intent, through the application context.
 */
package app.drawer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import liberty.djul.common.sys.ApplApplication;

public class BrowserLaunchListener implements View.OnClickListener {

	public final ApplApplication application;
	public final Activity activity;
	public final Activity dialogActivity;
	public final DrawerLayout drawer;

	public BrowserLaunchListener(ApplApplication application, Activity activity, Activity dialogActivity, DrawerLayout drawer) {

		this.application = application;
		this.activity = activity;
		this.dialogActivity = dialogActivity;
		this.drawer = drawer;
	}

	@Override
	public void onClick(View v) {

		if (!this.activity.isTaskRoot()) {
			this.activity.finish();
		}

		// The dialog is built on dialogActivity because activity may already be finishing at this
		// point.
		AlertDialog.Builder browserDialog = new AlertDialog.Builder(this.dialogActivity);
		browserDialog.setTitle("브라우저 실행");
		browserDialog.setMessage("모바일 웹 브라우저를 실행하시겠습니까?");
		browserDialog.setPositiveButton("네", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {	// OK 선택시 실행
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.campus.example"));
				// NEW_TASK is needed because the intent is started from the application context,
				// not from an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				BrowserLaunchListener.this.application.startActivity(intent);
			}
		});
		browserDialog.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {	// Cancel 선택시 실행
				dialog.dismiss();
			}
		});
		browserDialog.show();

		this.drawer.closeDrawers();
	}
}
