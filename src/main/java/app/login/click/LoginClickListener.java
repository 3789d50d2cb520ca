/*
 * Handles the login button by reading the id and password fields, checking for a network
 * connection and non-empty input, then recording preferences and starting the login request.
 * Before sending, it saves or clears the remembered id according to the checkbox, turns auto-login
 * on, and stores the push token as the device id. It then builds a form parameter string and
 * passes it, with the login endpoint, to the activity's LoginTask. When the network is down or a
 * field is empty, only a toast is shown and nothing is saved.
 */
package app.login.click;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Toast;

import util.text.url.build.UrlBuilder;

import com.google.firebase.iid.FirebaseInstanceId;

import app.net.store.AppPrefs;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import liberty.djul.validate.login.ApplLoginActivity;

public class LoginClickListener implements View.OnClickListener {

    public final ApplLoginActivity loginActivity;

    public LoginClickListener(ApplLoginActivity activity){
        this.loginActivity = activity;
    }

    @Override
    public void onClick(View v) {
        String id = loginActivity.idInput.getText().toString();
        String pw = loginActivity.passwordInput.getText().toString();

        ConnectivityManager cm = (ConnectivityManager) loginActivity
                .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, so null is tested first. A
        // network that is present but not connected also counts as offline.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

        if (isConnected) {
            // The id is checked before the password, so with both empty only the id prompt
            // appears. Only an exactly empty string is rejected, so a field of spaces passes.
            if (id.equals("")) {
                Toast.makeText(loginActivity.getApplicationContext(),
                        " 아이디를 입력하세요. ", Toast.LENGTH_SHORT)
                        .show();
            } else if (pw.equals("")) {
                Toast.makeText(loginActivity.getApplicationContext(),
                        " 비밀번호를 입력하세요. ", Toast.LENGTH_SHORT)
                        .show();
            } else {

                // When checked, the flag "Y" and the current id text go into the same
                // LOGIN_ACTIVITY_GROUP file. The id is stored as typed, because percent-encoding
                // happens later.
                if (loginActivity.savedIdCheckBox.isChecked()) {
                    // 아이디 저장 체크박스 상태 저장와 아이디 저장
                    SharedPreferences prefs = loginActivity
                            .getApplicationContext().getSharedPreferences(
                                    "LOGIN_ACTIVITY_GROUP", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("LOGIN_ACTIVITY_SAVED_ID_YN", "Y");
                    editor.apply();

                    prefs = loginActivity.getApplicationContext()
                            .getSharedPreferences("LOGIN_ACTIVITY_GROUP",
                                    Context.MODE_PRIVATE);
                    editor = prefs.edit();
                    editor.putString("LOGIN_ACTIVITY_SAVED_ID",
                            loginActivity.idInput.getText().toString());
                    editor.apply();
                } else {
                    // 아이디 저장 체크박스 상태 저장와 아이디 삭제
                    SharedPreferences prefs = loginActivity
                            .getApplicationContext().getSharedPreferences(
                                    "LOGIN_ACTIVITY_GROUP", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    // When unchecked, the flag becomes "N" and the stored id is removed, so an id
                    // saved on an earlier login does not linger.
                    editor.putString("LOGIN_ACTIVITY_SAVED_ID_YN", "N");
                    editor.apply();

                    prefs = loginActivity.getApplicationContext()
                            .getSharedPreferences("LOGIN_ACTIVITY_GROUP",
                                    Context.MODE_PRIVATE);
                    editor = prefs.edit();
                    editor.remove("LOGIN_ACTIVITY_SAVED_ID");
                    editor.apply();
                }

                // Auto-login is set to "Y" here, before the request is sent, whatever the login
                // result turns out to be.
                SharedPreferences preferences = loginActivity
                        .getApplicationContext().getSharedPreferences(
                                "LOGIN_AUTO_GROUP", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("LOGIN_AUTO_YN", "Y");
                editor.apply();

                String tokenValue = FirebaseInstanceId.getInstance().getToken();
                // No token issued yet: the device id is sent empty.
                String deviceID = tokenValue == null ? "" : tokenValue;

                // commit() writes synchronously, unlike the apply() calls above, so the device id
                // is on disk before the request starts. It goes into the default preferences held
                // by AppPrefs.
                SharedPreferences.Editor deviceEditor = AppPrefs.getInstance(
                        loginActivity.getApplicationContext()).prefs.edit();
                deviceEditor.putString("LIBERTY_REGISTER_DEVICE_ID", deviceID);
                deviceEditor.commit();

                // A checked radio button selects outsider_member; otherwise the type stays
                // portal_member.
                String type = "portal_member";
                if (loginActivity.loginTypeRadio.isChecked()) {
                    type = "outsider_member";
                }

                try {
                    // The id and password are percent-encoded here. For example, "a&b" becomes
                    // "a%26b", so it cannot split the parameter string.
                    id = URLEncoder.encode(id, "UTF-8");
                    pw = URLEncoder.encode(pw, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is always supported
                }

                // UrlBuilder.concat receives three pieces: the base parameters ending with srchPW,
                // the "&login_type=" key, and the chosen type.
                String params = UrlBuilder.concat(new StringBuilder()
                                .append("key=YOUR_API_KEY")
                                .append("&version=1.0")
                                .append("&loc=").append("DJUL")
                                .append("&mode=").append("mobile-liberty-procLogin")
                                .append("&srchLOC=").append("DJUL")
                                .toString() + "&deviceType=aDs" + "&deviceID="
                                + deviceID + "&srchID=" + id + "&srchPW=" + pw,
                        "&login_type=",
                        type);

                // LoginTask is an inner class, so it is created through the activity instance.
                // execute receives the endpoint URL first and the parameter string second.
                ApplLoginActivity.LoginTask login = loginActivity.new LoginTask();
                login.execute("https://library.example/liberty.api/app_login_json.mir",
                        params);
            }
        } else {
            // Offline case: no preferences are written and no request is made.
            Toast.makeText(
                    loginActivity.getApplicationContext(),
                    " 네트워크에 연결 후 이용가능합니다. ",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
