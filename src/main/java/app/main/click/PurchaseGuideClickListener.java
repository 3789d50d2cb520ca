/*
 * Click handler on the main screen that opens the web menu page keyed "purchase_guide" through
 * openWebMenu, passing an empty extra argument.
 */
package app.main.click;

import android.view.View;

import liberty.djul.main.main.ApplMainActivity;

public class PurchaseGuideClickListener implements View.OnClickListener {

    public final ApplMainActivity activity;

    public PurchaseGuideClickListener(ApplMainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ApplMainActivity.openWebMenu(activity, "purchase_guide", "");
    }
}
