/*
 * Click handler on the main screen that opens the card screen. It starts CardMainActivity with an
 * explicit intent built from the application context and launched from the main activity.
 */
package app.main.click;

import android.content.Intent;
import android.view.View;

import liberty.djul.main.main.ApplMainActivity;
import liberty.djul.module.card.CardMainActivity;

public class CardOpenClickListener implements View.OnClickListener {

    public final ApplMainActivity activity;

    public CardOpenClickListener(ApplMainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.getApplicationContext(), CardMainActivity.class);
        activity.startActivity(intent);
    }
}
