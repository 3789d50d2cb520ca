/*
 * Click handler that closes the card guide screen by finishing its activity.
 */
package app.card.click;

import android.view.View;

import liberty.djul.module.card.CardGuideActivity;

public class GuideCloseClickListener implements View.OnClickListener {

    public final CardGuideActivity activity;

    public GuideCloseClickListener(CardGuideActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
