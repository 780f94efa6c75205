// Stand-in for the engine's prompt player (org.webrtc.voiceengine.AudioPlayer), part of the native call
// engine and not served anywhere: no media here, so prompts are not played.
package org.webrtc.voiceengine;

import android.content.Context;

public class AudioPlayer {

    private static final AudioPlayer INSTANCE = new AudioPlayer();

    public static AudioPlayer getInstance(Context context) {
        return INSTANCE;
    }

    public void startPlayer(Context context, int prompt) {
    }
}
