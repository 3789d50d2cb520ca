package app.drawer;

import android.webkit.WebChromeClient;

/**
 * Chrome client of the app's web views; the platform's default handling serves them.
 */
public class ChromeClient extends WebChromeClient {
}
