/*
 * Click handler on the main screen that opens the web menu page keyed "lend_lend" through
 * openWebMenu, with an empty extra argument.
 */
package app.main.click;

import android.view.View;

import liberty.djul.main.main.ApplMainActivity;

public class LendClickListener implements View.OnClickListener {

    public final ApplMainActivity activity;

    public LendClickListener(ApplMainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ApplMainActivity.openWebMenu(activity, "lend_lend", "");
    }
}
