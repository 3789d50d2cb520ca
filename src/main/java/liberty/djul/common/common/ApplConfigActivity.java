/*
 * A screen that only inflates the configuration layout when it is created and keeps no state or
 * behavior of its own.
 */
package liberty.djul.common.common;

import androidx.appcompat.app.AppCompatActivity;

import android.os.Bundle;

import liberty.djul.R;

public class ApplConfigActivity extends AppCompatActivity {
  public ApplConfigActivity() {
  }

  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    this.setContentView(R.layout.activity_appl_config);
  }
}
