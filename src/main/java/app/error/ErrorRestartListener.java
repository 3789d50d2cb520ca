/*
 * Restarts the app flow from the error screen. A click starts the root activity and then finishes
 * the error activity, so back does not return to the error.
 */
package app.error;

import android.content.Intent;
import android.view.View;

import liberty.djul.common.common.ApplErrorActivity;
import liberty.djul.common.root.ApplRootActivity;

public class ErrorRestartListener implements View.OnClickListener {

	public final ApplErrorActivity activity;

	public ErrorRestartListener(ApplErrorActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent(this.activity.getApplicationContext(), ApplRootActivity.class);
		this.activity.startActivity(intent);
		this.activity.finish();
	}
}
