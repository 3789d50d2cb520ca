/*
 * Click handler on the main screen that opens the web menu page "reading_reading_list" through
 * openWebMenu, passing an empty extra argument.
 */
package app.main.click;

import android.view.View;

import liberty.djul.main.main.ApplMainActivity;

public class ReadingClickListener implements View.OnClickListener {

    public final ApplMainActivity activity;

    public ReadingClickListener(ApplMainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ApplMainActivity.openWebMenu(activity, "reading_reading_list", "");
    }
}
