/*
 * Click handler on the main screen that opens the web menu page "sb/default_notice_list" through
 * openWebMenu, passing an empty extra argument.
 */
package app.main.click;

import android.view.View;

import liberty.djul.main.main.ApplMainActivity;

public class NoticeClickListener implements View.OnClickListener {

    public final ApplMainActivity activity;

    public NoticeClickListener(ApplMainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ApplMainActivity.openWebMenu(activity, "sb/default_notice_list", "");
    }
}
