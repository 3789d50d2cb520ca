/*
 * Click handler on the main screen that opens the web menu page "sb/qna_qna_list" through
 * openWebMenu, passing an empty extra argument.
 */
package app.main.click;

import android.view.View;

import liberty.djul.main.main.ApplMainActivity;

public class QnaClickListener implements View.OnClickListener {

    public final ApplMainActivity activity;

    public QnaClickListener(ApplMainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ApplMainActivity.openWebMenu(activity, "sb/qna_qna_list", "");
    }
}
