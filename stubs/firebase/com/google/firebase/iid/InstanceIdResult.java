// Stand-in for Google's Firebase service, which can't be reached here (README, "Stand-ins").
package com.google.firebase.iid;

/**
 * Stand-in for Firebase's instance-id result (Google's service can't be reached here).
 */
public interface InstanceIdResult {
    /**
     * Only the token; Firebase's result also gives the instance id through getId.
     */
    String getToken();
}
