// Stand-in for Google's Firebase service, which can't be reached here (README, "Stand-ins").
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase's messaging service (Google's push servers can't be reached here): a
 * message delivered to the service as an intent reaches onMessageReceived.
 */
public class FirebaseMessagingService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onMessageReceived(new RemoteMessage(intent == null ? null : intent.getExtras()));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    /**
     * These stubs never call this on a new token; Firebase calls it for each one.
     */
    public void onNewToken(String token) {
    }
}
