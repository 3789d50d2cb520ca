/*
 * Robolectric tests of the web view screen, which is opened with a menu code and query as intent
 * extras. Results are checked through the last URL the shadow web view loaded, the next started
 * intent and toasts. The screen's client is driven directly with page finish, link and error calls
 * to cover the progress dialog, back navigation, link routing and error handling.
 */
package liberty.djul;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.drawer.ProgressUtil;
import liberty.djul.common.common.ApplErrorActivity;
import liberty.djul.common.common.ApplWebviewActivity;
import liberty.djul.validate.login.ApplLoginActivity;
import stub.AppStart;

/** Job 6: the web view screen. */
@RunWith(RobolectricTestRunner.class)
public class WebviewTest {

    @Before
    public void setUp() {
        Flows.reset();
    }

    /**
     * Starts the web screen with both extras, either of which may be null.
     */
    static ApplWebviewActivity open(String menuCode, String menuQuery) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplWebviewActivity.class)
                .putExtra("libertyMenuCode", menuCode).putExtra("libertyMenuQuery", menuQuery);
        return (ApplWebviewActivity) AppStart.show(intent);
    }

    static WebViewClient client(ApplWebviewActivity screen) {
        return shadowOf(screen.webView).getWebViewClient();
    }

    static String loaded(ApplWebviewActivity screen) {
        return shadowOf(screen.webView).getLastLoadedUrl();
    }

    /**
     * Pops the next started intent, or gives null if the last call started nothing.
     */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void loadsMenuPageWithProgressUntilFinished() {
        ApplWebviewActivity screen = open("guide_time", "");
        // The loaded URL is the menu's page with the mType parameter appended, and the progress
        // dialog shows while the page loads.
        assertEquals("https://opac.example/guide_time.mir?mType=aDs", loaded(screen));
        assertTrue(ProgressUtil.dialog.isShowing());
        client(screen).onPageFinished(screen.webView, loaded(screen));
        // Finishing the page dismisses the dialog and clears the static field, so null is expected
        // rather than a hidden dialog.
        assertNull(ProgressUtil.dialog);
    }

    @Test
    public void queryAndSiteRootUrls() {
        // With a query the parameter follows it after an ampersand, and with neither code nor
        // query the site root is loaded.
        assertEquals("https://opac.example/data_search_list.mir?search_keyword1=a&mType=aDs",
                loaded(open("data_search_list", "?search_keyword1=a")));
        assertEquals("https://opac.example/?mType=aDs", loaded(open(null, null)));
    }

    @Test
    public void backKeyWalksHistoryAndClosesOnLastPage() {
        ApplWebviewActivity screen = open("guide_time", "");
        WebView view = screen.webView;
        // Two finished pages leave one step of history to go back through.
        client(screen).onPageFinished(view, "https://opac.example/a.mir");
        client(screen).onPageFinished(view, "https://opac.example/b.mir");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back loads the earlier page and consumes the key without closing the screen,
        // and with no page left the second back finishes it.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("https://opac.example/a.mir", loaded(screen));
        assertFalse(screen.isFinishing());
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void linksGoToSiteLoginScreenOrOutside() {
        ApplWebviewActivity screen = open("guide_time", "");
        WebView view = screen.webView;
        // A link on the site loads inside the same view, is consumed and starts nothing.
        assertTrue(client(screen).shouldOverrideUrlLoading(view, "https://opac.example/lend_lend.mir"));
        assertEquals("https://opac.example/lend_lend.mir", loaded(screen));
        assertNull(next());
        // A link to another host is handed to the system as a view intent.
        client(screen).shouldOverrideUrlLoading(view, "https://other.example/x");
        Intent outside = next();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://other.example/x", outside.getDataString());
        // Now that unresolvable intents throw, an unknown scheme must still be consumed without a
        // crash.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client(screen).shouldOverrideUrlLoading(view, "unknown:x"));
        // The site's login page link opens the app's login screen and closes the web screen.
        client(screen).shouldOverrideUrlLoading(view, "https://opac.example/home_login_write.mir?x=1");
        assertEquals(ApplLoginActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void networkErrorsOpenErrorScreen() {
        ApplWebviewActivity screen = open("guide_time", "");
        // -1 is the platform's unknown error and starts nothing, while host lookup (-2), connect
        // (-6) and timeout (-8) start the error screen, and lookup and timeout also show their own
        // toasts.
        client(screen).onReceivedError(screen.webView, -1, "other", "u");
        assertNull(next());
        client(screen).onReceivedError(screen.webView, -2, "lookup", "u");
        assertEquals(" 네트워크에 연결할 수 없습니다. ", ShadowToast.getTextOfLatestToast());
        assertNotNull(next());
        client(screen).onReceivedError(screen.webView, -6, "connect", "u");
        assertEquals(ApplErrorActivity.class.getName(), next().getComponent().getClassName());
        client(screen).onReceivedError(screen.webView, -8, "timeout", "u");
        assertEquals(" 서버 접속시간 초과입니다. ", ShadowToast.getTextOfLatestToast());
        assertEquals(ApplErrorActivity.class.getName(), next().getComponent().getClassName());
    }
}
