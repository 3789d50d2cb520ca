/*
 * Turns incoming Firebase Cloud Messaging messages into a system notification that opens the main
 * screen when tapped. Only messages with a notification payload post anything; a data-only message
 * makes getNotification return null and no notification is posted. The title and body come
 * straight from the payload, and every post uses the same channel and the same notification id.
 */
package liberty.djul.common.sys;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import liberty.djul.R;
import liberty.djul.main.main.ApplMainActivity;

/**
 * 푸시 서비스 객체
 *
 */
public class ApplMessagingService extends FirebaseMessagingService {

    /**
     * 구현 정보
     *
     * @param message 수령 메세지
     */
    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        RemoteMessage.Notification messageNotification = message.getNotification();
        if (messageNotification != null) {

            final String contentTitle = messageNotification.getTitle();
            final String contentText = messageNotification.getBody();

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel id passed to the builder must match the id of the channel created below,
            // or the notification is not shown on Android 8 and later.
            final String CHANNEL_ID = "Liberty";
            final String CHANNEL_NAME = "Liberty Channel";

            Intent intent = new Intent(this, ApplMainActivity.class);
            // CLEAR_TOP removes any screens above an ApplMainActivity that is already in the task,
            // so a tap returns to the main screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
            // PendingIntent, and each new message updates it instead of adding another.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.logo_notification)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);
            // Notification channels exist only from API 26. Creating the channel on every message
            // does no harm, because creating a channel whose id already exists keeps its current
            // importance.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                        CHANNEL_NAME,
                        NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }
            // The fixed id 0 makes each new message replace the notification that is already shown
            // instead of stacking a second one.
            notificationManager.notify(0, notification.build());
        }

        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(TaskExecutors.MAIN_THREAD, new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {

            }
        });
    }


    @Override
    public void onNewToken(@NonNull String token) {

    }
}
