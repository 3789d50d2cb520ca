/*
 * Opens the drawer on the layout's start edge on each click: the left edge in left-to-right
 * locales and the right edge in right-to-left ones. The application argument is not kept.
 */
package app.drawer;

import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import liberty.djul.common.sys.ApplApplication;

public class DrawerOpenListener implements View.OnClickListener {

	public final DrawerLayout drawer;

	public DrawerOpenListener(ApplApplication application, DrawerLayout drawer) {

		this.drawer = drawer;
	}

	@Override
	public void onClick(View v) {

		this.drawer.openDrawer(GravityCompat.START);
	}
}
