package com.obrorix.player.radio.fm.data;

import java.io.Serializable;

/**
 * Playback speed, silence removal and volume boost. With effectsOn they are the global effects,
 * used for every podcast; else they belong to the playing episode's podcast.
 */
public class AudioEffectSettings implements Serializable {
    private boolean effectsOn;
    private double playbackSpeed = 1.0;
    private boolean removeSilence;
    private boolean volumeBoost;

    public boolean isEffectsOn() {
        return effectsOn;
    }

    public void setEffectsOn(boolean effectsOn) {
        this.effectsOn = effectsOn;
    }

    /** The effects that the podcast keeps, or plain playback when it keeps none. */
    public static AudioEffectSettings fromPodcast(Podcast2 podcast) {
        AudioEffectSettings effects = podcast == null ? null : podcast.getAudioEffects();
        return effects == null ? new AudioEffectSettings() : effects;
    }

    /** The global effects apply, so nothing is kept per podcast. */
    public boolean isDefault() {
        return effectsOn;
    }

    public boolean isGlobalSpeed() {
        return effectsOn;
    }

    public void setGlobalSpeed(boolean globalSpeed) {
        this.effectsOn = globalSpeed;
    }

    /** Some effect changes the sound. */
    public boolean isEnabled() {
        return playbackSpeed != 1.0 || removeSilence || volumeBoost;
    }

    public double getPlaybackSpeed() {
        return playbackSpeed;
    }

    public void setPlaybackSpeed(double playbackSpeed) {
        this.playbackSpeed = playbackSpeed;
    }

    public boolean isRemoveSilence() {
        return removeSilence;
    }

    public void setRemoveSilence(boolean removeSilence) {
        this.removeSilence = removeSilence;
    }

    public boolean isVolumeBoost() {
        return volumeBoost;
    }

    public void setVolumeBoost(boolean volumeBoost) {
        this.volumeBoost = volumeBoost;
    }

    public boolean isVoiceBoost() {
        return volumeBoost;
    }

    public void setVoiceBoost(boolean voiceBoost) {
        this.volumeBoost = voiceBoost;
    }
}
