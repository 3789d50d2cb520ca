/*
 * Robolectric tests of login, logout and auto-login, driven through the real login screen and
 * checked through toasts, the screens started next, shared preferences and the platform cookie
 * store. A successful login stores the login flag, the profile, the device token and an auto-login
 * key, and leaves a session cookie behind. Logout and a refused auto-login both clear that state.
 * The last test gives the two login parsers replies that must leave their default values in place.
 */
package liberty.djul;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.CookieManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.net.store.AppPrefs;
import app.net.store.PrefsWriter;
import liberty.djul.common.root.ApplRootActivity;
import liberty.djul.validate.login.ApplLogoutActivity;
import liberty.djul.validate.login.parser.ApplLoginAutoParser;
import liberty.djul.validate.login.parser.ApplLoginParser;
import stub.AppStart;

/** Jobs 7, 8 and 2: login, logout and auto-login against the library server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        Flows.reset();
    }

    @Test
    public void memberLogsInAndIsGreeted() throws InterruptedException {
        // A successful login goes to the root screen rather than back to the screen that opened
        // the login.
        assertTrue(Flows.login("kim01", "pass&word 1") instanceof ApplRootActivity);
        assertEquals(" 안녕하세요~ 김민지님. \n 오늘도 즐거운 하루 되세요. ", ShadowToast.getTextOfLatestToast());
        assertEquals("Y", Flows.pref("DEFAULT_GROUP", "DEFAULT_LOGIN_STATUS_YN"));
        assertEquals("컴퓨터공학과", Flows.pref("DEFAULT_USER_GROUP", "DEFAULT_USER_DEPT_NAME"));
        String device = FirebaseInstanceId.getInstance().getToken();
        assertEquals(device, AppPrefs.getInstance(RuntimeEnvironment.getApplication()).prefs.getString("LIBERTY_REGISTER_DEVICE_ID", null));
        // The auto-login key is the device token followed at once by the member id.
        assertEquals(device + "kim01", Flows.pref("LOGIN_AUTO_GROUP", "LOGIN_AUTO_KEY"));
        assertTrue(CookieManager.getInstance().getCookie("https://library.example").startsWith("LIBERTY_SESSION="));
    }

    @Test
    public void loginBeforeDeviceTokenIsIssued() throws InterruptedException {
        Activity login = Flows.click(Flows.main(), R.id.drawer_btn_logon);
        // Deleting the instance id after the login screen is up means the login runs without a
        // device token.
        FirebaseInstanceId.getInstance().deleteInstanceId();
        assertTrue(Flows.submit(login, "kim01", "pass&word 1") instanceof ApplRootActivity);
        // Without a token the stored key is the member id alone.
        assertEquals("kim01", Flows.pref("LOGIN_AUTO_GROUP", "LOGIN_AUTO_KEY"));
    }

    @Test
    public void formChecksOfflineEmptyIdAndEmptyPassword() throws InterruptedException {
        Activity login = Flows.click(Flows.main(), R.id.drawer_btn_logon);
        // submit gives null when no screen starts, and the empty id is reported before the
        // password is checked.
        assertNull(Flows.submit(login, "", "secret"));
        assertEquals(" 아이디를 입력하세요. ", ShadowToast.getTextOfLatestToast());
        assertNull(Flows.submit(login, "kim01", ""));
        assertEquals(" 비밀번호를 입력하세요. ", ShadowToast.getTextOfLatestToast());
        // Going offline only after both fields are filled shows that the network check comes after
        // the field checks.
        Flows.offline();
        assertNull(Flows.submit(login, "kim01", "pass&word 1"));
        assertEquals(" 네트워크에 연결 후 이용가능합니다. ", ShadowToast.getTextOfLatestToast());
        // None of the failed submits stored the saved-id choice.
        assertNull(Flows.pref("LOGIN_ACTIVITY_GROUP", "LOGIN_ACTIVITY_SAVED_ID_YN"));
    }

    @Test
    public void wrongPasswordOrLoginTypeIsRefused() throws InterruptedException {
        assertNull(Flows.login("kim01", "wrong"));
        assertEquals(" 로그인 정보가 올바르지 않습니다. ", ShadowToast.getTextOfLatestToast());
        // A refused login writes N to the login flag instead of leaving it unset.
        assertEquals("N", Flows.pref("DEFAULT_GROUP", "DEFAULT_LOGIN_STATUS_YN"));
        Activity login = Flows.click(Flows.main(), R.id.drawer_btn_logon);
        // This member is refused under the default login type and accepted once the second type is
        // chosen, so the type radio button decides which accounts can log in.
        assertNull(Flows.submit(login, "lee02", "outside2"));
        ((RadioButton) login.findViewById(R.id.radio_login_type_2)).setChecked(true);
        assertTrue(Flows.submit(login, "lee02", "outside2") instanceof ApplRootActivity);
    }

    @Test
    public void savedIdChoiceIsStoredAndFilledIn() throws InterruptedException {
        Activity login = Flows.click(Flows.main(), R.id.drawer_btn_logon);
        ((CheckBox) login.findViewById(R.id.checkbox_saved_login_id_yn)).setChecked(true);
        // The saved-id choice and the id are stored even though the password is wrong, so
        // reopening the same login intent fills them back in.
        Flows.submit(login, "kim01", "wrong");
        Activity again = AppStart.show(login.getIntent());
        assertEquals("kim01", ((EditText) again.findViewById(R.id.edittext_login_id)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.checkbox_saved_login_id_yn)).isChecked());
        ((CheckBox) again.findViewById(R.id.checkbox_saved_login_id_yn)).setChecked(false);
        // Unchecking the box and submitting again stores N and removes the saved id.
        Flows.submit(again, "kim01", "wrong");
        assertEquals("N", Flows.pref("LOGIN_ACTIVITY_GROUP", "LOGIN_ACTIVITY_SAVED_ID_YN"));
        assertNull(Flows.pref("LOGIN_ACTIVITY_GROUP", "LOGIN_ACTIVITY_SAVED_ID"));
    }

    @Test
    public void logoutClearsSessionAndReturnsToRoot() throws InterruptedException {
        Flows.login("kim01", "pass&word 1");
        // After login the root screen routes on to the main screen, whose drawer button now opens
        // logout.
        Activity main = AppStart.next();
        Activity logout = Flows.click(main, R.id.drawer_btn_logon);
        assertTrue(logout instanceof ApplLogoutActivity);
        // The logout screen passes straight on to the root screen.
        assertTrue(AppStart.next() instanceof ApplRootActivity);
        assertEquals(" 로그아웃 되었습니다. ", ShadowToast.getTextOfLatestToast());
        assertEquals("N", Flows.pref("DEFAULT_GROUP", "DEFAULT_LOGIN_STATUS_YN"));
        assertEquals("N", Flows.pref("LOGIN_AUTO_GROUP", "LOGIN_AUTO_YN"));
        assertNull(Flows.pref("DEFAULT_USER_GROUP", "DEFAULT_USER_NAME"));
        // Logout removes the session cookie as well as the stored flags and profile.
        assertNull(CookieManager.getInstance().getCookie("https://library.example"));
    }

    @Test
    public void nextStartLogsMemberInAgain() throws InterruptedException {
        Flows.login("kim01", "pass&word 1");
        // Moves past the root screen, and then a fresh launch must reach the root again through
        // auto-login with the flag still Y.
        AppStart.next();
        AppStart.launch();
        assertTrue(AppStart.next() instanceof ApplRootActivity);
        assertEquals("Y", Flows.pref("DEFAULT_GROUP", "DEFAULT_LOGIN_STATUS_YN"));
        assertEquals("kim01", Flows.pref("LOGIN_AUTO_GROUP", "LOGIN_AUTO_USER_ID"));
    }

    @Test
    public void refusedAutoLoginClearsStoredSession() throws InterruptedException {
        PrefsWriter writer = new PrefsWriter();
        writer.putPref(RuntimeEnvironment.getApplication(), "DEFAULT_GROUP", "DEFAULT_LOGIN_STATUS_YN", "Y");
        writer.putPref(RuntimeEnvironment.getApplication(), "DEFAULT_USER_GROUP", "DEFAULT_USER_NAME", "김민지");
        writer.putPref(RuntimeEnvironment.getApplication(), "LOGIN_AUTO_GROUP", "LOGIN_AUTO_YN", "Y");
        writer.putPref(RuntimeEnvironment.getApplication(), "LOGIN_AUTO_GROUP", "LOGIN_AUTO_USER_ID", "kim01");
        // The registered device id is written straight to a value that no login produced, so the
        // auto-login tried at launch is refused.
        AppPrefs.getInstance(RuntimeEnvironment.getApplication()).prefs.edit().putString("LIBERTY_REGISTER_DEVICE_ID", "other-device").commit();
        AppStart.launch();
        assertTrue(AppStart.next() instanceof ApplRootActivity);
        // A refused auto-login clears the flag, the auto-login choice, the profile and the stored
        // user id.
        assertEquals("N", Flows.pref("DEFAULT_GROUP", "DEFAULT_LOGIN_STATUS_YN"));
        assertEquals("N", Flows.pref("LOGIN_AUTO_GROUP", "LOGIN_AUTO_YN"));
        assertNull(Flows.pref("DEFAULT_USER_GROUP", "DEFAULT_USER_NAME"));
        assertNull(Flows.pref("LOGIN_AUTO_GROUP", "LOGIN_AUTO_USER_ID"));
    }

    @Test
    public void parsersKeepDefaultsOnEmptyRefusedOrUnreadableReply() {
        // An empty reply gives ERR, which tells it apart from a refusal, which gives N.
        assertEquals("ERR", new ApplLoginParser().procGetLoginResult("").loginResult.code);
        String refused = "{\"liberty\": {\"@mode\": \"m\", \"result\": {\"resultYN\": \"N\", \"resultData\": \"\"}, \"metadata\": {\"user_id\": \"x\"}}}";
        assertEquals("N", new ApplLoginParser().procGetLoginResult(refused).loginResult.code);
        // A refusal leaves the user defaults in place, GUEST as the web id and an empty user id,
        // even though the reply's metadata carries a user id.
        assertEquals("GUEST", new ApplLoginParser().procGetLoginResult(refused).userInfo.webId);
        assertEquals("", new ApplLoginParser().procGetLoginResult(refused).userInfo.userId);
        assertEquals("ERR", new ApplLoginAutoParser().procGetLoginAutoResult("").loginResult.code);
        assertEquals("", new ApplLoginAutoParser().procGetLoginAutoResult(refused).userInfo.userId);
        // A reply without the liberty root leaves the device login id at its empty default.
        assertEquals("", new ApplLoginAutoParser().procGetLoginAutoResult("{\"other\": {}}").deviceInfo.loginId);
        // Each of these is unreadable to both parsers: an HTML page, a JSON array, a root with no
        // result, and a result with no fields.
        for (String unreadable : new String[] {"<html><body>502</body></html>", "[]",
                "{\"liberty\": {\"@mode\": \"m\"}}", "{\"liberty\": {\"@mode\": \"m\", \"result\": {}}}"}) {
            assertEquals("ERR", new ApplLoginParser().procGetLoginResult(unreadable).loginResult.code);
            assertEquals("ERR", new ApplLoginAutoParser().procGetLoginAutoResult(unreadable).loginResult.code);
        }
    }
}
