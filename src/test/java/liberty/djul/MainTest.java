/*
 * Robolectric tests of the main screen reached through the launcher. Each menu tile and drawer
 * entry is clicked, and the intent it starts is checked by class and by its menu code extra. The
 * tests also cover leaving with two back presses and the drawer's open and close animation. They
 * check the hidden drawer web view's handling of errors and links, the confirm dialog shown before
 * the external browser, the drawer entries that depend on login, and quick search.
 */
package liberty.djul;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.net.store.PrefsWriter;
import liberty.djul.common.common.ApplErrorActivity;
import liberty.djul.common.common.ApplWebviewActivity;
import liberty.djul.common.sys.ApplApplication;
import liberty.djul.main.main.ApplMainActivity;
import liberty.djul.module.card.CardMainActivity;
import liberty.djul.validate.login.ApplLoginActivity;
import liberty.djul.validate.login.ApplLogoutActivity;

/** Jobs 3, 4 and 5: the main screen, the drawer and quick search. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /**
     * setUp assigns a fresh main screen for each test after the static state is reset.
     */
    Activity main;

    @Before
    public void setUp() throws InterruptedException {
        Flows.reset();
        main = Flows.main();
    }

    /** Clicks a view and gives the intent of the screen that it asks for. */
    Intent started(int id) {
        main.findViewById(id).performClick();
        // Takes the next started intent off Robolectric's queue, so each check sees only the
        // intent its own click caused; null means the click started nothing.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    void assertOpensWebMenu(int id, String menuCode) {
        Intent intent = started(id);
        assertEquals(ApplWebviewActivity.class.getName(), intent.getComponent().getClassName());
        // The web menus share one web view screen and differ only in the menu code extra.
        assertEquals(menuCode, intent.getStringExtra("libertyMenuCode"));
    }

    void assertOpens(int id, Class<?> screen) {
        assertEquals(screen.getName(), started(id).getComponent().getClassName());
    }

    @Test
    public void tilesOpenTheirMenus() {
        assertOpensWebMenu(R.id.main_menu_guide, "guide_time");
        assertOpensWebMenu(R.id.main_menu_notice, "sb/default_notice_list");
        assertOpensWebMenu(R.id.main_menu_mylend, "lend_lend");
        assertOpensWebMenu(R.id.main_menu_mypurchase, "purchase_guide");
        assertOpens(R.id.main_menu_mycard, CardMainActivity.class);
        assertOpensWebMenu(R.id.main_menu_qna, "sb/qna_qna_list");
        assertOpensWebMenu(R.id.main_menu_seat, "reading_reading_list");
        assertOpensWebMenu(R.id.main_menu_seminar, "seminar_lib_list");
        // The quick search panel starts out visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.liberty_search).getVisibility());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesAndEndsWebSession() {
        // A session cookie and the auto-login choice are set first, so the test can show that
        // leaving drops the cookie and keeps the choice.
        CookieManager.getInstance().setCookie("https://library.example", "LIBERTY_SESSION=abc");
        new PrefsWriter().putPref(main, "LOGIN_AUTO_GROUP", "LOGIN_AUTO_YN", "Y");
        main.onBackPressed();
        assertEquals(" '뒤로'버튼 한번 더 누르시면 종료됩니다. ", ShadowToast.getTextOfLatestToast());
        // The first back press only warns, and a second one within two seconds finishes the
        // screen.
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertNull(CookieManager.getInstance().getCookie("https://library.example"));
        // The auto-login choice survives, so the next start can log in again.
        assertEquals("Y", Flows.pref("LOGIN_AUTO_GROUP", "LOGIN_AUTO_YN"));
    }

    @Test
    public void drawerOpensClosesAndReachesEachMenu() {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        main.findViewById(R.id.btn_drawer_open).performClick();
        // The drawer slides with an animation, so it must be stepped before its open state
        // changes.
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        main.findViewById(R.id.drawer_text_icon_drawer_close).performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertOpens(R.id.btn_logo_top, ApplMainActivity.class);
        assertOpens(R.id.drawer_menu_home, ApplMainActivity.class);
        assertOpensWebMenu(R.id.drawer_menu_guide, "guide_lend");
        assertOpens(R.id.drawer_menu_card, CardMainActivity.class);
        assertOpensWebMenu(R.id.drawer_menu_seat, "reading_reading_list");
        assertOpensWebMenu(R.id.drawer_menu_seminar, "seminar_lib_list");
        assertOpensWebMenu(R.id.drawer_menu_mynotice, "mynotice_guide");
        assertOpensWebMenu(R.id.drawer_menu_myknowledge, "knowledge_guide");
        // The hidden drawer web view carries the application's own client, which the next test
        // drives directly.
        assertTrue(shadowOf((WebView) main.findViewById(R.id.liberty_drawer_hide_webview)).getWebViewClient()
                instanceof ApplApplication.HiddenWebViewClient);
    }

    @Test
    public void hiddenDrawerPageErrorsAndUnknownLinks() {
        WebView hidden = main.findViewById(R.id.liberty_drawer_hide_webview);
        WebViewClient client = shadowOf(hidden).getWebViewClient();
        // A timeout shows the timeout toast and starts the error screen.
        client.onReceivedError(hidden, WebViewClient.ERROR_TIMEOUT, "timeout", "u");
        assertEquals(" 서버 접속시간 초과입니다. ", ShadowToast.getTextOfLatestToast());
        assertEquals(ApplErrorActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // From here an intent that no activity can handle makes the start throw
        // ActivityNotFoundException, so the true result shows the client handles an unknown scheme
        // without crashing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(hidden, "unknown:x"));
    }

    static void settle(DrawerLayout drawer) {
        // 100 steps of 16 ms advance about 1.6 seconds, and computeScroll after each step moves
        // the drawer's scroller so the slide can finish.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
    }

    @Test
    public void webMenuAsksBeforeOpeningBrowser() {
        // The browser entry starts nothing when clicked and shows a dialog first.
        assertNull(started(R.id.drawer_menu_web));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click handler queued by the dialog's positive button before the started intent
        // is read.
        ShadowLooper.idleMainLooper();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.campus.example", browser.getDataString());
    }

    @Test
    public void drawerLoginEntriesFollowStoredSession() {
        assertEquals("로그인하세요", Flows.text(main, R.id.drawer_text_user_name));
        assertEquals("로그인", Flows.text(main, R.id.drawer_btn_logon));
        assertOpens(R.id.drawer_text_user_name, ApplLoginActivity.class);
        assertOpens(R.id.drawer_btn_logon, ApplLoginActivity.class);
        // Writes the login flag and name directly, then asks the application to refresh the
        // drawer's login entries.
        new PrefsWriter().putPref(main, "DEFAULT_GROUP", "DEFAULT_LOGIN_STATUS_YN", "Y");
        new PrefsWriter().putPref(main, "DEFAULT_USER_GROUP", "DEFAULT_USER_NAME", "김민지");
        ((ApplApplication) main.getApplication()).updateLoginButton(main);
        assertEquals("김민지", Flows.text(main, R.id.drawer_text_user_name));
        assertEquals("로그아웃", Flows.text(main, R.id.drawer_btn_logon));
        // Once logged in, the name label starts nothing and the button opens logout instead of
        // login.
        assertNull(started(R.id.drawer_text_user_name));
        assertOpens(R.id.drawer_btn_logon, ApplLogoutActivity.class);
    }

    @Test
    public void quickSearchOpensSearchListWithKeyword() {
        View panel = main.findViewById(R.id.liberty_search);
        // The toggle hides the visible panel, and a second press shows it again.
        main.findViewById(R.id.btn_search_quick_toggle).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        main.findViewById(R.id.btn_search_quick_toggle).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // An empty keyword starts nothing and shows a prompt toast.
        assertNull(started(R.id.btn_search_quick));
        assertEquals("검색어를 입력하세요.", ShadowToast.getTextOfLatestToast());
        Flows.type(main, R.id.edittext_search_quick, "한국사");
        Intent search = started(R.id.btn_search_quick);
        assertEquals("data_search_list", search.getStringExtra("libertyMenuCode"));
        // The query carries the keyword type and the typed keyword percent-encoded as UTF-8, after
        // a leading question mark.
        assertEquals("?search_keyword_type1=text&search_keyword1=%ED%95%9C%EA%B5%AD%EC%82%AC", search.getStringExtra("libertyMenuQuery"));
        // After a search the field is cleared and the panel is hidden.
        assertEquals("", Flows.text(main, R.id.edittext_search_quick));
        assertEquals(View.GONE, panel.getVisibility());
    }
}
