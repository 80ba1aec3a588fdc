/*
 * Adapts a checked-change callback into a call on PlayerFragment that also carries one
 * AudioEffectSettings object.
 */
package com.obrorix.player.radio.fm.ui.player;

import android.widget.CompoundButton;

import com.obrorix.player.radio.fm.data.AudioEffectSettings;

/**
 * Routes checked changes to PlayerFragment.onVoiceBoostChanged with the AudioEffectSettings
 * captured at creation, not whatever instance is current later.
 */
final class VoiceBoostSwitchForwarder implements CompoundButton.OnCheckedChangeListener {
    /**
     * Both are fixed at creation; a switch only gets newer settings if its listener is replaced
     * with a new forwarder.
     */
    private final PlayerFragment owner;
    private final AudioEffectSettings effects;

    /**
     * Private, so instances come only from create.
     */
    private VoiceBoostSwitchForwarder(PlayerFragment owner, AudioEffectSettings effects) {
        this.owner = owner;
        this.effects = effects;
    }

    public static CompoundButton.OnCheckedChangeListener create(PlayerFragment owner, AudioEffectSettings effects) {
        return new VoiceBoostSwitchForwarder(owner, effects);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Passes the button and its new state through unchanged, with the captured settings
        // alongside.
        owner.onVoiceBoostChanged(effects, buttonView, isChecked);
    }
}
