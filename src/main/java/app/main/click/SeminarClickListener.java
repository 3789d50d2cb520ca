/*
 * Click handler on the main screen that opens the web menu page "seminar_lib_list" through
 * openWebMenu, passing an empty extra argument.
 */
package app.main.click;

import android.view.View;

import liberty.djul.main.main.ApplMainActivity;

public class SeminarClickListener implements View.OnClickListener {

    public final ApplMainActivity activity;

    public SeminarClickListener(ApplMainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ApplMainActivity.openWebMenu(activity, "seminar_lib_list", "");
    }
}
