/*
 * Logs the user out as soon as it opens. It clears WebView cookies, sets login status and
 * auto-login to "N", and removes the stored user and auto-login values. It then finishes, opens
 * the root screen and shows a short toast. Its preference changes match the ones ApplLoginActivity
 * makes on open, key for key.
 */
package liberty.djul.validate.login;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import app.net.store.PrefsWriter;

import liberty.djul.R;
import liberty.djul.common.root.ApplRootActivity;

public class ApplLogoutActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appl_logout);

        PrefsWriter prefsWriter = new PrefsWriter();
        Context applContext = getApplicationContext();

        // Before Lollipop the older cookie call needs CookieSyncManager to write the change. Later
        // versions clear cookies asynchronously with no callback.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            CookieManager.getInstance().removeAllCookie();
            CookieSyncManager.getInstance().sync();
            CookieSyncManager.getInstance().stopSync();
        }
        else {
            CookieManager.getInstance().removeAllCookies(null);
        }

        // With the status set to "N", a session read afterwards reports no login.
        prefsWriter.putPref(applContext, "DEFAULT_GROUP", "DEFAULT_LOGIN_STATUS_YN", "N");
        prefsWriter.removePref(applContext, "DEFAULT_USER_GROUP", "DEFAULT_USER_ID");
        prefsWriter.removePref(applContext, "DEFAULT_USER_GROUP", "DEFAULT_USER_MEMBER_ID");
        prefsWriter.removePref(applContext, "DEFAULT_USER_GROUP", "DEFAULT_USER_WEB_ID");
        prefsWriter.removePref(applContext, "DEFAULT_USER_GROUP", "DEFAULT_USER_NAME");
        prefsWriter.removePref(applContext, "DEFAULT_USER_GROUP", "DEFAULT_USER_ULOC_NAME");
        prefsWriter.removePref(applContext, "DEFAULT_USER_GROUP", "DEFAULT_USER_DEPT_NAME");
        prefsWriter.removePref(applContext, "DEFAULT_USER_GROUP", "DEFAULT_USER_POS_NAME");
        prefsWriter.removePref(applContext, "DEFAULT_USER_GROUP", "DEFAULT_USER_BARCODE");
        prefsWriter.removePref(applContext, "DEFAULT_USER_GROUP", "DEFAULT_USER_PICTURE_URI");

        // Auto-login is switched off and its id, key and device id are removed, so a later launch
        // cannot sign in again from them.
        prefsWriter.putPref(applContext, "LOGIN_AUTO_GROUP", "LOGIN_AUTO_YN", "N");
        prefsWriter.removePref(applContext, "LOGIN_AUTO_GROUP", "LOGIN_AUTO_USER_ID");
        prefsWriter.removePref(applContext, "LOGIN_AUTO_GROUP", "LOGIN_AUTO_KEY");
        prefsWriter.removePref(applContext, "LOGIN_AUTO_GROUP", "LOGIN_AUTO_DEVICE_ID");

        // finish only marks the screen for closing; the rest of onCreate still runs and starts the
        // root screen.
        finish();

        Intent rootIntent = new Intent(getApplicationContext(), ApplRootActivity.class);
        // Brings a running root screen to the front and clears the screens above it instead of
        // stacking a new copy.
        rootIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        rootIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(rootIntent);

        // The application context keeps the toast showing after this screen has finished.
        Toast.makeText(getApplicationContext(), " 로그아웃 되었습니다. ", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
