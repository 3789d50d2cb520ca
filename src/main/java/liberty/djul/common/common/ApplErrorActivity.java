/*
 * This screen is opened when a page load fails or no network is connected. It shows two icon-font
 * glyphs and a reload button whose clicks are handled by ErrorRestartListener. Back presses are
 * timed. The first press shows a hint toast and stores its time. A second press within two seconds
 * clears the session and finishes this activity together with those below it in the task.
 */
package liberty.djul.common.common;

import androidx.appcompat.app.AppCompatActivity;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.error.ErrorRestartListener;

import liberty.djul.R;

public class ApplErrorActivity extends AppCompatActivity {
  public Button reloadButton;
  public TextView wifiIcon;
  public TextView reloadIcon;
  public Toast exitToast;
  /**
   * Time of the last back press that showed the hint. It is zero until then, which a real clock
   * places far outside the two-second window.
   */
  public long lastBackPressTime = 0L;

  public ApplErrorActivity() {
  }

  @SuppressLint({"NewApi"})
  public void onBackPressed() {
    // Example: a hint at 10,000 ms and a next press at 11,500 ms fall within 10,000 to 12,000, so
    // the app exits. A clock that moved backwards fails the lower bound and shows the hint again.
    long now = System.currentTimeMillis();
    // A second back press within two seconds closes the app.
    if (this.lastBackPressTime <= now && now <= 2000L + this.lastBackPressTime) {
      this.exitToast.cancel();
      SessionCleaner.clear();
      this.finishAffinity();
    } else {
      this.lastBackPressTime = now;
      this.exitToast = Toast.makeText(this.getApplicationContext(), " \'뒤로\'버튼 한번 더 누르시면 종료됩니다. ", Toast.LENGTH_SHORT);
      this.exitToast.show();
    }

  }

  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    this.setContentView(R.layout.activity_appl_error);
    this.wifiIcon = this.findViewById(R.id.icon_wifi);
    this.reloadIcon = this.findViewById(R.id.icon_reload);
    this.reloadButton = this.findViewById(R.id.btn_reload);
    // The glyph strings set below render as icons only in this asset font, so both icon views get
    // the same typeface.
    Typeface typeface = Typeface.createFromAsset(this.getAssets(), "fonts/fontawesome-webfont.ttf");
    this.wifiIcon.setText("\uf09e");
    this.wifiIcon.setTypeface(typeface);
    this.reloadIcon.setText("\uf01e");
    this.reloadIcon.setTypeface(typeface);
    this.reloadButton.setOnClickListener(new ErrorRestartListener(this));
  }

  public void onResume() {
    super.onResume();
  }
}
