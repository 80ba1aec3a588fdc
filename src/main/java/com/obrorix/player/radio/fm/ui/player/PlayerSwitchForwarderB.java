package com.obrorix.player.radio.fm.ui.player;

import android.widget.CompoundButton;

import com.obrorix.player.radio.fm.data.AudioEffectSettings;

/**
 * Routes checked changes to PlayerFragment.onVoiceBoostChanged with the AudioEffectSettings
 * captured at creation, not whatever instance is current later.
 */
final class PlayerSwitchForwarderB implements CompoundButton.OnCheckedChangeListener {
    private final PlayerFragment owner;
    private final AudioEffectSettings episode;

    private PlayerSwitchForwarderB(PlayerFragment owner, AudioEffectSettings episode) {
        this.owner = owner;
        this.episode = episode;
    }

    public static CompoundButton.OnCheckedChangeListener create(PlayerFragment owner, AudioEffectSettings episode) {
        return new PlayerSwitchForwarderB(owner, episode);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.onVoiceBoostChanged(episode, buttonView, isChecked);
    }
}
