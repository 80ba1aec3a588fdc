package com.obrorix.player.radio.fm.ui.player;

import android.widget.CompoundButton;

import com.obrorix.player.radio.fm.data.AudioEffectSettings;

/**
 * Routes checked changes to PlayerFragment.onAudioEffectSwitch with the AudioEffectSettings
 * captured at creation, not whatever instance is current later.
 */
final class PlayerSwitchForwarderC implements CompoundButton.OnCheckedChangeListener {
    private final PlayerFragment owner;
    private final AudioEffectSettings episode;

    private PlayerSwitchForwarderC(PlayerFragment owner, AudioEffectSettings episode) {
        this.owner = owner;
        this.episode = episode;
    }

    public static CompoundButton.OnCheckedChangeListener create(PlayerFragment owner, AudioEffectSettings episode) {
        return new PlayerSwitchForwarderC(owner, episode);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.onAudioEffectSwitch(episode, buttonView, isChecked);
    }
}
