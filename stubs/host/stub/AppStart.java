// Stand-in for the device that starts the app: Robolectric as the host (README, "Start").
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


/**
 * Stand-in for the device's part of a start: under Robolectric, Android's launcher starts the
 * manifest's launcher screen, each screen that the app asks for is shown in turn, and the screens
 * passed and the texts of the last one are printed. The app's tests use it to follow screens.
 * Run: {@code mvn -q test -Dtest=AppStart} (the library server stand-in starts with it).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * Runs the main looper and waits for background work, for up to five seconds, until the app
     * asks for a screen; shows that screen as Android would, or gives null if none was asked for.
     */
    public static Activity next() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // After 100 rounds it stops looking, so a screen asked for later is never shown, unlike on
        // Android.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return show(intent);
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        return null;
    }

    public static Activity show(Intent intent) {
        try {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // The screen shown before is not paused or stopped, unlike Android, which pauses it
            // when the new one starts; intent flags and launch modes are ignored too.
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The launcher screen, started from the manifest as Android starts it. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        return show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @Test
    public void start() throws InterruptedException {
        Activity screen = launch();
        for (Activity next = screen; next != null; next = next()) {
            screen = next;
            System.out.println("screen: " + screen.getClass().getSimpleName());
        }
        print(screen.getWindow().getDecorView());
    }

    static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
