/*
 * Static helpers that the test classes share. reset clears the app's static holders before each
 * test. The navigation helpers chain a click with AppStart.next, so each returns the screen the
 * app asked for next, or null when nothing started. await polls while running the main looper, and
 * pref reads shared preferences straight from the application.
 */
package liberty.djul;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import app.drawer.ProgressUtil;
import app.net.store.AppPrefs;
import stub.AppStart;

/** The app's shared static state reset for each test, and the steps that several tests take. */
public class Flows {

    public static void reset() {
        // Nulling these static fields keeps a prefs holder or a progress dialog from an earlier
        // test out of the next one.
        AppPrefs.instance = null;
        ProgressUtil.dialog = null;
    }

    public static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app's connectivity check report offline.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Clicks a view of the screen and shows the screen that the app then asks for. */
    public static Activity click(Activity screen, int id) throws InterruptedException {
        screen.findViewById(id).performClick();
        return AppStart.next();
    }

    /** The main screen, reached from the launcher through the root screen. */
    public static Activity main() throws InterruptedException {
        AppStart.launch();
        // The first next is the root screen that the launcher opens, and the second is the main
        // screen the root routes to.
        AppStart.next();
        return AppStart.next();
    }

    /** Runs the main looper and waits for background work until the condition holds, for up to five seconds. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        // 250 passes of 20 ms give the five seconds; the sleep lets background threads run, and
        // idling the looper delivers the work they posted to the main thread.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Checks once more after the loop, so a condition met during the last pass still returns
        // true.
        return condition.getAsBoolean();
    }

    public static String pref(String group, String key) {
        // Mode 0 is private mode, and a missing key reads as null.
        return RuntimeEnvironment.getApplication().getSharedPreferences(group, 0).getString(key, null);
    }

    /** Logs a member in on the login screen opened from the drawer; gives the screen that follows. */
    public static Activity login(String id, String password) throws InterruptedException {
        return submit(click(main(), R.id.drawer_btn_logon), id, password);
    }

    public static Activity submit(Activity login, String id, String password) throws InterruptedException {
        type(login, R.id.edittext_login_id, id);
        type(login, R.id.edittext_login_pw, password);
        return click(login, R.id.btn_login);
    }
}
