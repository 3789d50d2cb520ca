/*
 * The launch screen. onCreate sends the user to the error screen when no network is connected. If
 * auto-login is enabled and a registered device id is stored, onResume posts the stored user and
 * device to the auto-login endpoint through a background task. Otherwise it opens the root screen
 * after one second. LoginAutoTask parses the reply. Unless the returned key, user and device all
 * match the stored values, it clears cookies, login status and the stored user and auto-login
 * entries. It then hands off to LaunchHandler after one second.
 */
package liberty.djul.common.root;

import androidx.appcompat.app.AppCompatActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;
import android.view.WindowManager;

import app.launch.LaunchHandler;
import app.net.store.AppPrefs;
import app.net.store.CookieHttpClient;
import app.net.store.PrefsWriter;
import app.login.model.LoginAutoResponse;

import liberty.djul.common.common.ApplErrorActivity;
import liberty.djul.validate.login.parser.ApplLoginAutoParser;

public class ApplLaunchActivity extends AppCompatActivity {
  public PrefsWriter prefStore = new PrefsWriter();

  public ApplLaunchActivity() {
  }

  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    ConnectivityManager connectivityManager = (ConnectivityManager)this.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    // A null active network counts as disconnected. Calling finish inside onCreate makes the
    // activity skip onResume, so neither the login request nor the timer starts.
    if(!(networkInfo != null && networkInfo.isConnected())) {
      Toast.makeText(this.getApplicationContext(), " 네트워크에 연결 후 이용가능합니다. ", Toast.LENGTH_LONG).show();
      Intent errorIntent = new Intent(this.getApplicationContext(), ApplErrorActivity.class);
      this.startActivity(errorIntent);
      this.finish();
    }

  }

  public void onResume() {
    super.onResume();
    Context context = this.getApplicationContext();
    SharedPreferences loginAutoPrefs = context.getSharedPreferences("LOGIN_AUTO_GROUP", Context.MODE_PRIVATE);
    // A missing entry reads as empty, so only an explicit Y enables the auto-login attempt.
    if(loginAutoPrefs.getString("LOGIN_AUTO_YN", "").equals("Y")) {
      // Before Lollipop, WebView cookies go through CookieSyncManager, which must be created
      // before getInstance is used. onPostExecute relies on this instance when it clears cookies
      // on those devices.
      if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        CookieSyncManager.createInstance(this.getApplicationContext());
        CookieSyncManager.getInstance().startSync();
      }

      AppPrefs appPrefs = AppPrefs.getInstance(this.getApplicationContext());
      String deviceId = appPrefs.prefs.getString("LIBERTY_REGISTER_DEVICE_ID", null);
      // Without a registered device id, the request is skipped and the one-second jump to the root
      // screen below runs instead.
      if(!TextUtils.isEmpty(deviceId)) {
        String userId = this.getApplicationContext().getSharedPreferences("LOGIN_AUTO_GROUP", Context.MODE_PRIVATE).getString("LOGIN_AUTO_USER_ID", "");
        StringBuilder baseBuilder = new StringBuilder();
        // Example: user u1 and device d9 give the fixed key, version, loc, mode and srchLOC pairs,
        // then &srchUserID=u1&deviceType=aDs&deviceID=d9.
        baseBuilder.append("key=").append("YOUR_API_KEY").append("&version=").append("1.0").append("&loc=").append("ORGX").append("&mode=").append("mobile-liberty-procLoginAuto");
        baseBuilder.append("&srchLOC=").append("ORGX");
        String baseQuery = baseBuilder.toString();
        StringBuilder userBuilder = new StringBuilder();
        userBuilder.append(baseQuery).append("&srchUserID=").append(userId);
        String userQuery = userBuilder.toString();
        String requestParams = userQuery + "&deviceType=" + "aDs" + "&deviceID=" + deviceId;
        // The task receives the endpoint URL and the form body as its two arguments. The return
        // skips the fallback timer, so only LaunchHandler moves on from here.
        new ApplLaunchActivity.LoginAutoTask().execute(new String[]{"https://opac.example/liberty.api/app_login_auto_json.mir", requestParams});
        return;
      }
    }

    (new Handler() {
      // The message content is ignored. Delivery opens the root screen in a new task and closes
      // this screen, one second after resume.
      public void handleMessage(Message message) {
        Intent rootIntent = new Intent(ApplLaunchActivity.this.getApplicationContext(), ApplRootActivity.class);
        rootIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ApplLaunchActivity.this.startActivity(rootIntent);
        ApplLaunchActivity.this.finish();
      }
    }).sendEmptyMessageDelayed(0, 1000L);
  }

  public class LoginAutoTask extends AsyncTask<String, Void, LoginAutoResponse> {
    /**
     * A reference to the enclosing activity carried with the task, which is passed to
     * LaunchHandler.
     */
    public final ApplLaunchActivity activity = ApplLaunchActivity.this;

    public LoginAutoTask() {
    }

    public LoginAutoResponse doInBackground(String... request) {
      // This runs off the main thread, with request[0] as the URL and request[1] as the form body.
      // The parser turns the response text into a LoginAutoResponse.
      String responseBody = (new CookieHttpClient()).postForm(request[0], request[1]);
      return (new ApplLoginAutoParser()).procGetLoginAutoResult(responseBody);
    }

    @SuppressLint({"HandlerLeak"})
    public void onPostExecute(LoginAutoResponse response) {
      boolean verified = false;
      // Expects the parser to fill loginResult always, and userInfo and deviceInfo whenever the
      // code is Y.
      String resultCode = response.loginResult.code;
      String resultMessage = response.loginResult.message;
      // Auto-login stays only if the server's key, user and device match the stored ones.
      if(resultCode.equals("Y")) {
        String responseUserId = response.userInfo.userId;
        String responseDeviceId = response.deviceInfo.loginId;
        SharedPreferences loginAutoPrefs = ApplLaunchActivity.this.getApplicationContext().getSharedPreferences("LOGIN_AUTO_GROUP", Context.MODE_PRIVATE);
        String savedUserId = loginAutoPrefs.getString("LOGIN_AUTO_USER_ID", "");
        String savedDeviceId = loginAutoPrefs.getString("LOGIN_AUTO_DEVICE_ID", "");
        String savedKey = loginAutoPrefs.getString("LOGIN_AUTO_KEY", "");
        // For a Y reply, the message field serves as the key compared with the stored
        // LOGIN_AUTO_KEY.
        if(resultMessage.equals(savedKey) && responseUserId.equals(savedUserId) && responseDeviceId.equals(savedDeviceId)) {
          verified = true;
        }
      }

      // Any other code, or any mismatch, logs the user out locally. Setting LOGIN_AUTO_YN to N
      // makes the next launch skip the auto-login request.
      if(!verified) {
        PrefsWriter prefsWriter = new PrefsWriter();
        Context context = ApplLaunchActivity.this.getApplicationContext();
        // Older platforms remove cookies and then push the change through the sync manager created
        // in onResume. Newer ones remove them asynchronously with no callback.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
          CookieManager.getInstance().removeAllCookie();
          CookieSyncManager.getInstance().sync();
          CookieSyncManager.getInstance().stopSync();
        } else {
          CookieManager.getInstance().removeAllCookies(null);
        }

        prefsWriter.putPref(context, "DEFAULT_GROUP", "DEFAULT_LOGIN_STATUS_YN", "N");
        prefsWriter.removePref(context, "DEFAULT_USER_GROUP", "DEFAULT_USER_ID");
        prefsWriter.removePref(context, "DEFAULT_USER_GROUP", "DEFAULT_USER_MEMBER_ID");
        prefsWriter.removePref(context, "DEFAULT_USER_GROUP", "DEFAULT_USER_WEB_ID");
        prefsWriter.removePref(context, "DEFAULT_USER_GROUP", "DEFAULT_USER_NAME");
        prefsWriter.removePref(context, "DEFAULT_USER_GROUP", "DEFAULT_USER_ULOC_NAME");
        prefsWriter.removePref(context, "DEFAULT_USER_GROUP", "DEFAULT_USER_DEPT_NAME");
        prefsWriter.removePref(context, "DEFAULT_USER_GROUP", "DEFAULT_USER_POS_NAME");
        prefsWriter.removePref(context, "DEFAULT_USER_GROUP", "DEFAULT_USER_BARCODE");
        prefsWriter.removePref(context, "DEFAULT_USER_GROUP", "DEFAULT_USER_PICTURE_URI");
        prefsWriter.putPref(context, "LOGIN_AUTO_GROUP", "LOGIN_AUTO_YN", "N");
        prefsWriter.removePref(context, "LOGIN_AUTO_GROUP", "LOGIN_AUTO_USER_ID");
        prefsWriter.removePref(context, "LOGIN_AUTO_GROUP", "LOGIN_AUTO_KEY");
        prefsWriter.removePref(context, "LOGIN_AUTO_GROUP", "LOGIN_AUTO_DEVICE_ID");
      }

      (new LaunchHandler(this)).sendEmptyMessageDelayed(0, 1000L);
    }
  }
}
