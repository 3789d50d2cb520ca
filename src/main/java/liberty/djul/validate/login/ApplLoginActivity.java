/*
 * Shows the login form and ends any existing session as soon as it opens. It clears WebView
 * cookies, sets login status and auto-login to "N" and removes the stored user and auto-login
 * values. A saved id is filled in when the user chose earlier to keep it. LoginTask posts the
 * credentials and parses the reply with ApplLoginParser. On success it stores the user profile and
 * auto-login values and opens the root screen.
 */
package liberty.djul.validate.login;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import app.error.model.ErrorReport;
import app.net.store.AppPrefs;
import app.net.store.CookieHttpClient;
import app.net.store.PrefsWriter;
import app.user.model.UserInfo;
import app.login.click.LoginClickListener;
import app.login.model.LoginAutoSummary;

import liberty.djul.R;
import liberty.djul.common.root.ApplRootActivity;
import liberty.djul.common.sys.ApplApplication;
import liberty.djul.validate.login.parser.ApplLoginParser;

public class ApplLoginActivity extends AppCompatActivity {
    public ApplApplication app;
    /**
     * Bound to the second login-type radio button in the layout.
     */
    public RadioButton loginTypeRadio;
    public EditText idInput;
    public EditText passwordInput;
    public Button loginButton;
    /**
     * Reflects whether the id was saved last time; it is checked in onCreate when the saved flag
     * is "Y".
     */
    public CheckBox savedIdCheckBox;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_appl_login);

        app = (ApplApplication) getApplication();
        app.setupDrawer(this);

        loginTypeRadio = findViewById(R.id.radio_login_type_2);
        idInput = findViewById(R.id.edittext_login_id);
        passwordInput = findViewById(R.id.edittext_login_pw);
        loginButton = findViewById(R.id.btn_login);
        savedIdCheckBox = findViewById(R.id.checkbox_saved_login_id_yn);

        PrefsWriter prefsWriter = new PrefsWriter();
        Context applContext = getApplicationContext();

        // Before Lollipop, cookies are removed with the older call and CookieSyncManager writes
        // the change to storage. From Lollipop on, removeAllCookies(null) runs with no completion
        // callback.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            CookieManager.getInstance().removeAllCookie();
            CookieSyncManager.getInstance().sync();
            CookieSyncManager.getInstance().stopSync();
        }
        else {
            CookieManager.getInstance().removeAllCookies(null);
        }

        // The same keys that ApplLogoutActivity resets, so opening the login screen also logs the
        // user out.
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

        // Auto-login is switched off and its id, key and device id are removed until the next
        // successful login.
        prefsWriter.putPref(applContext, "LOGIN_AUTO_GROUP", "LOGIN_AUTO_YN", "N");
        prefsWriter.removePref(applContext, "LOGIN_AUTO_GROUP", "LOGIN_AUTO_USER_ID");
        prefsWriter.removePref(applContext, "LOGIN_AUTO_GROUP", "LOGIN_AUTO_KEY");
        prefsWriter.removePref(applContext, "LOGIN_AUTO_GROUP", "LOGIN_AUTO_DEVICE_ID");

        String savedIdYN = "N";
        String savedLoginId = "";

        Context prefsContext = getApplicationContext();
        SharedPreferences sharedPreferences = prefsContext.getSharedPreferences("LOGIN_ACTIVITY_GROUP", Context.MODE_PRIVATE);
        // Defaults to "" when nothing was ever saved, so any value other than "Y" leaves the form
        // empty.
        savedIdYN = sharedPreferences.getString("LOGIN_ACTIVITY_SAVED_ID_YN", "");

        if (savedIdYN.equals("Y")) {
            savedLoginId = sharedPreferences.getString("LOGIN_ACTIVITY_SAVED_ID", "");
        }

        // With a saved id the cursor goes straight to the password field.
        if (savedIdYN.equals("Y")) {
            idInput.setText(savedLoginId);
            savedIdCheckBox.setChecked(true);
            passwordInput.requestFocus();
        }

        // Clicks go to LoginClickListener, which receives this activity.
        loginButton.setOnClickListener(new LoginClickListener(this));

        // The Firebase instance id is requested asynchronously; on failure the callback returns
        // early.
        Task<InstanceIdResult> token = FirebaseInstanceId.getInstance().getInstanceId();
        token.addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                if (!task.isSuccessful()) {
                    task.getException();
                    return;
                }

                String token = task.getResult().getToken();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Expects args[0] as the URL and args[1] as the form body, posts them and hands the reply to
     * ApplLoginParser.
     */
    public class LoginTask extends AsyncTask<String, Void, LoginAutoSummary> {
        public LoginTask() {
        }

        @Override
        public LoginAutoSummary doInBackground(String... args) {
            CookieHttpClient client = new CookieHttpClient();
            String postResult = client.postForm(args[0], args[1]);

            ApplLoginParser serviceParser = new ApplLoginParser();
            LoginAutoSummary loginAutoSummary = serviceParser.procGetLoginResult(postResult);

            return loginAutoSummary;
        }

        @Override
        public void onPostExecute(LoginAutoSummary result) {
            ErrorReport loginResult = result.loginResult;
            UserInfo userInfo = result.userInfo;

            String loginResultYN = loginResult.code;

            // Only the code "Y" counts as a successful login.
            if (loginResultYN.equals("Y")) {
                String loginSuccessMessage = userInfo.name;

                PrefsWriter prefsWriter = new PrefsWriter();
                Context applContext = getApplicationContext();

                // Writes back every key that onCreate cleared, this time filled from the parsed
                // user info.
                prefsWriter.putPref(applContext, "DEFAULT_GROUP", "DEFAULT_LOGIN_STATUS_YN", "Y");
                prefsWriter.putPref(applContext, "DEFAULT_USER_GROUP", "DEFAULT_USER_ID", userInfo.userId);
                prefsWriter.putPref(applContext, "DEFAULT_USER_GROUP", "DEFAULT_USER_MEMBER_ID", userInfo.memberId);
                prefsWriter.putPref(applContext, "DEFAULT_USER_GROUP", "DEFAULT_USER_WEB_ID", userInfo.webId);
                prefsWriter.putPref(applContext, "DEFAULT_USER_GROUP", "DEFAULT_USER_NAME", userInfo.name);
                prefsWriter.putPref(applContext, "DEFAULT_USER_GROUP", "DEFAULT_USER_ULOC_NAME", userInfo.ulocName);
                prefsWriter.putPref(applContext, "DEFAULT_USER_GROUP", "DEFAULT_USER_DEPT_NAME", userInfo.deptName);
                prefsWriter.putPref(applContext, "DEFAULT_USER_GROUP", "DEFAULT_USER_POS_NAME", userInfo.posName);
                prefsWriter.putPref(applContext, "DEFAULT_USER_GROUP", "DEFAULT_USER_BARCODE", userInfo.barcode);
                prefsWriter.putPref(applContext, "DEFAULT_USER_GROUP", "DEFAULT_USER_PICTURE_URI", userInfo.pictureUri);

                String loginYN = "Y";
                String userId = userInfo.userId;
                // When no device id is stored, deviceId is null and string concatenation gives the
                // text "null" followed by the user id.
                String deviceId = AppPrefs.getInstance(applContext).prefs.getString("LIBERTY_REGISTER_DEVICE_ID", null);
                String autoLoginKey = deviceId + userId;

                prefsWriter.putPref(applContext, "LOGIN_AUTO_GROUP", "LOGIN_AUTO_YN", loginYN);
                prefsWriter.putPref(applContext, "LOGIN_AUTO_GROUP", "LOGIN_AUTO_USER_ID", userId);
                prefsWriter.putPref(applContext, "LOGIN_AUTO_GROUP", "LOGIN_AUTO_KEY", autoLoginKey);
                prefsWriter.putPref(applContext, "LOGIN_AUTO_GROUP", "LOGIN_AUTO_DEVICE_ID", deviceId);

                // CLEAR_TOP with SINGLE_TOP reuses a running root screen and finishes the screens
                // above it in its task.
                Intent rootIntent = new Intent(getApplicationContext(), ApplRootActivity.class);
                rootIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                rootIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(rootIntent);

                // The greeting uses the member's name from the login reply.
                Toast.makeText(getApplicationContext(), " 안녕하세요~ " + loginSuccessMessage + "님. \n 오늘도 즐거운 하루 되세요. ", Toast.LENGTH_SHORT).show();
            } else {
                // Any other result shows an invalid-login toast and leaves the form as entered.
                Toast.makeText(getApplicationContext(), " 로그인 정보가 올바르지 않습니다. ", Toast.LENGTH_LONG).show();
            }

        }
    }
}
