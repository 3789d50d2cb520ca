/*
 * Click handler that stops the card screen's timer, runs its finish step by hand, then reloads the
 * card info.
 */
package app.card.click;

import android.view.View;

import liberty.djul.module.card.CardMainActivity;

public class CardCancelClickListener implements View.OnClickListener {

    public final CardMainActivity activity;

    public CardCancelClickListener(CardMainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.timer.cancel();
        activity.timer.onFinish();
        // Runs after onFinish, so the reload follows the timer's finish work.
        activity.loadCardInfo();
    }
}
