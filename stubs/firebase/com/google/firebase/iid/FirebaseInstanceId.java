// Stand-in for Google's Firebase service, which can't be reached here (README, "Stand-ins").
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

import vendor.firebase.iid.store.TokenStore;

/**
 * Stand-in for Firebase's instance-id service, whose tokens come from Google's servers and can't
 * be had here: it issues a token on this device, keeps it, and hands it out as the push token.
 */
public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    public final TokenStore b_4 = new TokenStore();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** Checks that the instance has its token store. */
    public static void c(TokenStore store) {
        if (store == null) {
            throw new IllegalStateException("no token store");
        }
    }

    /** The kept token, or null before one is issued. */
    public TokenStore.Token j() {
        return b_4.token;
    }

    /** Whether a token has to be issued. */
    public boolean t(TokenStore.Token token) {
        return token == null;
    }

    /** Issues a new token and keeps it. */
    public synchronized void q() {
        b_4.token = new TokenStore.Token(UUID.randomUUID().toString());
    }

    public Task<InstanceIdResult> getInstanceId() {
        synchronized (this) {
            if (t(j())) {
                q();
            }
        }
        final String token = j().token;
        return Tasks.forResult(() -> token);
    }
}
