// Stand-in for the fir.im SDK (im.fir.sdk), not served on Maven Central: only what the checked-in
// im/fir/sdk/utils/e.java needs (names as in that file).
package im.fir.sdk.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The crash requests saved until the service has taken them, by request id.
 */
final class b {

    final Map<String, String> savedRequests = new HashMap<>();

    /** Removes a saved request. */
    static void removeSavedRequest(b store, String requestId) {
        synchronized (store.savedRequests) {
            store.savedRequests.remove(requestId);
        }
    }
}
