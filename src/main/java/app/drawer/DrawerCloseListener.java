/*
 * Closes every open drawer of the given layout when its view is clicked; the application argument
 * is accepted but not stored.
 */
package app.drawer;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import liberty.djul.common.sys.ApplApplication;

public class DrawerCloseListener implements View.OnClickListener {

	public final DrawerLayout drawer;

	public DrawerCloseListener(ApplApplication application, DrawerLayout drawer) {

		this.drawer = drawer;
	}

	@Override
	public void onClick(View v) {

		this.drawer.closeDrawers();
	}
}
