/*
 * Shows the card guide screen with a close button drawn as a glyph from a bundled icon font, and
 * hands clicks on that button to GuideCloseClickListener.
 */
package liberty.djul.module.card;

import androidx.appcompat.app.AppCompatActivity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.Button;

import app.card.click.GuideCloseClickListener;

import liberty.djul.R;

public class CardGuideActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Replaces the default transition for this screen's opening with the two animation
        // resources named here.
        this.overridePendingTransition(R.anim.start_enter_bottom_to_top, R.anim.fade_out);

        setContentView(R.layout.activity_card_guide);

        Button btnClose = findViewById(R.id.btn_card_close);

        // The button's text is a single icon-font glyph, so the typeface has to be set for it to
        // show as an icon rather than as a raw character.
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/fontawesome-webfont.ttf");
        btnClose.setText("\uF00D");
        btnClose.setTypeface(font);
        btnClose.setOnClickListener(new GuideCloseClickListener(this));
    }
}
