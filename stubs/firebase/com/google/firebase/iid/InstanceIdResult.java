package com.google.firebase.iid;

/**
 * Stand-in for Firebase's instance-id result (Google's service can't be reached here).
 */
public interface InstanceIdResult {
    String getToken();
}
