// Stand-in for the engine's audio device layer (org.webrtc.voiceengine.AudioDeviceManager), part of the
// native call engine and not served anywhere: the engine has no media here, so every call is a no-op.
package org.webrtc.voiceengine;

public class AudioDeviceManager {

    private static final AudioDeviceManager INSTANCE = new AudioDeviceManager();

    public static AudioDeviceManager getInstance() {
        return INSTANCE;
    }

    public void audioDeviceOccupy(int mode) {
    }

    public void audioDeviceResume() {
    }

    public void startRing(boolean loop) {
    }

    public void stopRing(boolean force) {
    }

    public void raiseUpVolumeScaled() {
    }

    public void turnDownVolumeScaled() {
    }

    public void updateAudioRoutingPolicy(boolean speaker) {
    }
}
