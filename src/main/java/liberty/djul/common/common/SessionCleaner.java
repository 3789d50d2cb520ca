/*
 * Removes only the session cookies from the platform's shared cookie store, leaving persistent
 * ones, then flushes so the removal reaches storage.
 */
package liberty.djul.common.common;

import android.webkit.CookieManager;

/**
 * Runs as the app leaves: ends the web session that CookieHttpClient and the web views share.
 * The stored login stays for the next start's auto-login.
 */
public class SessionCleaner {

    public static void clear() {
        CookieManager.getInstance().removeSessionCookies(null);
        CookieManager.getInstance().flush();
    }
}
