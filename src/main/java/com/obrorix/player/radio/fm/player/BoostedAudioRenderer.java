package com.obrorix.player.radio.fm.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.Visualizer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.data.AudioEffectSettings;
import com.obrorix.player.radio.fm.manager.ListeningStats;

/**
 * Applies the audio effects to a MediaPlayer: the playback speed, silence removal (silent stretches
 * play faster) and the volume boost. While playing it counts the listening time the speed and the
 * silence removal save into the listening stats.
 */
public class BoostedAudioRenderer implements Runnable {
    private static final int CHECK_INTERVAL_MS = 200;
    // speed used through silence, and the level (in millibels) below which audio counts as silent
    private static final float SILENCE_SPEED = 3.0f;
    private static final int SILENCE_LEVEL_MB = -4500;
    private static final int BOOST_GAIN_MB = 800;

    ListeningStats listeningStats;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private LoudnessEnhancer loudnessEnhancer;
    private Visualizer visualizer;
    private float speed = 1.0f;
    private boolean removeSilence;
    private boolean volumeBoost;
    private boolean playing;
    private boolean inSilence;
    private int lastPositionMs = -1;

    public BoostedAudioRenderer(Context context) {
        ((PocketcastsApplication) context.getApplicationContext()).getAppComponent().inject(this);
    }

    public void setAudioEffects(AudioEffectSettings effects) {
        speed = effects == null ? 1.0f : (float) effects.getPlaybackSpeed();
        removeSilence = effects != null && effects.isRemoveSilence();
        volumeBoost = effects != null && effects.isVolumeBoost();
        applyEffects();
    }

    /**
     * Called once the player is prepared.
     */
    void attach(MediaPlayer player) {
        release();
        mediaPlayer = player;
        applyEffects();
    }

    void onStarted() {
        playing = true;
        lastPositionMs = mediaPlayer.getCurrentPosition();
        applySpeed();
        handler.removeCallbacks(this);
        handler.postDelayed(this, CHECK_INTERVAL_MS);
    }

    /**
     * The time saved since the last check (at most one interval) is not counted, as the player may
     * have stopped on an error.
     */
    void onStopped() {
        playing = false;
        handler.removeCallbacks(this);
    }

    void release() {
        onStopped();
        if (loudnessEnhancer != null) {
            loudnessEnhancer.release();
            loudnessEnhancer = null;
        }
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
        mediaPlayer = null;
        inSilence = false;
    }

    @Override
    public void run() {
        if (!playing || mediaPlayer == null) {
            return;
        }
        countSavedTime();
        boolean silent = false;
        if (removeSilence && visualizer != null) {
            Visualizer.MeasurementPeakRms level = new Visualizer.MeasurementPeakRms();
            silent = visualizer.getMeasurementPeakRms(level) == Visualizer.SUCCESS && level.mRms < SILENCE_LEVEL_MB;
        }
        if (silent != inSilence) {
            inSilence = silent;
            applySpeed();
        }
        handler.postDelayed(this, CHECK_INTERVAL_MS);
    }

    /**
     * Media time played at a rate above 1x took less listening time: the part the set speed saves
     * is counted as variable speed, the rest (from playing silence faster) as silence removal.
     */
    private void countSavedTime() {
        int previous = lastPositionMs;
        lastPositionMs = mediaPlayer == null ? -1 : mediaPlayer.getCurrentPosition();
        int playedMs = lastPositionMs - previous;
        if (previous < 0 || lastPositionMs < 0 || playedMs <= 0 || playedMs > CHECK_INTERVAL_MS * 2 * Math.max(SILENCE_SPEED, speed)) {
            return; // nothing played, or a seek
        }
        float rate = currentRate();
        if (speed > 1.0f) {
            listeningStats.addVariableSpeedMillis(Math.round(playedMs - playedMs / speed));
        }
        if (rate > speed && rate > 1.0f) {
            listeningStats.addSilenceRemovalMillis(Math.round(playedMs / Math.max(speed, 1.0f) - playedMs / rate));
        }
    }

    private float currentRate() {
        return inSilence ? Math.max(speed, SILENCE_SPEED) : speed;
    }

    private void applyEffects() {
        if (mediaPlayer == null) {
            return;
        }
        if (volumeBoost && loudnessEnhancer == null) {
            try {
                loudnessEnhancer = new LoudnessEnhancer(mediaPlayer.getAudioSessionId());
                loudnessEnhancer.setTargetGain(BOOST_GAIN_MB);
            } catch (RuntimeException e) {
                loudnessEnhancer = null; // the device has no loudness effect
            }
        }
        if (loudnessEnhancer != null) {
            loudnessEnhancer.setEnabled(volumeBoost);
        }
        if (removeSilence && visualizer == null) {
            try {
                visualizer = new Visualizer(mediaPlayer.getAudioSessionId());
                visualizer.setMeasurementMode(Visualizer.MEASUREMENT_MODE_PEAK_RMS);
                visualizer.setEnabled(true);
            } catch (RuntimeException e) {
                visualizer = null; // the level can't be measured here, so silence plays as it is
            }
        }
        if (!removeSilence) {
            inSilence = false;
        }
        if (playing) {
            countSavedTime();
            applySpeed();
        }
    }

    /**
     * Only applied while playing: setting a speed on a paused player would start it.
     */
    private void applySpeed() {
        if (playing && mediaPlayer != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(currentRate()));
        }
    }
}
