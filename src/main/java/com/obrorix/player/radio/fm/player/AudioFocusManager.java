package com.obrorix.player.radio.fm.player;

import android.content.Context;
import android.media.AudioManager;

import com.obrorix.player.radio.fm.Settings2;

/**
 * Holds the audio focus for playback and tells its listener when the focus is lost, ducked or
 * regained. With the "overrideAudioInterruption" setting on, short sounds that let others duck
 * (notifications, directions) are played over at full volume.
 */
public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {

    public interface AudioFocusListener {
        /**
         * Focus is back; resume is true when the loss was only for a while (a call, an alarm).
         */
        void onAudioFocusGained(boolean resume);

        /**
         * gainFocus is false when playback has to stop, canDuck when it may go on quietly.
         */
        void onAudioFocusChanged(boolean gainFocus, boolean canDuck);
    }

    private final Settings2 settings;
    private final AudioManager audioManager;
    private AudioFocusListener listener;
    private boolean ducked;
    private boolean lostForAWhile;

    public AudioFocusManager(Settings2 settings, Context context) {
        this.settings = settings;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void setListener(AudioFocusListener listener) {
        this.listener = listener;
    }

    public void requestAudioFocus() {
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    public void abandonAudioFocus() {
        ducked = false;
        audioManager.abandonAudioFocus(this);
    }

    /**
     * True while another app's short sound has the focus and playback goes on quietly.
     */
    public boolean canDuck() {
        return ducked;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (listener == null) {
            return;
        }
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                ducked = false;
                listener.onAudioFocusChanged(true, false);
                listener.onAudioFocusGained(lostForAWhile);
                lostForAWhile = false;
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (!settings.isOverrideAudioInterruption()) {
                    ducked = true;
                    listener.onAudioFocusChanged(true, true);
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                lostForAWhile = true;
                listener.onAudioFocusChanged(false, false);
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                lostForAWhile = false;
                listener.onAudioFocusChanged(false, false);
                break;
            default:
                break;
        }
    }
}
