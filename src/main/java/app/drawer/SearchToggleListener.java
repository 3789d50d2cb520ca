/*
 * Shows or hides the activity's search bar on each click.
 */
package app.drawer;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import liberty.djul.R;
import liberty.djul.common.sys.ApplApplication;

public class SearchToggleListener implements View.OnClickListener {

	public final Activity activity;

	public SearchToggleListener(ApplApplication application, Activity activity) {

		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {

		LinearLayout searchLayout = this.activity.findViewById(R.id.liberty_search);
		// isShown is also false when any ancestor is hidden, and in that case the bar is set
		// visible again.
		if (searchLayout.isShown()) {
			searchLayout.setVisibility(View.GONE);
		} else {
			searchLayout.setVisibility(View.VISIBLE);
		}
	}
}
