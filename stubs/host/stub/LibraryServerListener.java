// Stand-in for the library's servers, which can't be had here (README, "Stand-ins").
package stub;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the library server stand-in on port 443 when a test run starts (surefire's listener).
 */
public class LibraryServerListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        LibraryServer.start(443);
    }
}
