/*
 * A full-screen routing step. Each resume checks the active network. When connected, it opens the
 * main screen and finishes itself. Otherwise it starts the error screen on top of itself.
 */
package liberty.djul.common.root;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.content.Context;
import android.view.WindowManager;

import liberty.djul.common.common.ApplErrorActivity;
import liberty.djul.main.main.ApplMainActivity;

public class ApplRootActivity extends AppCompatActivity {
  public ApplRootActivity() {
  }

  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }

  public void onResume() {
    super.onResume();
    ConnectivityManager connectivityManager = (ConnectivityManager)this.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    if(networkInfo != null && networkInfo.isConnected()) {
      Intent mainIntent = new Intent(this.getApplicationContext(), ApplMainActivity.class);
      // CLEAR_TOP with SINGLE_TOP reuses a main screen already in the task, closing the screens
      // above it, instead of stacking a second copy.
      mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      this.startActivity(mainIntent);
      this.finish();
    } else {
      // This screen is not finished here, so returning from the error screen resumes it and runs
      // the network check again.
      this.startActivity(new Intent(this.getApplicationContext(), ApplErrorActivity.class));
    }
  }
}
