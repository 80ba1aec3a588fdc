/*
 * Tells a listener when Android broadcasts that audio is becoming noisy, by registering a receiver
 * for that action in start and unregistering it in stop. The registered flag stops start from
 * registering twice and stop from unregistering a receiver that was never registered. A second
 * start only swaps in the new listener.
 */
package com.obrorix.player.radio.fm.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

public class NoisyAudioHandler {

    public interface NoisyListener {
        void onAudioBecomingNoisy();
    }

    private final IntentFilter noisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    private final Context context;
    private volatile boolean registered;
    private NoisyListener listener;

    public NoisyAudioHandler(Context context) {
        this.context = context;
    }

    public void start(NoisyListener listener) {
        this.listener = listener;
        if (!registered) {
            context.registerReceiver(noisyReceiver, noisyFilter);
            registered = true;
        }
    }

    public void stop() {
        if (registered) {
            context.unregisterReceiver(noisyReceiver);
            registered = false;
        }
    }

    private final BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // if the audio is becoming noisy then it is best to pause playback so that the sound does not blast out of the speakers
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                if (listener != null) {
                    listener.onAudioBecomingNoisy();
                }
            }
        }
    };
}
