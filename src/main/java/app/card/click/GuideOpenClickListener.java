/*
 * Click handler that starts the card guide screen from the card screen it holds: the intent names
 * the guide class against the application context, and the held activity starts it.
 */
package app.card.click;

import android.content.Intent;
import android.view.View;

import liberty.djul.module.card.CardGuideActivity;
import liberty.djul.module.card.CardMainActivity;

public class GuideOpenClickListener implements View.OnClickListener {

    public final CardMainActivity activity;

    public GuideOpenClickListener(CardMainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Started from the card screen, so the guide's close button returns to the card.
        activity.startActivity(new Intent(activity.getApplicationContext(), CardGuideActivity.class));
    }
}
