// Stand-in for the engine's audio parameter helper (org.webrtc.voiceengine.AudioDeviceUtil), part of the
// native call engine and not served anywhere: no media here, so both calls are no-ops.
package org.webrtc.voiceengine;

import android.content.Context;

public class AudioDeviceUtil {

    private static final AudioDeviceUtil INSTANCE = new AudioDeviceUtil();

    public static AudioDeviceUtil getInstance() {
        return INSTANCE;
    }

    public void setAudioDeviceParam(Context context) {
    }

    public void getAudioParam(Context context) {
    }
}
