// Stand-in for Google's Firebase service, which can't be reached here (README, "Stand-ins").
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Stand-in for Firebase's instance-id service, whose tokens come from Google's servers and can't
 * be had here: it issues a token on this device, keeps it, and hands it out as the push token.
 */
public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private String token;

    public static synchronized FirebaseInstanceId getInstance() {
        // No FirebaseApp needed, unlike Firebase, which throws without one.
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** The kept token, or null before one is issued; a missing one is issued for later calls. */
    public synchronized String getToken() {
        String kept = token;
        if (kept == null) {
            token = UUID.randomUUID().toString();
        }
        return kept;
    }

    /** Drops the kept token, so the next request issues a new one. */
    public synchronized void deleteInstanceId() {
        token = null;
    }

    public synchronized Task<InstanceIdResult> getInstanceId() {
        getToken();
        final String issued = token;
        // Already complete here; Firebase's task completes when its servers answer.
        return Tasks.forResult(() -> issued);
    }
}
