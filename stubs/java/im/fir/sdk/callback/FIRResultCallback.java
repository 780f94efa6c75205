// Stand-in for the fir.im SDK (im.fir.sdk), not served on Maven Central: only what the checked-in
// im/fir/sdk/utils/e.java needs.
package im.fir.sdk.callback;

/**
 * Callbacks of one request to the crash-report service; every method does nothing unless overridden.
 */
public class FIRResultCallback {

    public void start() {
    }

    public void finish() {
    }

    public void onSuccess(String response) {
    }

    public void onFailure(String errorInfo, int errorCode) {
    }
}
