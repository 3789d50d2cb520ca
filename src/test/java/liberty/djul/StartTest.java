/*
 * Robolectric tests of app start and routing. The launcher reaches the root screen and then the
 * main one, and an offline start or resume lands on the error screen. The error screen leaves on
 * two back presses, and the settings intent resolves to the config screen.
 */
package liberty.djul;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import stub.AppStart;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import liberty.djul.common.common.ApplConfigActivity;
import liberty.djul.common.common.ApplErrorActivity;
import liberty.djul.common.root.ApplRootActivity;
import liberty.djul.main.main.ApplMainActivity;

/** Jobs 1, 11 and 13: start and routing, the error screen, the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        Flows.reset();
    }

    @Test
    public void launcherReachesMainScreenWithItsDrawerWired() throws InterruptedException {
        AppStart.launch();
        // The launcher's screen hands off to the root screen, which routes on to main, and with no
        // login the drawer shows the login prompt.
        assertTrue(AppStart.next() instanceof ApplRootActivity);
        Activity main = AppStart.next();
        assertTrue(main instanceof ApplMainActivity);
        assertEquals("로그인하세요", Flows.text(main, R.id.drawer_text_user_name));
    }

    @Test
    public void offlineStartShowsToastAndErrorScreen() throws InterruptedException {
        Flows.offline();
        Activity launch = AppStart.launch();
        // Offline, the launcher screen finishes itself after the toast and sends the user to the
        // error screen.
        assertTrue(launch.isFinishing());
        assertEquals(" 네트워크에 연결 후 이용가능합니다. ", ShadowToast.getTextOfLatestToast());
        assertTrue(AppStart.next() instanceof ApplErrorActivity);
    }

    @Test
    public void rootScreenSendsOfflineUserToErrorScreenOnEveryResume() throws InterruptedException {
        Flows.offline();
        // setup runs create, start and resume, and the offline check starts the error screen.
        ActivityController<ApplRootActivity> root = Robolectric.buildActivity(ApplRootActivity.class).setup();
        Activity error = AppStart.next();
        assertTrue(error instanceof ApplErrorActivity);
        // Each further resume repeats the check and starts another error screen, while the root
        // itself stays open.
        root.pause().resume();
        assertTrue(AppStart.next() instanceof ApplErrorActivity);
        assertTrue(!root.get().isFinishing());
        // the error screen's reload button goes back to the root screen
        assertTrue(Flows.click(error, R.id.btn_reload) instanceof ApplRootActivity);
        // The error screen finishes once it has sent the user back.
        assertTrue(error.isFinishing());
    }

    @Test
    public void errorScreenLeavesOnSecondBackWithinTwoSeconds() {
        Activity error = AppStart.show(new Intent(RuntimeEnvironment.getApplication(), ApplErrorActivity.class));
        error.onBackPressed();
        assertEquals(" '뒤로'버튼 한번 더 누르시면 종료됩니다. ", ShadowToast.getTextOfLatestToast());
        assertTrue(!error.isFinishing());
        error.onBackPressed();
        assertTrue(error.isFinishing());
    }

    @Test
    public void settingsScreenOpens() {
        // The settings intent is resolved through the package manager to learn the activity class,
        // and the screen is then started explicitly by that class name.
        Intent settings = new Intent(Intent.ACTION_APPLICATION_PREFERENCES).setPackage("liberty.djul");
        Intent resolved = new Intent(settings).setClassName("liberty.djul",
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(settings, 0).activityInfo.name);
        Activity config = AppStart.show(resolved);
        assertTrue(config instanceof ApplConfigActivity);
        assertTrue(!config.isFinishing());
    }
}
