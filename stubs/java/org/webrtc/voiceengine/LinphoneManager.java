// Stand-in for the engine's proximity-sensor helper (org.webrtc.voiceengine.LinphoneManager), part of the
// native call engine and not served anywhere: both calls are no-ops.
package org.webrtc.voiceengine;

import android.app.Activity;

public class LinphoneManager {

    private static final LinphoneManager INSTANCE = new LinphoneManager();

    public static LinphoneManager getInstance() {
        return INSTANCE;
    }

    public void startProximitySensorForActivity(Activity activity) {
    }

    public void stopProximitySensorForActivity(Activity activity) {
    }
}
