// Stand-in for the fir.im SDK (im.fir.sdk), not served on Maven Central: only what the checked-in
// im/fir/sdk/utils/e.java needs (names as in that file).
package im.fir.sdk.utils;

import android.util.Log;

/**
 * The SDK's log.
 */
final class i {

    static void a(String message) {
        Log.d("FIR", message);
    }
}
