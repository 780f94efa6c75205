// Stand-in for the fir.im SDK (im.fir.sdk), not served on Maven Central: only the members this app calls.
// A plain crash-report stand-in: custom values are kept in memory and manual reports go to the log.
package im.fir.sdk;

import android.util.Log;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FIR {

    private static final String TAG = "FIR";
    private static final Map<String, String> customizeValues = new LinkedHashMap<>();
    private static boolean debug;

    public static synchronized void addCustomizeValue(String key, String value) {
        customizeValues.put(key, value);
    }

    public static synchronized void removeCustomizeValue(String key) {
        customizeValues.remove(key);
    }

    public static synchronized void removeAllCustomizeValue() {
        customizeValues.clear();
    }

    /** A copy of the custom values. */
    public static synchronized Map<String, String> getCustomizeValue() {
        return new HashMap<>(customizeValues);
    }

    public static synchronized void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static synchronized void sendCrashManually(Throwable throwable) {
        Log.e(TAG, "crash report " + customizeValues + (debug ? " (debug)" : ""), throwable);
    }
}
