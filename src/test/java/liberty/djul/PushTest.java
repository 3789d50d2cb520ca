/*
 * Robolectric tests of push delivery, where an intent of the messaging event action is handed to
 * the app's messaging service and the notification manager's shadow shows what was posted. A
 * message with a notification title and body posts one notification on the Liberty channel, and
 * tapping it opens the main screen. A data-only message posts nothing.
 */
package liberty.djul;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import liberty.djul.common.sys.ApplMessagingService;
import liberty.djul.main.main.ApplMainActivity;

/** Job 12: a push message delivered to the messaging service. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    static NotificationManager deliver(Intent message) {
        // Builds and creates the service, then delivers the intent through a start command with
        // flags 0 and start id 1.
        Robolectric.buildService(ApplMessagingService.class, message).create().startCommand(0, 1);
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void notificationMessageIsPosted() {
        NotificationManager manager = deliver(new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("notification.title", "도서 반납 안내").putExtra("notification.body", "내일까지 반납하세요."));
        // Also checks that the channel was created with the same id the notification names.
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Liberty", posted.getChannelId());
        assertEquals("Liberty", shadowOf(manager).getNotificationChannels().get(0).getId());
        assertEquals("도서 반납 안내", shadowOf(posted).getContentTitle());
        assertEquals("내일까지 반납하세요.", shadowOf(posted).getContentText());
        // The notification's tap intent targets the main screen.
        assertEquals(ApplMainActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void dataOnlyMessagePostsNothing() {
        // An extra that is not a notification field yields no notification.
        NotificationManager manager = deliver(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("loan", "due"));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}
